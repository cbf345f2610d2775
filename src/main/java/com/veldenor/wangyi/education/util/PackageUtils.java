/*
 * Passes version lookup straight to HTTPUtil, giving this package its own entry point for it.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;

import com.veldenor.util.HTTPUtil;

/**
 * 版本信息
 */
public class PackageUtils {

    /**
     * The app's versionName, "" when unknown.
     */
    public static String getVersionName(Context context) {
        return HTTPUtil.getVersionName(context);
    }
}
