/*
 * Shows the selected user's shop reminders in a list, with add, edit and delete backed by server
 * requests. The list request sends the selected user id and the stored filter settings and swaps
 * in a new adapter over the returned entries. setShopAdapterData then wires row taps to a delete
 * request or to the dialog in edit mode. The dialog's two-value addReminder callback checks the
 * shared id field to choose between update and add. An add appends the returned entries, while an
 * update refetches the list. Every request carries the stored token.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.adapter.ShopAdapter;
import modules.app.AppController;
import modules.base.FragmentBase;
import modules.bean.ShopDetail;
import modules.deserializer.BaseDeserializer;
import modules.deserializer.BaseDeserializerList;
import modules.dialog.DialogSetDateAndTime;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class ShopListFragment extends FragmentBase implements View.OnClickListener,
        DialogSetDateAndTime.DateResultSimple {

    ImageView imgAddShop;
    RecyclerView shopRecyclerView;
    TextView tv_activities_main;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the entries returned by an add request before they are appended to the inherited
     * shopDetailList.
     */
    List<ShopDetail> shopDetailListdata;
    /**
     * Server id of the shop entry being edited, or null for a new one. It is set by the add button
     * or an edit tap before the dialog opens.
     */
    String id = null;
    private boolean isViewShown = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_list, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        getShopReminderList();

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shopRecyclerView = view.findViewById(R.id.recyclerView_shop);
        imgAddShop = view.findViewById(R.id.img_add);
        tv_activities_main = view.findViewById(R.id.tv_activities_main);

        layoutManager = new LinearLayoutManager(context);
        shopRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; it is only replaced inside the add request's success handler.
        shopDetailListdata = new ArrayList<>();

        // Binds an adapter over the inherited shopDetailList at once, so the view has one before
        // the first response replaces it.
        shopAdapter = new ShopAdapter(getActivity(), context, shopDetailList);
        shopRecyclerView.setAdapter(shopAdapter);

        imgAddShop.setOnClickListener(this);

        // Here the fetch runs only when online; onResume calls getShopReminderList without this
        // check.
        if (isOnline()) {
            getShopReminderList();
        }
    }




    /*-------------------------API Calling-------------------------*/

    // Get All Shop List
    public void getShopReminderList() {
        // No connectivity check happens in this method itself; callers decide whether to call it.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("assigned_user_id", getSelectedID());
        params.put("filter_type", prefs.getFilterType());
        params.put("filter_date_type", prefs.getFilterDateType());
        LogUtil.debug("params_of_shop_detail_list====>" + params);
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(

                ServerHelper.GET_SHOP_REMINDER_LIST,
                ResponseData.class,
                params,
                (ResponseData response) -> {
                    dismissProgressDialog();

                    // Any result other than "success", ignoring case, hides the list and shows the
                    // placeholder text.
                    if (response.getResult().equalsIgnoreCase("success")) {
                        shopRecyclerView.setVisibility(View.VISIBLE);
                        tv_activities_main.setVisibility(View.GONE);
                        LogUtil.debug("Goes_to_success : " + response.toString());

                        // Unchecked cast; the list deserializer given ShopDetail.class fills the
                        // data with ShopDetail entries.
                        shopDetailList = (List<ShopDetail>) response.getData();

                        if (getActivity() != null) {
                            // Passes getActivity() for both context arguments, where the first
                            // adapter used the inherited context.
                            shopAdapter = new ShopAdapter(getActivity(), getActivity(), shopDetailList);
                            shopRecyclerView.setAdapter(shopAdapter);
                        }

                        // Re-attaches the row listener, which runs whether or not a new adapter
                        // was just built.
                        setShopAdapterData();

                    } else {
                        tv_activities_main.setVisibility(View.VISIBLE);
                        shopRecyclerView.setVisibility(View.GONE);
                    }
                },
                (VolleyError error) -> {
                    // A failed fetch only dismisses the dialog and logs; the list and its
                    // visibility stay unchanged.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializerList<>(ResponseData.class, ShopDetail.class));
        // Set the header token in the volley request
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    /**
     * Positions passed to these callbacks index shopDetailList, so the adapter must be showing
     * that list.
     */
    private void setShopAdapterData() {
        shopAdapter.setInterfaceItemClick(new ShopAdapter.InterfaceItemClick() {
            @Override
            public void itemclick(int position) {
                // The delete URL is DELETE_SHOP with the entry id appended; for example, id 5
                // gives DELETE_SHOP + "5".
                String deleteUrl = ServerHelper.DELETE_SHOP + shopDetailList.get(position).id;
                callServiceForDeleteRecord(deleteUrl,position );
            }

            @Override
            public void edtItemClick(int position) {
                // Storing the id sends the dialog's later result down the update branch.
                id = shopDetailList.get(position).id;
                addNewShop(id);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                // Clearing the id makes the dialog result create a new shop entry; with no break
                // this is the last case, so nothing falls through.
                id = null;
                addNewShop(id);
        }
    }

    private void addNewShop(String id) {
        // The same dialog serves add and edit; the id here is null for an add.
        dialogSetDateAndTime = new DialogSetDateAndTime(getActivity(), "2", id);
        dialogSetDateAndTime.setCallBackDate(this);
        dialogSetDateAndTime.show();
    }

    /**
     * Required by the dialog callback interface; this fragment only acts on the two-value
     * overload.
     */
    @Override
    public void addReminder(String title, String description1, String dateTime) {

    }

    @Override
    public void addReminder(String title, String description1, String description2, String dateTime) {

    }



    @Override
    public void addReminder(String title, String dueDate) {
        // A non-null id means an edit, so the update address carries it; null means an add. Either
        // way the inherited url field is overwritten first.
        if (id != null) {
            url = ServerHelper.UPDATE_SHOP + id;
            callServiceToUpdateDetiail(url,title,dueDate );

        } else {
            url = ServerHelper.ADD_SHOP_REMINDER;
            CallServiceToAddShopReminder(url,title,dueDate);

        }
    }

    public void CallServiceToAddShopReminder(String url,String title, String dueDate){
        // Offline, the dialog's values are dropped without a request.
        if (!isOnline()) return;
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("shop_title", title);
        params.put("due_date", dueDate);
        // Only the add request sends the assigned user id; an update is addressed by the id in its
        // URL.
        params.put("assigned_user_id", getSelectedID());

        LogUtil.debug("PAram==>" + params);

        // The response is read as a list of ShopDetail, so the add may return several entries at
        // once.
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(

                url,
                ResponseData.class,
                params,
                (ResponseData response) -> {
                    dismissProgressDialog();
                    // A fragment destroyed before the answer has nothing left to update.
                    if (getActivity() == null) return;
                    LogUtil.debug("Message==>" + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());

                        tv_activities_main.setVisibility(View.GONE);
                        shopRecyclerView.setVisibility(View.VISIBLE);

                        // With 2 rows shown and 1 returned, addAll makes 3 and returnData
                        // refreshes the adapter. With none shown, the returned list replaces the
                        // field, and a fresh adapter and listener are set.
                        if(shopDetailList.size() !=0) {
                            shopDetailListdata = (List<ShopDetail>) response.getData();
                            LogUtil.debug("OtherListSize==>"+shopDetailListdata.size());
                            shopDetailList.addAll(shopDetailListdata);
                            shopAdapter.returnData(shopDetailList);
                        }else{
                            // Empties the old list object before the field is pointed at the
                            // returned list.
                            shopDetailList.clear();
                            shopDetailList = (List<ShopDetail>) response.getData();
                            LogUtil.debug("OtherListSize==>"+shopDetailList.size());
                            shopAdapter = new ShopAdapter(getActivity(), context, shopDetailList);
                            shopRecyclerView.setAdapter(shopAdapter);
                            setShopAdapterData();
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
                }, new BaseDeserializerList<>(ResponseData.class, ShopDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    // Update
    private void callServiceToUpdateDetiail(String url,String title, String dueDate) {
        // Offline, the edit is dropped without a request.
        if (!isOnline()) return;
        showProgressDialog();

        Map<String, String> params = new HashMap<>();

        // Update sends only title and due date; the entry id is in the URL.
        params.put("shop_title", title);
        params.put("due_date", dueDate);

        LogUtil.debug("PAram==>" + params);

        BaseHttpRequest<ShopDetail> request = new BaseHttpRequest<>(

                url,
                ShopDetail.class,
                params,
                (ShopDetail response) -> {
                    dismissProgressDialog();
                    if (getActivity() == null) return;
                    LogUtil.debug("Message==>" + response.getMessage());
                    LogUtil.debug("WorkSize==>"+workDetailList.size());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());
                        // On success the list is refetched rather than patched, so the edited row
                        // shows the server's values.
                        getShopReminderList();

                    } else {
                        showMessage(response.getMessage());
                    }

                },
                (VolleyError error) -> {
                    // Unlike a failed add, a failed update shows no message; the dialog is
                    // dismissed and the error logged.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializer<>(ShopDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    public void callServiceForDeleteRecord(String url, int positon) {
        // Taken at tap time, so a position outside the list throws here before any dialog appears.
        final ShopDetail deleted = shopDetailList.get(positon);
        showProgressDialog();

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(
                url,
                ResponseData.class,
                new HashMap<>(),
                (ResponseData response) -> {
                    dismissProgressDialog();
                    LogUtil.debug("Goes_to_success : " + response.getMessage());

                    // On failure the list is unchanged; the server's message is shown in both
                    // branches.
                    if (response.getResult().equalsIgnoreCase("success")) {
                        // The item taken at click time is removed, wherever it sits now; a list
                        // fetched since then no longer holds it.
                        shopDetailList.remove(deleted);
                        shopAdapter.notifyDataSetChanged();
                        showMessage(response.getMessage());
                    } else {
                        showMessage(response.getMessage());
                    }
                },
                (VolleyError error) -> {
                    // A failed delete only dismisses the dialog and logs, with no message to the
                    // user.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                },new BaseDeserializer<>(ResponseData.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    /**
     * Rebinds the view to a caller-supplied list without changing shopDetailList or re-attaching
     * the row listener. It needs onViewCreated to have run, since that is where shopRecyclerView
     * is set.
     */
    public void returnList(List<ShopDetail> returnList) {
        shopAdapter = new ShopAdapter(getActivity(), context, returnList);
        shopRecyclerView.setAdapter(shopAdapter);
        shopAdapter.notifyDataSetChanged();
    }



}
