/*
 * Wraps the support-library permission calls: the check is true only for PERMISSION_GRANTED, and
 * the request shows the system dialog.
 */
package com.veldenor.easeim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查与申请
 */
public class EasePermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request does not wait for an answer; the user's choice arrives in the activity's
     * onRequestPermissionsResult with this requestCode.
     */
    public static void requestPermissions(Activity activity, String[] perms, int requestCode) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
}
