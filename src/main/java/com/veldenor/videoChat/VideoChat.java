/*
 * Declares an abstract base class for a video-chat backend with no abstract methods: apart from
 * setListener, every method either does nothing or returns a fixed default, so a subclass
 * overrides only what it needs. The constructor takes a context, two view groups and a channel id
 * but stores none of them. A caller registers a Listener through setListener to receive session
 * callbacks.
 */
package com.veldenor.videoChat;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

public abstract class VideoChat {

    public VideoChat(Context mContext, ViewGroup wangyiViewLayout, ViewGroup ksViewLayout,String channelId) {
    }



    /**
     * Callback set for network quality, channel join, init, camera, audio, video, playback and
     * snapshot events; the base class stores an implementation but never invokes it.
     */
    public interface Listener {
        void onNetworkQualityToWangyi(int maxQuality);
        void onNetworkQualityToAgora(int maxQuality, int avgLoss);
        void joinChannelSuccess(long uid);
        void initSuccess();
        void addMainCamera(SurfaceView surfaceView);
        void joinChannelFail(int errorCode);
        void initFail(int errorCode);
        void joinChannelException();
        void initException();
        void joinChannelYou(boolean isYou);
        void startVideo();
        void stopVideo();
        void startAudio();
        void stopAudio();
        void questVideoShow(boolean show);
        void reStartScreenRecord();
        void setAudioStats(int uid, int bitrate);
        void playStop();
        void playSuccess();
        void initLiveVideoFail();
        void onSnapshotTaken(String channel,    int uid,    String filePath,    int width,    int height,    int errCode);

    }

    /**
     * Private, so subclasses cannot read it; a subclass that keeps its own listener reference does
     * not see the value passed to setListener here.
     */
    private Listener listener;
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void init() {
    }


    public void initVideoAndAudio() {
    }


    public void addIntoMasterPreviewLayout() {
    }

    public void registerObserver(boolean register) {
    }

    public void openVideo() {
    }

    public void reStartVideo() {
    }

    public void onVideoOn(String s) {
    }


    public void clearChatRoom(String roomId) {
    }


    /**
     * Default reports the video as off; subclasses that track video state must override both this
     * and setVideoState.
     */
    public boolean getVideoState() {
        return false;
    }

    public void setVideoState(boolean open) {
    }

    public void setAudioState() {
    }
    public void startAudioRecord() {
    }
    public void stopAudioRecord() {
    }

    /**
     * Returns -1 by default; the same value is the default of getQuestionUid below.
     */
    public int switchCamera() {
        return -1;
    }

    public void switchMirror(int uid, boolean enable) {
    }

    public int getQuestionUid() {
        return -1;
    }

    public void reInitVideo() {
    }

    public void takeSnapshot(String channelId, int quesUid, String filePath) {
    }

}
