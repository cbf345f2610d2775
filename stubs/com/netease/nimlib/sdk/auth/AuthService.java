// Stand-in for the NetEase NIM SDK's AuthService (IM service): logs its client out.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    private final NIMClient client;

    public AuthService(NIMClient client) {
        this.client = client;
    }

    public void logout() {
        client.goOffline(StatusCode.UNLOGIN);
    }
}
