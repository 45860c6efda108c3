/*
 * Gives every screen one progress dialog, toasts, a connectivity check, keyboard hiding and action
 * bar title helpers. It also reads stored settings through the ApplicationPrefs singleton that
 * onCreate picks up, so subclasses must call super.onCreate before using prefs, context or
 * pDialog.
 */
package modules.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bribevel.android.R;

import modules.app.ApplicationPrefs;

/**
 * All activities extend this one. Where FragmentBase has a method of the same name, it behaves the
 * same.
 */
public class ActivityBase extends AppCompatActivity {

    public ApplicationPrefs prefs;
    public Context context;
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is handed to the prefs singleton so it does
        // not hold on to this screen.
        context = getApplicationContext();
        prefs = ApplicationPrefs.getInstance(context);
        // Built once per activity and closed neither by back nor by an outside touch, so only
        // dismissProgressDialog (or onDestroy) hides it.
        pDialog = new ProgressDialog(this, 0);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The isShowing guards make repeated show or dismiss calls harmless, such as one per parallel
     * request.
     */
    public void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window goes away with the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void showMessage(String strMessage) {
        Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage() {
        showMessage("Something went wrong, please try again.");
    }

    /**
     * Besides answering, an offline result shows an alert, so callers only need to stop when this
     * returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert for Connection");
        alertDialog.setMessage("No Internet Connection");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        return false;
    }

    public void hideKeyBoard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null, the exception is swallowed, and
            // nothing happens.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * The push token stored by the messaging service; empty while none has arrived.
     */
    public String getFCMToken() {
        return prefs.getFcmToken() != null ? prefs.getFcmToken() : "";
    }

    public void changeActionBarTitle(String header) {
        // Requires a layout holding R.id.toolbar with a tv_toolbar_title inside it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(header);
    }

    public void changeActionBarTitleTransparent(String header) {
        // Requires the theme or setSupportActionBar to provide an action bar, since
        // getSupportActionBar answers null otherwise.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(header);
        actionBar.setElevation(0);
    }

    public void setActionBarBackWithTitle(String header) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(header);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The up arrow closes this screen instead of opening a parent activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
