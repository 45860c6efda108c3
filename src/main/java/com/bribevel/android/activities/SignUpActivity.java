/*
 * Collects name, email, birthday and password, checks that each is non-empty, and posts them with
 * an OS marker and an FCM token to the register endpoint. The birthday field opens a date picker,
 * and its callback, setSimpleDate, writes a dd/MM/yyyy string built by formatDate. A successful
 * registration opens the login screen and finishes this one; a refused one shows the server's
 * message; a network error shows a generic error.
 */
package com.bribevel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribevel.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import modules.app.AppController;
import modules.base.ActivityBase;
import modules.bean.UserDetail;
import modules.deserializer.BaseDeserializer;
import modules.dialog.SimpleDatePickerDialog;
import modules.http.BaseHttpRequest;
import modules.server.ServerHelper;
import modules.utils.LogUtil;
import modules.validation.Validation;

public class SignUpActivity extends ActivityBase implements View.OnClickListener, SimpleDatePickerDialog.DateResultSimple {

    Button button_signup;
    TextView tv_signin;
    ImageView img_logo_signup;
    EditText et_signup_name, et_signup_email, et_signup_birthday, et_signup_password;
    SimpleDatePickerDialog simpleDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        changeActionBarTitleTransparent(getResources().getString(R.string.sign_up));
        initComponents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_signin:
                startActivity(new Intent(SignUpActivity.this, LogInActivity.class));
                break;
            case R.id.et_signup_birthday:
                // A new picker is built on each tap and registered with this activity as its date
                // callback.
                simpleDatePickerDialog = new SimpleDatePickerDialog(this, 0);
                simpleDatePickerDialog.setCallBackDate(this);
                simpleDatePickerDialog.show();
                break;
            case R.id.button_signup:
                hideKeyBoard();
                // Validation runs before the online check, so an empty field stops the attempt
                // even while offline.
                if (!makeValidation()) {
                    LogUtil.debug("IF_not_validate");
                    return;
                }
                if (!isOnline()) return;
                CallServiceForSignUp();
                break;
        }
    }

    private void CallServiceForSignUp() {
        Map<String, String> params = getSignUpParams();
        LogUtil.debug("SignUpParamsAre====>" + params.keySet());
        showProgressDialog();
        BaseHttpRequest<UserDetail> request = new BaseHttpRequest<UserDetail>(ServerHelper.REGISTER, UserDetail.class, params,
                response -> {
                    // Any exception from handling the response is printed and swallowed. The
                    // progress dialog is dismissed first, so it still closes.
                    try {
                        dismissProgressDialog();
                        if (response.getResult().equalsIgnoreCase("success")) {
                            showMessage(response.getMessage());
                            startActivity(new Intent(SignUpActivity.this, LogInActivity.class));
                            // Finishing removes sign-up from the back stack once the login screen
                            // is opened.
                            finish();
                        } else {
                            showMessage(response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    dismissProgressDialog();
                    showErrorMessage();
                    LogUtil.debug("Errorrrrr==>" + error);
                }, new BaseDeserializer(UserDetail.class));
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * Every value is trimmed, so text of spaces only is sent as empty. Only the key names are
     * logged, never the values.
     */
    private Map<String, String> getSignUpParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", et_signup_name.getText().toString().trim());
        params.put("email", et_signup_email.getText().toString().trim());
        params.put("birthdate", et_signup_birthday.getText().toString().trim());
        params.put("password",et_signup_password.getText().toString().trim());
        params.put("os_type", "1");
        params.put("fcm_token", getFCMToken());
        LogUtil.debug("PAram==>"+params.keySet());
        return params;
    }

    private void initComponents() {
        tv_signin = findViewById(R.id.tv_signin);
        button_signup = findViewById(R.id.button_signup);
        img_logo_signup = findViewById(R.id.img_logo_signup);
        et_signup_name = findViewById(R.id.et_signup_name);
        et_signup_email = findViewById(R.id.et_signup_email);
        et_signup_birthday = findViewById(R.id.et_signup_birthday);
        et_signup_password = findViewById(R.id.et_signup_password);
        setClickListeners();

    }

    private void setClickListeners() {
        tv_signin.setOnClickListener(this);
        button_signup.setOnClickListener(this);
        et_signup_birthday.setOnClickListener(this);
    }


    /**
     * Every field is checked even after one fails, and the result is false if any of the four
     * lacks text.
     */
    private boolean makeValidation() {
        boolean result = true;
        if (!Validation.hasText(et_signup_name)) {
            result = false;
        }
        if (!Validation.hasText(et_signup_email)) {
            result = false;
        }
        if (!Validation.hasText(et_signup_birthday)) {
            result = false;
        }
        if (!Validation.hasText(et_signup_password)) {
            result = false;
        }
        return result;
    }

    private String formatDate(int day, int month, int year) {
        Calendar cal = Calendar.getInstance();
        // Zeroing the time first pins the fields that set() leaves alone, so only the date varies.
        // Calendar months count from zero: (5, 2, 1990) is 5 March and formats as "05/03/1990".
        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void setSimpleDate(int dayOfMonth, int month, int year) {
        et_signup_birthday.setText(formatDate(dayOfMonth, month, year));
    }
}
