// Stand-in for the NetEase NIM SDK's AVChatParameters (audio/video calls): typed call settings, kept by the manager.
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {

    public static final class Key<T> {
        public final String name;

        Key(String name) {
            this.name = name;
        }
    }

    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>("session_multi_mode_user_role");
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>("server_audio_record");
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>("server_video_record");
    public static final Key<Integer> KEY_SERVER_RECORD_MODE = new Key<>("server_record_mode");
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>("audio_report_speaker");

    private final Map<Key<?>, Object> values = new HashMap<>();

    /**
     * Settings are only stored here and change nothing in a call, whereas the SDK applies them to
     * its media engine.
     */
    public <T> void set(Key<T> key, T value) {
        values.put(key, value);
    }

    public void setBoolean(Key<Boolean> key, boolean value) {
        values.put(key, value);
    }

    public void setInteger(Key<Integer> key, int value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }

    public void putAll(AVChatParameters other) {
        values.putAll(other.values);
    }
}
