// Stand-in for the NetEase NIM SDK's AVChatStateObserver (audio/video calls): room and media events.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

/**
 * Of these callbacks, the stub manager only ever calls onJoinedChannel, onCallEstablished,
 * onUserJoined, onLeaveChannel and onUserLeave, so media, network and device events never arrive.
 */
public interface AVChatStateObserver {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);
    void onLeaveChannel();
    void onUserJoined(String account);
    void onUserLeave(String account, int event);
    void onProtocolIncompatible(int status);
    void onDisconnectServer(int code);
    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);
    void onCallEstablished();
    void onAVRecordingCompletion(String account, String filePath);
    void onAudioMixingEvent(int event);
    void onAudioRecordingCompletion(String filePath);
    void onLowStorageSpaceWarning(long availableSize);
    void onConnectionTypeChanged(int netType);
    void onFirstVideoFrameAvailable(String account);
    void onFirstVideoFrameRendered(String account);
    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);
    void onVideoFpsReported(String account, int fps);
    void onAudioMixingProgressUpdated(long progressMs, long durationMs);
    void onAudioDeviceChanged(int device);
    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
    void onSessionStats(AVChatSessionStats sessionStats);
    void onLiveEvent(int event);
    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);
    boolean onAudioFrameFilter(AVChatAudioFrame frame);
    void onDeviceEvent(int code, String desc);
    void onTakeSnapshotResult(String account, boolean success, String file);
}
