package com.veldenor.videoChat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;

import java.io.File;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Agora version of the room's video chat. The answerer joins channel roomNo with OneToOneCache's answer RTC token
 * and uid; the local camera goes into masterVideoLayout, the questioner (OneToOneCache.getQusRtcUid()) into
 * questVideoLayout, and the double-camera vice view is made on request. RtcEngine calls back on the SDK's thread;
 * the callbacks that change views are passed to the Listener on the main thread.
 */
public class AgoraVideoChat extends VideoChat {
    private final String TAG = "AgoraVideoChat";
    private Context mContext;
    private ViewGroup questVideoLayout, masterVideoLayout;
    private Listener listener;
    private String channelId;
    private RtcEngine mRtcEngine;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceView localView, questView;

    /**
     * True while the local video is closed, which includes the time before initVideoAndAudio.
     */
    public boolean mMutedVideo = true;
    private boolean mMutedAudio = true;

    public AgoraVideoChat(Context mContext, ViewGroup questVideoLayout, ViewGroup masterVideoLayout, String channelId) {
        super(mContext, questVideoLayout, masterVideoLayout, channelId);

        this.mContext = mContext;
        this.channelId = channelId;
        this.questVideoLayout = questVideoLayout;
        this.masterVideoLayout = masterVideoLayout;
    }

    @Override
    public void setListener(Listener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Agora uids are unsigned 32-bit numbers
            listener.joinChannelSuccess(uid & 0xFFFFFFFFL);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (uid != OneToOneCache.getQusRtcUid()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.joinChannelYou(true);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (uid != OneToOneCache.getQusRtcUid()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.joinChannelYou(false);
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
            if (uid != OneToOneCache.getQusRtcUid()) {
                return;
            }
            // 1: first video; 2 with reason 6: video turned back on; 0: video off (5) or the user left (7)
            if (state == 1 || (state == 2 && reason == 6)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRtcEngine == null) {
                            return;
                        }
                        questVideoLayout.removeAllViews();
                        addIntoPreviewLayout(setupQuestVideoView(uid), questVideoLayout);
                        listener.questVideoShow(true);
                    }
                });
            } else if (state == 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        questView = null;
                        questVideoLayout.removeAllViews();
                        listener.questVideoShow(false);
                    }
                });
            }
        }

        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            // uid 0 is this device
            if (uid != 0) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNetworkQualityToAgora(txQuality, rxQuality);
                }
            });
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reasonCode) {
            // 710 with 720: playing began, and the screen then reads the duration; 713: stopped or finished;
            // 714: the file could not be played
            if (state == 710 && reasonCode == 720) {
                listener.playSuccess();
            } else if (state == 713 || state == 714) {
                listener.playStop();
            }
        }

        @Override
        public void onSnapshotTaken(String channel, int uid, String filePath, int width, int height, int errCode) {
            listener.onSnapshotTaken(channel, uid, filePath, width, height, errCode);
        }
    };

    /**
     * Creates and configures the engine (initSuccess, initFail or initException), then joins the channel
     * (joinChannelFail or joinChannelException at once, joinChannelSuccess later on the SDK's thread).
     */
    @Override
    public void init() {
        try {
            mRtcEngine = RtcEngine.create(mContext, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            File logDir = new File(mContext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            mRtcEngine.setLogFile(logDir.getAbsolutePath() + "/agorasdk.log");
        } catch (Exception e) {
            Log.e(TAG, "init: " + e);
            mRtcEngine = null;
            listener.initException();
            return;
        }
        // Only a broadcaster sends in the live profile. Camera and microphone stay muted until initVideoAndAudio.
        int code = mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        if (code == 0) {
            code = mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }
        if (code == 0) {
            code = mRtcEngine.enableVideo();
        }
        if (code != 0) {
            listener.initFail(code);
            return;
        }
        mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions(1, 0.7f, 0.5f, 0.4f));
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_180x180,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));
        mRtcEngine.muteLocalVideoStream(true);
        mRtcEngine.muteLocalAudioStream(true);
        listener.initSuccess();

        try {
            code = mRtcEngine.joinChannel(OneToOneCache.getAnsRtcToken(), channelId, "Extra Optional Data", OneToOneCache.getAnsRtcUid());
            if (code != 0) {
                listener.joinChannelFail(code);
            }
        } catch (Exception e) {
            Log.e(TAG, "joinChannel: " + e);
            listener.joinChannelException();
        }
    }

    /**
     * Called once the channel is joined, on any thread: turns the camera and microphone on, on the main thread,
     * and shows the local view in masterVideoLayout.
     */
    @Override
    public void initVideoAndAudio() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine == null) {
                    return;
                }
                try {
                    mRtcEngine.enableLocalVideo(true);
                    mRtcEngine.muteLocalVideoStream(false);
                    mRtcEngine.muteLocalAudioStream(false);
                    mMutedVideo = false;
                    mMutedAudio = false;
                    masterVideoLayout.removeAllViews();
                    addIntoPreviewLayout(setupLocalVideoView(OneToOneCache.getAnsRtcUid()), masterVideoLayout);
                } catch (Exception e) {
                    Log.e(TAG, "initVideoAndAudio: " + e);
                    listener.initLiveVideoFail();
                    return;
                }
                listener.startVideo();
                listener.startAudio();
            }
        });
    }

    /**
     * Puts the local view back into masterVideoLayout after the window was shrunk.
     */
    @Override
    public void addIntoMasterPreviewLayout() {
        if (mRtcEngine == null || mMutedVideo) {
            return;
        }
        if (localView == null) {
            setupLocalVideoView(OneToOneCache.getAnsRtcUid());
        }
        addIntoPreviewLayout(localView, masterVideoLayout);
    }

    /**
     * Puts the questioner's view back into questVideoLayout after the window was shrunk.
     */
    @Override
    public void onVideoOn(String account) {
        if (questView != null) {
            addIntoPreviewLayout(questView, questVideoLayout);
        }
    }

    /**
     * Back in the foreground: capture is turned on again unless the video is closed.
     */
    @Override
    public void reStartVideo() {
        if (mRtcEngine != null && !mMutedVideo) {
            mRtcEngine.enableLocalVideo(true);
        }
    }

    /**
     * Refresh: the local and questioner views that are showing are made again.
     */
    @Override
    public void openVideo() {
        super.openVideo();
        OneToOneCache.saveMongoLog(25, "");
        WriteOperFile.saveLog(mContext, "视频刷新", channelId);
        if (mRtcEngine == null) {
            return;
        }
        if (!mMutedVideo && localView != null && localView.getParent() == masterVideoLayout) {
            masterVideoLayout.removeAllViews();
            addIntoPreviewLayout(setupLocalVideoView(OneToOneCache.getAnsRtcUid()), masterVideoLayout);
        }
        if (questView != null && questView.getParent() == questVideoLayout) {
            questVideoLayout.removeAllViews();
            addIntoPreviewLayout(setupQuestVideoView(OneToOneCache.getQusRtcUid()), questVideoLayout);
        }
    }

    @Override
    public void clearChatRoom(String roomId) {
        super.clearChatRoom(roomId);
        mainHandler.removeCallbacksAndMessages(null);
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.leaveChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
        localView = null;
        questView = null;
    }

    /**
     * True while the local video is closed; the other side gets it as isHide.
     */
    @Override
    public boolean getVideoState() {
        return mMutedVideo;
    }

    /**
     * Toggles the local video. In double-camera mode the new local view goes to addMainCamera, which puts it in the
     * main camera pane, instead of masterVideoLayout.
     */
    @Override
    public void setVideoState(boolean isDoubleCamera) {
        if (mRtcEngine == null) {
            return;
        }
        if (mMutedVideo) {
            mRtcEngine.enableLocalVideo(true);
            mRtcEngine.muteLocalVideoStream(false);
            mMutedVideo = false;
            SurfaceView surfaceView = setupLocalVideoView(OneToOneCache.getAnsRtcUid());
            if (isDoubleCamera) {
                listener.addMainCamera(surfaceView);
            } else {
                addIntoPreviewLayout(surfaceView, masterVideoLayout);
            }
            listener.startVideo();
        } else {
            mRtcEngine.muteLocalVideoStream(true);
            mMutedVideo = true;
            masterVideoLayout.removeAllViews();
            listener.stopVideo();
        }
    }

    @Override
    public void setAudioState() {
        if (mRtcEngine == null) {
            return;
        }
        if (mMutedAudio) {
            mRtcEngine.muteLocalAudioStream(false);
            mMutedAudio = false;
            listener.startAudio();
        } else {
            mRtcEngine.muteLocalAudioStream(true);
            mMutedAudio = true;
            listener.stopAudio();
        }
    }

    /**
     * 0 means the camera was switched.
     */
    @Override
    public int switchCamera() {
        return mRtcEngine == null ? -1 : mRtcEngine.switchCamera();
    }

    /**
     * Mirrors the remote view of uid when enable is true.
     */
    @Override
    public void switchMirror(int uid, boolean enable) {
        if (mRtcEngine != null) {
            mRtcEngine.setRemoteRenderMode(uid, VideoCanvas.RENDER_MODE_HIDDEN, enable ? 1 : 2);
        }
    }

    /**
     * The result comes to onSnapshotTaken.
     */
    @Override
    public void takeSnapshot(String channelId, int quesUid, String filePath) {
        if (mRtcEngine != null) {
            mRtcEngine.takeSnapshot(channelId, quesUid, filePath);
        }
    }

    /**
     * Plays the courseware audio once; playSuccess follows when it starts.
     */
    public void startAudioMixing(String filePath) {
        if (mRtcEngine != null) {
            mRtcEngine.startAudioMixing(filePath, false, false, 1);
        }
    }

    public void pauseAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.pauseAudioMixing();
        }
    }

    public void resumeAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.resumeAudioMixing();
        }
    }

    public void stopAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.stopAudioMixing();
        }
    }

    /**
     * In milliseconds.
     */
    public int getAudioMixingDuration() {
        return mRtcEngine == null ? 0 : mRtcEngine.getAudioMixingDuration();
    }

    /**
     * pos is in milliseconds.
     */
    public void setAudioMixingPosition(int pos) {
        if (mRtcEngine != null) {
            mRtcEngine.setAudioMixingPosition(pos);
        }
    }

    /**
     * A new view bound to the local video, for the caller to add to a container.
     */
    public SurfaceView setupLocalVideoView(int uid) {
        localView = RtcEngine.CreateRendererView(mContext);
        mRtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_FIT, uid));
        return localView;
    }

    /**
     * A new view bound to the double-camera vice device (remote uid), for the caller to add to a container.
     */
    public SurfaceView setupRemoteViceVideoView(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(mContext);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
        surfaceView.setTag(uid);
        return surfaceView;
    }

    private SurfaceView setupQuestVideoView(int uid) {
        questView = RtcEngine.CreateRendererView(mContext);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(questView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        questView.setTag(uid);
        return questView;
    }

    private void addIntoPreviewLayout(SurfaceView surfaceView, ViewGroup viewGroup) {
        if (surfaceView == null) {
            return;
        }

        // A View can have only one parent, and adding one that is still attached throws
        // IllegalStateException, so it is detached first.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        viewGroup.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
    }
}
