/*
 * Shows the selected user's work reminders and lets the user add, edit and delete them through
 * server requests that carry the stored token and go on the shared queue. The list is fetched on
 * view creation and on every resume. Each successful fetch replaces the inherited workDetailList
 * and rebuilds workAdapter, and processOnAdapter then wires the delete and edit callbacks onto it.
 * The add button and a row's edit action open the date-and-time dialog with type "1"; its
 * two-argument callback posts an add when the id field is null and an update to that id otherwise.
 * Adds merge the returned items into the list, while updates fetch the whole list again.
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

import com.android.volley.Response;
import com.bribevel.android.R;
import com.bribevel.android.activities.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.adapter.WorkAdapter;
import modules.app.AppController;
import modules.base.FragmentBase;
import modules.bean.ReassignReminder;
import modules.bean.WorkDetail;
import modules.deserializer.BaseDeserializer;
import modules.deserializer.BaseDeserializerList;
import modules.dialog.DialogSetDateAndTime;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class WorkListFragment extends FragmentBase implements View.OnClickListener,DialogSetDateAndTime.DateResultSimple{

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerViewWork;
    ReassignReminder reassignReminder;
    MainActivity.InterfaceReassign interfaceReassign;
    ImageView imgAddwork;
    TextView tv_activities_main;
   /**
    * The work id being edited, or null when the dialog result should create a new reminder.
    */
   String id = null;
    private boolean isViewShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWorkReminderList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores "1", the type code the dialog is opened with, as the current reminder type.
        prefs.setReminderType("1");
        recyclerViewWork = view.findViewById(R.id.recyclerView_work);
        // This adapter is not set on the RecyclerView; the first successful fetch binds the
        // adapter that is actually shown.
        workAdapter = new WorkAdapter(getActivity(), context, workDetailList);
        imgAddwork = view.findViewById(R.id.img_add);
        tv_activities_main = view.findViewById(R.id.tv_activities_main);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewWork.setLayoutManager(layoutManager);
        imgAddwork.setOnClickListener(this);

        // This runs before onResume fetches again, so the list is requested twice on first
        // display.
        getWorkReminderList();
    }

    public void getWorkReminderList() {

        // The progress dialog stays up until one of the two listeners dismisses it.
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("assigned_user_id", getSelectedID());
        params.put("filter_type", prefs.getFilterType());
        params.put("filter_date_type", prefs.getFilterDateType());
        LogUtil.debug("params_of_work_detail_list====>" + params);
        BaseHttpRequest<ResponseData<List<WorkDetail>>> request = new BaseHttpRequest(ServerHelper.GET_WORK_REMINDER_LIST,
                ResponseData.class,
                params,

                (Response.Listener<ResponseData<List<WorkDetail>>>) response -> {
                    dismissProgressDialog();

                    LogUtil.debug("ResponseMsg==> " + response.getMessage());

                    // The result is compared without regard to case; anything else hides the list
                    // and shows the empty-state text.
                    if (response.getResult().equalsIgnoreCase("success")) {
                        tv_activities_main.setVisibility(View.GONE);
                        recyclerViewWork.setVisibility(View.VISIBLE);
                        LogUtil.debug("Goes_to_success : " + response.toString());
                        // The fetched list replaces the inherited reference, so later positions
                        // from the row callbacks index into it.
                        workDetailList = response.getData();
                        if (getActivity() != null) {
                            workAdapter = new WorkAdapter(getActivity(), context, workDetailList);
                            recyclerViewWork.setAdapter(workAdapter);
                        }
                        // Called after the adapter swap so the callbacks attach to the adapter now
                        // shown; when the fragment is detached, it wires the previous adapter
                        // instead.
                        processOnAdapter();

                    }else {
                        tv_activities_main.setVisibility(View.VISIBLE);
                        recyclerViewWork.setVisibility(View.GONE);
                    }

                },

                error -> {
                    // Errors only log and close the dialog; the list keeps its last state.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializerList(ResponseData.class,WorkDetail.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    private void processOnAdapter() {
        // Both callbacks read workDetailList by position and build their URLs from that row's id.
        workAdapter.setInterfaceItemClick(new WorkAdapter.InterfaceItemClick() {
            @Override
            public void itemclick(int position) {

                // The position also goes to the delete call, which takes the item at that index
                // to remove once the server confirms.
                String urlToDelete = ServerHelper.DELETE_WORK + workDetailList.get(position).id;
                callServiceForDeleteRecord(urlToDelete, position);

            }

            @Override
            public void editItemclick(int position) {

                // Keeping the id makes the next dialog result go to the update call.
                id = workDetailList.get(position).id;
                addNewWork(id);



            }


        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_add) {
            // Resetting id makes the dialog result create a new reminder, even after an earlier
            // edit.
            id = null;
            addNewWork(id);

        }
    }

    private void addNewWork(String workId) {
        // "1" is the work reminder type
        dialogSetDateAndTime = new DialogSetDateAndTime(getActivity(), "1",workId);
        dialogSetDateAndTime.setCallBackDate(this);
        dialogSetDateAndTime.show();

    }



    @Override
    public void addReminder(String workTitle, String timeAndDate) {
        LogUtil.debug("WorkTitle_and_time_is====>" + workTitle + "    " + timeAndDate);
        // Only this two-argument overload acts for work reminders; the three- and four-argument
        // overloads just log.
        if (id != null) {
            url = ServerHelper.UPDATE_WORK + id;
            callServiceToUpdateDetiail(url, workTitle, timeAndDate);
        } else {
            url = ServerHelper.ADD_WORK_REMINDER;
            CallServiceToAddReminder(url, workTitle, timeAndDate);
        }
    }



    /**
     * Posts the title, due date and assigned user; the server answers with a list of work items,
     * which is merged into the local list.
     */
    public void CallServiceToAddReminder(String url, final String workTitle, String timeDate) {

        if (!isOnline())
            return;

        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("work_title", workTitle);
        params.put("due_date", timeDate);
        params.put("assigned_user_id", getSelectedID());

        LogUtil.debug("PAram==>" + params);
        BaseHttpRequest<ResponseData<List<WorkDetail>>> request = new BaseHttpRequest(url,
                ResponseData.class,
                params,
                (Response.Listener<ResponseData<List<WorkDetail>>>) response -> {
                    dismissProgressDialog();
                    // A fragment destroyed before the answer has nothing left to update.
                    if (getActivity() == null) return;
                    LogUtil.debug("Message==>" + response.getMessage());
                    LogUtil.debug("WorkSize==>" + workDetailList.size());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());

                        recyclerViewWork.setVisibility(View.VISIBLE);
                        tv_activities_main.setVisibility(View.GONE);

                        // When items are already listed, the returned items are appended and
                        // passed to the current adapter; for example, 3 listed plus 1 returned
                        // leaves 4 rows.
                        if (workDetailList.size() != 0) {
                            List<WorkDetail> tempDetailList = response.getData();
                            workDetailList.addAll(tempDetailList);
                            workAdapter.returnData(workDetailList);

                        } else {

                            // With an empty list, the returned items fill it, and a fresh adapter
                            // is bound and wired again through processOnAdapter, since the row
                            // callbacks live on the adapter instance.
                            workDetailList.clear();
                            List<WorkDetail> tempDetailList = response.getData();
                            workDetailList.addAll(tempDetailList);
                            workAdapter = new WorkAdapter(getActivity(), context, workDetailList);
                            recyclerViewWork.setAdapter(workAdapter);
                            workAdapter.notifyDataSetChanged();
                            processOnAdapter();

                        }
                        showMessage(response.getMessage());

                    } else {
                        // A non-success result changes nothing and shows the server's message.
                        showMessage(response.getMessage());
                    }
                },
                error -> {
                    dismissProgressDialog();

                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                    // Unlike the fetch, update and delete failures, an add failure also informs
                    // the user through the generic error message.
                    showErrorMessage();
                }, new BaseDeserializerList(ResponseData.class,WorkDetail.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * The three-argument result is only logged, with option2 printed as the second value.
     */
    @Override
    public void addReminder(String title, String option1, String option2) {
        LogUtil.debug("WorkTitle_and_time_is====>" + title + "    " + option2);
    }


    /**
     * Captures the row before the request; get throws if position lies outside the current list.
     */
    public void callServiceForDeleteRecord(String url, int position) {
        final WorkDetail deleted = workDetailList.get(position);

        showProgressDialog();

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest(url,
                ResponseData.class,
                new HashMap<>(),
                (Response.Listener<ResponseData>) response -> {
                    dismissProgressDialog();
                    LogUtil.debug("Goes_to_success : " + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {

                        // The item taken at click time is removed, wherever it sits now; a list
                        // fetched since then no longer holds it.
                        workDetailList.remove(deleted);
                        workAdapter.notifyDataSetChanged();
                        showMessage(response.getMessage());

                    } else {


                        showMessage(response.getMessage());


                    }
                },

                error -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializer(ResponseData.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * Sends only the title and due date, with the id in the URL; on success the list is fetched
     * again instead of being patched.
     */
    public void callServiceToUpdateDetiail(String url, String workTitle, String timeDate) {

        if (!isOnline())
            return;


        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("work_title", workTitle);
        params.put("due_date", timeDate);

        LogUtil.debug("PAram==>" + params);

        BaseHttpRequest<WorkDetail> request = new BaseHttpRequest(url,
                WorkDetail.class,
                params,
                (Response.Listener<WorkDetail>) response -> {
                    dismissProgressDialog();
                    if (getActivity() == null) return;
                    LogUtil.debug("Message==>" + response.getMessage());
                    LogUtil.debug("WorkSize==>" + workDetailList.size());

                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());


                        getWorkReminderList();

                    } else {
                        showMessage(response.getMessage());

                    }
                },

                error -> {
                    // Failures only log and close the dialog.
                    dismissProgressDialog();

                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializer(WorkDetail.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * The four-argument result, which carries a title, two options and a date, is only logged
     * here.
     */
    @Override
    public void addReminder(String title, String description1, String description2, String timeAndDate) {

        LogUtil.debug("WorkTitle_and_time_is====>" + title + "    " + timeAndDate);
    }

}
