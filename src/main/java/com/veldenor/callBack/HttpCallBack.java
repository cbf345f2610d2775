/*
 * Callback for OkHttp requests, with hooks for a failed call, a success response and an error
 * response.
 */
package com.veldenor.callBack;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpCallBack {
    //失败请求
    void onFailure(Request request, Exception e);
    // 成功请求
    void onSuccess(Response response);

    // 请求错误
    void onError(Response response);
}
