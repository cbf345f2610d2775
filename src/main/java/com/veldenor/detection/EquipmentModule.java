/*
 * React Native module for device checks: an Agora last-mile network probe, a microphone level
 * reader, a permission check and a jump to the app's settings page. Network and microphone results
 * reach JavaScript as "Network" and "Microphone" events through EquipmentEvent, so startDetect has
 * to run first or those events are dropped. A network probe ends with the first quality report or
 * with the timer's timeout, whichever comes first. The timer, the engine and the recorder thread
 * are held in fields of this module instance.
 */
package com.veldenor.detection;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 声网网络监测
 *
 */
public class EquipmentModule extends ReactContextBaseJavaModule {

    /**
     * Used for EquipmentEvent, for creating the Agora engine, and for permission checks and
     * starting the settings activity.
     */
    private ReactApplicationContext mcontext;
    public EquipmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mcontext=reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up under this name.
        return "EquipmentModule";
    }


    /**
     * Hands the context to EquipmentEvent, without which every Network and Microphone event is
     * only logged.
     */
    @ReactMethod
    private void startDetect(){
        //传递Context
        EquipmentEvent.setReactContext(mcontext);
    }


    // 声网-网络监测
    private RtcEngine mRtcEngine;
    private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // The first quality report cancels the watchdog timer and stops the probe before the
        // result is sent.
        @Override
        public void onLastmileQuality(final int quality) {
            super.onLastmileQuality(quality);
            stopTimeDown();
            mRtcEngine.stopLastmileProbeTest();
            // Qualities 1 to 4 are sent as the key unchanged, and 0 or 5 and above are sent as -1.
            // For example, quality 6 gives key -1, while a negative quality passes through the
            // default branch without sending anything.
            int Level=-1;   // 响应网络等级
            switch (quality) {
                case 4:
                    Level=4;
                    WritableMap event4 = Arguments.createMap();
                    event4.putInt("key",Level);
                    EquipmentEvent.sendEventToRn("Network", event4);
                    break;
                case 3:
                    Level=3;
                    WritableMap event3 = Arguments.createMap();
                    event3.putInt("key",Level);
                    EquipmentEvent.sendEventToRn("Network", event3);
                    break;
                case 2:
                    Level=2;
                    WritableMap event2 = Arguments.createMap();
                    event2.putInt("key",Level);
                    EquipmentEvent.sendEventToRn("Network", event2);
                    break;
                case 1:
                    Level=1;
                    WritableMap event1 = Arguments.createMap();
                    event1.putInt("key",Level);
                    EquipmentEvent.sendEventToRn("Network", event1);
                    break;
                default:
                    // 未知(0)或5及以上视为网络不可用
                    if (quality == 0 || quality >= 5) {
                        Level=-1;
                        WritableMap event = Arguments.createMap();
                        event.putInt("key",Level);
                        EquipmentEvent.sendEventToRn("Network", event);
                    }
                    break;
            }
        }
    };

    /**
     * Each call creates a new engine, probes both uplink and downlink, and restarts the watchdog.
     * Any exception here is reported to JavaScript as Network key -1.
     */
    @ReactMethod
    private void startNetDetect(){
        try {
            // 约10s未回调则主动停止检测
            mRtcEngine = RtcEngine.create(mcontext, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            LastmileProbeConfig config = new LastmileProbeConfig();
            config.probeUplink=true;
            config.probeDownlink=true;
            config.expectedUplinkBitrate=5000;
            config.expectedDownlinkBitrate=5000;
            mRtcEngine.startLastmileProbeTest(config);
            // Cancels a timer left from an earlier call before timeDown replaces it.
            if(timer!=null){
                stopTimeDown();
            }
            timeDown();
        }catch (Exception e){
            Log.d("#######", "startNetDetect_Agora: 声网检测异常");
            WritableMap event = Arguments.createMap();
            event.putInt("key",-1);
            EquipmentEvent.sendEventToRn("Network", event);
        }
    }

    private Timer timer;
    /**
     * Counts the ticks of the current timer, and timeDown resets it to 0.
     */
    private int secend;
    private void timeDown(){
        timer=new Timer();
        secend=0;
        // With delay 0 and period 1000 ms, the first tick runs at once. The tenth tick therefore
        // comes about 9 seconds after the start, sends Network key -1 and cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                secend++;
                if(secend>=10){
                    WritableMap event = Arguments.createMap();
                    event.putInt("key",-1);
                    EquipmentEvent.sendEventToRn("Network", event);
                    stopTimeDown();
                }
            }
        },0,1000);
    }

    /**
     * Cancels the timer but keeps the field set, so a cancelled Timer stays referenced until
     * timeDown replaces it.
     */
    private void stopTimeDown(){
        if(timer != null)
            timer.cancel();
    }

    //    麦克风
    private RecordThread recordThread;
    @ReactMethod
    private void microphoneDetect_start(){
        // Each call ends any earlier thread and starts a new one, which is kept for
        // microphoneDetect_stop.
        if( recordThread != null){
            // pause only clears the flag, so the old thread stops after its current read returns
            // and then releases its recorder.
            recordThread.pause();
        }
        recordThread = new RecordThread();
        recordThread.start();
    }

    @ReactMethod
    private void microphoneDetect_stop(){
        // Clearing the field makes any later stop call do nothing.
        if( recordThread != null){
            recordThread.pause();
            recordThread=null;
        }
    }

    // 跳转设置
    @ReactMethod
    private void goIntentSetting() {
        // Opens this app's details page in system settings. NEW_TASK is needed because the
        // activity is started from a non-activity context, and any failure is only printed.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", mcontext.getPackageName(), null);
        intent.setData(uri);
        try {
            mcontext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves 1 only when both microphone and camera are granted, and 0 otherwise. Below Android
     * 6.0 there is no runtime check, so both values stay granted and the result is 1.
     */
    @ReactMethod
    public void checkPromission(Promise promise) {
        String permissions[] = { android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA };
        int audioPermission = PackageManager.PERMISSION_GRANTED;
        int cameraPermission = PackageManager.PERMISSION_GRANTED;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 判断麦克风权限
            audioPermission = mcontext.checkSelfPermission(permissions[0]);
            cameraPermission = mcontext.checkSelfPermission(permissions[1]);
        }
        if (PackageManager.PERMISSION_DENIED == audioPermission
                || PackageManager.PERMISSION_DENIED == cameraPermission) {
            // 无麦克风或相机权限
            promise.resolve(0);
        } else {
            promise.resolve(1);
        }
    }
}
