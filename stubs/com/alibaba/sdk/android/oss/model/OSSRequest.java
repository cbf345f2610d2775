// Stand-in for the Aliyun OSS Android SDK's OSSRequest: base of the requests.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
}
