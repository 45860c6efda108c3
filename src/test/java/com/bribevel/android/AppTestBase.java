package com.bribevel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.Backend;
import modules.app.AppController;
import modules.app.ApplicationPrefs;
import modules.server.ServerHelper;

/**
 * Shared set-up: the backend replacement on ServerHelper's port, fresh prefs and data for each
 * test, and helpers that wait for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;
    protected ApplicationPrefs prefs;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = new Backend(Integer.parseInt(ServerHelper.PORT));
        }
        backend.reset();
        Field field = ApplicationPrefs.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopQueue() throws Exception {
        RequestQueue queue = queue();
        if (queue != null) {
            queue.stop();
        }
    }

    private static RequestQueue queue() throws ReflectiveOperationException {
        Field field = AppController.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        return (RequestQueue) field.get(AppController.getInstance());
    }

    /** True while a request sent through AppController has not had its answer handled. */
    private static boolean requestsInFlight() {
        try {
            RequestQueue queue = queue();
            if (queue == null) {
                return false;
            }
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(queue);
            synchronized (current) {
                return !current.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until every request has had its answer handled and the condition holds
     * (at most 10 s). A screen that sends two requests, as the fragments do, is only settled once
     * both answers are in.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!requestsInFlight() && condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every request in flight finish and its answer be handled. */
    protected static void settle() {
        waitFor("every answer", () -> true);
    }

    /** A POST of form params straight to the backend replacement, answering its envelope. */
    protected static JsonObject post(String url, String token, String... keyValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8.name()));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Registers and logs in an account; answers the login's data (id, token, user_acc_code, ...). */
    protected static JsonObject account(String name, String email) throws Exception {
        post(ServerHelper.REGISTER, null, "name", name, "email", email, "birthdate", "01/02/1990", "password", "secret");
        return post(ServerHelper.LOGIN, null, "email", email, "password", "secret").getAsJsonObject("data");
    }

    /** Links two accounts as a couple. */
    protected static void link(JsonObject one, JsonObject other) throws Exception {
        post(ServerHelper.JOIN_WITH_PARTNER, one.get("token").getAsString(), "user_acc_code", other.get("user_acc_code").getAsString());
    }

    /** Stores the account in prefs as LogInActivity does after a login. */
    protected void logIn(JsonObject user, JsonObject partner) {
        prefs.setUserId(user.get("id").getAsString());
        prefs.setUserName(user.get("name").getAsString());
        prefs.setEmail(user.get("email").getAsString());
        prefs.setToken(user.get("token").getAsString());
        prefs.setUserAccCode(user.get("user_acc_code").getAsString());
        if (partner != null) {
            prefs.setPartnerId(partner.get("id").getAsString());
            prefs.setPartnerName(partner.get("name").getAsString());
        }
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
