// Stand-in for the NetEase NIM SDK's AVChatNetworkStats (audio/video calls): passed along, read by nobody here.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
