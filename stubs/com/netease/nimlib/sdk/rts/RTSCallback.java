// Stand-in for the NetEase NIM SDK's RTSCallback (real-time sessions): the answer to a request.
package com.netease.nimlib.sdk.rts;

public interface RTSCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
