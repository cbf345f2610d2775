package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;

/**
 * 刘海屏适配：whether a Huawei, Oppo or Vivo phone has a notch and how high it is, in pixels. Each
 * maker exposes this in its own way; on other phones every check answers false.
 */
public class NotchScreenUtil {

    private static final String TAG = "NotchScreenUtil";

    /**
     * Oppo gives no call for the size; its notch phones all have an 80 px high notch.
     */
    private static final int OPPO_NOTCH_HEIGHT = 80;

    /**
     * Vivo's notch is 27 dp high.
     */
    private static final int VIVO_NOTCH_HEIGHT_DP = 27;

    /**
     * Vivo's FtFeature flag for a notch.
     */
    private static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = util.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(util);
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInScreenAtHuawei: " + e);
            return false;
        }
    }

    /**
     * The notch's height; Huawei answers {width, height}.
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = util.getMethod("getNotchSize");
            int[] size = (int[]) get.invoke(util);
            return size != null && size.length > 1 ? size[1] : 0;
        } catch (Exception e) {
            Log.d(TAG, "getNotchSizeAtHuawei: " + e);
            return 0;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getNotchSizeAtOppo() {
        return OPPO_NOTCH_HEIGHT;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(feature, VIVO_NOTCH);
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInScreenAtVivo: " + e);
            return false;
        }
    }

    public static int getNotchSizeAtVivo(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VIVO_NOTCH_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }
}
