package com.bribevel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribevel.android.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.List;

import modules.base.ActivityBase;

/**
 * Lets the user pick a completion filter and a date filter on two wheels, then return to
 * MainActivity.
 */
public class ViewByActivity extends ActivityBase implements View.OnClickListener {

    WheelView wheelCompletion, wheelByDate;
    List<String> completionList, bydatelist;
    TextView tvApply, tvCancle;
    /**
     * These stay null until a wheel reports a selection. Apply then passes them to MainActivity as
     * they are.
     */
    String completion, byDate;
    /**
     * The filters stored when this screen opened; Cancel puts them back.
     */
    String openedFilterType, openedFilterDateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_by);
        // This must run before the listeners below are set, because it finds the wheels and fills
        // the lists they index into.
        initComponents();
        openedFilterType = prefs.getFilterType();
        openedFilterDateType = prefs.getFilterDateType();

        wheelCompletion.setOnWheelItemSelectedListener((position, o) -> {
            completion = completionList.get(position);
            // The stored filter type is 1-based: position 0 saves "1", and position 2 saves "3".
            // It is saved as soon as the wheel moves, and Cancel undoes it.
            prefs.setFilterType(String.valueOf(position+1));
        });

        wheelByDate.setOnWheelItemSelectedListener((position, o) -> {
            byDate = bydatelist.get(position);
            // The stored date filter is also 1-based, and it is saved before Apply is pressed
            // (Cancel undoes it too).
            prefs.setFilterDateType(String.valueOf(position+1));
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_apply_viewby:
                // CLEAR_TOP replaces the MainActivity below instead of stacking a second one.
                Intent intent = new Intent(ViewByActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("completion", completion);
                intent.putExtra("byDate", byDate);
                startActivity(intent);
                break;
            case R.id.tv_cancle_viewby:
                // Cancel restores the filters and opens MainActivity without the completion and
                // byDate extras.
                prefs.setFilterType(openedFilterType);
                prefs.setFilterDateType(openedFilterDateType);
                startActivity(new Intent(ViewByActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
        finish();
    }

    private void initComponents() {
        wheelCompletion = findViewById(R.id.wheel_view_completion);
        wheelByDate = findViewById(R.id.wheel_view_by_date);
        tvApply = findViewById(R.id.tv_apply_viewby);
        tvCancle = findViewById(R.id.tv_cancle_viewby);

        // Both wheels share this one style object.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 12;
        style.textSize = 10;
        style.holoBorderColor = getResources().getColor(R.color.colorPrimary);
        style.textColor = getResources().getColor(R.color.text_sub_title);
        style.selectedTextColor = getResources().getColor(R.color.black);

        wheelCompletion.setWheelAdapter(new ArrayWheelAdapter(this));
        wheelCompletion.setSkin(WheelView.Skin.Holo);
        wheelCompletion.setWheelData(listCompletion());
        wheelCompletion.setStyle(style);
        wheelCompletion.setClickable(true);

        wheelByDate.setWheelAdapter(new ArrayWheelAdapter(this));
        wheelByDate.setSkin(WheelView.Skin.Holo);
        wheelByDate.setWheelData(listBydate());
        wheelByDate.setStyle(style);
        wheelByDate.setClickable(true);

        tvCancle.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    private List<String> listBydate() {
        // The wheel position maps straight to an index in this list, so its order must match the
        // wheel data.
        bydatelist = Arrays.asList(getResources().getStringArray(R.array.by_date));
        return bydatelist;
    }

    private List<String> listCompletion() {
        completionList = Arrays.asList(getResources().getStringArray(R.array.completion_list));
        return completionList;
    }
}
