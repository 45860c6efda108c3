/*
 * Hosts a four-tab screen (work, shop, vote, pay) that swaps a new fragment into one container,
 * plus a toolbar popup for choosing whose items are shown: this user, a partner, or a combined
 * entry. Launch extras with a notification type and assigned user pick the starting tab and user.
 * Without them, the selection saved in prefs is restored. The shared state is positiontab: tab
 * clicks, popup picks and successful server calls all rebuild its fragment through
 * replacefragmentAsPerPosition. Public methods post comments, completion or reassignment changes,
 * and vote choices as token-authenticated requests; the first two reload the current tab on
 * success.
 */
package com.bribevel.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bribevel.android.R;
import com.bribevel.android.fragments.PayFragment;
import com.bribevel.android.fragments.ShopListFragment;
import com.bribevel.android.fragments.VoteFragment;
import com.bribevel.android.fragments.WorkListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import modules.adapter.MultipleUserAdapter;
import modules.adapter.ViewPagerAdapterMain;
import modules.app.AppController;
import modules.base.ActivityBase;
import modules.bean.UserList;
import modules.customview.ViewPagerWithoutSwipe;
import modules.deserializer.BaseDeserializer;
import modules.http.BaseHttpRequest;
import modules.http.ResponseData;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class MainActivity extends ActivityBase implements View.OnClickListener {

    BottomNavigationView bottomNavigationView;
    Toolbar toolbar;
    /**
     * completion and byDate are shown in the bottom bar, while type and assigned_user_id steer the
     * starting tab and user. All four stay null when the activity starts without extras.
     */
    String completion, byDate, type,assigned_user_id;
    ImageView heartBit, profileMain, imgMenuViewBy;
    TextView tvCompletion, tvByDate, tvUserName;
    ViewPagerWithoutSwipe viewPagerOrderStatus;
    RelativeLayout rlUsername;
    PopupWindow popupWindow;
    MultipleUserAdapter multipleUserAdapter;
    ListView listViewUser;
    /**
     * Built in addUserdata. Index 0 is this user. Indexes 1 (partner) and 2 (combined entry) exist
     * only when a partner id is saved. Popup row positions index straight into it.
     */
    ArrayList<UserList> userList;
    TabLayout tabLayout;
    WorkListFragment fragment;
    LayoutInflater inflater;
    UserList user;
    /**
     * Index of the active tab: 0 work, 1 shop, 2 vote, 3 pay, in the order loadFragmentData adds
     * them. It stays 0 until a tab is picked or a notification type sets it.
     */
    int positiontab;
    InterfaceReassign interfaceReassign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initComponents must run first, because it creates listViewUser, which setListIttem
        // dereferences.
        initComponents();
        setListIttem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("OnREsume==>OnResume");
        setDataNotification();
        // Setting the listener again replaces the earlier one, so a row click never runs twice.
        setListIttem();
    }

    private void setDataNotification() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        setListIttem();
    }

    private void setListIttem() {
        // A pick saves its index to prefs so addUserdata can restore it on a later launch, shows
        // the picked name, closes the popup and rebuilds the current tab. Example: the third row
        // of a three-entry list stores 2 and shows the combined entry's name.
        listViewUser.setOnItemClickListener((parent, view, position, id) -> {
            user = userList.get(position);
            prefs.setCurrentSelected(position);
            LogUtil.debug("Seclected==>" + prefs.getCurrentSelected());
            tvUserName.setText(userList.get(position).getUsername());
            popupWindow.dismiss();
            replacefragmentAsPerPosition();
        });
    }

    /**
     * Reloads rather than changes the tab by swapping in a new instance for positiontab. A value
     * outside 0–3 leaves the container as it is.
     */
    private void replacefragmentAsPerPosition() {
        if (positiontab == 0) {
            replaceFragment(new WorkListFragment());
        }
        if (positiontab == 1) {
            replaceFragment(new ShopListFragment());
        }
        if (positiontab == 2) {
              replaceFragment(new VoteFragment());
        }
        if (positiontab == 3) {
            replaceFragment(new PayFragment());
        }
    }

    /**
     * Tabs are added before the listener is set. TabLayout's automatic selection of the first
     * added tab therefore fires no onTabSelected, and initComponents places the first fragment
     * itself.
     */
    private void loadFragmentData() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.work)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.shop)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.vote)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.pay)));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                positiontab = tab.getPosition();
                LogUtil.debug("Position==>" + positiontab);
                switch (positiontab) {
                    case 0:
                        replaceFragment(new WorkListFragment());
                        break;
                    case 1:
                        replaceFragment(new ShopListFragment());
                        break;
                    case 2:
                        // With no partner saved the dialog opens, but the vote fragment still
                        // replaces the container behind it.
                        if (prefs.getPartnerId() == null) {
                            displayDialog();
                        }
                        replaceFragment(new VoteFragment());
                        break;
                    case 3:
                        replaceFragment(new PayFragment());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapterMain adapter = new ViewPagerAdapterMain(getSupportFragmentManager());
        adapter.addFragment(new WorkListFragment(), getResources().getString(R.string.work));
        adapter.addFragment(new ShopListFragment(), getResources().getString(R.string.shop));
        adapter.addFragment(new VoteFragment(), getResources().getString(R.string.vote));
        adapter.addFragment(new PayFragment(), getResources().getString(R.string.pay));
        viewPager.setAdapter(adapter);

    }

    /**
     * The dialog is not cancelable, so back presses and outside taps are ignored and only the
     * cancel view closes it.
     */
    public void displayDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_vote_dialog);
        dialog.setCancelable(false);
        final TextView tv_cancle_reassign = dialog.findViewById(R.id.tv_cancle_reassign);

        tv_cancle_reassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void initComponents() {
        tabLayout = findViewById(R.id.tabs);
        loadFragmentData();
        bottomNavigationView = findViewById(R.id.bottom_nevigation);
        imgMenuViewBy = bottomNavigationView.findViewById(R.id.img_menu_view_by);
        tvByDate = bottomNavigationView.findViewById(R.id.tv_work_created);
        tvCompletion = bottomNavigationView.findViewById(R.id.tv_work_completion);
        toolbar = findViewById(R.id.custom_toolbar_main);
        heartBit = toolbar.findViewById(R.id.img_toolbar_heartbit);
        profileMain = toolbar.findViewById(R.id.img_toolbar_profile);
        rlUsername = toolbar.findViewById(R.id.rl_username_main);
        tvUserName = toolbar.findViewById(R.id.tv_user_main);
        // Every extra is read with getString, so a missing key leaves its field null; the
        // bottom-bar texts are set only when extras exist.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            completion = b.getString("completion");
            byDate = b.getString("byDate");
            type  = b.getString("type");
            assigned_user_id = b.getString("assigned_user_id");
            tvCompletion.setText(completion);
            tvByDate.setText(byDate);
        }
          // Open the tab that matches the notification type
          if(type != null){
              if(type.equalsIgnoreCase("create_work") ||
                      type.equalsIgnoreCase("assign_work") ||
                      type.equalsIgnoreCase("delete_work")){
                  positiontab = 0;
                  replaceNotfragmentAsPerPosition(positiontab);
              } else if(type.equalsIgnoreCase("create_shop") ||
                      type.equalsIgnoreCase("assign_shop") ||
                      type.equalsIgnoreCase("delete_shop")){
                  positiontab = 1;
                  replaceNotfragmentAsPerPosition(positiontab);
              } else if(type.equalsIgnoreCase("create_vote") ||
                      type.equalsIgnoreCase("assign_vote") ||
                      type.equalsIgnoreCase("delete_vote")||
                      type.equalsIgnoreCase("save_vote")){
                  positiontab = 2;
                  replaceNotfragmentAsPerPosition(positiontab);
              } else if(type.equalsIgnoreCase("create_pay") ||
                      type.equalsIgnoreCase("assign_pay") ||
                      type.equalsIgnoreCase("delete_pay")){
                  positiontab = 3;
                  replaceNotfragmentAsPerPosition(positiontab);
              } else {
                  // A type none of these name opens the work tab, as no type does.
                  replaceFragment(new WorkListFragment());
              }
          }else{
              fragment = new WorkListFragment();
              replaceFragment(fragment);
          }

        // Must follow the toolbar lookups, since it writes to profileMain and tvUserName, and
        // precede the adapter, which receives the userList it builds.
        addUserdata();
        multipleUserAdapter = new MultipleUserAdapter(this, userList);
        inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.item_popup_multipleuser, (ViewGroup) findViewById(R.id.ll_multiuser));
        // Focusable popup sized to its content, so its list takes touches and key events while
        // shown.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listViewUser = layout.findViewById(R.id.list);
        listViewUser.setAdapter(multipleUserAdapter);
        heartBit.setOnClickListener(this);
        profileMain.setOnClickListener(this);
        rlUsername.setOnClickListener(this);
        imgMenuViewBy.setOnClickListener(this);
        LogUtil.debug("Type==>"+type);
        LogUtil.debug("AssignID==>"+assigned_user_id);
        LogUtil.debug("PositionTab==>"+positiontab);
    }

    /**
     * The parameter shadows the field and is copied into it first. select() fires onTabSelected
     * only when the tab changes, so the explicit rebuild after it still places the fragment when
     * the tab is already selected, as tab 0 is at launch.
     */
    private void replaceNotfragmentAsPerPosition(int positiontab) {
        this.positiontab = positiontab;
        tabLayout.getTabAt(positiontab).select();
        replacefragmentAsPerPosition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_menu_view_by:
                startActivity(new Intent(this, ViewByActivity.class));
                break;

            case R.id.img_toolbar_heartbit:
                startActivity(new Intent(this, StatusActivity.class));
                break;

            case R.id.img_toolbar_profile:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.rl_username_main:
                // Drops the user list just below the username area.
                popupWindow.showAsDropDown(rlUsername);
                break;
            default:
                break;

        }
    }


    /**
     * commit() queues the replace to run on the main thread shortly after, not at once, so the
     * container still holds the old fragment when this returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug("OnNewIntent=>OnNEwInten");
    }

    private void addUserdata() {

        // no_profile serves as both placeholder and error image, so a slow or failed load still
        // fills the view. Loaded images are kept in the disk cache.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_profile)
                .error(R.drawable.no_profile)
                .placeholder(R.drawable.no_profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        if (prefs.getProfileUrl() != null) {
            Glide.with(this.context).load(prefs.getProfileUrl()).apply(requestOptions).into(profileMain);
        } else {
            Glide.with(this.context).load(R.drawable.no_profile).apply(requestOptions).into(profileMain);
        }
        userList = new ArrayList<>();
        userList.add(new UserList(prefs.getUserName(), prefs.getProfileUrl()));
        LogUtil.debug("PartnerId==>" + prefs.getPartnerProfile());
        if (prefs.getPartnerId() != null) {
            userList.add(new UserList(prefs.getPartnerName(), prefs.getPartnerProfile()));
            // The combined entry carries no image URL.
            userList.add(new UserList(this.getResources().getString(R.string.both), null));
        }
        LogUtil.debug("AssignUserID==>"+assigned_user_id);
        LogUtil.debug("ListUserId===>"+prefs.getUserID());
        // Select the user the notification was assigned to
        if(assigned_user_id != null){
            // Index 1 is safe in the partner branch: equality with the partner id means that id is
            // non-null, so the list has three entries. Any other id, such as an unknown user,
            // selects 2 and shows the literal text.
            if(assigned_user_id.equals(prefs.getUserID())){
                tvUserName.setText(userList.get(0).getUsername());
                prefs.setCurrentSelected(0);
                replacefragmentAsPerPosition();
            }else if(assigned_user_id.equals(prefs.getPartnerId())){
                tvUserName.setText(userList.get(1).getUsername());
                prefs.setCurrentSelected(1);
                replacefragmentAsPerPosition();
            }else{
                tvUserName.setText("Both");
                prefs.setCurrentSelected(2);
                replacefragmentAsPerPosition();
            }
        }else {
            // Without a notification, the selection saved in prefs from an earlier pick is
            // restored; one the list no longer holds, such as a removed partner, falls back to
            // this user.
            if (prefs.getCurrentSelected() >= userList.size()) prefs.setCurrentSelected(0);
            tvUserName.setText(userList.get(prefs.getCurrentSelected()).getUsername());
        }

    }

    /**
     * Sends the comment, reminder type, reminder id and user id. On a "success" result
     * (case-insensitive) it reloads the current tab; on any other result it shows the server's
     * message. When offline it returns before showing any progress.
     */
    public void callServiceForAddComment(String comment,String reminder_type,String type_id) {
        LogUtil.debug("Flow==>comesss");
        if (!isOnline()) return;
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("reminder_type", reminder_type);
        params.put("reminder_type_id", type_id);
        params.put("comment", comment);
        params.put("user_id", prefs.getUserID());
        LogUtil.debug("params==>" + params);
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<ResponseData>(ServerHelper.ADD_COMMENT, ResponseData.class, params,
                response -> {
                    dismissProgressDialog();
                    LogUtil.debug("Goes_to_success : " + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {
                         replacefragmentAsPerPosition();
                    }else {
                        showMessage(response.getMessage());
                    }

                },
                error -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                }, new BaseDeserializer(ResponseData.class));
        // The saved session token goes in the request header, and the request is tagged with this
        // class's simple name in the shared queue.
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    /**
     * The caller supplies the endpoint. value is sent as "is_completed" when isItemCompleted is
     * true, and as "assigned_user_id" when it is false. Exactly one key is sent.
     */
    public void processCompleteReminder(String value,String url, boolean isItemCompleted) {
        if (!isOnline()) return;
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        if(isItemCompleted){
            params.put("is_completed", value);
        }else {
            params.put("assigned_user_id", value);
        }
        LogUtil.debug("PAram==>" + params);
        // Success shows the server's message and then reloads the current tab so the changed item
        // is redrawn; failure only shows the message.
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<ResponseData>(url, ResponseData.class, params,
                response -> {
                    dismissProgressDialog();
                    LogUtil.debug("Message==>" + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());
                            showMessage(response.getMessage());
                            replacefragmentAsPerPosition();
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
     * Posts one selected_option value to the given endpoint. The server's message is shown
     * whatever the result, and the current tab is not reloaded.
     */
    public void processToSelectOption(String selected_option, String url) {
        if (!isOnline()) return;
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("selected_option", selected_option);
        LogUtil.debug("PAram==>" + params);
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<ResponseData>(url, ResponseData.class, params,
                response -> {
                    dismissProgressDialog();
                    LogUtil.debug("Message==>" + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());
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

    public void setCallBack(InterfaceReassign interfaceReassign) {

        // Kept for later use; it replaces any earlier callback.
        this.interfaceReassign = interfaceReassign;
    }

    public interface InterfaceReassign{
        void listItemClick();
    }
}
