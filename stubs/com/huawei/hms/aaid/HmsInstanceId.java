// Stand-in for Huawei HMS Core's HmsInstanceId (push token; plain): getToken gives this app install's push token
// for an app id, made once and kept in the app's preferences ("hms_instance"), as the push service would keep it.
// An empty app id fails with ApiException 907135000 (the app id is not configured).
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(907135000, "app id is not configured");
        }
        SharedPreferences preferences = context.getSharedPreferences("hms_instance", Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
