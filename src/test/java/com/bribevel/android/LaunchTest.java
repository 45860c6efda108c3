/*
 * Checks that the manifest declares the login screen as the app's only launcher activity, and what
 * that screen does on start. With nobody logged in it shows its form. With a user already logged
 * in it forwards to the main screen and finishes. Both tests go through launch(), so the manifest
 * checks run in each of them.
 */
package com.bribevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bribevel.android.activities.LogInActivity;
import com.bribevel.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class LaunchTest extends AppTestBase {

    /**
     * Resolves launcher activities for this package only and asserts there is exactly one and that
     * it is LogInActivity, then builds that activity with a bare ACTION_MAIN intent and runs it
     * through setup().
     */
    private LogInActivity launch() throws Exception {
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bribevel.android"), 0);
        assertEquals(1, launchers.size());
        assertEquals(LogInActivity.class.getName(), launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(LogInActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        LogInActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.et_login_email));
        assertNotNull(activity.findViewById(R.id.et_login_password));
        assertEquals("Log in", activity.getSupportActionBar().getTitle());
        // No started activity means the screen did not redirect anywhere while setting up.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserIsForwardedToMain() throws Exception {
        // Ann is logged in before launch, so the login screen is expected to hand over to
        // MainActivity during setup instead of showing its form.
        logIn(account("Ann", "ann@example.com"), null);
        LogInActivity activity = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
