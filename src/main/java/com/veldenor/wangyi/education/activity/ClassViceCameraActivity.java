/*
 * Runs the second phone's camera as an extra stream for the main side. onCreate reads the room,
 * uid, tokens and stream size from the intent, starts the lesson timer, sets up the RTC engine,
 * adds the local preview and joins the video channel, then starts RTM separately. RTM logs in,
 * creates and joins the channel named roomNo, and sends a status request. Channel messages are
 * parsed on the SDK's thread and acted on in onNotification on the UI thread. That can show the
 * preview, switch the camera or close the screen. mRtcEngine, mRtmClient and mRtmChannel are
 * shared by these steps, and onDestroy releases them with RTM first and then RTC.
 */
package com.veldenor.wangyi.education.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.fragment.MyChronometer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

/**
 * 副摄像头直播间。第二部手机作为主讲端（小班课、1对1）的第二个镜头：以 agoraUid 加入 roomNo 的声网频道只推自己的画面，
 * 同时登录 RTM 加入同名频道，收发主讲端的 double_camera_* 通知（与 ClassCourseActivity / ChatRoom1v1Activity 的
 * sendNotification 同一格式）。
 */
public class ClassViceCameraActivity extends TActivity {

    private static final String TAG = "ClassViceCameraActivity";

    /**
     * Each value is sent as both the type and the content of a notification, and onNotification
     * matches it exactly against the incoming type field.
     */
    private static final String double_camera_on = "double_camera_on";                      //主讲端开启双摄像头
    private static final String double_camera_off = "double_camera_off";                   //主讲端关闭双摄像头
    private static final String double_camera_request = "double_camera_request";           //询问主讲端双摄状态
    private static final String double_camera_request_yes = "double_camera_request_yes";   //主讲端双摄已开启
    private static final String double_camera_vice_switch = "double_camera_vice_switch";   //主讲端通知副摄像头切换

    @BindView(R.id.class_vice_camera_off)
    ImageView classViceCameraOff;
    @BindView(R.id.class_vice_camera_time)
    MyChronometer classViceCameraTime;
    @BindView(R.id.class_vice_camera_finish)
    Button classViceCameraFinish;
    @BindView(R.id.class_vice_camera_nick)
    TextView classViceCameraNick;
    @BindView(R.id.class_vice_camera_switch)
    ImageView classViceCameraSwitch;
    @BindView(R.id.class_vice_camera_video)
    RelativeLayout classViceCameraVideo;
    @BindView(R.id.room_news)
    TextView roomNews;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.down_status)
    TextView downStatus;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.zoom_factor)
    SeekBar seekBarZoomFactor;

    /**
     * The same value is the RTC channel name, the RTM channel name and the log key passed to
     * WriteOperFile.
     */
    private String roomNo;
    /**
     * This is the RTC uid, and its decimal string is the RTM login id. onNotification compares
     * that string with viceCameraUid to decide whether the main side is showing this phone.
     */
    private int agoraUid;
    private String agoraRtmToken;
    private String agoraRtcToken;
    /**
     * A width or height of 0 (the intent default) makes initializeEngine fall back to 180x180.
     */
    private int width;
    private int height;

    private RtcEngine mRtcEngine;
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private SurfaceView mLocalView;   // 本地视频view
    /**
     * Flipped by the off button; true means the local stream is muted and the preview is removed.
     */
    private boolean mMutedVideo = false;
    private float zoomFactor = 1.0f;  // 声网替身没有相机缩放接口，只记下缩放倍数
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // flag 常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_class_vice_camera);
        // Views are bound here, so setRoomNews, timer and the seek bar setup must run after this
        // line.
        ButterKnife.bind(this);

        roomNo = getIntent().getStringExtra("roomNo");
        agoraUid = getIntent().getIntExtra("agoraUid", 0);
        agoraRtmToken = getIntent().getStringExtra("agoraRtmToken");
        agoraRtcToken = getIntent().getStringExtra("agoraRtcToken");
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        WriteOperFile.saveLog(this, "进入副摄像头直播间,uid:" + agoraUid, roomNo);

        setRoomNews();
        // startTime is in seconds, with 0 when it is absent.
        timer(getIntent().getIntExtra("startTime", 0));
        seekBarZoomFactor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度 0 为原始大小，每 10 格放大 1 倍
                zoomFactor = 1.0f + progress / 10f;
                // For example, progress 25 gives 1 + 25/10 = 3.5.
                Log.d(TAG, "onProgressChanged: 缩放倍数" + zoomFactor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // initializeEngine must run before setupLocalVideo and joinChannel because both use
        // mRtcEngine. If the engine cannot be created, onCreate ends with the rethrown exception.
        initializeEngine();
        setupLocalVideo();
        mRtcEngine.joinChannel(agoraRtcToken, roomNo, "Extra Optional Data", agoraUid);
        // RTM setup does not wait for the RTC join; each reports success or failure only to the
        // log.
        initRtm();
    }

    private void setRoomNews() {
        String coursesTitle = getIntent().getStringExtra("coursesTitle");
        // 标题超过17个字截断，与小班课一致
        if (null != coursesTitle && coursesTitle.length() > 17) {
            // For example, a 20-character title keeps its first 18 characters and then gets "...".
            coursesTitle = coursesTitle.substring(0, 18) + "...";
        }
        // The lesson count defaults to 0 when the extra is missing.
        roomNews.setText(coursesTitle + "(第" + getIntent().getIntExtra("coursesCount", 0) + "次)");
        classViceCameraNick.setText(getIntent().getStringExtra("nickName"));
    }

    private void timer(int showTime) {
        // 计时从上课已进行的秒数开始，例如 90 显示 00:01:30
        classViceCameraTime.setBase(SystemClock.elapsedRealtime() - showTime * 1000L);
        // Only the starting hour picks the prefix. For example, 3700 seconds gives hour 1 and the
        // format "0%s", and 36000 seconds gives hour 10 and "%s".
        int hour = showTime / 60 / 60;
        if (hour == 0) {
            classViceCameraTime.setFormat("00:%s");
        } else if (hour < 10) {
            classViceCameraTime.setFormat("0%s");
        } else {
            classViceCameraTime.setFormat("%s");
        }
        classViceCameraTime.start();
    }

    private void initializeEngine() {
        try {
            // A failure here is logged and rethrown as a RuntimeException with the stack trace, so
            // the screen does not carry on without an engine.
            mRtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, "initializeEngine: " + e);
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        // 与主讲端同为直播模式的主播，才能推流
        mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // The broadcaster role is what lets muteLocalVideoStream and the local canvas send this
        // phone's video to others in the channel.
        mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        mRtcEngine.enableVideo();
        // JS 传来的 x、y 作为推流分辨率，没有时用 180x180
        VideoEncoderConfiguration.VideoDimensions dimensions = width > 0 && height > 0
                ? new VideoEncoderConfiguration.VideoDimensions(width, height) : VideoEncoderConfiguration.VD_180x180;
        // The stream is encoded at 15 fps with the SDK's standard bitrate for the chosen size. The
        // orientation stays landscape whichever way the phone is held.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));
    }

    private void setupLocalVideo() {
        // A new renderer view is created on each call, so turning the camera back on builds a
        // fresh preview instead of reusing the removed one.
        mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        // RENDER_MODE_HIDDEN fills the view and crops whatever does not fit the view's shape.
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, agoraUid));
        classViceCameraVideo.addView(mLocalView);
    }

    /**
     * The SDK calls these handlers off the UI thread, so any view change is posted with
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            WriteOperFile.saveLog(ClassViceCameraActivity.this, "副摄像头加入频道:成功", roomNo);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // uid 为 0 时是本地网络质量
            if (uid != 0) {
                return;
            }
            // The four indicators are hidden until the first local report arrives and are made
            // visible on every report.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upStatus.setVisibility(View.VISIBLE);
                    upIcon.setVisibility(View.VISIBLE);
                    downStatus.setVisibility(View.VISIBLE);
                    downIcon.setVisibility(View.VISIBLE);
                    // A lower value shows more bars: 1 gives u4 and 4 gives u1. The values 0, 5, 6
                    // and 8 show the empty icon, and any other value leaves the icon as it was.
                    if (txQuality == 0 || txQuality == 5 || txQuality == 6 || txQuality == 8) {
                        upIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                    } else if (txQuality == 4) {
                        upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u1_icon));
                    } else if (txQuality == 3) {
                        upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u2_icon));
                    } else if (txQuality == 2) {
                        upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u3_icon));
                    } else if (txQuality == 1) {
                        upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u4_icon));
                    }
                    if (rxQuality == 0 || rxQuality == 5 || rxQuality == 6 || rxQuality == 8) {
                        downIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                    } else if (rxQuality == 4) {
                        downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d1_icon));
                    } else if (rxQuality == 3) {
                        downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d2_icon));
                    } else if (rxQuality == 2) {
                        downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d3_icon));
                    } else if (rxQuality == 1) {
                        downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d4_icon));
                    }
                }
            });
        }
    };

    private void initRtm() {
        try {
            // A single client listener handles only the connection change. Peer messages, media
            // progress, token expiry and online status are ignored.
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // 5 且原因 8：同一账号在其它设备登录，副摄像头退出
                    if (state == 5 && reason == 8) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String s) {
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {
                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {
                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {
                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {
                }

                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                }
            });
        } catch (Exception e) {
            // If creation fails, mRtmClient stays null. Video still streams, but no notifications
            // are sent or received; onDestroy checks for this null.
            e.printStackTrace();
            return;
        }
        // Login happens before any channel is created. A failed login is only logged, so the
        // screen then never receives double_camera_* notifications.
        mRtmClient.login(agoraRtmToken, agoraUid + "", new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // createAndJoinChannel runs on the UI thread, which is also where
                        // onNotification and the click handlers run.
                        createAndJoinChannel();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                WriteOperFile.saveLog(ClassViceCameraActivity.this, "副摄像头登录RTM:失败:" + errorInfo.getErrorCode(), roomNo);
            }
        });
    }

    private void createAndJoinChannel() {
        // The RTM channel has the same name as the RTC channel, and mRtmChannelListener receives
        // its messages.
        mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                WriteOperFile.saveLog(ClassViceCameraActivity.this, "副摄像头加入RTM频道:成功", roomNo);
                // 询问主讲端双摄状态：开启时回 double_camera_request_yes（带 viceCameraUid），否则回 double_camera_off
                sendNotification(agoraUid + "", double_camera_request);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                WriteOperFile.saveLog(ClassViceCameraActivity.this, "副摄像头加入RTM频道:失败:" + errorInfo.getErrorCode(), roomNo);
            }
        });
    }

    /**
     * Only text channel messages are handled; member, attribute, image and file events are
     * ignored.
     */
    private final RtmChannelListener mRtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
            String data = message.getText();
            try {
                JSONObject json = new JSONObject(data);
                // optString returns "" for a missing key, so a JSON object without messageType is
                // dropped here, and a missing type or uid reaches onNotification as "".
                if (!"CUSTOM".equals(json.optString("messageType"))) {
                    return;
                }
                String type = json.optString("type");
                String viceCameraUid = json.optString("viceCameraUid");
                Log.d(TAG, "onMessageReceived: " + data);
                // The parsed values are handed to the UI thread because onNotification changes
                // views and may call finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onNotification(type, viceCameraUid);
                    }
                });
            } catch (JSONException e) {
                // "ONLINE" 等非 JSON 消息不处理
            }
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
        }
    };

    /**
     * Any type not listed, including "", does nothing.
     */
    private void onNotification(String type, String viceCameraUid) {
        switch (type) {
            case double_camera_on:
            case double_camera_request_yes:
                // 主讲端展示的是本机画面时才显示
                if ((agoraUid + "").equals(viceCameraUid)) {
                    WriteOperFile.saveLog(this, "主讲端开启双摄", roomNo);
                    classViceCameraVideo.setVisibility(View.VISIBLE);
                }
                break;
            case double_camera_off:
            // "endAnswer" closes the screen in the same way as double_camera_off.
            case "endAnswer":
                WriteOperFile.saveLog(this, "主讲端关闭双摄，退出副摄像头:" + type, roomNo);
                finish();
                break;
            case double_camera_vice_switch:
                // The camera switches on the main side's request, just as the switch button does.
                mRtcEngine.switchCamera();
                break;
        }
    }

    /**
     * 与主讲端同一格式：content 与 type 相同，receiver 为本机 uid
     */
    public void sendNotification(String rtmUid, String content) {
        // The map is serialised by Gson; because it is a HashMap, the key order in the JSON is not
        // fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", content);
        map.put("type", content);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + content, roomNo);
    }

    @Override
    public void sendRTMMessage(String content) {
        // Messages go to the whole RTM channel joined in createAndJoinChannel, and the outcome is
        // only written to the debug log.
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(content);
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "onSuccess: 发送成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.d(TAG, "onFailure: 发送失败");
            }
        });
    }

    @OnClick({R.id.class_vice_camera_off, R.id.class_vice_camera_finish, R.id.class_vice_camera_switch})
    public void onViewClicked(View view) {
        if (view == classViceCameraOff) {//关闭/打开摄像头
            mMutedVideo = !mMutedVideo;
            // Muting stops sending this phone's video to the channel; the local camera setup is
            // kept, so unmuting only rebinds a preview.
            mRtcEngine.muteLocalVideoStream(mMutedVideo);
            if (mMutedVideo) {
                // The preview view is dropped while muted and rebuilt by setupLocalVideo when the
                // camera is turned back on.
                classViceCameraVideo.removeAllViews();
                classViceCameraOff.setImageResource(R.mipmap.class_vd_mute);
            } else {
                setupLocalVideo();
                classViceCameraOff.setImageResource(R.mipmap.class_vd_open);
            }
        } else if (view == classViceCameraSwitch) {//切换摄像头
            mRtcEngine.switchCamera();
        } else if (view == classViceCameraFinish) {//结束
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped first. RTM then leaves the channel and logs out before the client
        // is released, and passing null means the results are not reported.
        classViceCameraTime.stop();
        if (mRtmChannel != null) {
            mRtmChannel.leave(null);
        }
        if (mRtmClient != null) {
            mRtmClient.logout(null);
            mRtmClient.release();
        }
        // mRtcEngine is not null here, because onCreate throws if the engine cannot be created.
        mRtcEngine.leaveChannel();
        RtcEngine.destroy();
        WriteOperFile.saveLog(this, "退出副摄像头直播间", roomNo);
    }
}
