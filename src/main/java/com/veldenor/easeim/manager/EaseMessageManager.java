package com.veldenor.easeim.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.veldenor.easeim.interfaces.VoiceCallsHandupListener;
import com.veldenor.easeim.model.EaseIM;
import com.veldenor.easeim.rn.EaseModule;
import com.veldenor.util.EaseSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton for IM messages. It knows whether a room is open (inClass) and which voice-call screen
 * hangs up when one opens.
 */
public class EaseMessageManager {

    private static EaseMessageManager instance;

    /**
     * True while an answer room or small class is open. WangYiModule sets it when a room is
     * entered, and each room clears it when it closes.
     */
    private boolean inClass = false;

    /**
     * The voice-call screen now showing, or null when there is none.
     */
    private VoiceCallsHandupListener voiceCallsHandupListener;

    public static EaseMessageManager getInstance() {
        if (instance == null) {
            synchronized (EaseMessageManager.class) {
                if (instance == null) {
                    instance = new EaseMessageManager();
                }
            }
        }
        return instance;
    }

    public void setInClass(boolean inClass) {
        this.inClass = inClass;
    }

    public VoiceCallsHandupListener getVoiceCallsHandupListener() {
        return voiceCallsHandupListener;
    }

    public boolean isInClass() {
        return inClass;
    }

    public void setVoiceCallsHandupListener(VoiceCallsHandupListener voiceCallsHandupListener) {
        this.voiceCallsHandupListener = voiceCallsHandupListener;
    }

    /**
     * Group messages that @-mention the logged-in user (ext "em_at_list": the user id, or "ALL")
     * mark their group: the group number is added to GROUP_AT_ME "AllGroup" (joined by '#', read back
     * by EaseClientManager after the next login) and JavaScript is told at once.
     */
    public void parseMessagesReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            Log.d("EaseMessageManager", "parseMessagesReceived: " + message.getMsgId() + " from " + message.getFrom());
            if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                continue;
            }
            String atList = message.getStringAttribute("em_at_list", "");
            String me = EMClient.getInstance().getCurrentUser();
            if (atList.contains("ALL") || (me != null && Arrays.asList(atList.split(",")).contains(me))) {
                markAtGroup(message.getTo(), true);
            }
        }
    }

    /**
     * Marks a group as @-mentioning the user (isShow true: added to GROUP_AT_ME "AllGroup") or as read (false:
     * removed, when the group is opened), and tells JavaScript to show or hide the mark.
     */
    public synchronized void markAtGroup(String groupNo, boolean isShow) {
        SharedPreferences preferences = EaseIM.getInstance().getContext()
                .getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME, Context.MODE_PRIVATE);
        String str = preferences.getString("AllGroup", "");
        List<String> groups = new ArrayList<>(str.equals("") ? new ArrayList<>() : Arrays.asList(str.split("#")));
        if (isShow ? !groups.contains(groupNo) && groups.add(groupNo) : groups.remove(groupNo)) {
            preferences.edit().putString("AllGroup", String.join("#", groups)).apply();
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupNo", groupNo);
        writableMap.putBoolean("isShow", isShow);
        EaseModule.sendAtMessageToRn(writableMap);
    }

    /**
     * Voice-call commands (action "VOICE_CALLS_...", ext "reason") go to the voice-call screen now
     * showing, which hangs up.
     */
    public void parseCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String action = ((EMCmdMessageBody) message.getBody()).action();
            VoiceCallsHandupListener listener = voiceCallsHandupListener;
            if (action.startsWith("VOICE_CALLS") && listener != null) {
                listener.finishVoiceCalls(action, message.getStringAttribute("reason", ""));
            }
        }
    }
}
