/*
 * Reports how a download ended: the saved local path, or a failure message.
 */
package com.veldenor.easeim.interfaces;

public interface DownLoadCallBack {
    void onSuccess(String path);

    void onFail(String msg);
}
