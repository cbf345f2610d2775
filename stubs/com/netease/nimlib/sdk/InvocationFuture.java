// Stand-in for the NetEase NIM SDK's InvocationFuture (IM service): a request already worked out by the service,
// answered on the main thread to the callback set on it.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {

    private final int code;
    private final T value;

    public InvocationFuture(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public void setCallback(RequestCallback<T> callback) {
        NIMClient.answer(callback, code, value);
    }
}
