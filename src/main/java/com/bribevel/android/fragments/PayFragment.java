/*
 * Shows the selected user's pay reminders in a list and lets the user add, edit and delete them
 * through server requests. A fetch sends the selected user id and the stored filter settings. It
 * then replaces the inherited list and adapter with the returned entries, and setPayAdapterProcess
 * rewires row taps. The add button and row edit taps open the date dialog, and its three-value
 * addReminder callback updates or adds depending on whether the shared id field was set by the
 * tap. Every request carries the stored token and is queued under this class's simple name.
 */
package com.bribevel.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bribevel.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.adapter.PayAdapter;
import modules.app.AppController;
import modules.base.FragmentBase;
import modules.bean.PayDetail;
import modules.deserializer.BaseDeserializer;
import modules.deserializer.BaseDeserializerList;
import modules.dialog.DialogSetDateAndTime;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class PayFragment extends FragmentBase implements View.OnClickListener,
        DialogSetDateAndTime.DateResultSimple {

    RecyclerView payRecyclerView;
    ImageView img_add;
    TextView tv_activities_main;
    /**
     * Server id of the entry being edited, or null when the next dialog result should create a new
     * entry. The add button sets it to null and an edit tap sets it, before the dialog opens.
     */
    String id = null;
    private boolean isViewShown = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up in onViewCreated, which runs after
        // this returns.
        return inflater.inflate(R.layout.fragment_pay, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, so the list reflects changes made while it was
        // hidden.
        getPayReminderList();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        payRecyclerView = view.findViewById(R.id.recyclerView_pay);
        tv_activities_main = view.findViewById(R.id.tv_activities_main);
        img_add = view.findViewById(R.id.img_add);
        img_add.setOnClickListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        payRecyclerView.setLayoutManager(layoutManager);

        // Gives the RecyclerView an adapter over the current inherited list straight away; the
        // fetch below later swaps in a new one over the server's entries.
        payAdapter = new PayAdapter(getActivity(), context, payDetailsList);
        payRecyclerView.setAdapter(payAdapter);

        getPayReminderList();

    }

    /*-------------------------API Calling-------------------------*/

    // Get All Pay List
    public void getPayReminderList() {
        // Offline, no dialog is shown and no request is made, so the current list stays as it is.
        if (!isOnline()) return;
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("assigned_user_id", getSelectedID());
        params.put("filter_type", prefs.getFilterType());
        params.put("filter_date_type", prefs.getFilterDateType());
        LogUtil.debug("params_of_pay_detail_list====>" + params);
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(

                ServerHelper.GET_PAY_REMINDER_LIST,
                ResponseData.class,
                params,
                (ResponseData response) -> {
                    dismissProgressDialog();
                    // Any result other than "success", compared ignoring case, hides the list and
                    // shows the placeholder text instead.
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());
                        tv_activities_main.setVisibility(View.GONE);
                        payRecyclerView.setVisibility(View.VISIBLE);

                        // Unchecked cast; the list deserializer passed below with PayDetail.class
                        // fills the data with PayDetail entries.
                        payDetailsList = (List<PayDetail>) response.getData();

                        // A new adapter is only built while attached, because PayAdapter is given
                        // getActivity(); setPayAdapterProcess still runs either way.
                        if (getActivity() != null) {
                            LogUtil.debug("Flow==>Comes");
                            payAdapter = new PayAdapter(getActivity(), context, payDetailsList);
                            payRecyclerView.setAdapter(payAdapter);
                        }
                        // Re-attaches the delete and edit listener, since the adapter set above is
                        // a new instance.
                        setPayAdapterProcess();
                    } else {
                        tv_activities_main.setVisibility(View.VISIBLE);
                        payRecyclerView.setVisibility(View.GONE);

                    }
                },
                (VolleyError error) -> {
                    // A network failure only dismisses the dialog and logs; the list and its
                    // visibility stay as they were.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializerList<>(ResponseData.class, PayDetail.class));
        // Set the header token in the volley request
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    /**
     * Routes row taps of the current adapter to delete or edit. Positions index payDetailsList, so
     * the adapter must be showing that same list.
     */
    private void setPayAdapterProcess(){
        payAdapter.setInterfaceItemClick(new PayAdapter.InterfaceItemClick() {
            @Override
            public void itemclick(int position) {
                // The delete URL is DELETE_PAY with the entry id appended; for example, id 17
                // gives DELETE_PAY + "17".
                String deleteUrl = ServerHelper.DELETE_PAY + payDetailsList.get(position).id;
                callServiceForDeleteRecord(deleteUrl,position );
            }

            @Override
            public void edtItemClick(int position) {
                // Storing the id makes the dialog's callback take the update branch in
                // addReminder.
                id = payDetailsList.get(position).id;
                addNewPay(id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_add:
                // Clearing the id makes the dialog result create a new entry, not update the last
                // edited one.
                id = null;
                addNewPay(id);
                break;
        }
    }



    private void addNewPay(String id) {
        // The same dialog serves both add and edit; the id given here is null for an add.
        dialogSetDateAndTime = new DialogSetDateAndTime(getActivity(), "4", id);
        dialogSetDateAndTime.setCallBackDate(this);
        dialogSetDateAndTime.show();
    }

    /**
     * Required by the dialog callback interface; this fragment only acts on the three-value
     * overload further down.
     */
    @Override
    public void addReminder(String title, String dateTime) {

    }

    @Override
    public void addReminder(String title, String description1, String description2, String dateTime) {

    }

    /*-------------------------API Calling-------------------------*/


    public void callServiceForDeleteRecord(String url, final int positon) {
        // Taken before the request goes out, so a position outside the list throws here before any
        // dialog is shown.
        final PayDetail deleted = payDetailsList.get(positon);
        showProgressDialog();
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(
                url,
                ResponseData.class,
                new HashMap<>(),
                (ResponseData response) -> {
                    dismissProgressDialog();
                    LogUtil.debug("Goes_to_success : " + response.getMessage());

                    // On failure the list is left untouched; the server's message is shown in both
                    // branches.
                    if (response.getResult().equalsIgnoreCase("success")) {
                        // The item taken at click time is removed, wherever it sits now; a list
                        // fetched since then no longer holds it.
                        payDetailsList.remove(deleted);
                        payAdapter.notifyDataSetChanged();
                        showMessage(response.getMessage());
                    } else {
                        showMessage(response.getMessage());
                    }
                },
                (VolleyError error) -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                    showErrorMessage();
                },new BaseDeserializer<>(ResponseData.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());

    }

    @Override
    public void addReminder(String title, String amount, String dueDate) {
        // An id set by an edit tap routes to the update request, and null routes to the add
        // request. The chosen address goes into the inherited url field first.
        if (id != null) {
            url = ServerHelper.UPDATE_PAY + id;
            callServiceToUpdateDetiail(url,title,amount,dueDate);

        } else {
            url = ServerHelper.ADD_PAY_REMINDER;
            CallServiceToAddPayment(url,title,amount,dueDate);

        }
    }

    public void CallServiceToAddPayment(String url,String title,String amount, String dueDate) {
        // Offline, the dialog's values are dropped without a request.
        if (!isOnline()) return;
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("pay_amount", amount);
        params.put("pay_title", title);
        params.put("due_date", dueDate);
        // Only the add request sends the assigned user id; an update addresses the entry by the id
        // in its URL.
        params.put("assigned_user_id", getSelectedID());

        LogUtil.debug("Param==>"+params);

        BaseHttpRequest<PayDetail> request = new BaseHttpRequest<>(

                url,
                PayDetail.class,
                params,
                (PayDetail response) -> {
                    dismissProgressDialog();
                    // A fragment destroyed before the answer has nothing left to update.
                    if (getActivity() == null) return;
                    // The response here is a single PayDetail, which becomes the new row itself.
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());

                        payRecyclerView .setVisibility(View.VISIBLE);
                        tv_activities_main.setVisibility(View.GONE);
                        // With entries present, the returned one is appended; for example, 3 rows
                        // become 4 and returnData refreshes the adapter. With an empty list, the
                        // entry becomes the only row, and a fresh adapter plus listener is set.
                        if(payDetailsList.size() !=0) {
                            payDetailsList.add(response);
                            payAdapter.returnData(payDetailsList);
                        }else{
                            payDetailsList.clear();
                            payDetailsList.add(response);
                            payAdapter = new PayAdapter(getActivity(), context, payDetailsList);
                            payRecyclerView.setAdapter(payAdapter);
                            payAdapter.notifyDataSetChanged();
                            setPayAdapterProcess();
                        }

                    } else {
                        showMessage(response.getMessage());
                    }
                },
                (VolleyError error) -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                    showErrorMessage();
                },new BaseDeserializer<>(PayDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    // Update

    private void callServiceToUpdateDetiail(String url,String title,String amount, String dueDate) {
        if (!isOnline()) return;
        showProgressDialog();

        Map<String, String> params = new HashMap<>();

        // Update sends only title, amount and date; the entry id travels in the URL built by
        // addReminder.
        params.put("pay_title", title);
        params.put("pay_amount", amount);
        params.put("due_date", dueDate);

        LogUtil.debug("PAram==>" + params);

        BaseHttpRequest<PayDetail> request = new BaseHttpRequest<>(

                url,
                PayDetail.class,
                params,
                (PayDetail response) -> {
                    dismissProgressDialog();
                    if (getActivity() == null) return;
                    LogUtil.debug("Message==>" + response.getMessage());
                    LogUtil.debug("WorkSize==>"+workDetailList.size());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());
                        // On success the whole list is refetched rather than patched, so the
                        // edited row shows the server's values.
                        getPayReminderList();

                    } else {
                        showMessage(response.getMessage());
                    }

                },
                (VolleyError error) -> {
                    // Unlike a failed fetch, a failed update also shows the generic error message.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                    showErrorMessage();
                }, new BaseDeserializer<>(PayDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }
}
