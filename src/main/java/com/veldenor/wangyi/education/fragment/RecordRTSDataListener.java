/*
 * Declares the callbacks for a recorded-session screen: hang up, leave, report, switch video and
 * fetch or set React Native billing data, where the billing map comes with two int settings.
 */
package com.veldenor.wangyi.education.fragment;

import com.facebook.react.bridge.ReadableMap;

public interface RecordRTSDataListener {

    /**
     * 挂断
     */
    void onBackPress();

    /**
     * 退出
     */
    void onBackPressNews();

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
     * 切换视频
     */
    void clickVideo();

}
