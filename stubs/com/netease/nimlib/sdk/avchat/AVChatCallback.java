// Stand-in for the NetEase NIM SDK's AVChatCallback (audio/video calls): the answer to a request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
