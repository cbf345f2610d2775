/*
 * Singleton that logs the user into the chat SDK with a password or a token and runs post-login
 * work when login succeeds or fails with code 200. That work emits a go-to-group event to React
 * Native if a group id was set beforehand, preloads groups and conversations, requests the push
 * token, and re-sends cached group mention flags to React Native. All events to React Native go
 * through EaseModule's static send methods.
 */
package com.veldenor.easeim.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.veldenor.HMSPushHelper;
import com.veldenor.easeim.rn.EaseModule;
import com.veldenor.util.EaseSharedPreferences;

public class EaseClientManager {

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Set before login to make a successful login emit a jump to this group.
     */
    private String groupId = null;

    private static EaseClientManager instance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static EaseClientManager getInstance() {
        if (instance == null) {
            synchronized (EaseClientManager.class) {
                if (instance == null) {
                    instance = new EaseClientManager();
                }
            }
        }
        return instance;
    }

    public void login(String name, String pwd, boolean isToken, Activity activity) {
        // With a null name or password nothing happens, and no callback or error is reported.
        if (name != null && pwd != null) {
            Log.d("TestLog", "login: " + name);
            if (isToken) {
                // In this branch pwd is passed as the login token.
                EMClient.getInstance().loginWithToken(name, pwd, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        loginSuccess(activity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Code 200 is handled as an existing login, as in the password branch; any
                        // other error is dropped without logging.
                        if (i == 200) {
                            loginSuccess(activity);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            } else {
                EMClient.getInstance().login(name, pwd, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        loginSuccess(activity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.d("TestLog", "login: error " + i + ":" + s);
                        //200 重复登陆
                        if (i == 200) {
                            loginSuccess(activity);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        }
    }

    private void loginSuccess(Activity activity) {
        if (groupId != null) {
            // groupId is not cleared here, so every later successful login emits the same jump
            // again.
            jumpTogGroupPage(groupId);
        }
        //预先拉取一下群列表
        EMClient.getInstance().groupManager().loadAllGroups();
        //预先拉取会话
        EMClient.getInstance().chatManager().loadAllConversations();
        //登陆成功后获取推送Token
        HMSPushHelper.getInstance().getHMSToken(activity);
        //取群@消息
        getAtGroupCache(activity);

    }

    private void getAtGroupCache(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME, Context.MODE_PRIVATE);
        // The cached value holds group numbers joined by '#'; the empty default means nothing is
        // sent.
        String str = preferences.getString("AllGroup", "");
        if (!str.equals("")) {
            String[] strings = str.split("#");
            for (String string : strings) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("groupNo", string);
                writableMap.putBoolean("isShow", true);
                // Each cached group number becomes its own event with isShow true, e.g. "g1#g2"
                // sends two events.
                EaseModule.sendAtMessageToRn(writableMap);
            }
        }

    }

    private void jumpTogGroupPage(String groupId) {
        Log.d("TestPushLog", "jumpTogGroupPage: " + groupId);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId",groupId);
        // EaseModule sends this group id to React Native as a go-to-group event.
        EaseModule.sendGotoGroupToRn(writableMap);
    }


    public void logout() {
        // Passes true for the SDK's unbind-token flag.
        EMClient.getInstance().logout(true);
    }
}
