/*
 * Stand-in for the WheelView library (com.wx.wheelview), which no reachable registry serves.
 * Written here with only what the app calls: a list that shows its data through a
 * BaseWheelAdapter, marks the selected row in the style's colours and sizes (with the Holo skin,
 * two border lines around it), and reports each newly selected position and item to its listener.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int selectedTextSize = 16;
        public int textSize = 14;
        public int holoBorderColor = 0xFF888888;
        public int textColor = 0xFF888888;
        public int selectedTextColor = 0xFF000000;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> wheelAdapter;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private final Paint borderPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        adapter.setStyle(style);
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        wheelAdapter.setData(list);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        wheelAdapter.setStyle(style);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (wheelAdapter == null || position == wheelAdapter.getSelectedPosition()) {
            return;
        }
        wheelAdapter.setSelectedPosition(position);
        if (listener != null) {
            listener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selected = wheelAdapter == null ? null : getChildAt(wheelAdapter.getSelectedPosition() - getFirstVisiblePosition());
        if (skin == Skin.Holo && selected != null) {
            borderPaint.setColor(style.holoBorderColor);
            borderPaint.setStrokeWidth(2);
            canvas.drawLine(0, selected.getTop(), getWidth(), selected.getTop(), borderPaint);
            canvas.drawLine(0, selected.getBottom(), getWidth(), selected.getBottom(), borderPaint);
        }
    }
}
