// Stand-in for the Aliyun OSS Android SDK's OSSResult: base of the results.
package com.alibaba.sdk.android.oss.model;

public class OSSResult {
}
