/*
 * Exposes native Android actions to React Native JavaScript under the module name NativeRnBridge.
 * Each @ReactMethod takes its arguments from JS and hands the work to UploadUtil, FileUtils or an
 * activity launch. The file methods report their outcome by resolving the supplied Promise, or
 * rejecting it with code "-1". checkPermission keeps a SharedPreferences flag so that its
 * permission request runs only while that flag is still true.
 */
package com.veldenor.nativeRnBridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.activity.CoursewareActivity;
import com.veldenor.util.FileUtils;
import com.veldenor.util.UploadUtil;

import java.util.ArrayList;

public class NativeRnBridgeModule extends ReactContextBaseJavaModule {

    /**
     * Application context stored at construction and used as the Context for uploads, file work
     * and starting activities.
     */
    private ReactApplicationContext mcontext = null;

    private static String TAG = "NativeRnBridgeModule";


    public NativeRnBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mcontext = reactContext;
    }

    @Override
    public String getName() {
        return "NativeRnBridge";
    }

    /**
     * 上报日志用的
     */
    @ReactMethod
    public void uploadLogs(ReadableArray paramsArr) {
        if (paramsArr != null) {
            ArrayList<String> arrayList = new ArrayList<String>();
            // Each element is converted with toString, and uploads start only after the whole
            // array has been converted.
            for (Object s : paramsArr.toArrayList()) {
                arrayList.add(s.toString());
            }
            for (String path : arrayList) {
                UploadUtil.uploadNimFile(mcontext, path, true);
            }
        }

    }

    @ReactMethod
    public void checkPermission() {
        SharedPreferences sharedPreferences = getReactApplicationContext().getSharedPreferences("is_first_in", Context.MODE_PRIVATE);
        // Defaults to true when nothing has been stored yet, so the first call takes the request
        // branch.
        boolean flag = sharedPreferences.getBoolean("flag", true);
        if (flag) {
            // The flag is written before the activity check, so later calls skip the request even
            // if this call returns early because there is no current activity.
            sharedPreferences.edit().putBoolean("flag", false).apply();
            Activity topActivity = getCurrentActivity();
            if (topActivity == null) {
                return;
            }
            // checkSelfPermission and requestPermissions exist on Activity only from API 23; on
            // older releases nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Indices 0, 1 and 2 read READ_PHONE_STATE, RECORD_AUDIO and CAMERA from
                // mPermissionList, and the whole list is requested if any one of them is not
                // granted.
                int stillCamera = topActivity.checkSelfPermission(mPermissionList[0]);
                int stillStorage = topActivity.checkSelfPermission(mPermissionList[1]);
                int stillRecord = topActivity.checkSelfPermission(mPermissionList[2]);
                if (stillCamera != PackageManager.PERMISSION_GRANTED
                        || stillStorage != PackageManager.PERMISSION_GRANTED
                        || stillRecord != PackageManager.PERMISSION_GRANTED) {
                    //提示用户
                    topActivity.requestPermissions(mPermissionList,
                            100);
                }
            }
        }

    }

    /**
     * 打开课件
     */
    @ReactMethod
    public void openImageList(ReadableArray paramsArr) {
        if (paramsArr != null) {
            Intent intent = new Intent();
            intent.setClass(mcontext, CoursewareActivity.class);
            intent.putExtra("imageList", paramsArr.toArrayList());
            // Needed because the activity is started from an application context rather than an
            // Activity, and Android refuses such a start without this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(intent);
        }
    }

    /**
     * 下载文件
     * @param paramsMap, params = {
     *                   filePath: '',
     *                   fileName: ''
     *                   }
     */
    @ReactMethod
    public void downFile(ReadableMap paramsMap, Promise promise) {
        // Both keys must be present; otherwise the promise is rejected here and
        // FileUtils.downFile, which is handed the promise, is never called.
        if (paramsMap.hasKey("filePath") && paramsMap.hasKey("fileName")) {
            String filePath = paramsMap.getString("filePath");
            String fileName = paramsMap.getString("fileName");
            FileUtils.downFile(mcontext, filePath, fileName, promise);
        } else {
            promise.reject("-1", "缺少参数");
        }
    }

    /**
     * 打开文件
     * @param fileName 文件名
     */
    @ReactMethod
    public void openFile(String fileName, Promise promise) {
        String errorMessage = FileUtils.openFile(
                mcontext,
                fileName
        );
        // An empty message means success; any other return, null included, rejects with that value
        // as the reason.
        if (!"".equals(errorMessage)) {
            promise.reject("-1", errorMessage);
        } else {
            promise.resolve(null);
        }
    }

    /**
     * 分享文件
     * @param fileName 文件名
     */
    @ReactMethod
    public void shareFile(String fileName, Promise promise) {
        if (!FileUtils.shareFile(mcontext, fileName)) {
            promise.reject("-1", "分享失败");
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Order matters, because checkPermission reads these entries by index and requests the full
     * array with request code 100.
     */
    private static final String[] mPermissionList = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

}
