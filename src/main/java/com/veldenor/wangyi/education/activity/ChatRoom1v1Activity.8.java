package com.veldenor.wangyi.education.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.HTTPUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.InvitationCodeDialog;
import com.veldenor.wangyi.dialog.PropDialog;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class ChatRoom1v1Activity extends TActivity {

    private static final String TAG = ChatRoom1v1Activity.class.getSimpleName();

    private ScheduledThreadPoolExecutor scheduled;

    private FrameLayout.LayoutParams initAudioPlayerParams;
    /**
     * Drag state captured at ACTION_DOWN and reused by every following ACTION_MOVE.
     */
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    private int audioPlayerLeft;
    private int audioPlayerTop;
    private int audioPlayerWidth;
    private int audioPlayerHeight;

    /**
     * One cooldown shared by all prop types: sending any prop blocks every prop for 2000 ms.
     */
    private long lastSendPropTime;
    private ArrayList<Prop> mPropList;

    private boolean isAudioPlay;
    /**
     * Playback position in whole seconds. The timer task advances it; a seek overwrites it.
     */
    int audioTimeCuont;
    private String audioFilePath;
    private String audioFileName;


    public boolean isDoubleCameraState;
    
    private TextView connectTitle;


    private int loginMeFlag, channelMeFlag;
    private String roomNo;
    private AgoraVideoChat videoChat;
    private Handler handler;

    /**
     * INVISIBLE keeps the pane's space in the layout. The show icon becomes the only way back, and
     * the peer is told the main pane is hidden.
     */
    private void clickHideMain() {
        doubleCameraMainArea.setVisibility(View.INVISIBLE);
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
        }
        doubleCameraMainShow.setVisibility(View.VISIBLE);
        sendNotification("", "double_camera_main_hide", true);
    }

    private void clickShowMain() {
        doubleCameraMainArea.setVisibility(View.VISIBLE);
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);
        }
        doubleCameraMainShow.setVisibility(View.GONE);
        sendNotification("", "double_camera_main_hide", false);
    }

    /**
     * Enlarging the main pane hides the vice pane. The hide button goes with it, so the main pane
     * cannot be hidden while it is the only pane shown.
     */
    private void clickMainAmplification() {
        if (doubleCameraViceArea.getVisibility() == View.GONE) {
            doubleCameraViceArea.setVisibility(View.VISIBLE);
            doubleCameraMainHide.setVisibility(View.VISIBLE);
            if (doubleCameraViceVideo.getChildCount() > 0) {
                doubleCameraViceVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            doubleCameraMainAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
        } else {
            doubleCameraViceArea.setVisibility(View.GONE);
            doubleCameraMainHide.setVisibility(View.GONE);
            if (doubleCameraViceVideo.getChildCount() > 0) {
                doubleCameraViceVideo.getChildAt(0).setVisibility(View.GONE);
            }
            doubleCameraMainAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
        }
    }

    /**
     * Enlarging the vice pane hides the main pane. A pending "hidden" state is cleared first, and
     * the peer is told, so that restoring later shows the main pane normally.
     */
    private void clickViceAmplification() {
        if (doubleCameraMainArea.getVisibility() == View.GONE) {
            doubleCameraMainArea.setVisibility(View.VISIBLE);
            if (doubleCameraMainVideo.getChildCount() > 0) {
                doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            doubleCameraViceAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
        } else {
            if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                sendNotification("", "double_camera_main_hide", false);
                doubleCameraMainShow.setVisibility(View.GONE);
            }
            doubleCameraMainArea.setVisibility(View.GONE);
            doubleCameraViceAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
            if (doubleCameraMainVideo.getChildCount() > 0) {
                doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }
    private void showInvitationCodeDialog(String invitationCode) {
        InvitationCodeDialog dialog = new InvitationCodeDialog(this, invitationCode);
        dialog.show();
    }
    /**
     * The visibility of doubleCameraAllArea decides the direction of this toggle;
     * isDoubleCameraState is set to match.
     */
    private void clickDoubleCamera() {
        if (doubleCameraAllArea.getVisibility() == View.GONE) {
            
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "开启双摄模式", roomNo);
            isDoubleCameraState = true;
            sendNotification("", "double_camera_on", OneToOneCache.getDoubleCameraUid() + "");
            // Double camera mode forces interaction off: the peer is notified, and the doodle view
            // stops accepting input.
            if (isAllow) {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "停止互动", roomNo);
                OneToOneCache.saveMangoLog(181,"");
                sendNotification("interactive", "0");
                isAllow = false;
                
                interactionText.setText("允许互动");
                doodleView.setIsAllow(isAllow);
            }
            
            doubleCameraText.setText("结束双摄");

            doubleCameraAllArea.setVisibility(View.VISIBLE);
            // Local video moves into the main pane only when it is not muted; otherwise the master
            // area is left as it was.
            if (!videoChat.mMutedVideo) {
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.GONE);
                // The master layout is emptied before the local view goes into the main pane, so
                // the local view sits in only one container.
                masterVideoLayout.removeAllViews();
                doubleCameraMainVideo.addView(videoChat.setupLocalVideoView(OneToOneCache.getAnsRtcUid()));
            }
            doubleCameraViceVideo.addView(videoChat.setupRemoteViceVideoView(OneToOneCache.getDoubleCameraUid()));

            
            // The result of this request is ignored on every path; the mode switch does not wait
            // for it.
            HTTPUtil.get("https://www.tutoring-service.example/answer/pushCameraAccount.jhtml?" +
                    "code=" + OneToOneCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }
            });
        } else {
            
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "关闭双摄模式", roomNo);
            isDoubleCameraState = false;
            sendNotification("", "double_camera_off", videoChat.getVideoState());

            // If the main pane was hidden, it is shown first. That sends the peer a "not hidden"
            // notification after double_camera_off, so a hidden state does not carry into the next
            // session.
            if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                clickShowMain();
            }
            
            doubleCameraText.setText("双摄");

            doubleCameraAllArea.setVisibility(View.GONE);
            doubleCameraMainVideo.removeAllViews();
            doubleCameraViceVideo.removeAllViews();

            // The local view always goes back into the master layout, but the area is made visible
            // only when video is not muted.
            masterVideoLayout.addView(videoChat.setupLocalVideoView(OneToOneCache.getAnsRtcUid()));
            if (!videoChat.mMutedVideo) {
                masterVideoArea.setVisibility(View.VISIBLE);
            }
            
            HTTPUtil.get("https://www.tutoring-service.example/answer/quitCameraAccount.jhtml?" +
                    "code=" + OneToOneCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }
            });
        }
    }

    @BindView(R.id.double_camera_all_area)
    LinearLayout doubleCameraAllArea;
    @BindView(R.id.double_camera_main_area)
    RelativeLayout doubleCameraMainArea;
    @BindView(R.id.double_camera_main_video)
    RelativeLayout doubleCameraMainVideo;
    @BindView(R.id.double_camera_main_hide)
    ImageView doubleCameraMainHide;
    @BindView(R.id.double_camera_main_amplification)
    ImageView doubleCameraMainAmplification;
    @BindView(R.id.double_camera_vice_area)
    RelativeLayout doubleCameraViceArea;
    @BindView(R.id.double_camera_vice_video)
    RelativeLayout doubleCameraViceVideo;
    @BindView(R.id.double_camera_vice_amplification)
    ImageView doubleCameraViceAmplification;
    @BindView(R.id.double_camera_text)
    TextView doubleCameraText;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.audio_name)
    TextView audioName;
    @BindView(R.id.play_time)
    TextView playTime;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.audio_time)
    TextView audioTime;



    @SuppressLint("ClickableViewAccessibility")
    private void showAuidoPlayer() {
        palyPause.setEnabled(false);
        // Stops any ticking left from a previous file before the new one starts mixing.
        stopTimer();
        audioPlayer.setVisibility(View.VISIBLE);
        // The first show captures the original layout params; later shows reapply them, so a
        // player dragged earlier reappears where the layout put it.
        if (initAudioPlayerParams == null) {
            initAudioPlayerParams = (FrameLayout.LayoutParams) audioPlayer.getLayoutParams();
        } else {
            audioPlayer.setLayoutParams(initAudioPlayerParams);
        }
        // Names longer than 10 characters show their first 10 plus "..."; a name of exactly 10 is
        // shown whole.
        if (audioFileName.length() > 10) {
            audioName.setText(audioFileName.substring(0, 10) + "...");
        } else {
            audioName.setText(audioFileName);
        }

        audioTime.setText("00:00");
        playTime.setText("00:00");
        palyPause.setImageResource(R.mipmap.audio_play);
        videoChat.startAudioMixing(audioFilePath);
        auidoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticking stops while the thumb is held so the counter cannot move under the
                // user's drag.
                stopTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "拖拽进度条至" + seekBar.getProgress() + "秒", roomNo);
                int progress = seekBar.getProgress();
                // Seek bar progress is in whole seconds; the mixer takes milliseconds, so 30
                // becomes 30000.
                videoChat.setAudioMixingPosition(progress * 1000);
                // Keeps the tick counter in step with the new position so ticking resumes from the
                // dragged spot.
                audioTimeCuont = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTime.setText(formatTime(progress * 1000));
                    }
                });
                // The timer restarts only if audio was playing; a paused player stays paused after
                // a seek.
                if (isAudioPlay) {
                    startTimer();
                }
            }
        });
        // Lets the player be dragged around the screen
        audioPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audioPlayerStartx = (int) event.getRawX();
                        audioPlayerStarty = (int) event.getRawY();

                        audioPlayerLeft = audioPlayer.getLeft();
                        audioPlayerTop = audioPlayer.getTop();
                        audioPlayerWidth = audioPlayer.getWidth();
                        audioPlayerHeight = audioPlayer.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int thisEndx = (int) event.getRawX();
                        int thisEndy = (int) event.getRawY();

                        // New params on every move leave the captured original params object
                        // unmodified.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(audioPlayerWidth, audioPlayerHeight);
                        // The position is the start position plus the finger's travel in raw
                        // screen coordinates. With left 100, down at x 300 and now at x 350,
                        // leftMargin is 150. Raw coordinates stay fixed while the view moves under
                        // the finger.
                        layoutParams.leftMargin = audioPlayerLeft + thisEndx - audioPlayerStartx;
                        layoutParams.topMargin = audioPlayerTop + thisEndy - audioPlayerStarty;
                        audioPlayer.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the ACTION_MOVE stream coming to this listener.
                return true;
            }
        });
    }

    /**
     * Converts milliseconds to "mm:ss", e.g. 65000 gives "01:05". Minutes are not capped at 59, so
     * 6000000 gives "100:00".
     */
    private String formatTime(int mes) {
        int min = mes / (1000 * 60);
        int sec = mes % (1000 * 60) / 1000;
        return ((min < 10) ? ("0" + min) : (min + "")) + ":" + ((sec < 10) ? ("0" + sec) : (sec + ""));
    }

    private void startTimer() {
        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "开始播放", roomNo);
        stopTimer();
        // A fresh executor each start; stopTimer runs first so only one ticking task exists. Two
        // tasks would both advance audioTimeCuont and the clock would run at double speed.
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The current value is posted, then incremented, and the first tick has no delay.
                // After a seek to 65 the handler gets 65 at once, then 66 one second later.
                int time = audioTimeCuont++;

                Log.e(TAG, "run: time:" + time);

                Message message = new Message();
                message.what = 18;
                Bundle bundle = new Bundle();
                bundle.putInt("time", time);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopTimer() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }
    private boolean isAllow;
    @BindView(R.id.interaction_text)
    TextView interactionText;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    private void showPropDialog() {
        final PropDialog dialog = new PropDialog(ChatRoom1v1Activity.this);
        dialog.setListener(new PropDialog.ClilicListener() {
            @Override
            public void clickLike() {
                OneToOneCache.saveMangoLog(183,"");
                // A prop is sent only while its count is above zero, so the count never goes below
                // zero. If the list held two entries with the same id, only the first would send,
                // because the timestamp is updated before the second check.
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 1 && prop.getMaxnum() > 0
                            && currentTime - lastSendPropTime > 2000) {
                        lastSendPropTime = currentTime;

                        int maxnum = prop.getMaxnum() - 1;
                        prop.setMaxnum(maxnum);
                        sendProp(1);

                        dialog.setLike_text(maxnum + "");
                    }
                }
            }

            @Override
            public void clickFlower() {
                OneToOneCache.saveMangoLog(184,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 2 && prop.getMaxnum() > 0
                            && currentTime - lastSendPropTime > 2000) {
                        lastSendPropTime = currentTime;

                        int maxnum = prop.getMaxnum() - 1;
                        prop.setMaxnum(maxnum);
                        sendProp(2);

                        dialog.setFlower_text(maxnum + "");
                    }
                }
            }

            @Override
            public void clickDiploma() {
                OneToOneCache.saveMangoLog(185,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 3 && prop.getMaxnum() > 0
                            && currentTime - lastSendPropTime > 2000) {
                        lastSendPropTime = currentTime;

                        int maxnum = prop.getMaxnum() - 1;
                        prop.setMaxnum(maxnum);
                        sendProp(3);

                        dialog.setDiploma_text(maxnum + "");
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OneToOneCache.saveMangoLog(186,"");
            }
        });
        dialog.show();
        for (Prop prop : mPropList) {
            if (prop.getId() == 1) {
                dialog.setLike_text(prop.getMaxnum() + "");
            } else if (prop.getId() == 2) {
                dialog.setFlower_text(prop.getMaxnum() + "");
            } else if (prop.getId() == 3) {
                dialog.setDiploma_text(prop.getMaxnum() + "");
            }
        }
    }

    /**
     * The prop goes to the React Native side and to the peer by notification; the local count has
     * already been decremented by the caller.
     */
    private void sendProp(int propId) {
        sendProp2Server(propId);
        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "送出道具，id:" + propId, roomNo);
        sendNotification("sendProp", propId + "");
    }

    private void sendProp2Server(int propId) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 23);
        writableMap.putString("propId", String.valueOf(propId));
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    private ImageView loginMe;
    private ImageView joinChannelMe;

    /**
     * loginMeFlag becomes 1 on success and -1 on failure even when the icon view is absent. The
     * text and button update only when loginMe is set.
     */
    private void loginMe(boolean isFlag) {
        if (isFlag) {
            loginMeFlag = 1;
            if (loginMe != null) {
                Glide.with(this).load(R.drawable.yes_icon).into(loginMe);
                connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                startAnwer.setVisibility(View.VISIBLE);
                startAnwer.setText("确定");
            }

        } else {
            loginMeFlag = -1;
            if (loginMe != null) {
                Glide.with(this).load(R.drawable.no_icon).into(loginMe);
                connectTitle.setText("连接解答室失败");
                startAnwer.setVisibility(View.VISIBLE);
                startAnwer.setText("重新连接");
            }
        }
    }

    /**
     * Records 1 or -1 in channelMeFlag whether or not the icon view exists.
     */
    public void joinChannelMe(boolean isFlag) {
        Log.e(TAG, "joinChannelMe: " + isFlag);
        if (isFlag) {
            channelMeFlag = 1;
            if (joinChannelMe != null) {
                Glide.with(this).load(R.drawable.yes_icon).into(joinChannelMe);
            }
        } else {
            channelMeFlag = -1;
            if (joinChannelMe != null) {
                Glide.with(this).load(R.drawable.no_icon).into(joinChannelMe);
            }
        }
    }

    private TextView startAnwer;
}
