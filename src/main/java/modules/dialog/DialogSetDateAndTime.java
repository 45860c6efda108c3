/*
 * Shows a dialog for creating or editing an entry with a date and time, in one of four forms
 * chosen by type: a work or shop title, a vote title with two options, or a payment title with an
 * amount. The constructor picks the layout and detail URL and starts both pickers at the current
 * moment. If an id is given, it also fetches the stored entry, and setWorkDetail fills the fields
 * and pickers from it. Picker listeners keep the chosen date and time in fields. On OK,
 * checkDateAndTime formats those fields, makeValidation checks the text inputs, and the values go
 * to the callback registered with setCallBackDate.
 */
package modules.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bribevel.android.R;

import java.util.Calendar;
import java.util.HashMap;

import modules.app.AppController;
import modules.app.ApplicationPrefs;
import modules.bean.UpdateReminderDetail;
import modules.deserializer.BaseDeserializer;
import modules.http.BaseHttpRequest;
import modules.server.ServerHelper;
import modules.utils.LogUtil;
import modules.validation.Validation;

public class DialogSetDateAndTime extends Dialog implements View.OnClickListener {

    DatePicker datePicker;
    TimePicker timePicker;
    TextView tvCancle;
    TextView tvOk;
    /**
     * Stays null until setCallBackDate is called; while it is null, OK only closes the dialog.
     */
    DateResultSimple dateResultSimple;
    int dayThis;
    int monthThis;
    int yearThis;
    /**
     * Hour is kept on the 0-23 clock as the time listener delivers it, so the formatted string
     * needs no AM/PM.
     */
    int hour, minutes;
    /**
     * Written only by checkDateAndTime as "yyyy-MM-dd HH:mm:00" and read right after it in
     * onClick.
     */
    String StringDateAndTime;
    String yearToPass, monthToPass, dayToPass, hourToPass;
    String min = "";
    ApplicationPrefs prefs;
    String type;
    String id;
    String url;
    EditText et_work_title_dialog;
    ImageView img_add_multiple_record;
    EditText et_add_vote_title;
    EditText et_add_vote_description1, et_add_vote_description2;
    DatePicker datepicker_new_vote;
    TimePicker timepicker_new_vote;

    @SuppressLint("NewApi")
    public DialogSetDateAndTime(@NonNull Context context, String type, String id) {
        super(context);
        this.type = type;
        this.id = id;
        prefs = ApplicationPrefs.getInstance(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Work and shop share one layout and differ only in the detail URL prefix. The URL is
        // built even when id is null, but it is only requested when id is non-null.
        if (type == "1" || type == "2") {
            setContentView(R.layout.dialog_add_new_work);
            et_work_title_dialog = findViewById(R.id.et_work_title_dialog);
            img_add_multiple_record = findViewById(R.id.img_add_multiple_record);
            img_add_multiple_record.setOnClickListener(this);

            if (type == "1") {
                url = ServerHelper.WORK_DETAIL + id;
            }
            if (type == "2") {
                url = ServerHelper.SHOP_DETAIL + id;
            }
        }

        if (type == "3") {
            setContentView(R.layout.dialog_add_new_vote);

            et_add_vote_title = findViewById(R.id.et_add_vote_title);
            et_add_vote_description1 = findViewById(R.id.et_add_vote_description1);
            et_add_vote_description2 = findViewById(R.id.et_add_vote_description2);
            RelativeLayout rl_des2 = findViewById(R.id.rl_des2);
            rl_des2.setVisibility(View.VISIBLE);
            url = ServerHelper.VOTE_DETAIL + id;
        }
        // Payment reuses the vote layout: the first option field becomes a numeric amount field
        // and the second option row is hidden.
        if (type == "4") {
            setContentView(R.layout.dialog_add_new_vote);
            et_add_vote_title = findViewById(R.id.et_add_vote_title);
            et_add_vote_description1 = findViewById(R.id.et_add_vote_description1);
            et_add_vote_description1.setHint("Amount");
            et_add_vote_description1.setInputType(InputType.TYPE_CLASS_NUMBER);
            RelativeLayout rl_des2 = findViewById(R.id.rl_des2);
            rl_des2.setVisibility(View.GONE);
            url = ServerHelper.PAY_DETAIL + id;
        }

        Calendar cal = Calendar.getInstance(java.util.Locale.getDefault());
        dayThis = cal.get(Calendar.DAY_OF_MONTH);
        // Stored 1-based, like the value set by the date listener
        monthThis = cal.get(Calendar.MONTH) + 1;
        yearThis = cal.get(Calendar.YEAR);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);

        // Both layouts must contain these picker and button ids, since they are looked up the same
        // way whichever layout was set.
        datePicker = findViewById(R.id.datepicker_new_work);
        timePicker = findViewById(R.id.timepicker_new_work);

        // The picker takes a 0-based month, so it is fed the raw Calendar month, while the
        // listener below converts back to 1-based before storing.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                monthOfYear = monthOfYear + 1;
                Log.d("Date", "Year=" + year + " Month=" + monthOfYear + " day=" + dayOfMonth);

                dayThis = dayOfMonth;
                monthThis = monthOfYear;
                yearThis = year;
            }

        });

        // Keeps hour and minutes in step with the picker, so OK reads the last shown time without
        // querying the picker.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                hour = hourOfDay;
                minutes = minute;
            }
        });

        tvOk = findViewById(R.id.tv_ok);
        tvCancle = findViewById(R.id.tv_cancle);

        tvOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null id puts the dialog in edit mode and loads the existing entry. Without an id,
        // the fields start empty and the pickers show the current time.
        if (id != null) {
            LogUtil.debug("Id==>" + id);
            processToGetReminderDetail(url);
        }
    }

    /**
     * Loads an existing entry. Only a "success" result fills the dialog; any other result shows
     * the server message, so the fields keep their defaults. A network error closes the dialog,
     * so OK cannot store the defaults over the entry.
     */
    private void processToGetReminderDetail(String url) {

        // A GET with an empty parameter map; BaseDeserializer turns the response body into an
        // UpdateReminderDetail.
        BaseHttpRequest<UpdateReminderDetail> request = new BaseHttpRequest<>(Request.Method.GET, url, UpdateReminderDetail.class, new HashMap<>(), new Response.Listener<UpdateReminderDetail>() {
            @Override
            public void onResponse(UpdateReminderDetail reminderDetail) {

                LogUtil.debug("Message==>" + reminderDetail.getMessage());

                if (reminderDetail.getResult().equalsIgnoreCase("success")) {
                    LogUtil.debug("Goes_to_success : " + reminderDetail.toString());
                    setWorkDetail(reminderDetail);
                } else {
                    Toast.makeText(getContext(), reminderDetail.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtil.debug("--- Error " + error.getLocalizedMessage());
                LogUtil.debug("--- Error " + error);
                Toast.makeText(getContext(), "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }, new BaseDeserializer<>(UpdateReminderDetail.class));

        // The stored login token is sent as a header on the request.
        request.setHeaderToken(prefs.getToken());

        // The request is tagged with the class's simple name when it is added to the app-wide
        // queue.
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_ok:
                if (dateResultSimple != null) {
                    LogUtil.debug("If_Set_time_method_is_called===>");
                    // Focus is cleared on both pickers before checkDateAndTime reads the stored
                    // date and time fields.
                    datePicker.clearFocus();
                    timePicker.clearFocus();
                    // The string is built before validation. If validation fails, the method
                    // returns without dismissing, so the user can fill the missing fields and
                    // press OK again.
                    checkDateAndTime();
                    if (!makeValidation()) {
                        return;
                    }

                    // The callback overload is picked by type: two arguments for work or shop,
                    // four for a vote, and three for a payment.
                    if (type == "1" || type == "2") {
                        dateResultSimple.addReminder(et_work_title_dialog.getText().toString(), StringDateAndTime);

                    }
                    if (type == "3") {

                        dateResultSimple.addReminder(et_add_vote_title.getText().toString(), et_add_vote_description1.getText().toString(), et_add_vote_description2.getText().toString(), StringDateAndTime);
                    }
                    if (type == "4") {

                        dateResultSimple.addReminder(et_add_vote_title.getText().toString(), et_add_vote_description1.getText().toString(), StringDateAndTime);
                    }
                }
                dismiss();
                break;

            case R.id.tv_cancle:
                dismiss();
                break;

            // Appends a comma to a non-empty title so another record can be typed into the same
            // field. For example, "Paint" becomes "Paint,", and an empty field stays empty. The
            // cursor then moves to the end. The listener is only attached in the work/shop layout.
            case R.id.img_add_multiple_record:

                String old = et_work_title_dialog.getText().toString();

                if (!old.equals("")) {
                    old = old + ",";
                    et_work_title_dialog.setText(old);
                }

                et_work_title_dialog.setSelection(et_work_title_dialog.getText().toString().length());

                break;

        }
    }

    /**
     * Every check for the type runs instead of stopping at the first failure. A type that matches
     * none of the branches passes.
     */
    private boolean makeValidation() {

        boolean isValid = true;

        if (type == "1" || type == "2") {

            if (!Validation.hasText(et_work_title_dialog)) isValid = false;
        }

        if (type == "3") {

            if (!Validation.hasText(et_add_vote_description1)) isValid = false;
            if (!Validation.hasText(et_add_vote_description2)) isValid = false;
            if (!Validation.hasText(et_add_vote_title)) isValid = false;
        }

        if (type == "4") {

            if (!Validation.hasText(et_add_vote_description1)) isValid = false;
            if (!Validation.hasText(et_add_vote_title)) isValid = false;

        }

        return isValid;

    }

    /**
     * Zero-pads each part to two digits; the year is used as it stands. For example, day 5, month
     * 3, hour 9 and minute 7 give "YYYY-03-05 09:07:00". The month is already 1-based here.
     */
    private void checkDateAndTime() {
        if (dayThis < 10)
            dayToPass = "0" + dayThis;
        else
            dayToPass = String.valueOf(dayThis);

        if (monthThis < 10)
            monthToPass = "0" + monthThis;
        else
            monthToPass = String.valueOf(monthThis);

        yearToPass = String.valueOf(yearThis);

        if (minutes < 10)
            min = "0" + minutes;
        else
            min = String.valueOf(minutes);

        if (hour < 10)
            hourToPass = "0" + hour;
        else
            hourToPass = String.valueOf(hour);

        StringDateAndTime = yearToPass + "-" + monthToPass + "-" + dayToPass + " " + hourToPass + ":" + min + ":" + "00";

    }

    /**
     * Must be called before the user presses OK for the result to be delivered.
     */
    public void setCallBackDate(DateResultSimple dateResultSimple) {
        this.dateResultSimple = dateResultSimple;
    }

    /**
     * Fills the text fields that belong to the type, then sets both pickers from due_date. Called
     * from the response handler once a fetch succeeds.
     */
    public void setWorkDetail(UpdateReminderDetail updateReminderDetail) {

        if (type == "1") { // if Work
            et_work_title_dialog.setText(updateReminderDetail.work_title);
        }

        if (type == "2") {
            et_work_title_dialog.setText(updateReminderDetail.shop_title);
        }

        if (type == "3") {
            et_add_vote_description2.setText(updateReminderDetail.vote_option2);
            et_add_vote_title.setText(updateReminderDetail.vote_title);
            et_add_vote_description1.setText(updateReminderDetail.vote_option1);
        }

        if (type == "4") {
            et_add_vote_title.setText(updateReminderDetail.pay_title);
            et_add_vote_description1.setText(updateReminderDetail.pay_amount);
        }


        // due_date is cut at fixed positions and must be laid out as "yyyy-MM-dd HH:mm". For
        // example, characters 5-7 "03" give month 3, and the picker is given 2 because its months
        // are 0-based. updateDate goes through the date listener, so dayThis, monthThis and
        // yearThis follow the loaded date.
        String due_date = updateReminderDetail.due_date;
        int year = Integer.parseInt(due_date.substring(0, 4));
        int month = Integer.parseInt(due_date.substring(5, 7));
        int day = Integer.parseInt(due_date.substring(8, 10));
        LogUtil.debug("day==>" + String.valueOf(day));
        LogUtil.debug("Month==>" + String.valueOf(month));
        datePicker.updateDate(year, month - 1, day);

        hour = Integer.parseInt(due_date.substring(11, 13));
        minutes = Integer.parseInt(due_date.substring(14, 16));
        int loadedMinutes = minutes;

        // setHour and setMinute need API 23, which is why the constructor carries the NewApi
        // suppression. setHour fires the time listener, which stores the picker's current minute,
        // so the loaded minute is stored again before setMinute.
        timePicker.setHour(hour);
        minutes = loadedMinutes;
        timePicker.setMinute(minutes);

        LogUtil.debug("HourMinyute" + hour + minutes);
    }

    /**
     * Receives the entered text and the formatted "yyyy-MM-dd HH:mm:00" date-time. The overload is
     * chosen by argument count.
     */
    public interface DateResultSimple {

        void addReminder(String title, String dateTime);

        void addReminder(String title, String description1, String dateTime);

        void addReminder(String title, String description1, String description2, String dateTime);
    }

}
