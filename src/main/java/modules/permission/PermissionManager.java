/*
 * Checks runtime permissions. A false answer only means the request dialog was started. The user's
 * choice arrives later in the activity's onRequestPermissionsResult under the request code passed
 * here.
 */
package modules.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Each check answers true when the permission is held; otherwise it asks for it and answers false.
 */
public class PermissionManager {
    public static final int REQUEST_CODE_CAMERA = 101;
    /**
     * Read and write storage share this code, so the result handler cannot tell them apart by code
     * alone.
     */
    public static final int REQUEST_CODE_STORAGE = 345;

    public static boolean checkStoragePermission(Activity activity) {
        return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
    }

    public static boolean checkPermissionForWriteStorage(Activity activity) {
        return check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
    }

    public static boolean checkPermissionForCameraAccess(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Requests the one permission named by the check, not a batch.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
