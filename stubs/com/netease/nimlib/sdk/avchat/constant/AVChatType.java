// Stand-in for the NetEase NIM SDK's AVChatType (audio/video calls): the kind of call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
