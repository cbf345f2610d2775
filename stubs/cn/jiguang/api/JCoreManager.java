// Stand-in for the JCore SDK's configuration entry (JPush's core service): keeps the SDK configs set before
// JPush starts, where JPushInterface.init and a reader can find them.
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class JCoreManager {

    private static final String TAG = "JCoreManager";
    private static final Bundle sdkConfigs = new Bundle();

    /** Merges the given configs into the ones kept (a key set again replaces its old value). */
    public static synchronized void setSDKConfigs(Context context, Bundle configs) {
        if (configs != null) {
            sdkConfigs.putAll(configs);
        }
        Log.i(TAG, "setSDKConfigs " + sdkConfigs);
    }

    /** A copy of the configs set so far. */
    public static synchronized Bundle getSDKConfigs() {
        return new Bundle(sdkConfigs);
    }
}
