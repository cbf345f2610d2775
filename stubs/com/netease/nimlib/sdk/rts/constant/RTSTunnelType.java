// Stand-in for the NetEase NIM SDK's RTSTunnelType (real-time sessions): the kind of channel.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
    AUDIO, DATA
}
