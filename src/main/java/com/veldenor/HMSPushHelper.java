package com.veldenor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.hyphenate.chat.EMClient;

/**
 * 华为推送：取 HMS 推送 Token 并交给环信，离线消息由华为通道推送
 */
public class HMSPushHelper {

    private static final String TAG = "HMSPushHelper";

    private static HMSPushHelper instance;

    public static HMSPushHelper getInstance() {
        if (instance == null) {
            synchronized (HMSPushHelper.class) {
                if (instance == null) {
                    instance = new HMSPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The token is fetched on a worker thread, with the package name as the app id, and bound to the
     * logged-in IM user.
     */
    public void getHMSToken(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(activity).getToken(activity.getPackageName(), "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        EMClient.getInstance().sendHMSPushTokenToServer(token);
                    }
                } catch (ApiException e) {
                    Log.e(TAG, "getHMSToken: " + e.getMessage());
                }
            }
        }).start();
    }
}
