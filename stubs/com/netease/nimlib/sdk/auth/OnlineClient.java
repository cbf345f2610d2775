// Stand-in for the NetEase NIM SDK's OnlineClient (IM service): another device online with the same account.
package com.netease.nimlib.sdk.auth;

public class OnlineClient {

    private final int clientType;

    public OnlineClient(int clientType) {
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
