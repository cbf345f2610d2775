package com.veldenor.easeim.rn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.veldenor.easeim.activity.EaseChatGroupActivity;
import com.veldenor.easeim.interfaces.EaseRnCallbackListener;
import com.veldenor.easeim.manager.EaseClientManager;

/**
 * JavaScript's way into the IM code: login and logout, opening a group's chat, and the answers for the IM screen
 * now open (EaseRnCallbackListener). Events go out through the static senders.
 */
public class EaseModule extends ReactContextBaseJavaModule {

    private static final String TAG = "EaseModule";

    /**
     * Set when the module is created, so the static senders can emit without a module instance.
     */
    private static ReactApplicationContext reactContext;

    /**
     * The IM screen now open (EaseChatGroupActivity), or null.
     */
    private static EaseRnCallbackListener easeRnCallbackListener;

    public EaseModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "EaseModule";
    }

    public static void setEaseRnCallbackListener(EaseRnCallbackListener listener) {
        easeRnCallbackListener = listener;
    }

    public static EaseRnCallbackListener getEaseRnCallbackListener() {
        return easeRnCallbackListener;
    }

    private static void sendEventToRn(String eventName, WritableMap params) {
        Log.d(TAG, "sendEventToRn: " + eventName + ":" + params);
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * {groupNo, isShow}: a group with (or without) an unread @-me mark.
     */
    public static void sendAtMessageToRn(WritableMap params) {
        sendEventToRn("EaseAtMessage", params);
    }

    /**
     * {groupId}: open this group's chat (after a push tap and login).
     */
    public static void sendGotoGroupToRn(WritableMap params) {
        sendEventToRn("EaseGotoGroup", params);
    }

    /**
     * {type, json}: homework files for JavaScript to upload to OSS and send.
     */
    public static void sendUpFileToRn(WritableMap params) {
        sendEventToRn("EaseUpFile", params);
    }

    @ReactMethod
    public void login(String name, String pwd, boolean isToken) {
        EaseClientManager.getInstance().login(name, pwd, isToken, getCurrentActivity());
    }

    @ReactMethod
    public void logout() {
        EaseClientManager.getInstance().logout();
    }

    /**
     * Opens a group's chat (EaseChatGroupActivity); also JavaScript's answer to EaseGotoGroup. members: [{id, nick,
     * head}], handed to the screen as "nick@@head" under each id.
     */
    @ReactMethod
    public void openGroupChat(String groupId, String groupName, ReadableArray members) {
        Bundle users = new Bundle();
        for (int i = 0; i < members.size(); i++) {
            ReadableMap member = members.getMap(i);
            users.putString(member.getString("id"), member.getString("nick") + "@@" + member.getString("head"));
        }
        Intent intent = new Intent(getReactApplicationContext(), EaseChatGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("members", users);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void finishActivity() {
        if (easeRnCallbackListener != null) {
            easeRnCallbackListener.finishActivity();
        }
    }

    @ReactMethod
    public void upGroupName(String groupName, String groupId) {
        if (easeRnCallbackListener != null) {
            easeRnCallbackListener.upGroupName(groupName, groupId);
        }
    }

    @ReactMethod
    public void upFileOssSuccess(String oSSPath, String extend) {
        if (easeRnCallbackListener != null) {
            easeRnCallbackListener.upFileOssSuccess(oSSPath, extend);
        }
    }

    @ReactMethod
    public void upFileOssFail() {
        if (easeRnCallbackListener != null) {
            easeRnCallbackListener.upFileOssFail();
        }
    }
}
