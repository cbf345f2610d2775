/*
 * Sends meeting control commands to a team as custom notifications through the NIM message
 * service. It uses one eagerly built shared instance, and each send only logs its outcome.
 */
package com.veldenor.wangyi.education.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.veldenor.wangyi.base.util.log.LogUtil;
import com.veldenor.wangyi.education.module.MeetingOptCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送群自定义通知（会议控制指令）
 */
public class MsgHelper {

    private static final String TAG = "MsgHelper";

    private static final MsgHelper instance = new MsgHelper();

    /**
     * Every caller shares this one instance, which is created when the class loads and holds no
     * state.
     */
    public static MsgHelper getInstance() {
        return instance;
    }

    /**
     * The team's members get {"command": value} as a custom notification; the result is only logged.
     */
    public void sendCustomMsg(String teamId, MeetingOptCommand command) {
        JSONObject json = new JSONObject();
        try {
            // If put throws, the trace is printed and the notification still goes out with
            // whatever the object holds, at least {}.
            json.put("command", command.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(teamId);
        notification.setSessionType(SessionTypeEnum.Team);
        notification.setContent(json.toString());
        // Sending is asynchronous: the method returns at once, and one of the callbacks runs
        // later.
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LogUtil.d(TAG, "send command " + command + " success");
            }

            @Override
            public void onFailed(int code) {
                LogUtil.d(TAG, "send command " + command + " failed, code:" + code);
            }

            // Unlike a failure code, an exception is not logged.
            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
