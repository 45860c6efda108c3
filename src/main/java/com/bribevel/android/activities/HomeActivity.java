/*
 * Hosts the main screen: a navigation drawer beside a ManageAccountFragment that fills the content
 * area. initComponents ties the drawer toggle to the toolbar and puts the fragment in place. It
 * also makes this activity the click listener for the drawer entries. Image picks and permission
 * answers reach this activity first and are handed on to that fragment, so the fragment field must
 * be set before they arrive. onResume fills the drawer's name and photo from prefs on every
 * return, so changes saved elsewhere show up.
 */
package com.bribevel.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bribevel.android.R;
import com.bribevel.android.fragments.ManageAccountFragment;

import modules.base.ActivityBase;
import modules.dialog.DialogSelectImageFrom;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

public class HomeActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Request codes that onActivityResult compares against to tell a camera result from a gallery
     * result. The two values must differ.
     */
    public static int REQUEST_CODE_CAMERA = 101;
    public static int REQUEST_CODE_GALLEY = 102;
    TextView Logout, tellFriend, contactSupport, Acknowledgement, privacyPolicy, termsOfUse, Tweet;
    String type;
    DrawerLayout drawer;
    NavigationView navigationView;
    ImageView img_profile_pic_drawer;
    TextView tv_name_drawer;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    /**
     * Holds the fragment instance that was added, so that picked image paths and permission
     * answers go to the fragment actually on screen.
     */
    ManageAccountFragment manageAccountFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        changeActionBarTitle(getResources().getString(R.string.manage_acc));

        initComponents();

    }

    private void initComponents() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer. syncState sets its icon to
        // match whether the drawer is currently open or closed.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        manageAccountFragment=new ManageAccountFragment();
        // replace puts a new fragment in on every onCreate, so after the activity is recreated the
        // field points to the new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_home,manageAccountFragment ).commit();

        navigationView = findViewById(R.id.nav_view);
        // The photo and name views are looked up inside navigationView, which holds the drawer
        // header. The menu text views are found from the activity root.
        img_profile_pic_drawer = navigationView.findViewById(R.id.img_profile_pic_drawer);
        tv_name_drawer = navigationView.findViewById(R.id.tv_name_drawer);
        tellFriend = findViewById(R.id.drawer_menu_tell_friend);
        Tweet = findViewById(R.id.drawer_menu_tweet);
        contactSupport = findViewById(R.id.drawer_menu_contact_support);
        privacyPolicy = findViewById(R.id.drawer_menu_privacy_policy);
        termsOfUse = findViewById(R.id.drawer_menu_terms_use);
        Acknowledgement = findViewById(R.id.drawer_menu_acknowledgement);
        Logout = findViewById(R.id.drawer_menu_logout);

        tellFriend.setOnClickListener(this);
        Tweet.setOnClickListener(this);
        contactSupport.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        termsOfUse.setOnClickListener(this);
        Acknowledgement.setOnClickListener(this);
        Logout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("Result_OK===>" + requestCode + " " + resultCode + " " + data);
        // Cancelled picks are ignored. For each source the helper turns the returned Intent into a
        // file path, which goes to the fragment. If that throws, the stack trace is printed and
        // displayImage is not called.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLEY) {
                try {
                    LogUtil.debug("Gallery===>");
                    String selectedImagePath = DialogSelectImageFrom.galleryCallback(this, data);
                    displayImage(selectedImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == REQUEST_CODE_CAMERA) {
                try {
                    LogUtil.debug("Camera===>");
                    String selectedImagePath = DialogSelectImageFrom.takePhotoCallback(this, data);
                    displayImage(selectedImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void displayImage(String selectedImagePath) {
        LogUtil.debug("Selected_image_path===>" + selectedImagePath);
        manageAccountFragment.displayImage(selectedImagePath);
    }

    /**
     * PermissionManager asks through this activity, so its answers arrive here and are handed on to
     * the fragment. An answer with no results is a cancelled request (Android answers so at once
     * when a request is made while another is still pending), so it is not handed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            manageAccountFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only falls through to the default behaviour when
        // the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Each case starts another screen or app. After the switch the drawer is closed whichever
        // id was clicked.
        switch (v.getId()) {
            case R.id.drawer_menu_tell_friend: {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The chooser shows even when no app can take the text.
                startActivity(Intent.createChooser(share, null));
                break;
            }

            case R.id.drawer_menu_contact_support:

                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the
                // subject and body prefilled.
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@mail.example", null));
                Email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                Email.putExtra(Intent.EXTRA_TEXT, "Body");
                startActivity(Intent.createChooser(Email, "Send email..."));

                break;

            case R.id.drawer_menu_privacy_policy:

                Intent privacy = new Intent(this, TermsPrivacyPolicyActivity.class);
                // Both legal entries open the same activity with the Terms base URL. The privacy
                // policy entry appends 2 and the terms of use entry appends 1.
                privacy.putExtra("Url", ServerHelper.Terms + "2");
                startActivity(privacy);
                break;

            case R.id.drawer_menu_terms_use:

                Intent Terms = new Intent(this, TermsPrivacyPolicyActivity.class);
                Terms.putExtra("Url", ServerHelper.Terms + "1");
                startActivity(Terms);
                break;


            case R.id.drawer_menu_logout:
                // Prefs are cleared before LogInActivity starts, so its isLogin() check keeps the
                // user on the login screen. It starts a fresh task, so Back leaves the app.
                prefs.clear();
                startActivity(new Intent(this, LogInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
        drawer.closeDrawer(GravityCompat.START);

    }

    @Override
    public void onResume() {

        // The drawer is refreshed before super.onResume, so the current saved name and photo are
        // in place as the screen resumes.
        setDrawerDetails();
        super.onResume();

    }

    public void setDrawerDetails() {
        tv_name_drawer.setText(prefs.getUserName());

        // Shared load options: center crop, the no_profile drawable while loading and on failure,
        // full disk caching and high priority.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_profile)
                .error(R.drawable.no_profile)
                .placeholder(R.drawable.no_profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // With no saved URL, the default drawable is also loaded through Glide so the same crop
        // applies. A saved URL that fails to load falls back to no_profile through error().
        if (prefs.getProfileUrl() != null) {
            Glide.with(context)
                    .load(prefs.getProfileUrl())
                    .apply(requestOptions)
                    .into(img_profile_pic_drawer);

        } else {
            Glide.with(context)
                    .load(R.drawable.no_profile)
                    .apply(requestOptions)
                    .into(img_profile_pic_drawer);

        }

    }
}
