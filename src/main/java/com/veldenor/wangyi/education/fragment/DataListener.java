/*
 * Callbacks for channel joins, video and audio mute state, failure hints, a dialog and a user
 * joining.
 */
package com.veldenor.wangyi.education.fragment;

public interface DataListener {
    void joinChannelMe(boolean isClick);
    void joinChannelYou(boolean isClick);
    void setVideoUI(boolean isMute);
    void setAudioUI(boolean isMute);
    void setConnectTitleFail();
    void againHintFail();
    void showDialog();
    void userJoin(String account);
}
