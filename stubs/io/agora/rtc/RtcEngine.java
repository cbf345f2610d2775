// Stand-in for the Agora RTC SDK's RtcEngine (media engine and device; not rebuilt). There is no camera, microphone
// or media transport: an engine keeps the state its calls set and fires the callbacks that follow from it, in order,
// on its own callback thread as the SDK does (the callers post to the UI thread themselves).
// - Engines: create() makes one engine for each event handler (called again with the same handler it returns that
//   engine), so a second engine in the process can play the other side of a channel; destroy() releases the engine
//   created last, as an app holds one engine at a time. A released engine fires nothing more.
// - Channels: the engines of this process that join the same channel name see each other join (onUserJoined, then
//   the video and audio state of what the user sends: 1 starting and 2 decoding, or 0 stopped with reason 5), mute,
//   unmute, enable or disable (0 stopped with reason 5, 2 decoding with reason 6) and leave (0 stopped with reason 7,
//   then onUserOffline). A user sends in the communication profile (the default), or in the live-broadcasting
//   profile as a broadcaster; video once enableVideo() was called and local video is enabled and not muted.
// - Network: the last-mile probe reports once, PROBE_DELAY_MS after it starts, and while in a channel
//   onNetworkQuality(0, tx, rx) comes every QUALITY_PERIOD_MS, both worked out from the device's network state: no
//   connected network is 6 (down), Wi-Fi or Ethernet 1 (excellent), a mobile network 2 (good), any other connected
//   network 3 (poor); in the channel a link bandwidth that the system reports (up for tx, down for rx) can lower it.
//   A network loss in the channel turns the connection to reconnecting (4, 2), after LOST_AFTER_MS fires
//   onConnectionLost, and the network's return fires (3, 1) and onRejoinChannelSuccess.
// - Video: renderer views are plain SurfaceViews; the canvases, the camera in use and the render/mirror modes are
//   kept. takeSnapshot writes a PNG of the user's view size (the encoder size before layout), black as a renderer
//   with no decoded frame, and reports it, or -2 if that user sends no video in the channel.
// - Audio mixing: the duration is read from the file (AudioDuration); starting, pausing, resuming, seeking and
//   stopping keep a position clock and report 710 playing, 711 paused, 713 stopped, 714 failed (the file is missing
//   or not audio it can read); the end of the file is reached on a timer (713 with reason 723, or the next loop).
package io.agora.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public abstract class RtcEngine {

    static final long PROBE_DELAY_MS = 500;
    static final long QUALITY_PERIOD_MS = 2000;
    static final long LOST_AFTER_MS = 10000;

    private static final String TAG = "RtcEngine";
    private static final Object LOCK = new Object();
    private static final List<Engine> sEngines = new ArrayList<>();
    private static final Map<String, List<Engine>> sChannels = new HashMap<>();
    private static final Random sRandom = new Random();

    RtcEngine() {
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || handler == null) {
            throw new IllegalArgumentException("context, appId and handler are required");
        }
        synchronized (LOCK) {
            for (Engine engine : sEngines) {
                if (engine.mHandler == handler) {
                    return engine;
                }
            }
            Engine engine = new Engine(context.getApplicationContext(), handler);
            sEngines.add(engine);
            return engine;
        }
    }

    public static void destroy() {
        Engine engine;
        synchronized (LOCK) {
            if (sEngines.isEmpty()) {
                return;
            }
            engine = sEngines.remove(sEngines.size() - 1);
        }
        engine.release();
    }

    /** The uids in this channel with this client role, 1 broadcaster or 2 audience (a server-side channel query; the backend stand-in asks it). */
    public static List<Integer> channelUids(String channel, int role) {
        List<Integer> uids = new ArrayList<>();
        synchronized (LOCK) {
            for (Engine engine : sChannels.getOrDefault(channel, new ArrayList<>())) {
                if (engine.mRole == role) uids.add(engine.mUid);
            }
        }
        return uids;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** -2 unless uplink or downlink is probed. */
    public abstract int startLastmileProbeTest(LastmileProbeConfig config);

    public abstract int stopLastmileProbeTest();

    /** Keeps the path; nothing is written. */
    public abstract int setLogFile(String filePath);

    /** 0 communication, 1 live broadcasting; -2 for any other. */
    public abstract int setChannelProfile(int profile);

    /** 1 broadcaster, 2 audience; -2 for any other. */
    public abstract int setClientRole(int role);

    public abstract int enableVideo();

    public abstract int setBeautyEffectOptions(boolean enabled, BeautyOptions options);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    /**
     * The token is not checked; uid 0 gets a free uid. -2 for an empty channel name, -17 when this engine is in a
     * channel already or another engine has the uid there.
     */
    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int enableLocalVideo(boolean enabled);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int setupLocalVideo(VideoCanvas local);

    /** A canvas without a view unbinds its uid. */
    public abstract int setupRemoteVideo(VideoCanvas remote);

    /** -2 if no canvas is set up for uid or a mode is out of range. */
    public abstract int setRemoteRenderMode(int uid, int renderMode, int mirrorMode);

    /** Toggles between the front and the back camera. */
    public abstract int switchCamera();

    /** cycle is the number of plays, -1 forever; a file that cannot be played fails through the callback. */
    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    /** The following calls return -3 while nothing is mixing (pause: nothing playing; resume: nothing paused). */
    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int stopAudioMixing();

    /** In milliseconds. */
    public abstract int getAudioMixingDuration();

    /** In milliseconds, kept within the file. */
    public abstract int setAudioMixingPosition(int pos);

    /** The result comes through onSnapshotTaken; -2 for a missing channel or path. */
    public abstract int takeSnapshot(String channel, int uid, String filePath);

    private static final class Engine extends RtcEngine {

        private final Context mContext;
        private final IRtcEngineEventHandler mHandler;
        private final ScheduledExecutorService mThread;
        private ScheduledFuture<?> mProbe;
        private ScheduledFuture<?> mQualityTick;

        private String mLogFile;
        private int mProfile;
        private int mRole = 2;
        private boolean mVideoEnabled;
        private boolean mLocalVideoOn = true;
        private boolean mVideoMuted;
        private boolean mAudioMuted;
        private boolean mFrontCamera = true;
        private boolean mBeautyOn;
        private BeautyOptions mBeauty;
        private VideoEncoderConfiguration mEncoder;
        private VideoCanvas mLocalCanvas;
        private final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();

        private String mChannel;
        private int mUid;
        private volatile long mJoinedAt;
        private int mLostTicks;

        private int mMixState;      // 0 none, 710 playing, 711 paused
        private long mMixDuration;
        private long mMixPosition;  // at mMixStartedAt while playing
        private long mMixStartedAt;
        private int mMixLoops;      // plays left, -1 forever
        private ScheduledFuture<?> mMixEnd;

        Engine(Context context, IRtcEngineEventHandler handler) {
            mContext = context;
            mHandler = handler;
            mThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "RtcEngine-callback");
                thread.setDaemon(true);
                return thread;
            });
        }

        // ---- callbacks ----

        private static long now() {
            return System.nanoTime() / 1000000;
        }

        private int elapsed() {
            return (int) (now() - mJoinedAt);
        }

        private void fire(Consumer<IRtcEngineEventHandler> callback) {
            try {
                callback.accept(mHandler);
            } catch (RuntimeException e) {
                Log.e(TAG, "event handler failed", e);
            }
        }

        private void post(Consumer<IRtcEngineEventHandler> callback) {
            try {
                mThread.execute(() -> fire(callback));
            } catch (RejectedExecutionException e) {
                // released
            }
        }

        private ScheduledFuture<?> schedule(Runnable task, long delayMs) {
            try {
                return mThread.schedule(() -> fire(h -> task.run()), delayMs, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                return null;
            }
        }

        private static void cancel(ScheduledFuture<?> future) {
            if (future != null) {
                future.cancel(false);
            }
        }

        void release() {
            leaveChannel();
            stopLastmileProbeTest();
            synchronized (LOCK) {
                mThread.shutdownNow();
            }
        }

        // ---- network ----

        @Override
        public int startLastmileProbeTest(LastmileProbeConfig config) {
            if (config == null || !(config.probeUplink || config.probeDownlink)) {
                return -2; // ERR_INVALID_ARGUMENT
            }
            synchronized (LOCK) {
                cancel(mProbe);
                mProbe = schedule(() -> mHandler.onLastmileQuality(measureQuality()), PROBE_DELAY_MS);
            }
            return 0;
        }

        @Override
        public int stopLastmileProbeTest() {
            synchronized (LOCK) {
                cancel(mProbe);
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

        /** The network type's quality, lowered by a reported link bandwidth that is too small. */
        private int linkQuality(int quality, boolean up) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = quality == 6 || cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            int kbps = caps == null ? 0 : (up ? caps.getLinkUpstreamBandwidthKbps()
                    : caps.getLinkDownstreamBandwidthKbps());
            if (kbps <= 0) {
                return quality;
            }
            int byBandwidth = kbps >= 2000 ? 1 : kbps >= 1000 ? 2 : kbps >= 500 ? 3 : kbps >= 250 ? 4 : 5;
            return Math.max(quality, byBandwidth);
        }

        private void tick() {
            int quality = measureQuality();
            int tx = linkQuality(quality, true);
            int rx = linkQuality(quality, false);
            String channel;
            int uid;
            int lost;
            synchronized (LOCK) {
                if (mChannel == null) {
                    return;
                }
                channel = mChannel;
                uid = mUid;
                lost = quality == 6 ? ++mLostTicks : (mLostTicks > 0 ? -1 : 0);
                if (quality != 6) {
                    mLostTicks = 0;
                }
            }
            if (lost == 1) {
                mHandler.onConnectionStateChanged(4, 2);
            } else if (lost * QUALITY_PERIOD_MS == LOST_AFTER_MS) {
                mHandler.onConnectionLost();
            } else if (lost < 0) {
                mHandler.onConnectionStateChanged(3, 1);
                mHandler.onRejoinChannelSuccess(channel, uid, elapsed());
            }
            mHandler.onNetworkQuality(0, tx, rx);
        }

        // ---- configuration ----

        @Override
        public int setLogFile(String filePath) {
            if (filePath == null || filePath.isEmpty()) {
                return -2;
            }
            synchronized (LOCK) {
                mLogFile = filePath;
            }
            return 0;
        }

        @Override
        public int setChannelProfile(int profile) {
            if (profile != 0 && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
                return -2;
            }
            return update(() -> mProfile = profile);
        }

        @Override
        public int setClientRole(int role) {
            if (role != Constants.CLIENT_ROLE_BROADCASTER && role != 2) {
                return -2;
            }
            return update(() -> mRole = role);
        }

        @Override
        public int enableVideo() {
            return update(() -> mVideoEnabled = true);
        }

        @Override
        public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
            if (enabled && options == null) {
                return -2;
            }
            synchronized (LOCK) {
                mBeautyOn = enabled;
                mBeauty = options;
            }
            return 0;
        }

        @Override
        public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
            if (config == null || config.dimensions == null) {
                return -2;
            }
            synchronized (LOCK) {
                mEncoder = config;
            }
            return 0;
        }

        // ---- channel ----

        private boolean sends() {
            return mProfile == 0 || mRole == Constants.CLIENT_ROLE_BROADCASTER;
        }

        private boolean sendsVideo() {
            return sends() && mVideoEnabled && mLocalVideoOn && !mVideoMuted;
        }

        private boolean sendsAudio() {
            return sends() && !mAudioMuted;
        }

        /** The other engines in this engine's channel; call with LOCK held. */
        private List<Engine> peers() {
            List<Engine> peers = new ArrayList<>();
            if (mChannel != null) {
                peers.addAll(sChannels.get(mChannel));
                peers.remove(this);
            }
            return peers;
        }

        private static Engine member(List<Engine> members, int uid) {
            if (members != null) {
                for (Engine engine : members) {
                    if (engine.mUid == uid) {
                        return engine;
                    }
                }
            }
            return null;
        }

        /** Applies a change of what this engine sends and tells the channel what changed. */
        private int update(Runnable change) {
            synchronized (LOCK) {
                boolean video = sendsVideo();
                boolean audio = sendsAudio();
                change.run();
                boolean nowVideo = sendsVideo();
                boolean nowAudio = sendsAudio();
                int uid = mUid;
                for (Engine peer : peers()) {
                    peer.post(h -> {
                        if (video != nowVideo) {
                            h.onRemoteVideoStateChanged(uid, nowVideo ? 2 : 0, nowVideo ? 6 : 5, peer.elapsed());
                        }
                        if (audio != nowAudio) {
                            h.onRemoteAudioStateChanged(uid, nowAudio ? 2 : 0, nowAudio ? 6 : 5, peer.elapsed());
                        }
                    });
                }
            }
            return 0;
        }

        /** Tells `to` that this engine is in the channel and what it sends; call with LOCK held. */
        private void announceTo(Engine to) {
            int uid = mUid;
            boolean video = sendsVideo();
            boolean audio = sendsAudio();
            to.post(h -> {
                h.onUserJoined(uid, to.elapsed());
                if (video) {
                    h.onRemoteVideoStateChanged(uid, 1, 0, to.elapsed());
                    h.onRemoteVideoStateChanged(uid, 2, 0, to.elapsed());
                } else {
                    h.onRemoteVideoStateChanged(uid, 0, 5, to.elapsed());
                }
                if (audio) {
                    h.onRemoteAudioStateChanged(uid, 1, 0, to.elapsed());
                    h.onRemoteAudioStateChanged(uid, 2, 0, to.elapsed());
                } else {
                    h.onRemoteAudioStateChanged(uid, 0, 5, to.elapsed());
                }
            });
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            if (channelName == null || channelName.isEmpty()) {
                return -2;
            }
            synchronized (LOCK) {
                List<Engine> members = sChannels.get(channelName);
                if (mChannel != null || (optionalUid != 0 && member(members, optionalUid) != null)) {
                    return -17; // ERR_JOIN_CHANNEL_REJECTED
                }
                int uid = optionalUid;
                while (uid == 0 || member(members, uid) != null) {
                    uid = 1 + sRandom.nextInt(Integer.MAX_VALUE - 1);
                }
                if (members == null) {
                    members = new ArrayList<>();
                    sChannels.put(channelName, members);
                }
                mChannel = channelName;
                mUid = uid;
                mJoinedAt = now();
                mLostTicks = 0;
                int me = uid;
                post(h -> {
                    h.onConnectionStateChanged(2, 0);
                    h.onConnectionStateChanged(3, 1);
                    h.onJoinChannelSuccess(channelName, me, elapsed());
                });
                for (Engine peer : members) {
                    peer.announceTo(this);
                    announceTo(peer);
                }
                members.add(this);
                try {
                    mQualityTick = mThread.scheduleAtFixedRate(() -> fire(h -> tick()), QUALITY_PERIOD_MS,
                            QUALITY_PERIOD_MS, TimeUnit.MILLISECONDS);
                } catch (RejectedExecutionException e) {
                    // released
                }
            }
            return 0;
        }

        @Override
        public int leaveChannel() {
            synchronized (LOCK) {
                if (mChannel == null) {
                    return 0;
                }
                stopAudioMixing();
                List<Engine> members = sChannels.get(mChannel);
                members.remove(this);
                if (members.isEmpty()) {
                    sChannels.remove(mChannel);
                }
                int uid = mUid;
                for (Engine peer : members) {
                    peer.post(h -> {
                        h.onRemoteVideoStateChanged(uid, 0, 7, peer.elapsed());
                        h.onRemoteAudioStateChanged(uid, 0, 7, peer.elapsed());
                        h.onUserOffline(uid, 0);
                    });
                }
                cancel(mQualityTick);
                mQualityTick = null;
                mChannel = null;
                mUid = 0;
                mRemoteCanvases.clear();
                post(h -> h.onConnectionStateChanged(1, 5));
            }
            return 0;
        }

        @Override
        public int enableLocalVideo(boolean enabled) {
            return update(() -> mLocalVideoOn = enabled);
        }

        @Override
        public int muteLocalVideoStream(boolean muted) {
            return update(() -> mVideoMuted = muted);
        }

        @Override
        public int muteLocalAudioStream(boolean muted) {
            return update(() -> mAudioMuted = muted);
        }

        // ---- video ----

        @Override
        public int setupLocalVideo(VideoCanvas local) {
            synchronized (LOCK) {
                mLocalCanvas = local;
            }
            return 0;
        }

        @Override
        public int setupRemoteVideo(VideoCanvas remote) {
            if (remote == null) {
                return -2;
            }
            synchronized (LOCK) {
                if (remote.view == null) {
                    mRemoteCanvases.remove(remote.uid);
                } else {
                    mRemoteCanvases.put(remote.uid, remote);
                }
            }
            return 0;
        }

        @Override
        public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
            synchronized (LOCK) {
                VideoCanvas canvas = mRemoteCanvases.get(uid);
                if (canvas == null || renderMode < 1 || renderMode > 3 || mirrorMode < 0 || mirrorMode > 2) {
                    return -2;
                }
                canvas.renderMode = renderMode;
                canvas.mirrorMode = mirrorMode;
            }
            return 0;
        }

        @Override
        public int switchCamera() {
            synchronized (LOCK) {
                mFrontCamera = !mFrontCamera;
            }
            return 0;
        }

        @Override
        public int takeSnapshot(String channel, int uid, String filePath) {
            if (channel == null || filePath == null) {
                return -2;
            }
            boolean local;
            boolean hasVideo;
            View view;
            int width;
            int height;
            synchronized (LOCK) {
                local = uid == 0 || uid == mUid;
                Engine remote = local ? null : member(sChannels.get(channel), uid);
                hasVideo = channel.equals(mChannel) && (local ? sendsVideo() : remote != null && remote.sendsVideo());
                VideoCanvas canvas = local ? mLocalCanvas : mRemoteCanvases.get(uid);
                view = canvas == null ? null : canvas.view;
                VideoEncoderConfiguration.VideoDimensions size = local && mEncoder != null ? mEncoder.dimensions
                        : remote != null && remote.mEncoder != null ? remote.mEncoder.dimensions : null;
                width = size == null ? 640 : size.width;
                height = size == null ? 360 : size.height;
            }
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                width = view.getWidth();
                height = view.getHeight();
            }
            int w = width;
            int h = height;
            post(handler -> {
                if (!hasVideo) {
                    handler.onSnapshotTaken(channel, uid, filePath, 0, 0, -2);
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                boolean written;
                try (OutputStream out = new FileOutputStream(filePath)) {
                    written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    written = false;
                } finally {
                    bitmap.recycle();
                }
                if (!written) {
                    new File(filePath).delete();
                }
                handler.onSnapshotTaken(channel, uid, filePath, written ? w : 0, written ? h : 0, written ? 0 : -1);
            });
            return 0;
        }

        // ---- audio mixing ----

        private long mixPosition() {
            return mMixState == 710 ? Math.min(mMixDuration, mMixPosition + now() - mMixStartedAt) : mMixPosition;
        }

        /** Plays from mMixPosition; call with LOCK held. */
        private void play(int reason) {
            mMixState = 710;
            mMixStartedAt = now();
            cancel(mMixEnd);
            mMixEnd = schedule(this::mixEnded, mMixDuration - mMixPosition);
            post(h -> h.onAudioMixingStateChanged(710, reason));
        }

        private void mixEnded() {
            synchronized (LOCK) {
                if (mMixState != 710) {
                    return; // paused or stopped since
                }
                cancel(mMixEnd);
                mMixEnd = null;
                if (mixPosition() < mMixDuration) {
                    mMixEnd = schedule(this::mixEnded, mMixDuration - mixPosition()); // seeked back since
                    return;
                }
                if (mMixLoops == -1 || --mMixLoops > 0) {
                    mMixPosition = 0;
                    play(722);
                } else {
                    mMixState = 0;
                    mMixPosition = 0;
                    post(h -> h.onAudioMixingStateChanged(713, 723));
                }
            }
        }

        @Override
        public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
            if (filePath == null || cycle == 0 || cycle < -1) {
                return -2;
            }
            long duration = AudioDuration.millis(new File(filePath));
            synchronized (LOCK) {
                cancel(mMixEnd);
                mMixEnd = null;
                mMixState = 0;
                if (duration <= 0) {
                    post(h -> h.onAudioMixingStateChanged(714, 701));
                    return 0;
                }
                mMixDuration = duration;
                mMixPosition = 0;
                mMixLoops = cycle;
                play(720);
            }
            return 0;
        }

        @Override
        public int pauseAudioMixing() {
            synchronized (LOCK) {
                if (mMixState != 710) {
                    return -3;
                }
                mMixPosition = mixPosition();
                mMixState = 711;
                cancel(mMixEnd);
                mMixEnd = null;
                post(h -> h.onAudioMixingStateChanged(711, 725));
            }
            return 0;
        }

        @Override
        public int resumeAudioMixing() {
            synchronized (LOCK) {
                if (mMixState != 711) {
                    return -3;
                }
                play(726);
            }
            return 0;
        }

        @Override
        public int stopAudioMixing() {
            synchronized (LOCK) {
                if (mMixState == 0) {
                    return -3;
                }
                mMixState = 0;
                mMixPosition = 0;
                cancel(mMixEnd);
                mMixEnd = null;
                post(h -> h.onAudioMixingStateChanged(713, 724));
            }
            return 0;
        }

        @Override
        public int getAudioMixingDuration() {
            synchronized (LOCK) {
                return mMixState == 0 ? -3 : (int) mMixDuration;
            }
        }

        @Override
        public int setAudioMixingPosition(int pos) {
            synchronized (LOCK) {
                if (mMixState == 0) {
                    return -3;
                }
                mMixPosition = Math.max(0, Math.min(pos, mMixDuration));
                if (mMixState == 710) {
                    mMixStartedAt = now();
                    cancel(mMixEnd);
                    mMixEnd = schedule(this::mixEnded, mMixDuration - mMixPosition);
                }
            }
            return 0;
        }
    }
}
