/*
 * Fetches an HTML page from the URL passed in the launching intent and shows it as styled text in
 * a TextView. The action bar title is Terms of use or Privacy Policy, depending on which URL was
 * passed. The page is requested only when the device is online. No progress dialog is shown, and
 * on error the failure is only logged, so the text view stays empty.
 */
package com.bribevel.android.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.Request;
import com.bribevel.android.R;

import java.util.HashMap;

import modules.app.AppController;
import modules.base.ActivityBase;
import modules.bean.UpdateReminderDetail;
import modules.deserializer.BaseDeserializer;
import modules.http.BaseHttpRequest;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class TermsPrivacyPolicyActivity extends ActivityBase {
    TextView txt_term;
    String Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_privacy_policy);
        txt_term = findViewById(R.id.txt_term);

        // The launching intent must carry a "Url" string extra. Without any extras getExtras()
        // returns null, and without the key Url is null; either way this line or the equals below
        // throws.
        Url = getIntent().getExtras().getString("Url");

        // Only a Url equal to ServerHelper.Terms + 1 gets the Terms of use title; any other Url is
        // titled Privacy Policy.
        if (Url.equals(ServerHelper.Terms + 1)) {
            setActionBarBackWithTitle("Terms of use");
        } else {
            setActionBarBackWithTitle("Privacy Policy");
        }

        if (isOnline()) {
            getData();
        }
    }

    private void getData() {
        HashMap<String, String> params = new HashMap();

        // Sent as an explicit GET with empty params. The response is parsed into
        // UpdateReminderDetail, whose page_code field carries the page's HTML.
        BaseHttpRequest<UpdateReminderDetail> request = new BaseHttpRequest<>(Request.Method.GET, Url, UpdateReminderDetail.class,
                params,
                //Success
                res -> {
                    LogUtil.debug("Message==>" + res.getMessage());
                    if (res.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + res.toString());
                        // Html.fromHtml turns the HTML markup into styled text for the TextView.
                        // The text is set only when the result is "success", ignoring case.
                        txt_term.setText(Html.fromHtml(res.page_code));
                    }
                },

                //Error
                error -> {
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + String.valueOf(error));
                },
                new BaseDeserializer(UpdateReminderDetail.class)
        );

        request.setHeaderToken(prefs.getToken());

        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

}
