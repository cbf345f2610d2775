/*
 * Collects per-order log files from the app's external files directory, zips them, and uploads
 * them through HTTPUtil.upload with the systemType, roomNo and fileName parameters; two methods
 * upload a single log file without zipping. For the zipped methods the flow is: copy existing
 * sources into a per-order staging folder, zip that folder, delete the staging folder, then post
 * the archive. Each success callback reads the response body as JSON whose "result" field is
 * itself a JSON string, and local sources are deleted only when that inner object has a "url" key.
 * The failure and error callbacks are empty, so the source logs remain on disk after an
 * unsuccessful upload.
 */
package com.veldenor.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.veldenor.callBack.HttpCallBack;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.WangYiModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadUtil {

    private static final String TAG ="UploadUtil";
    /**
     * The two endpoints differ only in path. Only uploadNimFile with isMarker true posts to
     * markUrl; every other path through this class posts to nimUrl.
     */
    private static final String  markUrl =  "https://www.logs.example/app/uploadMarkLog.jhtml";//上传地址
    private static final String  nimUrl =  "https://www.logs.example/app/uploadNimLog.jhtml";//上传地址
    /**
     * 上传日志
     * @param context
     * @param orderId
     * @param isMarker 是否是马克笔
     */
    public static void uploadNimFile(Context context, String orderId,boolean isMarker) {
        // Every path is built from getExternalFilesDir(""). For orderId "123" the SDK log is
        // .../ajdFile/agoraSdkLog/agorasdk_123.log, files are staged in .../ajdFile/123/, and the
        // archive is .../ajdFile/order_123_logs.zip. screenRecord.log carries no orderId, so one
        // file serves every order.
        String filePath_agoraSdkLog = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/agoraSdkLog/agorasdk_" + orderId+".log";
        String filePath_rtmsdkFsile = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/agoraSdkLog/rtmSdk_" + orderId+".log";
        String filePath_operFile = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/OperFile/" + orderId+".log";
        String filePath_screenRecord = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/agoraSdkLog/screenRecord.log";
        String filePath_localLog = context.getExternalFilesDir("").getAbsolutePath()+"/ajdAnswer.txt";
        String targetFilePath = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/" + orderId+"/";
        String zipFilePath = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/" + "order_"+orderId+"_logs.zip";

        File file_agoraSdkLog = new File(filePath_agoraSdkLog);
        File file_rtmsdkFsile = new File(filePath_rtmsdkFsile);
        File file_operFile = new File(filePath_operFile);
        File file_screenRecord = new File(filePath_screenRecord);
        String  url =nimUrl;

        // Marker mode adds the local answer file to the bundle and switches the endpoint. The
        // answer file is deleted after a confirmed upload only in this mode.
        if(isMarker){
            File fileLocalLog = new File(filePath_localLog);
            if(fileLocalLog.exists()){
                Log.d(TAG,"uploadLocalLog: " + filePath_localLog);
                FileUtils.copyFile(filePath_localLog, targetFilePath);
            }
            url =markUrl;
        }

        // Each source is copied only if it exists, so an order with some logs missing still
        // produces an archive of whatever is present.
        if (file_agoraSdkLog.exists()) {
            Log.d(TAG,"uploadLocalLog: " + filePath_agoraSdkLog);
            FileUtils.copyFile(filePath_agoraSdkLog, targetFilePath);
        }
        if (file_rtmsdkFsile.exists()) {
            Log.d(TAG,"uploadLocalLog: " + filePath_rtmsdkFsile);
            FileUtils.copyFile(filePath_rtmsdkFsile, targetFilePath);
        }
        if (file_operFile.exists()) {
            Log.d(TAG,"uploadLocalLog: " + filePath_operFile);
            FileUtils.copyFile(filePath_operFile, targetFilePath);
        }
        if (file_screenRecord.exists()) {
            Log.d(TAG,"uploadLocalLog: " + file_screenRecord);
            FileUtils.copyFile(filePath_screenRecord, targetFilePath);
        }
        // Zipping and upload share one try, so an exception while zipping skips the upload and
        // leaves the staging folder in place. The staging folder is removed only once the zip file
        // exists, and the original logs stay untouched until the server confirms the upload.
        try{
            WangYiModule.ZipFolder(targetFilePath, zipFilePath);
            final File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                FileUtils.deleteDirectory(targetFilePath);
                Map<String, String> params = new HashMap<>();
                params.put("systemType", "Android");
                params.put("roomNo", orderId);
                params.put("fileName", "logs");
                //上传日志
                HTTPUtil.upload(context,url,zipFile,params,new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String json =  response.body().string();
                            // Both JSON levels must parse. A body like
                            // {"result":"{\"url\":\"...\"}"} deletes the sources and the zip. A
                            // missing "result" or a non-JSON inner string throws, is logged below,
                            // and leaves every file on disk.
                            if(new JSONObject(new JSONObject(json).getString("result")).has("url")){
                                FileUtils.deleteFile(filePath_agoraSdkLog);
                                FileUtils.deleteDirectory(filePath_rtmsdkFsile);
                                FileUtils.deleteFile(filePath_operFile);
                                if(isMarker){
                                    FileUtils.deleteFile(filePath_localLog);
                                }
                                //删除 压缩包
                                zipFile.delete();
                            }

                        } catch (Exception e) {
                            Log.e(TAG,"onSuccess: e" + e);
                        }
                    }

                    // Transport failures and error responses are ignored. The zip stays in
                    // ajdFile, while the staged copies were already removed before the request.
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onError(Response response) {

                    }
                });



            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads only this order's operation log, which WriteOperFile writes, with no staging or
     * zipping, and deletes it after a confirmed upload. Any exception, including one raised while
     * building the path, is swallowed without logging.
     */
    public static void uploadOperalog(Context context, String orderId) {
        try {
            String filePath_operFile = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/OperFile/" + orderId+".log";
            final File file_operFile = new File(filePath_operFile);
            final String  url =nimUrl;
            Map<String, String> params = new HashMap<>();
            params.put("systemType", "Android");
            params.put("roomNo", orderId);
            // fileName tells the uploads apart under the same roomNo: "oper" here, "logs" for
            // zipped bundles, and "videoLog" for video logs.
            params.put("fileName", "oper");
            if(file_operFile.exists()){
                //上传日志
                HTTPUtil.upload(context,url,file_operFile,params,new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String json =  response.body().string();
                            if(new JSONObject(new JSONObject(json).getString("result")).has("url")){
                                FileUtils.deleteFile(filePath_operFile);

                            }

                        } catch (Exception e) {
                            Log.e(TAG,"onSuccess: 异常:" + e);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onError(Response response) {

                    }
                });


            }

        } catch (Exception ee ){

        }
    }

    /**
     * When orderId is "report", the whole VideoLog directory path is passed to HTTPUtil.upload
     * instead of one order's file. "report" is still sent as roomNo, and that same directory path
     * is deleted on success.
     */
    public static void uploadVideoLog(Context context,String orderId) {
        String filePath_VideoLogFile;
        if("report".equals(orderId)){
            filePath_VideoLogFile = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/VideoLog/";
        }else {
            filePath_VideoLogFile = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/VideoLog/" + orderId+".log";
        }
        final File file_operFile = new File(filePath_VideoLogFile);
        if(file_operFile.exists()){
            Map<String, String> params = new HashMap<>();
            params.put("systemType", "Android");
            params.put("roomNo", orderId);
            params.put("fileName", "videoLog");

            final  String  url =nimUrl;
            // The path is copied into a final local because filePath_VideoLogFile is assigned in
            // two branches, and the anonymous callback can only capture an effectively final
            // variable.
            final String finalFilePath_VideoLogFile = filePath_VideoLogFile;
            HTTPUtil.upload(context,url, file_operFile, params, new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {
                    try {
                        String json =  response.body().string();
                        if(new JSONObject(new JSONObject(json).getString("result")).has("url")){
                            FileUtils.deleteFile(finalFilePath_VideoLogFile);
                        }

                    } catch (Exception e) {
                        Log.e(TAG,"onSuccess: 异常:" + e);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onError(Response response) {

                }
            });
        }
    }

    /**
     * 上传日志
     * @param context
     * @param orderId
     * @param isMarker 是否是马克笔
     */
    public static void uploadNimFileBreakdown(Context context, String orderId,boolean isMarker) {
        // Unlike uploadNimFile, this variant copies whole folders through WangYiModule.copyFolder.
        // It takes every file in agoraSdkLog and OperFile regardless of order, plus a log folder
        // outside the app directory. The endpoint remains nimUrl even when isMarker is true.
        String filePath_agoraSdkLog = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/agoraSdkLog/" ;
        // This path is built from Environment.getExternalStorageDirectory and the package name of
        // DemoCache's context rather than the passed context, so it lies outside the app-specific
        // files directory.
        String filePath_rtmsdkFsile = Environment.getExternalStorageDirectory()+"/"+ DemoCache.getContext().getPackageName()+"/nim/log/";
        String filePath_operFile = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/OperFile/"  ;
        String filePath_localLog = context.getExternalFilesDir("").getAbsolutePath()+"/ajdAnswer.txt";
        String targetFilePath = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/" + orderId+"/";
        String zipFilePath = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/" + "order_"+orderId+"_logs.zip";

        File file_agoraSdkLog = new File(filePath_agoraSdkLog);
        File file_rtmsdkFsile = new File(filePath_rtmsdkFsile);
        File file_operFile = new File(filePath_operFile);
        String  url =nimUrl;
        if(isMarker){
            File fileLocalLog = new File(filePath_localLog);
            if(fileLocalLog.exists()){
                Log.d(TAG,"uploadLocalLog: " + filePath_localLog);
                FileUtils.copyFile(filePath_localLog, targetFilePath);
            }
        }

        if (file_agoraSdkLog.exists()) {
            Log.d(TAG,"uploadLocalLog: " + filePath_agoraSdkLog);
            WangYiModule.copyFolder(filePath_agoraSdkLog, targetFilePath);
        }
        if (file_rtmsdkFsile.exists()) {
            Log.d(TAG,"uploadLocalLog: " + filePath_rtmsdkFsile);
            WangYiModule.copyFolder(filePath_rtmsdkFsile, targetFilePath);
        }
        if (file_operFile.exists()) {
            Log.d(TAG,"uploadLocalLog: " + filePath_operFile);
            WangYiModule.copyFolder(filePath_operFile, targetFilePath);
        }

        try{
            WangYiModule.ZipFolder(targetFilePath, zipFilePath);
            final File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                FileUtils.deleteDirectory(targetFilePath);
                Map<String, String> params = new HashMap<>();
                params.put("systemType", "Android");
                params.put("roomNo", orderId);
                params.put("fileName", "logs");
                //上传日志
                HTTPUtil.upload(context,url,zipFile,params,new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String json =  response.body().string();
                            if(new JSONObject(new JSONObject(json).getString("result")).has("url")){
                                // On confirmation, all three source folders are removed entirely,
                                // not just this order's files. The answer file is also removed in
                                // marker mode, along with the zip.
                                FileUtils.deleteDirectory(filePath_agoraSdkLog);
                                FileUtils.deleteDirectory(filePath_rtmsdkFsile);
                                FileUtils.deleteDirectory(filePath_operFile);
                                if(isMarker){
                                    FileUtils.deleteFile(filePath_localLog);
                                }
                                zipFile.delete();
                            }

                        } catch (Exception e) {
                            Log.e(TAG,"onSuccess: 异常:" + e);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onError(Response response) {

                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
