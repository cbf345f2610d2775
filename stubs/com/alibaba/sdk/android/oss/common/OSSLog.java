// Stand-in for the Aliyun OSS Android SDK's OSSLog.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {

    public static void logInfo(String msg) {
        Log.i("OSS-Android-SDK", msg);
    }
}
