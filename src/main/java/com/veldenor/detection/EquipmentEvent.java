/*
 * Sends named events with a map payload to JavaScript listeners through React Native's device
 * event emitter. It uses a context stored statically by setReactContext, and events sent before a
 * context is set are logged and dropped.
 */
package com.veldenor.detection;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EquipmentEvent {

    private final static String TAG = "EventEmitter";

    /**
     * Shared by every caller in the process, and each setReactContext call replaces the previous
     * value.
     */
    private static ReactApplicationContext mReactContext;

    public static void setReactContext(ReactApplicationContext context) {
        mReactContext = context;
    }

    public static void sendEventToRn(String eventName, WritableMap event) {
        Log.d(TAG, "onReceive: " + eventName + ":" + event);
        // 发射事件到rn代码的监听者函数
        if (mReactContext == null) {
            Log.e(TAG, "ReactContext is null");
            return;
        }
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }

}
