/*
 * Listener for classroom events, most keyed by an account string, plus tab, accept and speaker-map
 * notifications.
 */
package com.veldenor.wangyi.education.helper;

import java.util.Map;

public interface VideoListener {
    void onUserLeave(String account);

    void onVideoOn(String account);

    void onVideoOff(String account);

    void onTabChange(boolean isAnswerer);

    void onAcceptConfirm();

    void onKickOutSuccess(String account);

    void onReportSpeaker(Map<String, Integer> speakers);
}
