// Stand-in for the NetEase NIM SDK's RTSTunData (real-time sessions): data on a session's channel; the account is
// the receiver when sent (null: everyone) and the sender when received.
package com.netease.nimlib.sdk.rts.model;

public class RTSTunData {

    private final String sessionId;
    private final String account;
    private final byte[] data;
    private final int length;

    public RTSTunData(String sessionId, String account, byte[] data, int length) {
        this.sessionId = sessionId;
        this.account = account;
        this.data = data;
        this.length = length;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAccount() {
        return account;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
