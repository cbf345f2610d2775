// Stand-in for the NetEase NIM SDK's AVChatControlEvent (audio/video calls): a command another member sent.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {

    private final String account;
    private final byte command;

    public AVChatControlEvent(String account, byte command) {
        this.account = account;
        this.command = command;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return command;
    }
}
