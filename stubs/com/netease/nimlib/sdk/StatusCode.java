// Stand-in for the NetEase NIM SDK's StatusCode (IM service): a client's login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    LOGINED, LOGINING, UNLOGIN, KICKOUT, FORBIDDEN, PWD_ERROR;

    /** The states the SDK does not leave by logging in again on its own. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
