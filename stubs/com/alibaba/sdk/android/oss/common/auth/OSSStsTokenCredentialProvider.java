// Stand-in for the Aliyun OSS Android SDK's OSSStsTokenCredentialProvider: fixed STS credentials.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    private final OSSFederationToken token;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        token = new OSSFederationToken(accessKeyId, secretKeyId, securityToken, (String) null);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }
}
