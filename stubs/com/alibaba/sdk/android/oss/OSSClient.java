// Stand-in for the Aliyun OSS Android SDK's OSSClient (object storage): objects are kept in a local folder,
// <oss.stub.dir>/<bucket>/<key> (system property oss.stub.dir, default <java.io.tmpdir>/oss-stub), in place of the
// endpoint's buckets. Each request first takes credentials from the provider (an STS token fetched by the app's
// own provider); none, or an expired one, fails the request with a ClientException, as the SDK does. A missing
// object fails with a ServiceException 404 NoSuchKey. Gets run on a worker thread and answer through the callback.
// A presigned URL is a file: URL of the object that the app's image loaders read.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "oss-worker");
        thread.setDaemon(true);
        return thread;
    });

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    private static File root() {
        return new File(System.getProperty("oss.stub.dir", new File(System.getProperty("java.io.tmpdir"), "oss-stub").getPath()));
    }

    private void checkCredentials() throws ClientException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        if (token == null || token.getTempAK() == null || token.getSecurityToken() == null) {
            throw new ClientException("Can't get a federation token");
        }
        if (token.getExpiration() != null) {
            try {
                SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                if (gmt.parse(token.getExpiration()).getTime() < System.currentTimeMillis()) {
                    throw new ClientException("The federation token has expired: " + token.getExpiration());
                }
            } catch (java.text.ParseException e) {
                throw new ClientException("Bad expiration: " + token.getExpiration(), e);
            }
        }
    }

    private static File object(String bucket, String key) throws ClientException {
        if (bucket == null || key == null || key.isEmpty() || key.contains("..")) {
            throw new ClientException("Illegal object key: " + key);
        }
        return new File(new File(root(), bucket), key);
    }

    @Override
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredTimeInSeconds)
            throws ClientException {
        checkCredentials();
        return Uri.fromFile(object(bucketName, objectKey)).toString();
    }

    @Override
    public OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request,
            OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback) {
        return new OSSAsyncTask<>(WORKERS.submit(() -> {
            try {
                checkCredentials();
                File file = object(request.getBucketName(), request.getObjectKey());
                if (!file.isFile()) {
                    completedCallback.onFailure(request, null, new ServiceException(404, "The specified key does not exist.",
                            "NoSuchKey", UUID.randomUUID().toString(), request.getBucketName() + "." + endpoint,
                            "<Error><Code>NoSuchKey</Code><Key>" + request.getObjectKey() + "</Key></Error>"));
                    return null;
                }
                GetObjectResult result = new GetObjectResult(file.length(), new FileInputStream(file));
                completedCallback.onSuccess(request, result);
                return result;
            } catch (ClientException e) {
                completedCallback.onFailure(request, e, null);
            } catch (java.io.IOException e) {
                completedCallback.onFailure(request, new ClientException(e.toString(), e), null);
            }
            return null;
        }));
    }
}
