/*
 * Writes debug lines to Logcat under one tag; null prints as "null".
 */
package modules.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Bribevel";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
