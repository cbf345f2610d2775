// Stand-in for the NetEase NIM SDK's AVChatData (audio/video calls): the room joined.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {

    private final long chatId;
    private final String extra;

    public AVChatData(long chatId, String extra) {
        this.chatId = chatId;
        this.extra = extra;
    }

    public long getChatId() {
        return chatId;
    }

    public String getExtra() {
        return extra;
    }
}
