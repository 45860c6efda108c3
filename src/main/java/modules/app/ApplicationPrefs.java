/*
 * Keeps the app's session and settings values in one private SharedPreferences file, reached
 * through one shared instance. Each public setter hands its key and value to an overloaded private
 * writer that opens a fresh editor, puts that one value and commits it synchronously. Each getter
 * reads through the typed reader matching the stored type, with a default for a key that was never
 * written. Login state is derived only from the user id key, so clear() also makes isLogin()
 * report false.
 */
package modules.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class ApplicationPrefs {

    /**
     * Every key below shares this one file, so each key name must be unique here, and a key must
     * be read with the same type it was written with or SharedPreferences throws a
     * ClassCastException.
     */
    private static final String PREF_NAME = "Homerun";
    private static final String EMAIL = "email";
    private static final String FCM_TOKEN = "fcmToken";
    private static final String FILTER_TYPE = "filter_type";
    private static final String FILTER_DATE_TYPE = "filter_date_type";
    private static final String PARTNER_ID = "partner_id";
    private static final String PARTNER_NAME = "partner_name";
    private static final String PARTNER_PROFILE = "partner_profile";
    private static final String USER_ACC_CODE = "user_acc_code";
    private static final String REMINDER_TYPE = "reminder_type";
    private static final String CURRENT_SELECTED = "current_selected";
    private static final String TOKEN = "token";
    private static final String PASSWORD = "password";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String PROFILE_URL = "profile_url";

    /**
     * Kept for the life of the shared instance; every read and write calls getSharedPreferences on
     * it again rather than caching the SharedPreferences object.
     */
    protected Context context;


    private static ApplicationPrefs instance;

    private ApplicationPrefs(Context context) {
        this.context = context;
    }


    /**
     * Created lazily on the first call, and only the Context passed then is kept; later arguments
     * are ignored. FragmentBase passes its application context here.
     */
    public static ApplicationPrefs getInstance(Context context) {
        if (instance == null)
            instance = new ApplicationPrefs(context);
        return instance;
    }

    public void setEmail(String email) {
        setPreferencesData(EMAIL, email);
    }

    public String getEmail() {
        return getPreferenceData(EMAIL, null);
    }

    public void setReminderType(String reminderType) {
        setPreferencesData(REMINDER_TYPE, reminderType);
    }

    /**
     * Reminder type, filter type and filter date type all fall back to "1" when they were never
     * set or after clear().
     */
    public String getReminderType() {
        return getPreferenceData(REMINDER_TYPE, "1");
    }

    public void setFilterType(String type) {
        setPreferencesData(FILTER_TYPE, type);
    }

    public String getFilterType() {
        return getPreferenceData(FILTER_TYPE, "1");
    }

    public void setFilterDateType(String type) {
        setPreferencesData(FILTER_DATE_TYPE, type);
    }

    public String getFilterDateType() {
        return getPreferenceData(FILTER_DATE_TYPE, "1");
    }

    public void setPartnerId(String partnerId) {
        setPreferencesData(PARTNER_ID, partnerId);
    }

    public String getPartnerId() {
        return getPreferenceData(PARTNER_ID, null);
    }

    public void setPartnerName(String partnerName) {
        setPreferencesData(PARTNER_NAME, partnerName);
    }

    public String getPartnerName() {
        return getPreferenceData(PARTNER_NAME, null);
    }

    public void setPartnerProfile(String partnerProfile) {
        setPreferencesData(PARTNER_PROFILE, partnerProfile);
    }

    public String getPartnerProfile() {
        return getPreferenceData(PARTNER_PROFILE, null);
    }

    public void setUserAccCode(String userAccCode) {
        setPreferencesData(USER_ACC_CODE, userAccCode);
    }

    public String getUserAccCode() {
        return getPreferenceData(USER_ACC_CODE, null);
    }

    /**
     * Stored as an int, and FragmentBase.getSelectedID() maps it as 0 own user, 1 partner, 2 both;
     * it reads 0 until first set.
     */
    public void setCurrentSelected(int currentUser) {
        setPreferencesData(CURRENT_SELECTED, currentUser);
    }

    public int getCurrentSelected() {
        return getPreferenceData(CURRENT_SELECTED, 0);
    }

    public void setToken(String token) {
        setPreferencesData(TOKEN, token);
    }

    public String getToken() {
        return getPreferenceData(TOKEN, null);
    }


    public void setPassword(String password) {
        setPreferencesData(PASSWORD, password);
    }

    public String getPassword() {
        return getPreferenceData(PASSWORD, null);
    }

    public void setUserId(String userId) {
        setPreferencesData(USER_ID, userId);
    }

    public String getUserID() {
        return getPreferenceData(USER_ID, null);
    }

    public void setUserName(String userName) {
        setPreferencesData(USER_NAME, userName);
    }

    public String getUserName() {
        return getPreferenceData(USER_NAME, null);
    }

    public void setProfileUrl(String profileUrl) {
        setPreferencesData(PROFILE_URL, profileUrl);
    }

    public String getProfileUrl() {
        return getPreferenceData(PROFILE_URL, null);
    }

    /**
     * Writes the editor directly instead of going through setPreferencesData, with the same
     * effect: one key put and committed.
     */
    public void setFcmToken(String fcmToken) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(FCM_TOKEN, fcmToken);
        editor.commit();
    }

    public String getFcmToken() {
        return getPrefs().getString(FCM_TOKEN, null);
    }


    /**
     * Removes every key in the file, including the FCM token and the filter settings, so
     * afterwards each getter returns its default.
     */
    public void clear() {
        getPrefsEditor().clear().commit();
    }

    /**
     * Depends on the user id alone; a stored token or email without a user id still counts as
     * logged out.
     */
    public boolean isLogin() {
        if (getUserID() == null)
            return false;
        return true;
    }

    protected SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPrefsEditor() {
        return getPrefs().edit();
    }

    /**
     * commit() writes to disk before returning, so a value set here is readable at once by any
     * other caller of getInstance.
     */
    private void setPreferencesData(String key, String value) {
        SharedPreferences.Editor edit = getPrefsEditor();
        edit.putString(key, value);
        edit.commit();
    }

    private void setPreferencesData(String key, Set<String> value) {
        SharedPreferences.Editor edit = getPrefsEditor();
        edit.putStringSet(key, value);
        edit.commit();
    }

    private void setPreferencesData(String key, int value) {
        SharedPreferences.Editor edit = getPrefsEditor();
        edit.putInt(key, value);
        edit.commit();
    }

    private void setPreferencesData(String key, long value) {
        SharedPreferences.Editor edit = getPrefsEditor();
        edit.putLong(key, value);
        edit.commit();
    }

    private void setPreferencesData(String key, boolean flag) {
        SharedPreferences.Editor edit = getPrefsEditor();
        edit.putBoolean(key, flag);
        edit.commit();
    }

    private void setPreferencesData(String key, float value) {
        SharedPreferences.Editor edit = getPrefsEditor();
        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * Calls like getPreferenceData(EMAIL, null) land here, because a null second argument fits
     * only the String overload.
     */
    private String getPreferenceData(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * The literal 0 in getCurrentSelected() is an int, so it picks this overload; passing 0L would
     * pick the long reader, which throws for a key stored with putInt.
     */
    private int getPreferenceData(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    private boolean getPreferenceData(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    private long getPreferenceData(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

}
