/*
 * Storage permission and availability checks. verifyStorageWritePermissions asks for both read and
 * write storage permissions when write isn't granted, and returns false at once. The user's answer
 * arrives later in the activity's permission callback with request code 1. hasWritePermission only
 * checks the grant, and canWriteExternalStorage looks at the mount state of external storage
 * rather than at permissions.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;

public class AWPermission {
    /**
     * This code comes back to the activity's onRequestPermissionsResult, where the activity can
     * tell this request apart.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A false return means the prompt was requested, not that the user refused. The caller has to
     * wait for the permission callback before retrying.
     */
    public static boolean verifyStorageWritePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }
    public static boolean hasWritePermission() {
        // checkCallingOrSelfPermission also counts a permission held by an IPC caller. Outside IPC
        // it reflects only the app itself.
        int permissionCheck = AppSettings.getAppContext().checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }
    public static boolean canWriteExternalStorage() {
        // Get the external storage state
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageWriteable;
        boolean mExternalStorageAvailable;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Sdcard is mounted
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Sdcard is mounted, read only
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Sdcard has a problem
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }
        // Only MEDIA_MOUNTED yields true. Read-only mounts and every other state yield false.
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }
}
