/*
 * Supplies the rows of a wheel picker: it inflates item_wheel_list and writes each string from the
 * base adapter's list into that row's item_name text.
 */
package modules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribevel.android.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

public class WheelAdapter extends BaseWheelAdapter<String> {

    private Context context;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView keeps its holder in its tag, so findViewById runs only when the
        // view is first created.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, no parent layout params are applied to the inflated row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_list, null);
            holder.textView = convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mList comes from BaseWheelAdapter and supplies the text for this position.
        holder.textView.setText(mList.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }
}
