/*
 * Tests sign up and log in by driving the real screens under Robolectric against the backend
 * replacement. Each test builds an activity, types into its fields, clicks, and waits until every
 * Volley answer is handled. It then checks the next started activity, the latest toast, the stored
 * prefs, or a direct POST to the backend.
 */
package com.bribevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.bribevel.android.activities.LogInActivity;
import com.bribevel.android.activities.MainActivity;
import com.bribevel.android.activities.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up and log in against the backend replacement. */
public class AccountEntryTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Answers the class name of the activity this one started, or null when it started none.
     * Robolectric removes the intent it hands out, so a second call sees only later starts.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Fills the sign-up form and picks the birthday through the date dialog. DatePicker months
     * count from zero, so (1990, 0, 5) means 5 January 1990.
     */
    private SignUpActivity fillSignUp(String email) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.et_signup_name, "Ann");
        type(activity, R.id.et_signup_email, email);
        type(activity, R.id.et_signup_password, "secret");
        activity.findViewById(R.id.et_signup_birthday).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 0, 5);
        ((Button) picker.findViewById(R.id.btn_ok)).performClick();
        return activity;
    }

    @Test
    public void signUpCreatesTheAccountAndOpensLogin() throws Exception {
        SignUpActivity activity = fillSignUp("ann@example.com");
        // The field shows day/month/year, so 5 January 1990 reads 05/01/1990.
        assertEquals("05/01/1990", ((EditText) activity.findViewById(R.id.et_signup_birthday)).getText().toString());
        activity.findViewById(R.id.button_signup).performClick();
        // A finishing activity means the sign-up answer arrived and the screen moved on. waitFor
        // also waits until no request is in flight.
        waitFor("the login screen", () -> activity.isFinishing());
        assertEquals(LogInActivity.class.getName(), next(activity));
        assertEquals("Your account is ready. Please log in.", ShadowToast.getTextOfLatestToast());
        // Logs in directly to prove the server stored the account with the typed password.
        assertEquals("success", post(modules.server.ServerHelper.LOGIN, null, "email", "ann@example.com", "password", "secret").get("result").getAsString());
    }

    @Test
    public void signUpRefusesATakenEmailAndSendsNothingWithAnEmptyField() throws Exception {
        // Registers the email beforehand so the screen's sign-up hits an address already taken.
        account("Bob", "bob@example.com");
        SignUpActivity activity = fillSignUp("bob@example.com");
        activity.findViewById(R.id.button_signup).performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // Clears the toast so the later null check proves this second click showed none.
        ShadowToast.reset();
        // A name of only spaces counts as empty, so the form stops before sending.
        type(activity, R.id.et_signup_name, "  ");
        type(activity, R.id.et_signup_email, "new@example.com");
        activity.findViewById(R.id.button_signup).performClick();
        settle();
        assertNotNull(((EditText) activity.findViewById(R.id.et_signup_name)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A failed login for the new email confirms the request never reached the server.
        assertEquals("failure", post(modules.server.ServerHelper.LOGIN, null, "email", "new@example.com", "password", "secret").get("result").getAsString());
    }

    @Test
    public void logInStoresTheUserAndPartnerAndOpensMain() throws Exception {
        com.google.gson.JsonObject ann = account("Ann", "ann@example.com");
        com.google.gson.JsonObject bob = account("Bob", "bob@example.com");
        // Joins the two accounts so Ann's login answer carries Bob as her partner.
        link(ann, bob);
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(activity, R.id.et_login_email, "ann@example.com");
        type(activity, R.id.et_login_password, "secret");
        activity.findViewById(R.id.button_login).performClick();
        waitFor("the main screen", () -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next(activity));
        // Each stored value must match what the server returned for Ann, and Bob's id and name
        // fill the partner fields.
        assertEquals(ann.get("id").getAsString(), prefs.getUserID());
        assertEquals(ann.get("token").getAsString(), prefs.getToken());
        assertEquals(ann.get("user_acc_code").getAsString(), prefs.getUserAccCode());
        assertEquals(bob.get("id").getAsString(), prefs.getPartnerId());
        assertEquals("Bob", prefs.getPartnerName());
    }

    @Test
    public void logInRefusesAWrongPasswordSendsNothingEmptyAndLinksToSignUp() throws Exception {
        account("Ann", "ann@example.com");
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(activity, R.id.et_login_email, "ann@example.com");
        // Without a password the screen marks the field and sends nothing, which the missing toast
        // confirms.
        activity.findViewById(R.id.button_login).performClick();
        settle();
        assertNotNull(((EditText) activity.findViewById(R.id.et_login_password)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_login_password, "wrong");
        activity.findViewById(R.id.button_login).performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        // A refused login must leave no user stored and start no screen.
        assertNull(prefs.getUserID());
        assertNull(next(activity));

        // The sign-up link opens SignUpActivity without any request, so no waiting is needed.
        activity.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignUpActivity.class.getName(), next(activity));
    }
}
