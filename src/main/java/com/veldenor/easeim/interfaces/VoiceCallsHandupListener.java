package com.veldenor.easeim.interfaces;

/**
 * Description: 挂断电话的监听
 */
public interface VoiceCallsHandupListener {
    /**
     * msgType 消息类型
     * reason 挂断原因
     */
    void finishVoiceCalls(String msgType, String reason);
}
