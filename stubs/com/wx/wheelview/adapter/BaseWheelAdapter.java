/*
 * Stand-in for the WheelView library's BaseWheelAdapter (see widget/WheelView.java): holds the
 * wheel's data in mList, lets a subclass make each row in bindView, and shows the selected row's
 * text in the style's selected colour and size.
 */
package com.wx.wheelview.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    protected List<T> mList = new ArrayList<>();
    private WheelView.WheelViewStyle style;
    private int selectedPosition;

    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setStyle(WheelView.WheelViewStyle style) {
        this.style = style;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(position, convertView, parent);
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (text == null && view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof TextView) {
            text = (TextView) ((ViewGroup) view).getChildAt(0);
        }
        if (text != null && style != null) {
            boolean selected = position == selectedPosition;
            text.setTextColor(selected ? style.selectedTextColor : style.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
        }
        return view;
    }
}
