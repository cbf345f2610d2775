/*
 * Declares the callbacks an implementer supplies so call-screen controls can toggle the microphone
 * and camera, start video, hang up or leave, report, show messages, post notifications, clear chat
 * and exchange billing data with a React Native bridge.
 */
package com.veldenor.wangyi.education.fragment;

import com.facebook.react.bridge.ReadableMap;

public interface RTSDataListener {
    /**
     * 打开麦克风的声音
     */
    void clickAudio();

    /**
     * 打开本地摄像头
     */
    void clickVideo();

    /**
     * 挂断
     */
    void onBackPress();

    /**
     * 初始化 视频
     */
    void initVideo();

    /**
     * 举报
     */
    void report();

    /**
     * RN计费插件
     */
    void getBillingInfo();

    /**
     * RN计费插件
     * @param billingInfo
     */
    void setBillingInfo(ReadableMap billingInfo, final int timeManage, final int endMessageState);

    /**
     * 退出
     */
    void onBackPressNews();

    /**
     * 显示消息
     */
    void messageShow();


    /**
     * 通知
     */
    void notification(String managerName,String title);

    /**
     * 清空聊天记录
     */
    void clearJustChatRoom();


}
