package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 小米刘海屏：MIUI sets the system property ro.miui.notch to 1 on a phone with a notch and gives
 * the notch's height as the system dimension notch_height.
 */
public class XiaomiNotchUtils {

    private static final String TAG = "XiaomiNotchUtils";

    public static boolean hasNotch(Context context) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(properties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Log.d(TAG, "hasNotch: " + e);
            return false;
        }
    }

    /**
     * The notch's height in pixels, 0 when the system has no such dimension.
     */
    public static int getNotHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
