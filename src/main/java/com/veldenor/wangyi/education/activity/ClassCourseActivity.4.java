package com.veldenor.wangyi.education.activity;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.LoginWangyiDialog;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import com.veldenor.wangyi.education.model.StudentInfo;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ClassCourseActivity extends TActivity {
    @BindView(R.id.class_people_count)
    TextView classPeopleCount;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    //音频播放器控件
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.audio_name)
    TextView audioName;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.play_time)
    TextView playTime;
    //音频播放路径
    private String audioFilePath;
    private String audioFileName;
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    private int audioPlayerLeft;
    private int audioPlayerTop;
    private int audioPlayerWidth;
    private int audioPlayerHeight;
    private FrameLayout.LayoutParams initAudioPlayerParams;
    int audioTimeCuont;
    private Timer timer;

    //RTM 重连中时置为 true，重新连上后用于恢复状态
    private boolean rtmDisconnectFlag;

    private static final String TAG;
    private RtcEngine mRtcEngine;

    private RtmClient mRtmClient;

    private RtmChannel mRtmChannel;
    private RtmChannelListener mRtmChannelListener;

    private String roomNo;

    public boolean isAllow;

    private LoginWangyiDialog dialog;
    private ClassVideoListFragment classPeopleVideoFragment;

    private ArrayList<StudentInfo> studentInfoList;
    /**
     * -1 means no student is in an interaction video.
     */
    private int interactionUid;
    private boolean isSendInitSuccess;
    public static boolean LOGIN_ISSUCCESS = false;
    private boolean isAudioPlay;

    private void showAuidoPlayer() {
        // Stops any running tick before the display is reset to 00:00, so it cannot overwrite the
        // reset.
        stopTimer();
        palyPause.setEnabled(false);
        audioPlayer.setVisibility(View.VISIBLE);
        // The params are captured on the first show only. Dragging installs new LayoutParams
        // objects, so the stored one keeps the original margins, and later shows put a moved
        // player back where it started.
        if (initAudioPlayerParams == null) {
            initAudioPlayerParams = (FrameLayout.LayoutParams) audioPlayer.getLayoutParams();
        } else {
            audioPlayer.setLayoutParams(initAudioPlayerParams);
        }
        // Names over 10 characters are cut to their first 10 plus "...". A 14-character name shows
        // 10 characters and then "...".
        if (audioFileName.length() > 10) {
            audioName.setText(audioFileName.substring(0, 10) + "...");
        } else {
            audioName.setText(audioFileName);
        }
        audioTime.setText("00:00");
        playTime.setText("00:00");
        palyPause.setImageResource(R.mipmap.audio_play);
        mRtcEngine.startAudioMixing(audioFilePath, false, false, 1);
        auidoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer is stopped while the thumb is held so a tick does not move the bar
                // under the finger. On release it restarts only if audio was playing.
                stopTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WriteOperFile.saveLog(ClassCourseActivity.this, "拖拽进度条至" + seekBar.getProgress() + "秒", roomNo);
                int progress = seekBar.getProgress();
                // Seek bar progress is in seconds, but the mixing position takes milliseconds. For
                // example, progress 75 seeks to 75000. audioTimeCuont keeps seconds so the timer
                // resumes counting from the new point.
                mRtcEngine.setAudioMixingPosition(progress * 1000);
                audioTimeCuont = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTime.setText(formatTime(progress * 1000));
                    }
                });
                if (isAudioPlay){
                    startTimer();
                }
            }
        });
        audioPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        audioPlayerStartx = (int) event.getRawX();
                        audioPlayerStarty = (int) event.getRawY();
                        audioPlayerLeft = audioPlayer.getLeft();
                        audioPlayerTop = audioPlayer.getTop();
                        audioPlayerWidth = audioPlayer.getWidth();
                        audioPlayerHeight = audioPlayer.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int mx = (int) event.getRawX();
                        int my = (int) event.getRawY();
                        // The width and height are those captured at ACTION_DOWN. New params carry
                        // no gravity, so the margins count from the parent's top-left, matching
                        // getLeft and getTop.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                audioPlayerWidth, audioPlayerHeight
                        );
                        // The margin is the view's start position plus the finger's travel. For
                        // example, left 100, touch at 300, move to 350 gives leftMargin 150.
                        params.leftMargin = audioPlayerLeft + mx - audioPlayerStartx;
                        params.topMargin = audioPlayerTop + my - audioPlayerStarty;
                        audioPlayer.setLayoutParams(params);
                        break;
                }
                // Consumes every event so the player keeps receiving MOVE events for the whole
                // drag.
                return true;
            }
        });

    }

    public void init() {

        try {
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(final Map<String, Integer> map) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (map != null) {
                                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                                    // A non-zero status counts as offline. Such a peer loses the
                                    // interaction video if it is the interacting student and is
                                    // marked 0; zero marks it 1. The header count is refreshed
                                    // even when the map is null.
                                    if (entry.getValue() != 0) {
                                        closeQuestionVideo(entry.getKey());
                                        refrshOnline((String) entry.getKey(), 0);
                                    } else {
                                        refrshOnline((String) entry.getKey(), 1);
                                    }
                                }
                            }
                            refreshTextPeople();
                        }
                    });
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // State 4 only sets the flag. The recovery on state 3 runs just once per
                    // reconnect: it revokes whiteboard rights, closes any interaction video,
                    // resends doodle sync and restarts a visible audio player from 00:00. The flag
                    // is cleared inside the posted runnable, but checkOrderEffective runs at once
                    // on the callback's own thread.
                    if (state == 4) {
                        //重连中
                        rtmDisconnectFlag = true;
                    } else if (state == 3) {
                        //连接状态
                        if (rtmDisconnectFlag){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAllow){
                                        noAllowWhiteBoardInteraction();
                                    }
                                    if (interactionUid != -1){
                                        closeQuestionVideo("" + interactionUid);
                                    }
                                    doodleView.sendSyncData(null);
                                    rtmDisconnectFlag = false;
                                    if (audioPlayer.getVisibility() == View.VISIBLE){
                                        showAuidoPlayer();
                                    }
                                }
                            });
                            checkOrderEffective();
                        }
                    } else if (state == 5){
                        //被其它设备登录挤下线
                        if (reason == 8){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ClassCourseActivity.this,"已在其它设备登录",Toast.LENGTH_LONG).show();
                                    WritableMap params = Arguments.createMap();
                                    // Uses the device's default locale and time zone for the time
                                    // shown to the user.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                                    String date = sdf.format(new Date(System.currentTimeMillis()));
                                    params.putString("extras","{\"alertMsg\":\"{\\\"alert\\\":\\\"" + "尊敬的用户您好，您的账号于{" + date + "}在其他设备上登陆，您即将下线！如若不是本人操作，您的密码可能已经泄露，请及时修改密码\\\",\\\"extras\\\":{\\\"templateCode\\\":\\\"PLAY_OFFLINE\\\"}}\"}");
                                    WangYiModule.sendMsgToRnMain(DemoCache.getMcontext(),params);
                                    WriteOperFile.saveLog(ClassCourseActivity.this,"rtm互踢退出",roomNo);
                                    finish();
                                }
                            });
                        }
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
            });
            // If external storage is unavailable or createInstance throws, the catch below only
            // prints the error and the log file is not set. roomNo should be set before init so
            // each room gets its own rtmSdk log.
            String rtmLogPath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";
            mRtmClient.setLogFile(rtmLogPath + "/rtmSdk_" + roomNo + ".log");
            mRtmClient.setLogFilter(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTextPeople() {
        // Counts entries whose online flag is 1 and shows online/total, for example "3/5". An
        // empty list shows "0/0".
        int onLine = 0;
        for (int i = 0; i < studentInfoList.size(); i++) {
            if (studentInfoList.get(i).getOnLine() == 1) {
                onLine = onLine + 1;
            }
        }
        classPeopleCount.setText(onLine + "/" + studentInfoList.size());
    }

    /**
     * 当学生退出登录或者主动关闭互动视频的时候关闭当前互动学生
     */
    public void closeQuestionVideo(String uid) {
        // Peer ids arrive as strings, so the int is compared as text. The notification is sent
        // before the reset so it still carries the old uid.
        if ((interactionUid + "").equals(uid)) {
            sendNotification(interactionUid + "", "av_interaction_off");
            interactionUid = -1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    classPeopleVideoFragment.hideInteraction();
                }
            });
        }
    }

    //检查是否具有录音、相机、存储权限
    private boolean checkPermission() {

        PackageManager pm = getPackageManager();

        // All three permissions must be granted. The result is written to both the local log and
        // the remote log either way.
        boolean permission_audio = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", getPackageName()));
        boolean permission_camera = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", getPackageName()));
        boolean permission_wirte = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()));

        WriteOperFile.saveLog(this, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_wirte, roomNo);
        ClassCourseCache.saveSmallClassMongoLog(161, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_wirte);

        return permission_audio && permission_camera && permission_wirte;
    }

    private void doLogin() {
        // A failed login opens a dialog whose right button calls doLogin again. Each failure
        // builds a new dialog.
        mRtmClient.login(ClassCourseCache.getRtmToken(), ClassCourseCache.getRtmUid(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "login success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        creatAndJoinChannel();
                        subscribePeersOnlineStatus();
                        // The flag is static, so it is shared by all instances and outlives this
                        // activity.
                        LOGIN_ISSUCCESS = true;
                        ClassCourseCache.saveSmallClassMongoLog(15, "");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClassCourseCache.saveSmallClassMongoLog(16, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "登录RTM:失败:" + errorInfo.getErrorCode(), roomNo);
                        dialog = new LoginWangyiDialog(ClassCourseActivity.this);
                        dialog.setDimssListener(new LoginWangyiDialog.ClilicListener() {
                            @Override
                            public void clickRightBtn() {
                                doLogin();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
    }

    private void creatAndJoinChannel() {
        try {
            // If createChannel throws, mRtmChannel keeps its previous value, and the join below
            // runs on that value.
            mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        } catch (RuntimeException e) {
            Log.e(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
        }
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initSucess and getImageFiles are skipped once isSendInitSuccess is true.
                        // Every step after this block repeats on each successful join.
                        if (!isSendInitSuccess){
                            WriteOperFile.saveLog(ClassCourseActivity.this, "RTM加入频道成功后，发送初始化成功", roomNo);
                            initSucess();
                            getImageFiles();
                        }
                        initDoodleView("");
                        Log.d(TAG, "onSuccess: 加入频道成功");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "加入白板:成功", roomNo);
                        ClassCourseCache.saveSmallClassMongoLog(20, "成功");
                        joinSuccess("channelJoinFlag");
                        sendOnline();
                        // Sent after every successful join, so the channel starts with whiteboard
                        // interaction, double camera and remark switched off.
                        sendNotification(null, "join_av");
                        sendNotification("", "whiteboard_interaction_off");
                        sendNotification("", "double_camera_off");
                        sendNotification("", "remark_off");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 6 is logged the same way as a successful join. None of the
                        // join-success steps (init, doodle, heartbeat, notifications) run for it.
                        if (6 == errorInfo.getErrorCode()) {
                            WriteOperFile.saveLog(ClassCourseActivity.this, "加入白板:成功", roomNo);
                            ClassCourseCache.saveSmallClassMongoLog(20, "成功");
                        } else {
                            Log.d(TAG, "onSuccess: 加入频道失败");
                            ClassCourseCache.saveSmallClassMongoLog(20, "失败，code：" + errorInfo.getErrorCode());
                        }
                    }
                });
            }
        });
    }

    private void sendOnline() {
        timer = new Timer();
        // Sends the ONLINE heartbeat immediately, then every 2000 ms. Exceptions are swallowed
        // because an exception escaping a TimerTask cancels its Timer and stops all later beats.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    sendRTMMessage("ONLINE");
                } catch (Exception e) {
                }
            }
        }, 0, 2000);
    }

}
