// Stand-in for the Aliyun OSS Android SDK's OSSFederationCredentialProvider: credentials fetched by the app
// (an STS token) each time a request needs them.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {

    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
