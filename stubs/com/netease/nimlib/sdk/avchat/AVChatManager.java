// Stand-in for the NetEase NIM SDK's AVChatManager (audio/video calls: media engine and rooms; not rebuilt). There
// is no camera, microphone or media transport: each client's manager keeps the state its calls set, and rooms are
// kept in the process, so the clients that join one room see each other join (onUserJoined) and leave
// (onUserLeave), and get each other's control commands (AVChatManagerLite). Renderers are plain SurfaceViews.
// - createRoom fails with 417 when the room exists; joinRoom2 with 404 when it does not, with 403 before
//   enableRtc(), and with 600 when the room already holds ROOM_CAPACITY members.
// - Answers and state events come on the main thread, after the request.
package com.netease.nimlib.sdk.avchat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.Manifest;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {

    /** The most members this stand-in's room takes. */
    public static final int ROOM_CAPACITY = 8;

    private static final Map<String, Room> sRooms = new HashMap<>();
    private static long sNextChatId = 1;

    private static final class Room {
        final long chatId = sNextChatId++;
        final String extra;
        final List<AVChatManager> members = new ArrayList<>();

        Room(String extra) {
            this.extra = extra;
        }
    }

    private final NIMClient client;
    public final AVChatManagerLite lite = new AVChatManagerLite();
    private final List<AVChatStateObserver> observers = new CopyOnWriteArrayList<>();
    public final AVChatParameters parameters = new AVChatParameters();
    private String room;
    private boolean rtc, video, preview, videoMuted, audioMuted;
    private AVChatCameraCapturer capturer;
    public AVChatSurfaceViewRenderer localRender;
    public final Map<String, AVChatSurfaceViewRenderer> remoteRenders = new HashMap<>();

    public AVChatManager(NIMClient client) {
        this.client = client;
    }

    public static AVChatManager getInstance() {
        return NIMClient.current().avChat;
    }

    /** The permissions a call needs that the app does not hold. */
    public static List<String> checkPermission(Context context) {
        List<String> missed = new ArrayList<>();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missed.add(p);
        }
        return missed;
    }

    private static <T> void answer(AVChatCallback<T> callback, int code, T value) {
        if (callback == null) return;
        NIMClient.post(() -> {
            if (code == 200) callback.onSuccess(value);
            else callback.onFailed(code);
        });
    }

    public void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        if (sRooms.containsKey(roomName)) {
            answer(callback, 417, null);
            return;
        }
        sRooms.put(roomName, new Room(extra));
        answer(callback, 200, new AVChatChannelInfo());
    }

    /**
     * The type argument is ignored, so AUDIO and VIDEO join the same room in the same way, whereas
     * the SDK uses it to set the kind of call.
     */
    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        Room r = sRooms.get(roomName);
        int code = r == null ? 404 : !rtc ? 403 : r.members.size() >= ROOM_CAPACITY && !r.members.contains(this) ? 600 : 200;
        if (code != 200) {
            answer(callback, code, null);
            return;
        }
        if (room != null && !room.equals(roomName)) leaveRoom2(room, null);
        room = roomName;
        answer(callback, 200, new AVChatData(r.chatId, r.extra));
        if (r.members.contains(this)) return;
        List<AVChatManager> others = new ArrayList<>(r.members);
        r.members.add(this);
        NIMClient.post(() -> {
            for (AVChatStateObserver o : observers) {
                o.onJoinedChannel(200, null, null, 0);
                o.onCallEstablished();
                for (AVChatManager m : others) o.onUserJoined(m.client.account);
            }
            for (AVChatManager m : others) {
                for (AVChatStateObserver o : m.observers) o.onUserJoined(client.account);
            }
        });
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        Room r = room == null ? null : sRooms.get(room);
        if (r == null || (roomName != null && !roomName.equals(room))) {
            answer(callback, 404, null);
            return;
        }
        r.members.remove(this);
        room = null;
        remoteRenders.clear();
        answer(callback, 200, null);
        List<AVChatManager> others = new ArrayList<>(r.members);
        NIMClient.post(() -> {
            for (AVChatStateObserver o : observers) o.onLeaveChannel();
            for (AVChatManager m : others) {
                for (AVChatStateObserver o : m.observers) o.onUserLeave(client.account, 0);
            }
        });
    }

    public String getRoom() {
        return room;
    }

    public void enableRtc() {
        rtc = true;
    }

    public void disableRtc() {
        if (room != null) leaveRoom2(room, null);
        rtc = false;
        video = false;
        preview = false;
    }

    public void enableVideo() {
        video = true;
    }

    public void disableVideo() {
        video = false;
    }

    public boolean isVideoEnabled() {
        return video;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    /**
     * The mirror and scalingType arguments are ignored in this stub, while the SDK applies them to
     * how the renderer draws the local video.
     */
    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        localRender = render;
        return render != null;
    }

    /** Renders a member of this client's room; false for anyone else. */
    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        // As with the local renderer, mirror and scalingType are ignored here, while the SDK
        // applies them to the remote video.
        Room r = room == null ? null : sRooms.get(room);
        if (render == null || r == null) return false;
        for (AVChatManager m : r.members) {
            if (m != this && m.client.account.equals(account)) {
                remoteRenders.put(account, render);
                return true;
            }
        }
        return false;
    }

    public void startVideoPreview() {
        preview = capturer != null && video;
    }

    public void stopVideoPreview() {
        preview = false;
    }

    public boolean isPreviewing() {
        return preview;
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.set(key, value);
    }

    public void setParameters(AVChatParameters params) {
        parameters.putAll(params);
    }

    public boolean isLocalVideoMuted() {
        return videoMuted;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    /** Sends the command to the other members of the room this client is in (404 when in none). */
    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        // The chatId argument is ignored, and the command goes to whatever room this client is in
        // now, whereas the SDK addresses the call that chatId names.
        Room r = room == null ? null : sRooms.get(room);
        if (r == null) {
            answer(callback, 404, null);
            return;
        }
        AVChatControlEvent event = new AVChatControlEvent(client.account, command);
        for (AVChatManager m : r.members) {
            if (m != this) NIMClient.post(() -> m.lite.notify(event));
        }
        answer(callback, 200, null);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }
}
