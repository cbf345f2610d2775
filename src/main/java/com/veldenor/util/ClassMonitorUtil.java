package com.veldenor.util;

import android.content.Context;
import android.util.Log;

import com.veldenor.callBack.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 课堂监控：reports a room event (the map's "eventType", one of the constants below, next to
 * roomNo, userId and userType) to the monitoring server as a form post. Sending does not wait and
 * its outcome is only logged, so it may be called from any thread, e.g. a heartbeat timer.
 */
public class ClassMonitorUtil {

    private static final String TAG = "ClassMonitorUtil";

    private static final String URL = "https://www.monitor-service.example/monitor/sendClassEvent.jhtml";

    public static final String HEARTBEAT = "heartbeat";
    public static final String APP_OPEN = "appOpen";
    public static final String APP_DAEMON = "appDaemon";
    public static final String IM_CONNECTED = "imConnected";
    public static final String IM_DISCONNECTED = "imDisconnected";
    public static final String IM_JOIN = "imJoin";
    public static final String IM_LEAVE = "imLeave";
    public static final String VOICE_MODE_Headset = "voiceModeHeadset";
    public static final String VOICE_MODE_HeadsetBluetooth = "voiceModeHeadsetBluetooth";
    public static final String VOICE_MODE_Speakerphone = "voiceModeSpeakerphone";

    /**
     * Sends a copy of params, so the caller may change and reuse its map at once.
     */
    public static void send(Context context, Map<String, String> params) {
        final Map<String, String> event = new HashMap<>(params);
        HTTPUtil.post(context, URL, event, new HttpCallBack() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.e(TAG, "send " + event.get("eventType") + " failed: " + e.getMessage());
            }

            @Override
            public void onSuccess(Response response) {
                response.close();
            }

            @Override
            public void onError(Response response) {
                Log.e(TAG, "send " + event.get("eventType") + " error: " + response.code());
                response.close();
            }
        });
    }
}
