// Stand-in for the NetEase NIM SDK's AVChatAudioFrame (audio/video calls): passed along, read by nobody here.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
