// Stand-in for the NetEase NIM SDK's RTSData (real-time sessions): the session joined.
package com.netease.nimlib.sdk.rts.model;

public class RTSData {

    private final long channelId;
    private final String extra;

    public RTSData(long channelId, String extra) {
        this.channelId = channelId;
        this.extra = extra;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getExtra() {
        return extra;
    }
}
