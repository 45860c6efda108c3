/*
 * Signs a user in with email and password. onCreate sends a user who is already logged in straight
 * to MainActivity. Otherwise the login button checks that both fields have text and that the
 * device is online. It then posts the credentials, an OS type and the FCM token to the login
 * endpoint. On a success result the returned user and any partner details are written to prefs
 * before MainActivity starts, and this activity finishes so Back does not lead back to it.
 */
package com.bribevel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevel.android.R;

import java.util.HashMap;
import java.util.Map;

import modules.app.AppController;
import modules.base.ActivityBase;
import modules.bean.PartnerDetail;
import modules.bean.UserDetail;
import modules.deserializer.BaseDeserializer;
import modules.http.BaseHttpRequest;
import modules.server.ServerHelper;
import modules.utils.LogUtil;
import modules.validation.Validation;

public class LogInActivity extends ActivityBase implements View.OnClickListener {

    Button button_login;
    TextView tv_signup;
    EditText et_login_email;
    EditText et_login_password;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        changeActionBarTitleTransparent(getResources().getString(R.string.login));
        // finish() does not end onCreate, so initComponents still runs on the finishing activity.
        if (prefs.isLogin()) {
            goToMainScreen();
        }
        initComponents();
    }

    private void goToMainScreen() {
        intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The request is sent only when both fields have text and the device is online. Failed
            // validation only logs.
            case R.id.button_login:
                hideKeyBoard();
                if (makeValidation()) {
                    if (isOnline()) {
                        CallServiceForLogin();
                    }
                } else {
                    LogUtil.debug("IF_not_validate");
                }
                break;

            case R.id.tv_signup:
                intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);

                break;
        }

    }


    private void CallServiceForLogin() {

        Map<String, String> params = getLoginParams();
        // Only the key names are logged, which keeps the password out of the log.
        LogUtil.debug("LoginParams====>" + params.keySet());

        showProgressDialog();

        BaseHttpRequest<UserDetail> userDetailBaseHttpRequest = new BaseHttpRequest<>(ServerHelper.LOGIN, UserDetail.class, params, userDetail -> {

            try {
                dismissProgressDialog();

                // saveDataToPrefs runs before startActivity, so MainActivity can read the new
                // user's id, token and partner data. The dialog is dismissed first, so an
                // exception caught below still leaves the screen usable.
                if (userDetail.getResult().equalsIgnoreCase("success")) {
                    LogUtil.debug("Login_success");
                    showMessage(userDetail.getMessage());
                    intent = new Intent(LogInActivity.this, MainActivity.class);
                    saveDataToPrefs(userDetail);
                    startActivity(intent);
                    finish();
                } else {
                    LogUtil.debug("Login_failed");
                    showMessage(userDetail.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            dismissProgressDialog();
            // A network error shows the generic error message. The server's own text is shown only
            // for a non-success result above.
            showErrorMessage();
            LogUtil.debug("Errorrrrr==>" + String.valueOf(error));
        }, new BaseDeserializer(UserDetail.class));
        AppController.getInstance().addToRequestQueue(userDetailBaseHttpRequest, getClass().getSimpleName());

    }

    /**
     * Partner fields are written only when partner_details is present. Otherwise the partner keys
     * in prefs are left as they were.
     */
    private void saveDataToPrefs(UserDetail userDetail) {
        prefs.setUserId(userDetail.id);
        prefs.setUserName(userDetail.name);
        prefs.setEmail(userDetail.email);
        prefs.setProfileUrl(userDetail.profile_pic);
        prefs.setToken(userDetail.token);
        prefs.setUserAccCode(userDetail.user_acc_code);
        if (userDetail.partner_details != null) {
            setPartnerDetails(userDetail.partner_details);
        }
    }

    private void setPartnerDetails(PartnerDetail partnerDetail) {
        prefs.setPartnerId(partnerDetail.id);
        LogUtil.debug("PArtnerDetail==>" + partnerDetail.name);
        prefs.setPartnerName(partnerDetail.name);
        prefs.setPartnerProfile(partnerDetail.profile_pic);
    }

    private Map<String, String> getLoginParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are trimmed, so spaces at either end of the password are dropped before
        // sending.
        params.put("email", et_login_email.getText().toString().trim());
        params.put("password", et_login_password.getText().toString().trim());
        // os_type is always sent as 1.
        params.put("os_type", "1");
        params.put("fcm_token", getFCMToken());
        LogUtil.debug("Param==>" + params.keySet());

        return params;
    }

    private void initComponents() {

        button_login = findViewById(R.id.button_login);
        tv_signup = findViewById(R.id.tv_signup);
        et_login_email = findViewById(R.id.et_login_email);
        et_login_password = findViewById(R.id.et_login_password);
        setClickListeners();

    }

    private void setClickListeners() {
        button_login.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
    }

    /**
     * Both checks run even when the first fails. The result is true only when both fields have
     * text.
     */
    private boolean makeValidation() {
        boolean bBasicAllValidation = true;
        if (!Validation.hasText(et_login_email)) bBasicAllValidation = false;
        if (!Validation.hasText(et_login_password)) bBasicAllValidation = false;

        return bBasicAllValidation;

    }
}
