// Stand-in for the Aliyun OSS Android SDK's ClientException: a failure on the client side (no credentials,
// expired credentials, local I/O).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
