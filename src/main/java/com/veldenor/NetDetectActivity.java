/*
 * Runs a last-mile network probe before a call room opens, then asks JavaScript whether the order
 * is still valid, and opens the room only on a positive reply. onCreate registers the handler with
 * WangYiModule and starts the probe together with a 10 s timeout. Whichever reports first reaches
 * showLevel through the handler. showLevel stops the probe, shows the level and calls
 * checkOrderEffective. JavaScript's answer comes back as message 501 (arg1 1 opens the room,
 * anything else finishes) or 503 (network lost, finishes). Subclasses change only the room class,
 * the room number and the request sent.
 */
package com.veldenor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.education.activity.ChatRoom1v1Activity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

/**
 * @description 进入解答室前的网络探测（声网），再请RN校验订单
 * Started by WangYiModule.creatOneToOneTeam with no extras; everything it needs is in OneToOneCache.
 * The small class extends it (ClassCourseNetDetectActivity) and overrides the room, the room number
 * and how JavaScript is asked.
 */
public class NetDetectActivity extends AppCompatActivity {

    private static final String TAG = "NetDetectTAG";
    // Local code for the probe result; 501 and 503 come from WangYiModule.checkEffective/noNetState.
    private static final int NET_LEVEL = 1;

    private TextView netLevelText;
    private ProgressBar netProgress;
    private RtcEngine mRtcEngine;
    /**
     * Set by the first result shown, so a probe callback that comes after the timeout, or a
     * timeout after the probe, changes nothing.
     */
    private boolean detectDone = false;

    /**
     * Created during construction on the main thread, so every message, whether from the probe
     * callback, the timeout or WangYiModule, is handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NET_LEVEL:
                    showLevel(msg.arg1);
                    break;
                case 501:
                    // Only arg1 1 counts as a valid order; any other value closes the screen.
                    if (msg.arg1 == 1) {
                        openRoom();
                    } else {
                        Toast.makeText(NetDetectActivity.this, "订单已失效", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case 503:
                    Toast.makeText(NetDetectActivity.this, "网络已断开，请检查网络", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    // 约10s未回调则按网络不可用处理
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Level -1 is the level for "no result" and shows as unavailable.
            handler.obtainMessage(NET_LEVEL, -1, 0).sendToTarget();
        }
    };

    private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onLastmileQuality(final int quality) {
            super.onLastmileQuality(quality);
            // Same levels as EquipmentModule: 1 to 4 as they are, 0 and 5 or more as -1.
            int level = (quality >= 1 && quality <= 4) ? quality : -1;
            // The level goes through the handler so showLevel runs on the main thread; for example
            // quality 6 is sent as -1 and quality 3 as 3.
            handler.obtainMessage(NET_LEVEL, level, 0).sendToTarget();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_detect);
        netLevelText = findViewById(R.id.net_level_text);
        netProgress = findViewById(R.id.net_progress);
        // Registered before the probe starts, so the 501/503 reply, which can only follow
        // checkOrderEffective, finds this handler.
        WangYiModule.setHandler(handler);
        startNetDetect();
    }

    // 声网-网络监测
    private void startNetDetect() {
        try {
            // If creating or starting the engine throws, the error is only logged, and the timeout
            // posted below still ends the wait with level -1.
            mRtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            LastmileProbeConfig config = new LastmileProbeConfig();
            config.probeUplink = true;
            config.probeDownlink = true;
            config.expectedUplinkBitrate = 5000;
            config.expectedDownlinkBitrate = 5000;
            mRtcEngine.startLastmileProbeTest(config);
        } catch (Exception e) {
            Log.d(TAG, "startNetDetect: 声网检测异常");
        }
        // Posted outside the try so it is armed even when the engine failed; stopNetDetect removes
        // it once a result has arrived.
        handler.postDelayed(timeout, 10000);
    }

    /**
     * Shows the first result (the probe or the timeout), ends the probe, then asks JavaScript about
     * the order; its answer comes back as 501 or 503.
     */
    private void showLevel(int level) {
        if (detectDone) return;
        detectDone = true;
        // The timeout and the engine are stopped first so that neither can deliver a second level.
        stopNetDetect();
        netProgress.setVisibility(View.GONE);
        String text;
        switch (level) {
            case 1:
                text = "网络状况：优秀";
                break;
            case 2:
                text = "网络状况：良好";
                break;
            case 3:
                text = "网络状况：一般";
                break;
            case 4:
                text = "网络状况：较差";
                break;
            // Level -1 and any value outside 1 to 4 end up here.
            default:
                text = "网络状况：不可用";
                break;
        }
        netLevelText.setText(text);
        // The log entry is filed under the room number that the subclass supplies.
        WriteOperFile.saveLog(this, "网络探测结果:" + level, getRoomNo());
        checkOrderEffective();
    }

    // The probe engine goes before the room makes its own.
    private void stopNetDetect() {
        handler.removeCallbacks(timeout);
        if (mRtcEngine != null) {
            mRtcEngine.stopLastmileProbeTest();
            // RtcEngine.destroy is static and releases the engine; nulling the field turns the
            // later calls from openRoom and onDestroy into no-ops.
            RtcEngine.destroy();
            mRtcEngine = null;
        }
    }

    private void openRoom() {
        stopNetDetect();
        WriteOperFile.saveLog(this, "网络探测完成，进入房间", getRoomNo());
        // The room screen is started with no extras.
        Intent intent = new Intent(this, getRoomClass());
        startActivity(intent);
        finish();
    }

    /**
     * 校验订单有效性
     */
    protected void checkOrderEffective() {
        // Key 24, as ChatRoom1v1Activity asks it.
        WritableMap callback = Arguments.createMap();
        callback.putInt("key", 24);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), callback);
    }

    protected Class<?> getRoomClass() {
        return ChatRoom1v1Activity.class;
    }

    protected String getRoomNo() {
        return OneToOneCache.getRoomNo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopNetDetect();
        // Drops any pending level, 501 or 503 message, so none of them can call showLevel,
        // openRoom or finish after destruction.
        handler.removeCallbacksAndMessages(null);
        // Pairs with setHandler in onCreate.
        WangYiModule.clearHandler();
    }
}
