// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler (media engine): callbacks the engine fires on its own
// thread; each does nothing unless overridden. The codes are the SDK's (3.4) values that the stand-in uses.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Last-mile quality: 0 unknown, 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down. */
    public void onLastmileQuality(int quality) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** After the network came back from a loss. */
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** Reason 0: the user left. */
    public void onUserOffline(int uid, int reason) {
    }

    /**
     * State 0 stopped, 1 starting, 2 decoding; reason 0 internal, 5 remote muted (or disabled), 6 remote unmuted,
     * 7 remote offline.
     */
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** The same states and reasons as for video. */
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** uid 0 is this device; qualities as for onLastmileQuality. */
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    /**
     * State 1 disconnected, 2 connecting, 3 connected, 4 reconnecting; reason 0 connecting, 1 join success,
     * 2 interrupted, 5 leave channel.
     */
    public void onConnectionStateChanged(int state, int reason) {
    }

    /** The network has been gone for 10 seconds. */
    public void onConnectionLost() {
    }

    /**
     * State 710 playing, 711 paused, 713 stopped, 714 failed; reason 701 cannot open, 720 started, 722 new loop,
     * 723 all loops completed, 724 stopped, 725 paused, 726 resumed.
     */
    public void onAudioMixingStateChanged(int state, int reasonCode) {
    }

    /** errCode 0 success, -1 the file could not be written, -2 no video of that user in the channel. */
    public void onSnapshotTaken(String channel, int uid, String filePath, int width, int height, int errCode) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }
}
