// Stand-in for the JPush SDK's entry point (a remote push service, not reachable here): init records that push
// was started, with which application, and the JCore configs in force at that moment.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jiguang.api.JCoreManager;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static Context appContext;
    private static Bundle initConfigs;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        initConfigs = JCoreManager.getSDKConfigs();
        Log.i(TAG, "init " + appContext.getPackageName() + " with " + initConfigs);
    }

    /** Whether init has run. */
    public static synchronized boolean isInited() {
        return appContext != null;
    }

    /** The JCore configs that were set when init ran, or null before init. */
    public static synchronized Bundle getInitConfigs() {
        return initConfigs == null ? null : new Bundle(initConfigs);
    }
}
