/*
 * Gives access to one Aliyun OSS bucket through a static shared client, which presigns temporary
 * read URLs and downloads objects to local files, with results reported through DownLoadCallBack.
 * Credentials come from an STS token request that carries the static memberId and the WebView
 * cookies, so setMemberId must be called before the client first needs a token. initOss builds the
 * client with a provider that fetches the token on demand, and presignConstrainedObjectURL and
 * downLoadFile create that client lazily if it is absent. getToken instead fetches one token
 * itself, replaces the client with one holding those fixed credentials, and then downloads. All
 * three entry points turn a full OSS address into an object key by taking the text after
 * "aliyuncs.com/".
 */
package com.veldenor.easeim.manager;

import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.veldenor.easeim.interfaces.DownLoadCallBack;
import com.veldenor.easeim.model.EaseIM;
import com.veldenor.util.HTTPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AliyunOssManager {
    /**
     * Member id appended to the token request; it is read each time a token is fetched, so a later
     * setMemberId changes later fetches.
     */
    private static String memberId;

    /**
     * Shared OSS client, null until initOss or getToken assigns it; every presign and download
     * call goes through it.
     */
    private static OSS mOss;

    public static void setMemberId(String memberId) {
        AliyunOssManager.memberId = memberId;
    }

    public static String getMemberId() {
        return memberId;
    }

    /**
     * 初始化OSS
     */
    public static void initOss() {
        //在移动端建议使用STS的方式初始化OSSClient。
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            // The SDK calls this to obtain credentials and can call it again to refresh them,
            // which is why the expiration field is passed on below.
            @Override
            public OSSFederationToken getFederationToken() {
                try {
                    URL stsUrl = new URL("https://www.im-service.example/im/user/getStsToken.jhtml?memberId=" + memberId);
                    HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                    //添加系统版本和 cookie
                    conn.setRequestProperty("Content-type", "application/json");
                    // The version header is name, code and a trailing zero, e.g. version name 2.1
                    // with code 7 gives 2.1.7.0.
                    conn.setRequestProperty("x_version", HTTPUtil.getVersionName(EaseIM.getInstance().getContext())
                            + "." + HTTPUtil.getVersionCode(EaseIM.getInstance().getContext()) + ".0");
                    // Attaches the cookies the WebView cookie store holds for the token endpoint,
                    // so the request carries the session kept there.
                    conn.setRequestProperty("Cookie", CookieManager.getInstance()
                            .getCookie("https://www.im-service.example/im/user/getStsToken.jhtml?memberId=" + memberId));
                    // Reads the whole response body as UTF-8; an HTTP error status makes
                    // getInputStream throw, which lands in the catch below.
                    String tokenData = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                    // The response must be a JSON object with all four string fields; a missing
                    // field throws JSONException and no token is built.
                    JSONObject jsonObjs = new JSONObject(tokenData);
                    String accessKeyId = jsonObjs.getString("accessKeyId");
                    String accessKeySecret = jsonObjs.getString("accessKeySecret");
                    String securityToken = jsonObjs.getString("securityToken");
                    String expiration = jsonObjs.getString("expiration");
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure is only logged, and null is returned in place of a token.
                return null;
            }
        };
        // Each call replaces the shared client; fetching the token is left to the provider above.
        mOss = new OSSClient(EaseIM.getInstance().getContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider);
    }

    public static String presignConstrainedObjectURL(String path) {
        // Lazy creation means callers need not call initOss first, but memberId must already be
        // set for the token fetch to carry it.
        if (mOss == null) {
            AliyunOssManager.initOss();
        }
        // null or "null" paths are returned unchanged
        String url = path;
        if (path != null && !"null".equals(path)) {
            // Offset 13 is the length of "aliyuncs.com" plus the slash after it, e.g. an address
            // ending in "aliyuncs.com/im/a.png" gives the key "im/a.png".
            String ossFileName = path.substring(path.indexOf("aliyuncs.com") + 13);
            try {
                // Signed URL for the fixed bucket, valid for 60 * 60 = 3600 seconds, one hour.
                url = mOss.presignConstrainedObjectURL("app-upfile-bucket", ossFileName, 60 * 60L);
            } catch (ClientException e) {
                e.printStackTrace();
                // A signing failure yields an empty string rather than the input path, so callers
                // should treat "" as no URL.
                url = "";
            }
        }
        return url;
    }

    /**
     * 下载文件
     *
     * @param ossPath
     * @param savePath
     */
    public static void downLoadFile(String ossPath, String savePath, DownLoadCallBack downLoadCallBack) {
        if (mOss == null) {
            AliyunOssManager.initOss();
        }
        // Null or the literal "null" fails at once with a message instead of calling OSS.
        if (ossPath != null && !"null".equals(ossPath)) {
            String ossFileName = ossPath.substring(ossPath.indexOf("aliyuncs.com") + 13);
            GetObjectRequest get = new GetObjectRequest("app-upfile-bucket", ossFileName);

            // Asynchronous: the method returns immediately and the SDK invokes the callback later,
            // so the file does not exist yet when the call returns.
            mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // The whole object is held in memory in one array sized by the reported
                    // content length.
                    long length = result.getContentLength();
                    byte[] buffer = new byte[(int) length];
                    int readCount = 0;
                    // read may return fewer bytes than asked for, so the loop continues until
                    // length bytes are in the buffer. A read error or an early end fails the
                    // download.
                    while (readCount < length) {
                        try {
                            int read = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                            if (read < 0) {
                                throw new IOException("stream ended at " + readCount + " of " + length);
                            }
                            readCount += read;
                        } catch (Exception e) {
                            OSSLog.logInfo(e.toString());
                            downLoadCallBack.onFail(e.toString());
                            return;
                        }
                    }
                    // Creates missing parent directories; savePath must have a parent component,
                    // otherwise getParentFile returns null.
                    if (!new File(savePath).getParentFile().exists()) {
                        new File(savePath).getParentFile().mkdirs();
                    }
                    // 保存文件,文件路径自定义
                    try {
                        // Any I/O error while writing goes to onFail instead of onSuccess.
                        FileOutputStream fout = new FileOutputStream(savePath);
                        fout.write(buffer);
                        fout.close();
                        downLoadCallBack.onSuccess(savePath);
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        downLoadCallBack.onFail(e.toString());
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // If both exceptions are present, the service exception's text wins because it
                    // is assigned last; if neither is present, onFail gets an empty string.
                    String info = "";
                    // 请求异常。
                    if (clientException != null) {
                        // 本地异常，如网络异常等。
                        clientException.printStackTrace();
                        info = clientException.toString();
                    }
                    if (serviceException != null) {
                        // 服务异常。
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        info = serviceException.toString();
                    }
                    downLoadCallBack.onFail(info);
                }
            });
        } else {
            downLoadCallBack.onFail("路径为null");
        }

    }


    /**
     * Works like downLoadFile, but first fetches an STS token on a new thread and rebuilds the
     * shared client from it, so the download uses those fixed credentials.
     */
    public static void getToken(String path, String localPath, DownLoadCallBack callBack) {
        // The token request is blocking network I/O, which Android does not allow on the main
        // thread, so it runs on a fresh thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL stsUrl = new URL("https://www.im-service.example/im/user/getStsToken.jhtml?memberId=" + memberId);
                    HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                    // Unlike initOss, only the cookie header is sent, without the content type or
                    // version headers.
                    conn.setRequestProperty("Cookie", CookieManager.getInstance()
                            .getCookie("https://www.im-service.example/im/user/getStsToken.jhtml?memberId=" + memberId));
                    String tokenData = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                    JSONObject jsonObjs = new JSONObject(tokenData);
                    String accessKeyId = jsonObjs.getString("accessKeyId");
                    String accessKeySecret = jsonObjs.getString("accessKeySecret");
                    String securityToken = jsonObjs.getString("securityToken");
                    // Expiration is read only to require that the field exists; the fixed-token
                    // provider takes no expiry, so this client never refreshes its credentials.
                    jsonObjs.getString("expiration");
                    OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                    // Replaces any client set by initOss, so later presign and download calls also
                    // use these fixed credentials.
                    mOss = new OSSClient(EaseIM.getInstance().getContext(), "https://oss-cn-shanghai.aliyuncs.com", ossStsTokenCredentialProvider);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOss == null) {
                        callBack.onFail(e.toString());
                        return;
                    }
                }
                // If the token fetch threw, the download still runs with whatever client mOss
                // already held; with none, it fails.
                String ossFileName = path.substring(path.indexOf("aliyuncs.com") + 13);
                GetObjectRequest get = new GetObjectRequest("app-upfile-bucket", ossFileName);

                mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        // Same read loop as downLoadFile: it reads until the buffer holds the
                        // reported length and fails on an early end of stream.
                        long length = result.getContentLength();
                        byte[] buffer = new byte[(int) length];
                        int readCount = 0;
                        while (readCount < length) {
                            try {
                                int read = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                                if (read < 0) {
                                    throw new IOException("stream ended at " + readCount + " of " + length);
                                }
                                readCount += read;
                            } catch (Exception e) {
                                OSSLog.logInfo(e.toString());
                                callBack.onFail(e.toString());
                                return;
                            }
                        }
                        // 保存文件,文件路径自定义
                        try {
                            // mkdirs runs on every download and simply returns false when the
                            // directories already exist.
                            new File(localPath).getParentFile().mkdirs();
                            FileOutputStream fout = new FileOutputStream(localPath);
                            fout.write(buffer);
                            fout.close();
                            callBack.onSuccess(localPath);
                        } catch (Exception e) {
                            OSSLog.logInfo(e.toString());
                            callBack.onFail(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        String info = "";
                        // 请求异常。
                        if (clientException != null) {
                            // 本地异常，如网络异常等。
                            clientException.printStackTrace();
                            info = clientException.toString();
                        }
                        if (serviceException != null) {
                            // 服务异常。
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            info = serviceException.toString();
                        }
                        // Same rule as downLoadFile: the service exception text overrides the
                        // client exception text.
                        callBack.onFail(info);
                    }
                });
            }
        }).start();
    }

}
