/*
 * Shows a dialog with a single date picker and returns the chosen day, month and year through a
 * callback. The picker starts on today, and its listener keeps the three fields current. OK hands
 * the fields to the callback registered with setCallBackDate, if there is one, and both buttons
 * close the dialog. The month stays 0-based throughout, as the picker reports it.
 */
package modules.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bribevel.android.R;

import java.util.Calendar;

import modules.utils.LogUtil;

public class SimpleDatePickerDialog extends Dialog implements View.OnClickListener {

    DatePicker datePicker;
    int dayThis;
    int monthThis;
    int yearThis;
    Button btn_cancel;
    Button btn_ok;
    TextView selection_text;
    DateResultSimple dateResultSimple;

    @SuppressLint("NewApi")
    public SimpleDatePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_dialog);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        datePicker = findViewById(R.id.datePicker);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);
        selection_text = findViewById(R.id.selection_text);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        Calendar cal = Calendar.getInstance(java.util.Locale.getDefault());
        dayThis = cal.get(Calendar.DAY_OF_MONTH);
        // Kept 0-based, like the value the listener stores, so January is 0 and December is 11.
        monthThis = cal.get(Calendar.MONTH);
        yearThis = cal.get(Calendar.YEAR);

        datePicker.init(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        // The log shows a 1-based month, but the field below keeps the picker's
                        // 0-based value.
                        Log.d("Date", "Year="+year + " Month="+(monthOfYear + 1) + " day=" + dayOfMonth);

                        dayThis = dayOfMonth;
                        monthThis = monthOfYear;
                        yearThis = year;
                    }
                });


    }

    /**
     * month arrives in the range 0-11 and date is the day of the month. The receiver must add 1 to
     * get a calendar month number.
     */
    public interface DateResultSimple {

        void setSimpleDate(int date, int month, int year);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:

                dismiss();

                break;

            case R.id.btn_ok:

                // Without a registered callback, OK just closes the dialog and the chosen date is
                // lost.
                if (dateResultSimple != null) {
                    LogUtil.debug("If_Set_time_method_is_called===>");
                    datePicker.clearFocus();

                    dateResultSimple.setSimpleDate(dayThis, monthThis, yearThis);
                }

                dismiss();
                break;
        }
    }

    public void setCallBackDate(DateResultSimple dateResultSimple) {

        this.dateResultSimple = dateResultSimple;
    }
}
