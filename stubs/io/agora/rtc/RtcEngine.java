// Stand-in for the Agora RTC SDK's RtcEngine (media engine and device; not rebuilt). One engine per process, as
// in the SDK. The last-mile probe reports, on the engine's own thread after PROBE_DELAY_MS, a quality worked out
// from the device's network state: no connected network is 6 (down), Wi-Fi or Ethernet 1 (excellent), a mobile
// network 2 (good), any other connected network 3 (poor).
package io.agora.rtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RtcEngine {

    static final long PROBE_DELAY_MS = 500;

    private static RtcEngine sInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || handler == null) {
            throw new IllegalArgumentException("context, appId and handler are required");
        }
        if (sInstance == null) {
            sInstance = new Engine();
        }
        ((Engine) sInstance).mContext = context.getApplicationContext();
        ((Engine) sInstance).mHandler = handler;
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.stopLastmileProbeTest();
            sInstance = null;
        }
    }

    public abstract int startLastmileProbeTest(LastmileProbeConfig config);

    public abstract int stopLastmileProbeTest();

    private static final class Engine extends RtcEngine {

        private Context mContext;
        private IRtcEngineEventHandler mHandler;
        private Timer mProbe;

        @Override
        public synchronized int startLastmileProbeTest(LastmileProbeConfig config) {
            if (config == null || !(config.probeUplink || config.probeDownlink)) {
                return -2; // ERR_INVALID_ARGUMENT
            }
            stopLastmileProbeTest();
            final IRtcEngineEventHandler handler = mHandler;
            mProbe = new Timer("RtcEngine-lastmile", true);
            mProbe.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.onLastmileQuality(measureQuality());
                }
            }, PROBE_DELAY_MS);
            return 0;
        }

        @Override
        public synchronized int stopLastmileProbeTest() {
            if (mProbe != null) {
                mProbe.cancel();
                mProbe = null;
            }
            return 0;
        }

        private int measureQuality() {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 6;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                case ConnectivityManager.TYPE_MOBILE:
                    return 2;
                default:
                    return 3;
            }
        }
    }
}
