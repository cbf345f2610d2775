package com.veldenor.easeim.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class EaseCommonUtils {

    /**
     * dp to pixels at the screen's density.
     */
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
