/*
 * Gives subclass fragments shared state and helpers: contexts, the preferences singleton, a
 * progress dialog, detail lists and adapters. onCreate fills this state from the host activity,
 * switches the calling thread's StrictMode policy to permit everything, builds the progress dialog
 * and creates empty lists; onDestroy dismisses the dialog and sets the contexts, prefs and dialog
 * back to null. The other helpers show dialogs or toasts, check connectivity, pick an id from the
 * saved selection, and send one GET request whose callbacks both dismiss the progress dialog.
 * Helpers that use context, prefs or pDialog therefore work only between onCreate and onDestroy;
 * showMessage alone checks for that.
 */
package modules.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bribevel.android.R;
import com.bribevel.android.activities.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import modules.adapter.PayAdapter;
import modules.adapter.ShopAdapter;
import modules.adapter.VoteAdapter;
import modules.adapter.WorkAdapter;
import modules.app.AppController;
import modules.app.ApplicationPrefs;
import modules.bean.PayDetail;
import modules.bean.ShopDetail;
import modules.bean.VoteDetail;
import modules.bean.WorkDetail;
import modules.deserializer.BaseDeserializer;
import modules.dialog.DialogSetDateAndTime;
import modules.http.BaseHttpRequest;
import modules.utils.LogUtil;

/**
 * All base fragment are extend to this fragment.
 */
public class FragmentBase extends Fragment {

    /**
     * These are public so subclasses can use them directly; they are set in onCreate and several
     * are nulled again in onDestroy.
     */
    public ApplicationPrefs prefs;
    public Context context;
    public Activity viewContext;
    public ProgressDialog pDialog;
    public AlertDialog alertDialog;
    public String url;
    public ProgressBar progressBar;

    /**
     * Empty after onCreate; nothing in this class fills them.
     */
    public List<WorkDetail> workDetailList;
    public List<ShopDetail> shopDetailList;
    public List<VoteDetail> voteDetailsList;
    public List<PayDetail> payDetailsList;
    /**
     * Holds the value last worked out by getSelectedID(), which keeps it when the saved selection
     * is not 0, 1 or 2.
     */
    public String selectedID;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerViewWork;

    //Adapters
    public WorkAdapter workAdapter;
    public ShopAdapter shopAdapter;
    public PayAdapter payAdapter;
    public VoteAdapter voteAdapter;

    //Date picker
    public DialogSetDateAndTime dialogSetDateAndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context serves the preferences and system services, while the activity
        // is kept separately because dialogs and toasts here are built on viewContext.
        context = getActivity().getApplicationContext();
        viewContext = getActivity();
        prefs = ApplicationPrefs.getInstance(context);
        // Replaces the thread policy with permitAll, turning off StrictMode's network and disk
        // checks for the thread running onCreate.
        checkPermission();
        // Must follow the viewContext assignment, since the dialog is built on that activity.
        initProgressDialog();
        workDetailList = new ArrayList<>();
        shopDetailList = new ArrayList<>();
        voteDetailsList = new ArrayList<>();
        payDetailsList = new ArrayList<>();
    }

    /**
     * Does nothing unless the host is HomeActivity, whose layout must contain a toolbar with
     * tv_toolbar_title or findViewById returns null and setText throws.
     */
    public void changeActionBarTitle(String header) {
        if (getActivity() instanceof HomeActivity) {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            TextView tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
            tvToolbarTitle.setText(header);
        }
    }

    /**
     * Each call replaces the alertDialog field; the Ok handler reads that field when clicked and
     * dismisses the dialog stored there then.
     */
    public void showAlertMessage(String strTitle, String strMessage) {
        alertDialog = new AlertDialog.Builder(viewContext).create();
        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strMessage);

        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Same steps and same HomeActivity condition as changeActionBarTitle.
     */
    public void changeActionBarTitleMain(String header) {
        if (getActivity() instanceof HomeActivity) {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            TextView tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
            tvToolbarTitle.setText(header);

        }
    }

    @SuppressLint("NewApi")
    public void checkPermission() {
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Any exception is swallowed, for example a NullPointerException when no view has focus, in
     * which case the keyboard simply stays open.
     */
    public void hideKeyBoard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Shows nothing once the fragment is destroyed, when an answer can still arrive.
     */
    public void showMessage(String strMessage) {
        if (viewContext != null) Toast.makeText(viewContext, strMessage, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage() {
        showMessage("Something went wrong, please try again.");
    }


    /**
     * Theme 0 uses the default dialog theme; since back and outside touches cannot cancel it,
     * every showProgressDialog() needs a matching dismissProgressDialog().
     */
    public void initProgressDialog() {
        pDialog = new ProgressDialog(viewContext, 0);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The isShowing check keeps a second show from stacking, and the null check covers calls after
     * onDestroy.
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

    /**
     * Needs both isConnected and isAvailable; when either fails it shows a "No Internet
     * Connection" alert, a side effect callers get along with the false result.
     */
    public boolean isOnline() {
        boolean blnIsOnline;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            blnIsOnline = true;
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(viewContext).create();
            alertDialog.setTitle("Alert for Connection");
            alertDialog.setMessage("No Internet Connection");
            // The empty handler adds nothing; the button press still dismisses the dialog through
            // AlertDialog's normal handling.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
            blnIsOnline = false;
        }
        return blnIsOnline;
    }

    /**
     * Same connection test without isAvailable and without any dialog, so it suits silent checks.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onDestroy() {
        // Dismissal comes before pDialog is nulled, otherwise an open dialog would stay attached
        // to the finishing activity.
        dismissProgressDialog();
        context = null;
        viewContext = null;
        prefs = null;
        pDialog = null;
        super.onDestroy();
        callGC();
    }

    /**
     * Only asks the VM to collect; it may return before, or without, any collection.
     */
    public void callGC() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Trims before checking, so null, "" and "   " give false while " a " gives true.
     */
    protected boolean hasData(String value) {
        return !(value == null || value.trim().length() <= 0);
    }

    // 0 = own user, 1 = partner, 2 = both
    public String getSelectedID() {
        // getCurrentSelected() is read again for each branch; a saved value outside 0 to 2 matches
        // none, and the method returns the previous selectedID, null if never set.
        if (prefs.getCurrentSelected() == 0) {
            selectedID = prefs.getUserID();
        } else if (prefs.getCurrentSelected() == 1) {
            selectedID = prefs.getPartnerId();
        } else if (prefs.getCurrentSelected() == 2) {
            // "Both" is sent as the literal id "0" instead of a real user id.
            selectedID = "0";
        }
        return selectedID;
    }

    /**
     * Shows the blocking dialog before sending, so both callbacks below must dismiss it. The
     * response is deserialized into WorkDetail; a result equal to "success" in any case is only
     * logged and no list or adapter changes, any other result toasts the server message, and a
     * network error is only logged.
     */
    public void callServiceForGetDetail(String detailURL) {
        showProgressDialog();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest<>(
                Request.Method.GET,
                detailURL,
                WorkDetail.class,
                new HashMap<>(),
                response -> {
                    dismissProgressDialog();
                    LogUtil.debug("Message==>" + response.getMessage());
                    if (response.getResult().equalsIgnoreCase("success")) {
                        LogUtil.debug("Goes_to_success : " + response.toString());

                    } else {
                        showMessage(response.getMessage());
                    }
                },
                error -> {
                    dismissProgressDialog();
                    LogUtil.debug("--- Error " + error.getLocalizedMessage());
                    LogUtil.debug("--- Error " + error);
                },
                new BaseDeserializer<>(WorkDetail.class)
        );

        // Set before queueing so the request carries the saved token; before login this is null.
        baseHttpRequest.setHeaderToken(prefs.getToken());

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(baseHttpRequest, this.getClass().getSimpleName());
    }

    /**
     * Declares no methods, so implementing it adds no behaviour.
     */
    public interface InterfaceUpdate {

    }

    /**
     * Empty here, so calling it has no effect unless a subclass overrides it.
     */
    public void setOnUpdate() {

    }
}
