package com.jallavel.dolphin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permission checks.
 */
public class PermissionsUtil {

    private static final int REQUEST_READ_STORAGE = 1001;

    /**
     * true when reading storage is allowed; otherwise asks for it (the answer comes to the
     * activity's onRequestPermissionsResult) and returns false.
     */
    public static boolean checkReadStoragePermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        return false;
    }
}
