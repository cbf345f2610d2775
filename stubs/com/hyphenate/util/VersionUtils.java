// Stand-in for the Hyphenate (Easemob) IM SDK's VersionUtils: whether the app targets Android Q (API 29) or later.
package com.hyphenate.util;

import android.content.Context;

public class VersionUtils {

    public static boolean isTargetQ(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= 29;
    }
}
