/*
 * Shows the comments for one item and lets the user delete one. onCreate reads the title, type and
 * id from the launching intent, and initComponents sets up a vertical RecyclerView. When the
 * device is online, processToGetCommentList then sends the type and id to the comment list
 * endpoint. A successful answer replaces commentDetailslist and attaches a new CommentAdapter.
 * callServiceForDeleteComment later looks up and removes entries in that same list by position.
 * Both requests send the saved token as a header and are queued under this class's simple name.
 */
package com.bribevel.android.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bribevel.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modules.adapter.CommentAdapter;
import modules.app.AppController;
import modules.base.ActivityBase;
import modules.bean.CommentDetail;
import modules.deserializer.BaseDeserializer;
import modules.deserializer.BaseDeserializerList;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class CommentsActivity extends ActivityBase {

    RecyclerView.LayoutManager layoutManager;

    RecyclerView recyclerViewComments;
    CommentAdapter commentAdapter;
    /**
     * Starts empty in initComponents and is replaced by the server's list on a successful load.
     * The delete call indexes into it by position.
     */
    List<CommentDetail> commentDetailslist;


    /**
     * Taken from the intent extras and sent as reminder_type and reminder_type_id.
     */
    String type;
    String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        // getExtras() is read with no null check, so the launching intent must carry title, type
        // and id extras.
        String title = getIntent().getExtras().getString("title");
        type = getIntent().getExtras().getString("type");
        id = getIntent().getExtras().getString("id");

        setActionBarBackWithTitle(title);
        initComponents();
    }

    private void initComponents() {
        recyclerViewComments = findViewById(R.id.recyclerView_comments);
        layoutManager = new LinearLayoutManager(context);
        recyclerViewComments.setLayoutManager(layoutManager);

        commentDetailslist = new ArrayList<>();

        // When offline no request is made, so the list stays empty and no adapter is set.
        if (isOnline()) {
            processToGetCommentList();
        }

    }

    private void processToGetCommentList() {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("reminder_type", type);
        // The time zone sent is a fixed value, not the device's own zone.
        params.put("time_zone", "Asia/Kolkata");
        params.put("reminder_type_id", id);
        LogUtil.debug("params_of_work_detail_list====>" + params);


        BaseHttpRequest<ResponseData> responseDataBaseHttpRequest = new BaseHttpRequest<ResponseData>(ServerHelper.COMMENT_LIST, ResponseData.class, params, (ResponseData responseData) -> {
            dismissProgressDialog();
            LogUtil.debug("ResponseMsg==> " + responseData.getMessage());
            if (responseData.getResult().equalsIgnoreCase("success")) {
                LogUtil.debug("Goes_to_success : " + responseData.toString());

                // The cast matches the BaseDeserializerList passed below, which is built with
                // CommentDetail.class as the element type.
                commentDetailslist = (List<CommentDetail>) responseData.getData();
                LogUtil.debug("CommentSize" + commentDetailslist.size());

                commentAdapter = new CommentAdapter(CommentsActivity.this, commentDetailslist);
                recyclerViewComments.setAdapter(commentAdapter);


            } else {
                showMessage(responseData.getMessage());
            }

        }, (VolleyError error) -> {

            // On a network error the dialog is closed and the error is only logged, with no
            // message to the user.
            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + String.valueOf(error));
        }, new BaseDeserializerList(ResponseData.class, CommentDetail.class)
        );

        responseDataBaseHttpRequest.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(responseDataBaseHttpRequest, getClass().getSimpleName());

    }

    /**
     * Deletes the comment at position by appending its id to the delete URL and sending an empty
     * params map. For example, position 2 holding a comment with id 57 requests COMMNET_DELETE
     * followed by 57. Only a success result removes that entry and redraws the list. The list is
     * indexed again when the answer arrives, so position must still point to the same comment
     * then.
     */
    public void callServiceForDeleteComment(int position) {

        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        String url = ServerHelper.COMMNET_DELETE + commentDetailslist.get(position).id;
        BaseHttpRequest<ResponseData> responseDataBaseHttpRequest = new BaseHttpRequest<>(url, ResponseData.class, params, responseData -> {
            dismissProgressDialog();
            LogUtil.debug("ResponseMsg==> " + responseData.getMessage());
            if (responseData.getResult().equalsIgnoreCase("success")) {
                /*remove AT position*/
                commentDetailslist.remove(position);
                // Redraws the whole list, which shifts every later comment up by one.
                commentAdapter.notifyDataSetChanged();

            } else {
                showMessage(responseData.getMessage());
            }

        }, error -> {

            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + String.valueOf(error));
        }, new BaseDeserializer(ResponseData.class)
        );

        responseDataBaseHttpRequest.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(responseDataBaseHttpRequest, getClass().getSimpleName());

    }


}
