/*
 * Lists status entries from the server in a RecyclerView, posts a new status from the text field,
 * and deletes a tapped entry after the user confirms. Each action sends a request with the stored
 * token header through the app-wide request queue. A successful add or delete does not edit the
 * list in place; it fetches the whole list again, which rebuilds statusDetailList and the adapter
 * together. Every request shows the progress dialog first and dismisses it in both the success and
 * the error callback.
 */
package com.bribevel.android.activities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevel.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.adapter.StatusAdapter;
import modules.app.AppController;
import modules.base.ActivityBase;
import modules.bean.StatusDetail;
import modules.deserializer.BaseDeserializer;
import modules.deserializer.BaseDeserializerList;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class StatusActivity extends ActivityBase implements View.OnClickListener {

    RecyclerView recyclerViewStatus;
    /**
     * Replaced whole by each successful list fetch and handed to the adapter built from it, so
     * adapter positions index straight into this list when deleting.
     */
    List<StatusDetail> statusDetailList;
    StatusAdapter statusAdapter;
    EditText etAddStatus;
    TextView tvSend;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        setActionBarBackWithTitle(getResources().getString(R.string.status));
        initComponents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send_status:
                addStatus();
                break;
        }
    }

    /**
     * Sends the field's text as status_text exactly as typed. On success the list is fetched again
     * and the field is cleared. On error the text stays in the field.
     */
    private void addStatus() {
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("status_text", etAddStatus.getText().toString());

        LogUtil.debug("params_of_work_detail_list====>" + params);

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(ServerHelper.ADD_STATUS, ResponseData.class,
                params,
                //Success
                res -> {
                    dismissProgressDialog();
                    LogUtil.debug("Message " + res.getMessage());

                    // The result is compared ignoring case, so "Success" also counts. Any other
                    // result only dismisses the dialog and leaves the field and list unchanged.
                    if (res.getResult().equalsIgnoreCase("success")) {
                        processToGetStatusList();
                        etAddStatus.setText("");
                    }
                },

                //Error
                error -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + String.valueOf(error));
                },
                new BaseDeserializer(ResponseData.class)
        );

        request.setHeaderToken(prefs.getToken());

        // Queued under the tag "StatusActivity", the class's simple name, like the other two
        // requests here.
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    private void initComponents() {
        recyclerViewStatus = findViewById(R.id.recyclerview_status);
        etAddStatus = findViewById(R.id.et_status);
        tvSend = findViewById(R.id.tv_send_status);

        statusDetailList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        recyclerViewStatus.setLayoutManager(layoutManager);

        tvSend.setOnClickListener(this);

        // The first fetch happens only if the device is online at creation. Otherwise the
        // RecyclerView has no adapter and shows nothing until a later add or delete succeeds and
        // triggers a fetch.
        if (isOnline()) {
            processToGetStatusList();
        }
    }

    private void processToGetStatusList() {
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // A fixed zone name is sent, not the device's own time zone.
        params.put("time_zone", "Asia/Kolkata");

        LogUtil.debug("params_of_work_detail_list====>" + params);

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(ServerHelper.STATUS_LIST, ResponseData.class,
                params,
                //Success
                res -> {
                    dismissProgressDialog();
                    LogUtil.debug("Message " + res.getMessage());

                    if (res.getResult().equalsIgnoreCase("success")) {
                        // This is a raw cast. BaseDeserializerList was given StatusDetail.class,
                        // so the data is read as StatusDetail items.
                        statusDetailList = (List) res.getData();

                        LogUtil.debug("ListStatusSize==>" + statusDetailList.size());

                        // A new adapter is built on every fetch, so the click listener below must
                        // be attached again each time.
                        statusAdapter = new StatusAdapter(context, statusDetailList);
                        recyclerViewStatus.setAdapter(statusAdapter);

                        statusAdapter.setInterfaceItemClick(new StatusAdapter.InterfaceItemClick() {
                            @Override
                            public void itemClick(int pos) {
                                openDialog(pos);
                            }
                        });
                    }
                },

                //Error
                error -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + String.valueOf(error));
                },
                new BaseDeserializerList(ResponseData.class,StatusDetail.class)
        );

        request.setHeaderToken(prefs.getToken());

        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * Asks for confirmation before deleting the entry at itemPosition. Confirm passes that
     * position on to processToDeleteStatus. Cancel only dismisses the dialog, and nothing is sent.
     */
    final void openDialog(final int itemPosition) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Homerun");
        alertDialog.setMessage("Do you want to remove status?");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Confirm",
                (dialog, which) -> processToDeleteStatus(itemPosition));

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                (dialog, which) -> {
                    dialog.dismiss();
                });
        alertDialog.show();
    }

    /**
     * The entry to delete is named in the URL, not in params, which stay empty. On success the
     * list is fetched again rather than removing the row locally.
     */
    private void processToDeleteStatus(int itemPosition) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap();

        // The item id is appended to DELETE_STATUS; for example, an id of 42 gives DELETE_STATUS
        // followed by "42". itemPosition must be within statusDetailList, or get throws
        // IndexOutOfBoundsException.
        String url=ServerHelper.DELETE_STATUS+statusDetailList.get(itemPosition).id;
        LogUtil.debug("Url==>"+url);

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(url, ResponseData.class,
                params,
                //Success
                res -> {
                    dismissProgressDialog();
                    LogUtil.debug("Message " + res.getMessage());

                    if (res.getResult().equalsIgnoreCase("success")) {
                        processToGetStatusList();
                    }
                },

                //Error
                error -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + String.valueOf(error));
                },
                new BaseDeserializer(ResponseData.class)
        );

        request.setHeaderToken(prefs.getToken());

        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }
}
