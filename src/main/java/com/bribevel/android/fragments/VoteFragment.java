/*
 * Shows the selected user's vote reminders in a list and lets the user add, edit, delete and
 * answer votes, each through a server request that carries the stored token and goes on the shared
 * request queue. The list is fetched when the view is created and again on every resume. Each
 * successful fetch replaces the inherited list and adapter, and setVoteAdapterProcess then wires
 * the row callbacks onto the new adapter. The add button and a row's edit action both open the
 * date-and-time dialog; the id field, null for a new vote, decides in the four-argument callback
 * whether the result is posted as an add or an update.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bribevel.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.adapter.VoteAdapter;
import modules.app.AppController;
import modules.base.FragmentBase;
import modules.bean.VoteDetail;
import modules.deserializer.BaseDeserializer;
import modules.deserializer.BaseDeserializerList;
import modules.dialog.DialogSetDateAndTime;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class VoteFragment extends FragmentBase implements View.OnClickListener,DialogSetDateAndTime.DateResultSimple {
    ImageView imgAddVote;
    RecyclerView voteRecyclerView;
    TextView tv_activities_main;
    /**
     * id is the vote being edited, or null when the dialog result should create a new vote;
     * selected_value starts at "0" and goes out as user_selected_option on every list fetch.
     */
    String dateSelected, timeSelected,id = null,selected_value = "0";

    String months[] = new String[]{"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December",};
    private boolean isViewShown = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vote, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stores "3", the same type code the dialog is opened with, as the current reminder type
        // in preferences.
        prefs.setReminderType("3");

        voteRecyclerView = view.findViewById(R.id.recyclerView_vote);
        imgAddVote = view.findViewById(R.id.img_add);
        tv_activities_main =view.findViewById(R.id.tv_activities_main);
        voteRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is bound to the inherited list so the view has one before the first fetch
        // returns; a successful fetch replaces it.
        voteAdapter = new VoteAdapter(getActivity(), context, voteDetailsList);
        voteRecyclerView.setAdapter(voteAdapter);
        imgAddVote.setOnClickListener(this);

        // onResume follows onViewCreated, so together they request the list twice when the
        // fragment first appears.
        getVoteReminderList();


    }
    @Override
    public void onResume() {
        super.onResume();

        getVoteReminderList();


    }

    public void getVoteReminderList() {
        // When offline it returns before showing a progress dialog, so the current list stays as
        // it is.
        if (!isOnline())
            return;

        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("assigned_user_id", getSelectedID());
        // The filters are read from preferences at call time, so a change made elsewhere takes
        // effect on the next fetch here.
        params.put("filter_type", prefs.getFilterType());
        params.put("filter_date_type", prefs.getFilterDateType());
        params.put("user_selected_option", selected_value);
        LogUtil.debug("params_of_vote_detail_list====>" + params);
        BaseHttpRequest<ResponseData<List<VoteDetail>>> request = new BaseHttpRequest(ServerHelper.GET_VOTE_REMINDER_LIST,
                ResponseData.class,
                params,

                (Response.Listener<ResponseData<List<VoteDetail>>>) response -> {
                    dismissProgressDialog();

                    // Any result other than "success", compared without regard to case, hides the
                    // list and shows the empty-state text instead.
                    if (response.getResult().equalsIgnoreCase("success")) {

                        tv_activities_main.setVisibility(View.GONE);
                        voteRecyclerView.setVisibility(View.VISIBLE);
                        LogUtil.debug("Goes_to_success : " + response.toString());
                        // The server's list replaces the inherited reference outright, so
                        // positions passed to the row callbacks index into this new list.
                        voteDetailsList = response.getData();
                        // The adapter is rebuilt only while the fragment is attached, since
                        // getActivity() is passed into it.
                        if (getActivity() != null) {
                            voteAdapter = new VoteAdapter(getActivity(), getActivity(), voteDetailsList);
                            voteRecyclerView.setAdapter(voteAdapter);
                        }

                        // This must run after the adapter swap: the listener goes on whichever
                        // adapter voteAdapter holds at this point, so calling it earlier would
                        // wire the old adapter.
                        setVoteAdapterProcess();
                    }else {
                        tv_activities_main.setVisibility(View.VISIBLE);
                        voteRecyclerView.setVisibility(View.GONE);
                    }

                },

                error -> {
                    // A failed request only logs and closes the progress dialog; the list and the
                    // view visibility stay as they were.
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializerList(ResponseData.class,VoteDetail.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    private void setVoteAdapterProcess() {
        // The adapter reports row actions as positions into voteDetailsList, and each one becomes
        // a server call whose URL ends with that row's id.
        voteAdapter.setInterfaceItemClick(new VoteAdapter.InterfaceItemClick() {
            @Override
            public void itemclick(int position) {
                // The position also goes to the delete call, which takes the item at that index
                // to remove once the server confirms.
                String urlToDelete = ServerHelper.DELETE_VOTE+ voteDetailsList.get(position).id;
                callServiceForDeleteRecord(urlToDelete,position);

            }

            @Override
            public void edtItemClick(int position) {

                // Saving the id here is what makes the later dialog result go to the update call
                // instead of the add call.
                id = voteDetailsList.get(position).id;
                addNewVote(id);
            }

            @Override
            public void radioButtonChecked(int position, String optionSelected) {

                // The field is overwritten before the request, so the list fetch that follows a
                // successful selection sends this option as user_selected_option.
                selected_value = optionSelected;
                String urlToSelect = ServerHelper.SELECTOPTION+ voteDetailsList.get(position).id;
                processToSelectOption(selected_value,urlToSelect);
            }

        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_add) {
            // Clearing id makes the dialog result create a new vote, even if an edit was opened
            // earlier.
            id = null;
            addNewVote(id);


        }
    }

    private void addNewVote(String id) {
        // "3" is the vote reminder type
        dialogSetDateAndTime = new DialogSetDateAndTime(getActivity(), "3",id);
        // The dialog returns its result to this fragment through the DateResultSimple callbacks
        // below.
        dialogSetDateAndTime.setCallBackDate(this);
        dialogSetDateAndTime.show();

    }

    /**
     * Hides textView while editText has focus or holds text, and shows it only when the field is
     * unfocused and empty: losing focus with "abc" leaves it hidden, and losing focus with ""
     * leaves it visible.
     */
    private void onFocusChange(EditText editText, TextView textView) {

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                textView.setVisibility(View.VISIBLE);
                if (hasFocus) {

                    textView.setVisibility(View.GONE);
                } else if (!editText.getText().toString().isEmpty()) {
                    textView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void addReminder(String title, String timeAndDate) {
        LogUtil.debug("WorkTitle_and_time_is====>" + title + "    " + timeAndDate);
    }

    @Override
    public void addReminder(String title, String option1, String option2) {

    }

    @Override
    public void addReminder(String voteTitle, String option1, String option2, String timeAndDate) {

        // url is an inherited field reused as the request address; an edit appends the saved id to
        // the update endpoint.
        if (id != null) {
            url = ServerHelper.UPDATE_VOTE + id;
            callServiceToUpdateDetiail(url, voteTitle,option1,option2, timeAndDate);
        } else {
            url = ServerHelper.ADD_VOTE_REMINDER;
            CallServiceToAddVote(url, voteTitle,option1,option2, timeAndDate);
        }


    }

    /**
     * Posts a new vote with its two options, due date and assigned user, then merges the returned
     * vote into the local list without fetching the list again.
     */
    public void CallServiceToAddVote(String url, final String voteTitle,String option1,String option2, String timeDate) {

        if (!isOnline())
            return;

        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("vote_title", voteTitle);
        params.put("vote_option1",option1);
        params.put("vote_option2",option2);
        params.put("due_date", timeDate);
        params.put("assigned_user_id", getSelectedID());

        LogUtil.debug("Param==>" + params);
        BaseHttpRequest<VoteDetail> request = new BaseHttpRequest(url,
                ResponseData.class,
                params,
                (Response.Listener<VoteDetail>) response -> {
                    dismissProgressDialog();
                    // A fragment destroyed before the answer has nothing left to update.
                    if (getActivity() == null) return;
                    LogUtil.debug("Message=>" + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {


                        voteRecyclerView.setVisibility(View.VISIBLE);
                        tv_activities_main.setVisibility(View.GONE);

                        // When rows are already shown, the returned vote is appended and handed to
                        // the existing adapter.
                        if (voteDetailsList.size() != 0) {
                            LogUtil.debug("Goes_to_success : " + response.toString());
                            voteDetailsList.add(response);
                            voteAdapter.returnData(voteDetailsList);

                        } else {

                            // With an empty list, the adapter is rebuilt around a one-item list
                            // and the row callbacks are wired again, because setVoteAdapterProcess
                            // attaches them to the adapter instance that voteAdapter holds.
                            voteDetailsList.clear();
                            voteDetailsList.add(response);
                            LogUtil.debug("VotedetailListSize==>"+voteDetailsList.size());
                            voteAdapter = new VoteAdapter(getActivity(), context, voteDetailsList);
                            voteRecyclerView.setAdapter(voteAdapter);
                            voteAdapter.notifyDataSetChanged();
                            setVoteAdapterProcess();

                        }

                    }else {
                        // On a non-success result nothing is added and the server's message is
                        // shown.
                        showMessage(response.getMessage());

                    }

                },

                error -> {
                    dismissProgressDialog();

                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializer(VoteDetail.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * Sends only the title, the two options and the due date; the vote's id travels in the URL
     * that addReminder builds.
     */
    private void callServiceToUpdateDetiail(String url, String voteTitle,String option1,String option2, String timeAndDate) {

        if (!isOnline())
            return;


        showProgressDialog();

        Map<String, String> params = new HashMap<String, String>();

        params.put("vote_title", voteTitle);
        params.put("due_date", timeAndDate);
        params.put("vote_option1",option1);
        params.put("vote_option2",option2);

        LogUtil.debug("PAram==>" + params);

        BaseHttpRequest<VoteDetail> request = new BaseHttpRequest(url,
                VoteDetail.class,
                params,
                (Response.Listener<VoteDetail>) response -> {
                    dismissProgressDialog();
                    if (getActivity() == null) return;
                    LogUtil.debug("Message==>" + response.getMessage());
                    LogUtil.debug("WorkSize==>" + workDetailList.size());

                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());

                        // After a successful edit the whole list is fetched again instead of being
                        // patched in place.
                        getVoteReminderList();

                    }else {
                        showMessage(response.getMessage());

                    }
                },

                error -> {
                    dismissProgressDialog();

                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializer(VoteDetail.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    public void callServiceForDeleteRecord(String url,int position) {

        if (!isOnline())
            return;

        LogUtil.debug("url==>"+url);
        // get throws if position lies outside the current list, and it does so before any progress
        // dialog is shown.
        final VoteDetail deleted = voteDetailsList.get(position);

        showProgressDialog();

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest(url,
                ResponseData.class,
                new HashMap<>(),
                (Response.Listener<ResponseData>) response -> {
                    dismissProgressDialog();
                    LogUtil.debug("Goes_to_success : " + response.getMessage());

                    if (response.getResult().equalsIgnoreCase("success")) {

                        // The vote taken at click time is removed, wherever it sits now; a list
                        // fetched since then no longer holds it.
                        voteDetailsList.remove(deleted);
                        voteAdapter.notifyDataSetChanged();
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
     * Answers a vote without a progress dialog. On success it shows the server's message in an
     * alert and fetches the list again; on a network error it shows the generic error message.
     */
    public void processToSelectOption(String selected_value,String url) {

        if (!isOnline())
            return;

        Map<String, String> params = new HashMap<String, String>();

        params.put("selected_option", selected_value);

        LogUtil.debug("PAram==>" + params);

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest(url,
                ResponseData.class,
                params,
                (Response.Listener<ResponseData>) response -> {
                    // Returning here when detached skips both the alert and the list fetch.
                    if (getActivity() == null) return;

                    LogUtil.debug("Message==>" + response.getMessage());

                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());

                        showAlertMessage("Homerun",response.getMessage()) ;

                        getVoteReminderList();

                    }else {
                        showMessage(response.getMessage());

                    }
                },

                error -> {
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                    showErrorMessage();
                }, new BaseDeserializer(ResponseData.class));

        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }


}
