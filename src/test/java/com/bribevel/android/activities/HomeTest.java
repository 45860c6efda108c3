/*
 * Exercises the home screen's manage-account page and its drawer against the test backend. Each
 * test begins with openHome, which creates the accounts, logs Ann in and waits until her details
 * are on screen. Edits, password changes, picture uploads and partner changes are then made
 * through the views and dialogs. Each one is checked both by the toast or preference the app sets
 * and by asking the server directly. waitForToast clears toasts after each match, so waiting twice
 * for the same text needs two separate toasts.
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bribevel.android.AppTestBase;
import com.bribevel.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import modules.server.ServerHelper;

/** Manage account, profile picture, partner, and the drawer. */
public class HomeTest extends AppTestBase {
    /**
     * Set by openHome, so tests read the accounts' ids, tokens and account codes only after
     * calling it.
     */
    private JsonObject ann;
    private JsonObject bob;

    /**
     * `linked` decides whether Ann and Bob are made partners on the server and whether Bob is
     * passed to logIn as Ann's partner.
     */
    private HomeActivity openHome(boolean linked) throws Exception {
        ann = account("Ann", "ann@example.com");
        bob = account("Bob", "bob@example.com");
        if (linked) {
            link(ann, bob);
        }
        logIn(ann, linked ? bob : null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Loading counts as finished only when both the activity's and the fragment's progress
        // dialogs are hidden and exactly one of the add-partner and delete-partner icons shows.
        // Their visibilities differing means the partner state has been applied to the views.
        waitFor("the user's details", () -> !home.pDialog.isShowing() && !home.manageAccountFragment.pDialog.isShowing()
                && home.findViewById(R.id.img_add_manage_acc_partner).getVisibility() != home.findViewById(R.id.img_delete_manage_acc_partner).getVisibility());
        return home;
    }

    /**
     * The view must be a TextView or a subclass such as EditText. Any other view fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // The latest toast is polled, so a toast shown earlier with the same text would also
        // satisfy this wait.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset after the match so the next wait needs a new toast.
        ShadowToast.reset();
    }

    @Test
    public void accountDetailsAreShownAndEditedInPlace() throws Exception {
        // A third account turns its new-task notifications off. Ann's switch still shows checked
        // below, so her settings are not taken from another user's.
        post(ServerHelper.UPDATE_USER_DETAIL, account("Cy", "cy@example.com").get("token").getAsString(), "notify_new_tasks", "0");
        HomeActivity home = openHome(true);
        assertEquals("Manage account", text(home, R.id.tv_toolbar_title));
        assertEquals("Ann", text(home, R.id.et_manage_acc_name));
        assertEquals("ann@example.com", text(home, R.id.et_manage_acc_email));
        assertEquals("Bob", text(home, R.id.et_manage_acc_partener));
        assertTrue(((Switch) home.findViewById(R.id.switch_manage_acc_task)).isChecked());
        assertEquals(View.GONE, home.findViewById(R.id.progressbar_img).getVisibility());

        home.findViewById(R.id.img_edit_manage_acc_name).performClick();
        ((EditText) home.findViewById(R.id.et_manage_acc_name)).setText("Annie");
        // Tapping edit hides the edit icon, leaving the done icon to save the field.
        assertEquals(View.GONE, home.findViewById(R.id.img_edit_manage_acc_name).getVisibility());
        home.findViewById(R.id.img_done_manage_acc_name).performClick();
        waitForToast("Your profile is updated.");
        // The new name reaches both the stored preferences and the drawer header, not only the
        // server.
        assertEquals("Annie", prefs.getUserName());
        assertEquals("Annie", text(home, R.id.tv_name_drawer));

        home.findViewById(R.id.img_edit_manage_acc_email).performClick();
        ((EditText) home.findViewById(R.id.et_manage_acc_email)).setText("annie@example.com");
        home.findViewById(R.id.img_done_manage_acc_email).performClick();
        waitForToast("Your profile is updated.");

        ((Switch) home.findViewById(R.id.switch_manage_acc_task)).setChecked(false);
        // Each switch change sends its own update and raises its own toast, so the test waits for
        // one before flipping the next.
        waitForToast("Your profile is updated.");
        ((Switch) home.findViewById(R.id.switch_manage_acc_completed_task)).setChecked(false);
        waitForToast("Your profile is updated.");
        // Logging in with the new email returns the stored profile, which proves the server kept
        // the new name and both switches as "0".
        JsonObject stored = post(ServerHelper.LOGIN, null, "email", "annie@example.com", "password", "secret").getAsJsonObject("data");
        assertEquals("Annie", stored.get("name").getAsString());
        assertEquals("0", stored.get("notify_new_tasks").getAsString());
        assertEquals("0", stored.get("notify_comp_tasks").getAsString());

        // With the backend gone, a change is reported as not saved.
        backend.stop();
        backend = null;
        home.findViewById(R.id.img_edit_manage_acc_name).performClick();
        // Nothing is typed this time. Saving the unchanged name still makes a request, and with no
        // server that request fails.
        home.findViewById(R.id.img_done_manage_acc_name).performClick();
        waitForToast("Something went wrong, please try again.");
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightCurrentPassword() throws Exception {
        HomeActivity home = openHome(false);
        home.findViewById(R.id.img_edit_manage_acc_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_current_password)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("better");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The server refuses the wrong current password, and the app shows that refusal as a
        // toast.
        waitForToast("Your current password is wrong.");

        home.findViewById(R.id.img_edit_manage_acc_password).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_ok).performClick();
        // With both fields empty, OK leaves the dialog open and sends nothing.
        assertTrue(again.isShowing());
        ((EditText) again.findViewById(R.id.et_current_password)).setText("secret");
        ((EditText) again.findViewById(R.id.et_new_password)).setText("better");
        again.findViewById(R.id.tv_ok).performClick();
        waitForToast("Password changed successfully.");
        // The server's result field shows the old password now fails and the new one succeeds.
        assertEquals("failure", post(ServerHelper.LOGIN, null, "email", "ann@example.com", "password", "secret").get("result").getAsString());
        assertEquals("success", post(ServerHelper.LOGIN, null, "email", "ann@example.com", "password", "better").get("result").getAsString());
    }

    @Test
    public void aPictureFromTheCameraOrTheGalleryIsUploadedStoredAndServed() throws Exception {
        HomeActivity home = openHome(false);
        // The first tap asks for the permissions; Android answers the first request when it is granted.
        home.findViewById(R.id.img_edit_profile_manage_acc).performClick();
        // CAMERA is the first permission in the first request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The latest dialog has no gallery option, so this tap did not open the source picker.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery));
        // Answering request 101 with a denial produces the "Permission Denied" toast.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("Permission Denied");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once storage is granted and request 345 is answered as granted, the app starts the
        // camera capture for a result.
        home.onRequestPermissionsResult(345, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries a 3x3 bitmap in the "data" extra.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)));
        // The upload counts as done once a profile URL is stored in the preferences.
        waitFor("the camera's picture", () -> prefs.getProfileUrl() != null);

        String first = prefs.getProfileUrl();
        home.findViewById(R.id.img_edit_profile_manage_acc).performClick();
        Dialog from = ShadowDialog.getLatestDialog();
        // With permissions granted, the same tap now opens the picker with its three choices.
        assertEquals("[Take a photo, Choose from gallery, Cancel]", texts(from.getWindow().getDecorView()).toString());
        from.findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = File.createTempFile("picked", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picked));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The stored URL changes when the gallery picture replaces the camera one.
        waitFor("the gallery's picture", () -> !first.equals(prefs.getProfileUrl()));
        try (InputStream served = new URL(prefs.getProfileUrl()).openStream()) {
            // ISO-8859-1 maps each byte to exactly one character, so equal strings mean the served
            // file is byte for byte the picked file.
            assertEquals(new String(Files.readAllBytes(picked.toPath()), "ISO-8859-1"), new String(served.readAllBytes(), "ISO-8859-1"));
        }
    }

    @Test
    public void partnersAreInvitedJoinedAndRemoved() throws Exception {
        HomeActivity home = openHome(false);
        home.findViewById(R.id.img_add_manage_acc_partner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_partner).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invite SMS carries Ann's own account code for the partner to enter.
        assertTrue(sms.getStringExtra("sms_body").contains(ann.get("user_acc_code").getAsString()));

        home.findViewById(R.id.img_add_manage_acc_partner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_join_partner).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.edt_invite_code)).setText("NOCODE");
        join.findViewById(R.id.tv_join).performClick();
        // An unknown code is refused with this toast, and no partner is set.
        waitForToast("No account has this code.");

        home.findViewById(R.id.img_add_manage_acc_partner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_join_partner).performClick();
        join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.edt_invite_code)).setText(bob.get("user_acc_code").getAsString());
        join.findViewById(R.id.tv_join).performClick();
        waitForToast("You have joined Bob.");
        // The partner's name and id arrive in the preferences after the join. The fragment's
        // dialog must also close before the views are read.
        waitFor("the partner", () -> "Bob".equals(prefs.getPartnerName()) && !home.manageAccountFragment.pDialog.isShowing());
        assertEquals(bob.get("id").getAsString(), prefs.getPartnerId());
        assertEquals("Bob", text(home, R.id.et_manage_acc_partener));
        // Bob's details on the server now name Ann, so joining links both sides.
        assertEquals("Ann", post(ServerHelper.USER_DETAILS, bob.get("token").getAsString()).getAsJsonObject("data")
                .getAsJsonObject("partner_details").get("name").getAsString());

        home.findViewById(R.id.img_delete_manage_acc_partner).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Partner removed.");
        assertNull(prefs.getPartnerId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_add_manage_acc_partner).getVisibility());
        // After confirmed removal, Bob's details lose partner_details, so removal also clears both
        // sides.
        assertFalse(post(ServerHelper.USER_DETAILS, bob.get("token").getAsString()).getAsJsonObject("data").has("partner_details"));
    }

    @Test
    public void theDrawerOpensPagesMailShareAndLogsOut() throws Exception {
        HomeActivity home = openHome(false);
        home.findViewById(R.id.drawer_menu_terms_use).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        // Robolectric only records started intents and does not run them, so the page is built
        // here from the recorded intent.
        TermsPrivacyPolicyActivity page = Robolectric.buildActivity(TermsPrivacyPolicyActivity.class, terms).setup().get();
        assertEquals("Terms of use", page.getSupportActionBar().getTitle());
        // The page's text is loaded after setup, so it is polled for.
        waitFor("the terms", () -> text(page, R.id.txt_term).startsWith("Terms of use"));
        home.findViewById(R.id.drawer_menu_privacy_policy).performClick();
        TermsPrivacyPolicyActivity privacy = Robolectric.buildActivity(TermsPrivacyPolicyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Privacy Policy", privacy.getSupportActionBar().getTitle());
        waitFor("the policy", () -> text(privacy, R.id.txt_term).contains("never sold"));

        home.findViewById(R.id.drawer_menu_contact_support).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Contact support wraps a mailto intent in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        home.findViewById(R.id.drawer_menu_tell_friend).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The tell-a-friend share is also a chooser, around an ACTION_SEND of text/plain.
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());

        home.findViewById(R.id.drawer_menu_logout).performClick();
        Intent logout = shadowOf(home).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), logout.getComponent().getClassName());
        // Logout clears the task and finishes the home screen, so back cannot return to it.
        assertTrue((logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && home.isFinishing());
        assertNull(prefs.getUserID());
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // A fresh login screen stays open after logout instead of forwarding, because the user id
        // is gone.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.et_login_email));
    }

    @Test
    public void aRequestWithoutAValidTokenIsRefused() throws Exception {
        logIn(account("Ann", "ann@example.com"), null);
        prefs.setToken("expired");
        // Opening the home screen makes a request with the rejected token, and the app reports
        // that the session has ended.
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitForToast("Your session has ended. Please log in again.");
    }
}
