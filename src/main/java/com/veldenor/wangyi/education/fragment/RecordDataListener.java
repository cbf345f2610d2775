package com.veldenor.wangyi.education.fragment;

/**
 * Receives the current camera and microphone on/off state so the matching buttons can be redrawn.
 */
public interface RecordDataListener {


    /**
     * 摄像头的状态
     * @param isVideo
     */
    void setVideoUI(boolean isVideo);

    /**
     * 麦克风的状态
     * @param isAudio
     */
    void setAudioUI(boolean isAudio);
}
