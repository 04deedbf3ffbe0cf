/*
 * Checks whether the app holds the storage write permission and, when it does not, starts the
 * system request.
 */
package com.melvizo.qatar.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * The request code that onRequestPermissionsResult receives, used to recognise the answer to
     * this request.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 101;

    /**
     * True when writing to storage is granted; otherwise asks for it and returns false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request completes asynchronously, so false here means asked, not refused. The user's
        // answer arrives later in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_REQUEST);
        return false;
    }
}
