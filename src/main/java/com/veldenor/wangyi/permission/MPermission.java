/*
 * Builds a permission request for one fragment and asks the system only for the permissions not
 * yet held. When the results come back, it sorts them into one of three outcomes. Dispatch is
 * reflective: invoke scans the target's declared methods for the outcome's annotation whose value
 * equals the request code, and calls each match with no arguments. The static helpers check
 * permissions through the target's activity, so a fragment target must be attached. The builder
 * calls must come before request, because request reads both fields directly.
 */
package com.veldenor.wangyi.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.veldenor.wangyi.permission.annotation.OnMPermissionDenied;
import com.veldenor.wangyi.permission.annotation.OnMPermissionGranted;
import com.veldenor.wangyi.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：with(fragment).addRequestCode(code).permissions(...).request()。结果经
 * onRequestPermissionsResult 交给目标上标注了同一请求码的方法：全部授予调 OnMPermissionGranted，
 * 有被拒且不再询问的调 OnMPermissionNeverAskAgain，否则调 OnMPermissionDenied。
 */
public class MPermission {

    private final Fragment fragment;
    /**
     * Stays 0 when addRequestCode is never called.
     */
    private int requestCode;
    private String[] permissions;

    private MPermission(Fragment fragment) {
        this.fragment = fragment;
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Nothing missing calls the granted method at once; otherwise only the missing permissions are requested.
     */
    public void request() {
        // Checks against the fragment's activity, so the fragment must be attached at this point.
        List<String> denied = getDeniedPermissions(fragment, permissions);
        if (denied.isEmpty()) {
            invoke(fragment, OnMPermissionGranted.class, requestCode);
        } else {
            // The system delivers the answer to the fragment's own onRequestPermissionsResult.
            // Passing it on to the static method below completes the dispatch.
            fragment.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Pairs grantResults[i] with permissions[i]. An empty grantResults yields no denials, so
        // it reaches the granted branch.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            invoke(target, OnMPermissionGranted.class, requestCode);
        } else if (!getNeverAskAgainPermissions(target, denied.toArray(new String[denied.size()])).isEmpty()) {
            invoke(target, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(target, OnMPermissionDenied.class, requestCode);
        }
    }

    /** True only when a request came back with every permission granted. */
    public static boolean isAllGranted(int[] grantResults) {
        // Null or empty counts as not granted here, unlike in onRequestPermissionsResult.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps input order. For example, {CAMERA, RECORD_AUDIO} with only CAMERA held gives
     * [RECORD_AUDIO].
     */
    public static List<String> getDeniedPermissions(Object target, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context(target), p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /**
     * Denied ones the system would still ask for again (it shows a rationale for them).
     */
    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Object target, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : getDeniedPermissions(target, permissions)) {
            // shouldShowRequestPermissionRationale also answers false for a permission that was
            // never requested, so such a permission is left out of this list.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity(target), p)) {
                result.add(p);
            }
        }
        return result;
    }

    public static List<String> getNeverAskAgainPermissions(Object target, String[] permissions) {
        List<String> result = getDeniedPermissions(target, permissions);
        // A set difference: the denied permissions minus the ones still askable. For example,
        // denied [CAMERA, RECORD_AUDIO] with a rationale only for CAMERA leaves [RECORD_AUDIO].
        result.removeAll(getDeniedPermissionsWithoutNeverAskAgain(target, permissions));
        return result;
    }

    private static Activity activity(Object target) {
        // A fragment resolves to its activity, which is null while the fragment is detached. Any
        // other target must be an Activity, or the cast throws.
        return target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
    }

    private static Context context(Object target) {
        return activity(target);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getDeclaredMethods covers only the target's own class, not inherited methods, and every
        // matching method runs in no set order.
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(type);
            // A method without the annotation gets -1, so it matches only a request code of -1.
            int code = a instanceof OnMPermissionGranted ? ((OnMPermissionGranted) a).value()
                    : a instanceof OnMPermissionDenied ? ((OnMPermissionDenied) a).value()
                    : a instanceof OnMPermissionNeverAskAgain ? ((OnMPermissionNeverAskAgain) a).value() : -1;
            if (code == requestCode) {
                try {
                    // Lets private callback methods be called.
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    // Wraps reflective failures, including exceptions the callback throws, as
                    // unchecked. A callback that takes parameters fails here.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
