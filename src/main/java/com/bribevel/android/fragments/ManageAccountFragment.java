/*
 * Shows the account screen, where the user views and edits their name, email, password, profile
 * picture, two notification switches and linked partner. On view creation, initComponents binds
 * the views and calls setStoredData, which first shows the name, email and picture cached in prefs
 * and then, when online, fetches fresh details from the server for setDataToView. Field edits,
 * switch changes and a new picture all go through CallUpdateData as one multipart request whose
 * keys come from the view tags. Password changes and joining or removing a partner each use their
 * own request. Every request shows the progress dialog and dismisses it in both its success and
 * error listeners, and prefs is the shared cache for profile and partner data.
 */
package com.bribevel.android.fragments;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bribevel.android.R;
import com.bribevel.android.activities.HomeActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import modules.app.AppController;
import modules.base.FragmentBase;
import modules.bean.PartnerDetail;
import modules.bean.UserDetail;
import modules.deserializer.BaseDeserializer;
import modules.dialog.DialogChangePassword;
import modules.dialog.DialogInviteJoin;
import modules.dialog.DialogSelectImageFrom;
import modules.http.BaseHttpRequest;
import modules.http.BaseUploadHttpRequest;
import modules.permission.PermissionManager;
import modules.server.ServerHelper;
import modules.utils.LogUtil;

/**
 * Acts as its own click, text, switch and dialog callback, so every listener registered in this
 * class routes back to the methods below.
 */
public class ManageAccountFragment extends FragmentBase implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener,
        DialogChangePassword.SetPassword, DialogInviteJoin.JoinPartnerAcc {

    /**
     * Each editable field is paired with an edit icon, shown while idle, and a done icon, shown
     * once its text changes; onTextChanged and clearFocusEditText swap the two.
     */
    ImageView img_profile_manage_acc, img_edit_profile_manage_acc, img_edit_manage_acc_name, img_edit_manage_acc_email, img_edit_manage_acc_password,
            img_add_manage_acc_partner, img_delete_manage_acc_partner, img_done_manage_acc_name, img_done_manage_acc_email, img_done_manage_acc_pass;
    EditText et_manage_acc_name, et_manage_acc_email, et_manage_acc_password, et_manage_acc_tasks, et_manage_acc_completed_task, et_manage_acc_partener;
    Switch switch_manage_acc_task, switch_manage_acc_completed_task;
    /**
     * imagePath keeps the last path passed to displayImage.
     */
    String imagePath, SMS;
    DialogChangePassword dialogChangePassword;
    DialogInviteJoin dialogInviteJoin;
    ProgressBar progressbar_img;
    /**
     * viewMain holds the root view passed to onViewCreated.
     */
    View viewMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewMain = view;

        initComponents(view);
    }

    private void initComponents(View view) {
        img_profile_manage_acc = view.findViewById(R.id.img_profile_manage_acc);
        img_edit_profile_manage_acc = view.findViewById(R.id.img_edit_profile_manage_acc);
        et_manage_acc_name = view.findViewById(R.id.et_manage_acc_name);
        img_edit_manage_acc_name = view.findViewById(R.id.img_edit_manage_acc_name);
        et_manage_acc_email = view.findViewById(R.id.et_manage_acc_email);
        img_edit_manage_acc_email = view.findViewById(R.id.img_edit_manage_acc_email);
        et_manage_acc_password = view.findViewById(R.id.et_manage_acc_password);
        img_edit_manage_acc_password = view.findViewById(R.id.img_edit_manage_acc_password);
        et_manage_acc_tasks = view.findViewById(R.id.et_manage_acc_tasks);
        switch_manage_acc_task = view.findViewById(R.id.switch_manage_acc_task);
        et_manage_acc_completed_task = view.findViewById(R.id.et_manage_acc_completed_task);
        switch_manage_acc_completed_task = view.findViewById(R.id.switch_manage_acc_completed_task);
        et_manage_acc_partener = view.findViewById(R.id.et_manage_acc_partener);
        img_delete_manage_acc_partner = view.findViewById(R.id.img_delete_manage_acc_partner);
        img_add_manage_acc_partner = view.findViewById(R.id.img_add_manage_acc_partner);
        img_done_manage_acc_name = view.findViewById(R.id.img_done_manage_acc_name);
        img_done_manage_acc_email = view.findViewById(R.id.img_done_manage_acc_email);
        img_done_manage_acc_pass = view.findViewById(R.id.img_done_manage_acc_pass);
        progressbar_img = view.findViewById(R.id.progressbar_img);


        // These tags are the request parameter names that CallUpdateData sends, so renaming one
        // changes the key the server receives; for example, the name field with text "Ann" is sent
        // as name=Ann.
        et_manage_acc_name.setTag("name");
        et_manage_acc_email.setTag("email");
        et_manage_acc_password.setTag("curr_password");
        switch_manage_acc_completed_task.setTag("notify_comp_tasks");
        switch_manage_acc_task.setTag("notify_new_tasks");


        // Only the edit, picture and partner icons get click listeners here; the done icons are
        // wired in onTextChanged, and the switches in setDataToView.
        img_edit_manage_acc_name.setOnClickListener(this);
        img_edit_manage_acc_email.setOnClickListener(this);
        img_edit_manage_acc_password.setOnClickListener(this);
        img_edit_profile_manage_acc.setOnClickListener(this);
        img_add_manage_acc_partner.setOnClickListener(this);
        img_delete_manage_acc_partner.setOnClickListener(this);

        // Runs last, after all views are bound and tagged, because it fills them and may start a
        // network request.
        setStoredData();
    }


    /**
     * Shows the cached values at once so the screen is not empty while the server request is in
     * flight.
     */
    private void setStoredData() {

        et_manage_acc_name.setText(prefs.getUserName());
        et_manage_acc_email.setText(prefs.getEmail());

        // The same options serve both branches, so a failed remote load falls back to the bundled
        // no_profile image.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_profile)
                .error(R.drawable.no_profile)
                .placeholder(R.drawable.no_profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);


        // A null cached URL means no picture is known yet, so the local default is loaded instead
        // of a network image.
        if (prefs.getProfileUrl() != null) {
            progressbar_img.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(prefs.getProfileUrl())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false in both callbacks lets Glide go on to set the error
                        // drawable or the loaded image; the listener only hides the spinner.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressbar_img.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressbar_img.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(img_profile_manage_acc);
        } else {
            // The default picture is local, so there is nothing to wait for.
            progressbar_img.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.no_profile)
                    .apply(options)
                    .into(img_profile_manage_acc);
        }

        // When offline, the screen keeps the cached values from prefs, and the switches get no
        // change listener because setDataToView never runs.
        if (isOnline()) {
            SetUserDetails();
        }

    }

    /**
     * The parameter map stays empty. The auth token is added separately through setHeaderToken.
     */
    private void SetUserDetails() {
        // The auth token set below is the only thing that identifies the user for this GET.
        showProgressDialog();
        HashMap<String, String> param = new HashMap<String, String>();

        BaseHttpRequest<UserDetail> request = new BaseHttpRequest<UserDetail>(Request.Method.GET, ServerHelper.USER_DETAILS, UserDetail.class, param, response -> {
            dismissProgressDialog();
            if (response.getResult().equalsIgnoreCase("success")) {
                LogUtil.debug("Goes_to_success : " + response.toString());
                // On success, the switches and partner controls are refreshed from the server
                // response; on a non-success result, the server message is shown.
                setDataToView(response);
            } else {
                showMessage(response.getMessage());
            }
        }, error -> {
            // A network or parse error only logs, and the screen keeps its cached state.
            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + error);

        }, new BaseDeserializer<UserDetail>(UserDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());

    }

    /**
     * Maps the server flags to the switches: "0" turns a switch off, and any other value turns it
     * on; for example, notify_new_tasks "1" leaves the new-task switch checked.
     */
    public void setDataToView(UserDetail response) {

        if (response.notify_new_tasks.equals("0")) {
            switch_manage_acc_task.setChecked(false);
        } else {
            switch_manage_acc_task.setChecked(true);
        }

        if (response.notify_comp_tasks.equals("0")) {
            switch_manage_acc_completed_task.setChecked(false);
        } else {
            switch_manage_acc_completed_task.setChecked(true);
        }
        // A present partner_details block means a partner is linked, so the delete icon is
        // offered; otherwise the add icon is offered.
        if (response.partner_details != null) {
            setPartnerDetail(response.partner_details);
            img_delete_manage_acc_partner.setVisibility(View.VISIBLE);
            img_add_manage_acc_partner.setVisibility(View.GONE);
        } else {
            img_add_manage_acc_partner.setVisibility(View.VISIBLE);
            img_delete_manage_acc_partner.setVisibility(View.GONE);
        }


        // The listeners are attached only after setChecked above, so filling the switches from the
        // server does not fire onCheckedChanged and send the same values straight back as an
        // update.
        switch_manage_acc_completed_task.setOnCheckedChangeListener(this);
        switch_manage_acc_task.setOnCheckedChangeListener(this);

    }

    /**
     * Caches the partner's id, name and picture in prefs and shows the name in the partner field.
     */
    private void setPartnerDetail(PartnerDetail partnerDetail) {
        prefs.setPartnerId(partnerDetail.id);
        LogUtil.debug("PartnerDetail==>" + partnerDetail.name);
        prefs.setPartnerId(partnerDetail.id);
        prefs.setPartnerName(partnerDetail.name);
        prefs.setPartnerProfile(partnerDetail.profile_pic);
        et_manage_acc_partener.setText(partnerDetail.name);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only views that have this fragment as their click listener reach
        // here.
        switch (v.getId()) {

            case R.id.img_edit_manage_acc_email:
                // The first argument is the field to edit, and the other two are locked against
                // touch focus.
                setFocusToEditText(et_manage_acc_email, et_manage_acc_name,et_manage_acc_password);
                break;

            case R.id.img_edit_manage_acc_name:
                setFocusToEditText(et_manage_acc_name, et_manage_acc_email,et_manage_acc_password);
                break;

            case R.id.img_edit_manage_acc_password:
                // DialogChangePassword reports back through setPassword, which sends the request.
                dialogChangePassword = new DialogChangePassword(getActivity());
                dialogChangePassword.setCallBackDate(this);
                dialogChangePassword.show();
                break;

            case R.id.img_edit_profile_manage_acc:
                // The image source dialog opens only when one of the PermissionManager checks
                // returns true; the picked image is expected to come back through displayImage.
                if (PermissionManager.checkStoragePermission(getActivity()) || PermissionManager.checkPermissionForWriteStorage(getActivity())
                        || PermissionManager.checkPermissionForCameraAccess(getActivity())) {
                    new DialogSelectImageFrom(getActivity()).show();
                }
                break;

            case R.id.switch_manage_acc_completed_task:
                if (switch_manage_acc_completed_task.isActivated()) {
                    CallUpdateData(null, null, switch_manage_acc_completed_task, 0);
                } else  {
                    CallUpdateData(null, null, switch_manage_acc_completed_task, 1);
                }
                break;

            case R.id.switch_manage_acc_task:
                if (switch_manage_acc_completed_task.isActivated()) {
                    CallUpdateData(null, null, switch_manage_acc_completed_task, 0);
                } else {
                    CallUpdateData(null, null, switch_manage_acc_completed_task, 1);
                }
                break;

            case R.id.img_add_manage_acc_partner:

                // DialogInviteJoin reports the entered code back through joinPartnerAcc; the
                // dialog sits at the bottom with a transparent window background.
                dialogInviteJoin = new DialogInviteJoin(getActivity());
                dialogInviteJoin.setCallback(this);
                dialogInviteJoin.getWindow().setGravity(Gravity.BOTTOM);
                dialogInviteJoin.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogInviteJoin.show();
                break;

            case R.id.img_delete_manage_acc_partner:

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Homerun");
                alertDialog.setMessage("Do you want to remove partner?");

                // Only Confirm starts the removal request, and Cancel just closes the dialog.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Confirm", (dialogInterface, i) -> CallRemovePartner());

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                alertDialog.show();
                break;

            // The done icons save the field that was being edited and switch back to the edit
            // icon.
            case R.id.img_done_manage_acc_email:
                clearFocusEditText(img_edit_manage_acc_email, img_done_manage_acc_email, et_manage_acc_email);
                break;

            case R.id.img_done_manage_acc_name:
                clearFocusEditText(img_edit_manage_acc_name, img_done_manage_acc_name, et_manage_acc_name);
                break;

            case R.id.img_done_manage_acc_pass:
                clearFocusEditText(img_edit_manage_acc_password, img_done_manage_acc_pass, et_manage_acc_password);
                break;
        }
    }

    /**
     * When offline, this returns without a request or any message, and the partner stays linked.
     */
    private void CallRemovePartner() {
        if (!isOnline()) {
            return;
        }

        showProgressDialog();

        Map<String, String> param = new HashMap<>();
        // Sends the partner id cached in prefs, which setPartnerDetail or setJoinedPartnerDetails
        // stored earlier.
        param.put("partner_id", prefs.getPartnerId());

        BaseHttpRequest<UserDetail> request = new BaseHttpRequest<UserDetail>(ServerHelper.REMOVE_PARTNER, UserDetail.class, param, response -> {
            dismissProgressDialog();
            if (response.getResult().equalsIgnoreCase("success")) {
                LogUtil.debug("Goes_to_success : " + response.toString());
                showMessage(response.getMessage());
                // Local partner state is cleared only after the server reports success, so a
                // failed removal leaves the delete icon in place.
                removePartnerDetails();
            } else {
                showMessage(response.getMessage());
            }
        }, error -> {
            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + error);

        }, new BaseDeserializer<UserDetail>(UserDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());
    }

    /**
     * Restores the empty-partner state shown when partner_details is null, and forgets the partner
     * stored in prefs.
     */
    private void removePartnerDetails() {
        prefs.setPartnerId(null);
        prefs.setPartnerName(null);
        prefs.setPartnerProfile(null);
        // The partner field then shows a fixed prompt instead of a name.
        et_manage_acc_partener.setText("Add your partner");
        img_delete_manage_acc_partner.setVisibility(View.GONE);
        img_add_manage_acc_partner.setVisibility(View.VISIBLE);
    }


    /**
     * Makes one field editable and the other two not touch-focusable, so only one field is edited
     * at a time.
     */
    private void setFocusToEditText(EditText edEdittext, EditText edtOther, EditText etOtherEditText) {

        // The fragment becomes the text watcher for all three fields, so the first keystroke in
        // any of them reveals its done icon through onTextChanged.
        et_manage_acc_name.addTextChangedListener(this);
        et_manage_acc_email.addTextChangedListener(this);
        et_manage_acc_password.addTextChangedListener(this);

        edEdittext.setFocusableInTouchMode(true);
        edEdittext.requestFocus();
        edEdittext.setCursorVisible(true);

        edtOther.setFocusableInTouchMode(false);
        etOtherEditText.setFocusableInTouchMode(false);
    }

      private void clearFocusEditText(ImageView imgEdit, ImageView imgDone, EditText edEdittext) {
        hideKeyBoard();
        // Sends only this field, keyed by its tag; for example, finishing the email field sends
        // email with its current text, and the password field sends curr_password.
        CallUpdateData(null, edEdittext, null, 0);
        imgEdit.setVisibility(View.VISIBLE);
        imgDone.setVisibility(View.GONE);
        edEdittext.setCursorVisible(false);
    }

    /**
     * Builds one multipart update from whichever inputs are non-null: a file path adds a
     * profile_pic file part, a field adds tag=text, and a switch adds tag=value, where value is 1
     * or 0. Callers pass exactly one of the three, so each call updates a single setting.
     */
    private void CallUpdateData(String path, EditText etName, Switch s_tasks, int value) {
        // When offline, the change is dropped silently, so a switch or field can differ from the
        // server until the next refresh.
        if (!isOnline()) {
            return;
        }

        showProgressDialog();

        Map<String, File> imgProfile = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        if (path != null) {
            imgProfile.put("profile_pic", new File(path));
        }

        if (etName != null) {
            param.put(etName.getTag().toString(), etName.getText().toString());
        }

        if (s_tasks != null) {
            param.put(s_tasks.getTag().toString(), String.valueOf(value));
        }
        // Only the keys are logged; the values may hold the password.
        LogUtil.debug("update_user_params_are===>" + imgProfile + "    " + param.keySet());
        // Uses the upload request type so the profile_pic file part can be sent alongside the text
        // parameters.
        BaseUploadHttpRequest<UserDetail> request = new BaseUploadHttpRequest<UserDetail>(ServerHelper.UPDATE_USER_DETAIL, UserDetail.class, param, imgProfile, response -> {
            dismissProgressDialog();
            if (response.getResult().equalsIgnoreCase("success")) {

                showMessage(response.getMessage());
                // Local caches are updated only on a success result; a non-success result just
                // shows the server message.
                updateStoredData(response, path, etName);
            } else {
                showMessage(response.getMessage());
            }
        }, error -> {
            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + error);
            // Unlike the other requests in this class, a failed update also shows a generic error
            // message to the user.
            showErrorMessage();

        }, new BaseDeserializer<UserDetail>(UserDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());

    }

    /**
     * Writes back only what the request changed: the new picture URL when a path was sent, and the
     * new name when the edited field's tag is "name". Email, password and switch values are not
     * cached in prefs.
     */
    private void updateStoredData(UserDetail response, String path, EditText etName) {

        LogUtil.debug("ImagePath==>" + path);
        if (path != null) {
            prefs.setProfileUrl(response.profile_pic);

        }
        if (etName != null && etName.getTag().equals("name")) {
            prefs.setUserName(response.name);
        }
        ((HomeActivity) getActivity()).setDrawerDetails();
    }


    /**
     * Called with a local file path for the chosen picture; it starts the upload and shows the
     * local file at once, without waiting for the server URL.
     */
    public void displayImage(String imagePath) {

        this.imagePath = imagePath;
        CallUpdateData(imagePath, null, null, 0);
        LogUtil.debug("Selected_image_path===>" + imagePath);
        Glide.with(context)
                .load(imagePath)
                .into(img_profile_manage_acc);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (viewMain.getId()) {
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // Finds which field changed by comparing the hash of each field's current text with the
        // changed text, then swaps that field's edit icon for its done icon.
        if (et_manage_acc_name.getText().hashCode() == s.hashCode()) {
            img_done_manage_acc_name.setVisibility(View.VISIBLE);
            img_edit_manage_acc_name.setVisibility(View.GONE);

            // The done icon gets its click listener here, the first time its field changes, and
            // not in initComponents.
            img_done_manage_acc_name.setOnClickListener(this);
        } else if (et_manage_acc_email.getText().hashCode() == s.hashCode()) {
            img_done_manage_acc_email.setVisibility(View.VISIBLE);
            img_edit_manage_acc_email.setVisibility(View.GONE);

            img_done_manage_acc_email.setOnClickListener(this);
        } else if (et_manage_acc_password.getText().hashCode() == s.hashCode()) {
            img_done_manage_acc_pass.setVisibility(View.VISIBLE);
            img_edit_manage_acc_password.setVisibility(View.GONE);

            img_done_manage_acc_pass.setOnClickListener(this);
        }


    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (viewMain.getId()) {
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // grantResults is read at index 0, so each request code is expected to carry its result
        // first.
        switch (requestCode) {

            // The camera and storage requests are handled the same way: a grant goes straight to
            // camera capture, and a denial shows a toast.
            case PermissionManager.REQUEST_CODE_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debug("PermissionGrantedd===>");
                    new DialogSelectImageFrom(getActivity()).takePictureFromCamera();

                } else {
                    LogUtil.debug("PermissionDenied===>");
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;


            case PermissionManager.REQUEST_CODE_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debug("PermissionGrantedd===>");
                    new DialogSelectImageFrom(getActivity()).takePictureFromCamera();

                } else {
                    LogUtil.debug("PermissionDenied===>");
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Request codes other than the camera and storage ones are passed on to the base
                // fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Each switch change is sent at once as a single-key update, with 1 for on and 0 for off; for
     * example, turning off the completed-task switch sends notify_comp_tasks=0.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.switch_manage_acc_completed_task) {
            if (isChecked) {
                CallUpdateData(null, null, switch_manage_acc_completed_task, 1);

            } else {
                CallUpdateData(null, null, switch_manage_acc_completed_task, 0);
            }
        } else if (buttonView.getId() == R.id.switch_manage_acc_task) {
            if (isChecked) {
                CallUpdateData(null, null, switch_manage_acc_task, 1);

            } else {
                CallUpdateData(null, null, switch_manage_acc_task, 0);
            }
        }
    }

    @Override
    public void setPassword(String currentPassword, String newPassword) {
        hideKeyBoard();
        if (!isOnline()) {
            return;
        }

        showProgressDialog();

        Map<String, String> param = new HashMap<>();
        // These keys are the server's parameter names for the current and new password.
        param.put("curr_password", currentPassword);
        param.put("new_password", newPassword);

        BaseHttpRequest<UserDetail> request = new BaseHttpRequest<UserDetail>(ServerHelper.CHANGE_PASSWORD, UserDetail.class, param, response -> {
            dismissProgressDialog();
            if (response.getResult().equalsIgnoreCase("success")) {
                LogUtil.debug("Goes_to_success : " + response.toString());

                showMessage(response.getMessage());
            } else {
                showMessage(response.getMessage());
            }
        }, error -> {
            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + error);

        }, new BaseDeserializer<UserDetail>(UserDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());

    }

    /**
     * Stores only the partner id and shows the name at once; the full partner cache is filled by
     * the SetUserDetails call that follows a successful join.
     */
    private void setJoinedPartnerDetails(PartnerDetail partnerDetail) {

        prefs.setPartnerId(partnerDetail.id);
        et_manage_acc_partener.setText(partnerDetail.name);
        img_delete_manage_acc_partner.setVisibility(View.VISIBLE);
        img_add_manage_acc_partner.setVisibility(View.GONE);

    }

    @Override
    public void joinPartnerAcc(String userAccCode) {
        hideKeyBoard();
        if (!isOnline())
            return;
        showProgressDialog();

        Map<String, String> param = new HashMap<>();
        param.put("user_acc_code", userAccCode);

        // Logs only the parameter keys, not the entered code.
        LogUtil.debug("param==>" + param.keySet());

        BaseHttpRequest<UserDetail> request = new BaseHttpRequest<UserDetail>(ServerHelper.JOIN_WITH_PARTNER, UserDetail.class, param, response -> {
            dismissProgressDialog();
            LogUtil.debug("Message==>" + response.getMessage());
            if (response.getResult().equalsIgnoreCase("success")) {
                LogUtil.debug("Goes_to_success : " + response.toString());

                showMessage(response.getMessage());
                // The partner returned by the join is shown first, then the full user details are
                // fetched again, which also caches the partner's name and picture and reattaches
                // the switch listeners.
                setJoinedPartnerDetails(response.partner_details);
                SetUserDetails();
            } else {
                showMessage(response.getMessage());
            }
        }, error -> {
            // A failed join only logs; the add icon stays visible so the user can try again.
            dismissProgressDialog();
            LogUtil.debug("--- Error " + error.getLocalizedMessage());
            LogUtil.debug("--- Error " + error);

        }, new BaseDeserializer<UserDetail>(UserDetail.class));
        request.setHeaderToken(prefs.getToken());
        AppController.getInstance().addToRequestQueue(request, this.getClass().getSimpleName());

    }
}
