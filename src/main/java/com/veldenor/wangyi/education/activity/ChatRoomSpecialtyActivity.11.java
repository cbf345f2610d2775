package com.veldenor.wangyi.education.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.videoChat.VideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomSpecialtyActivity extends TActivity {
    private static final String TAG;

    private String roomNo;
    private Handler handler;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.down_status)
    TextView downStatus;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.end_anwer_btn)
    TextView endAnwerBtn;
    private int showTime;//通话时间
    private Gson gson;

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;//涂鸦控件
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;//画笔箭头
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.add_image)
    Button addImage; //添加图片按钮
    private int mPos = 0;        //当前画线image页索引
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.theLayout)
    FrameLayout theLayout;

    //设置图集
    private List<String> mList;

    private AgoraVideoChat videoChat;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    private ImageView loginYou, joinChannelYou, joinRtsYou, loginMe, joinChannelMe, joinRtsMe;//状态的显示控件
    private int loginMeFlag, channelMeFlag, channelYouFlag, rtsYouFlag, rtmMeFlag;
    @BindView(R.id.quest_video_layout)
    FrameLayout questVideoLayout;//小视频显示控件
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;//大视频显示控件
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;

    /**
     * 图片，圆圈显示
     */
    private void initPicture(){
        // loginYou has no flag of its own: it always starts as the spinner and turns to the tick
        // only when channelYouFlag or rtsYouFlag is 1.
        Glide.with(this).asGif().load(R.drawable.quan).into(loginYou);
        int quanIcon = R.drawable.quan;
        int yesIcon = R.drawable.yes_icon;
        int noIcon = R.drawable.no_icon;
        // Each flag means 0 for pending (spinner), 1 for done (tick) and -1 for failed (cross);
        // any other value leaves that view untouched.
        if (loginMeFlag == 0) {
            Glide.with(this).asGif().load(quanIcon).into(loginMe);
        }else if(loginMeFlag == 1){
            Glide.with(this).load(yesIcon).into(loginMe);
        }else if(loginMeFlag == -1){
            Glide.with(this).load(noIcon).into(loginMe);
        }
        if(channelMeFlag == 0){
            Glide.with(this).asGif().load(quanIcon).into(joinChannelMe);
        }else if(channelMeFlag == 1){
            Glide.with(this).load(yesIcon).into(joinChannelMe);
        }else if(channelMeFlag == -1){
            Glide.with(this).load(noIcon).into(joinChannelMe);
        }
        if(rtmMeFlag == 0){
            Glide.with(this).asGif().load(quanIcon).into(joinRtsMe);
        }else if(rtmMeFlag == 1){
            Glide.with(this).load(yesIcon).into(joinRtsMe);
        }else if(rtmMeFlag == -1){
            Glide.with(this).load(noIcon).into(joinRtsMe);
        }

        if (channelYouFlag == 0) {
            Glide.with(this).asGif().load(quanIcon).into(joinChannelYou);
        }else{
            if (channelYouFlag == 1){
                Glide.with(this).load(yesIcon).into(joinChannelYou);
                Glide.with(this).load(yesIcon).into(loginYou);
            }else if(channelYouFlag == -1){
                Glide.with(this).load(noIcon).into(joinChannelYou);
            }
        }

        if (rtsYouFlag == 0) {
            Glide.with(this).asGif().load(quanIcon).into(joinRtsYou);
        }else if (rtsYouFlag == 1){
            Glide.with(this).load(yesIcon).into(joinRtsYou);
            Glide.with(this).load(yesIcon).into(loginYou);
        }else if(rtsYouFlag == -1){
            Glide.with(this).load(noIcon).into(joinRtsYou);
        }

    }

    /**
     * rn成功回调函数
     */
    private void joinSuccess(String flagStr){
        WritableMap writableMap = Arguments.createMap();
        // Key 25 is the join notice; flagStr names which join succeeded, as in "avJoinFlag", and
        // is always set to 1.
        writableMap.putInt("key", 25);
        writableMap.putInt(flagStr,1);
        writableMap.putString("roomNo",roomNo);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    /**
     * 初始化声网音视频
     */
    public void initVideoChat() {
        // Without the permission nothing is created, and videoChat keeps whatever value it had
        // before.
        if (!checkPermission()) {
            requestPermissions();
            return;
        }
        videoChat = new AgoraVideoChat(ChatRoomSpecialtyActivity.this, questVideoLayout, masterVideoLayout, roomNo);
        // 声网视频初始化
        if (videoChat == null) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "初始换声网音视频失败", roomNo);
            return;
        }
        videoChat.setDimssListener(new VideoChat.ClilicListener() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFail(int errorCode) {
                OneToOneCache.saveMangoLog(17, "失败，code：" + errorCode);
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "创建频道:失败：" + errorCode, roomNo);
            }

            @Override
            public void initLiveVideoFial() {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "初始化音视频参数异常", roomNo);
                joinChannelMe(false);
            }

            @Override
            public void initExpection() {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "创建频道:异常", roomNo);
            }

            @Override
            public void playSuccess() {
                // Message 17 is handed to handler; the work it triggers runs there, not in this
                // callback.
                handler.sendEmptyMessage(17);
            }

            @Override
            public void playStop() {

            }

            @Override
            public void joinChannelYou(boolean isjoin) {
                if (isjoin) {
                    // The flag is still updated when the views are gone or the activity is
                    // destroyed, so initPicture can redraw the right state later; Glide refuses
                    // loads for a destroyed activity, hence the guard.
                    if (joinChannelYou != null && loginYou != null && !isDestroyed()) {
                        Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.yes_icon).into(joinChannelYou);
                        Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.yes_icon).into(loginYou);
                    }
                    channelYouFlag = 1;
                } else {
                    if (joinChannelYou != null && !isDestroyed())
                        Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.no_icon).into(joinChannelYou);
                    channelYouFlag = -1;
                }
            }

            @Override
            public void setAudioStats(int LastMileDelay, int TxBytes) {
            }

            @Override
            public void stopVideo() {
                OneToOneCache.saveMangoLog(26, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "关闭视频", roomNo);
                setVideoUI(false);
                // Both master containers are hidden here, but startVideo shows only
                // masterVideoArea, so showMasterVideo stays hidden after a restart.
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.GONE);
            }

            @Override
            public void startVideo() {
                OneToOneCache.saveMangoLog(25, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "打开视频", roomNo);
                masterVideoArea.setVisibility(View.VISIBLE);
                setVideoUI(true);
                // The camera switch is shown when video starts but is not hidden again in
                // stopVideo.
                switchCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void stopAudio() {
                OneToOneCache.saveMangoLog(28, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "关闭语音", roomNo);
                setAudioUI(false);
                Toast.makeText(ChatRoomSpecialtyActivity.this, "麦克风已关闭", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void startAudio() {
                OneToOneCache.saveMangoLog(27, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "打开语音", roomNo);
                setAudioUI(true);
                Toast.makeText(ChatRoomSpecialtyActivity.this, "麦克风已开启", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void questVideoShow(boolean isShow) {
                if (isShow) {
                    questVideoArea.setVisibility(View.VISIBLE);
                } else {
                    // Hiding also clears showQuestVideo, while showing leaves it as it was.
                    questVideoArea.setVisibility(View.GONE);
                    showQuestVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void joinChannelSuccess(long chatId) {
                Log.e(TAG, "joinChannelSuccess: chatid:" + chatId);
                // Only this view update is posted to the main thread; the rest of the callback
                // runs on whatever thread delivered it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannelMe(true);
                    }
                });
                // Audio and video are set up only after the channel join succeeds.
                videoChat.initVideoAndAudio();
                WritableMap writableMap = Arguments.createMap();
                // Key 15 tells the RN side which recording channel belongs to this room; chatId is
                // sent as a string, and recordType is always 1 here.
                writableMap.putInt("key", 15);
                writableMap.putString("roomId", roomNo);
                writableMap.putString("recordChannelId", String.valueOf(chatId));
                writableMap.putInt("recordType", 1);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
                OneToOneCache.saveMangoLog(145, "成功");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入频道:成功", roomNo);
                // joinSuccess runs last, after the recording message has been sent.
                sendNotification("refreshVideo", "");
                joinSuccess("avJoinFlag");
            }

            @Override
            public void joinChannelFail(int errorCode) {
                OneToOneCache.saveMangoLog(19, "失败，code：" + errorCode);
                joinChannelMe(false);
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入频道:失败：" + errorCode,roomNo);
            }

            @Override
            public void joinChannelExpection() {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"加入频道异常",roomNo);
            }

            @Override
            public void onNetworkQualitytoAgora(int upNet, int downNet) {
                upStatus.setVisibility(View.VISIBLE);
                upIcon.setVisibility(View.VISIBLE);
                downStatus.setVisibility(View.VISIBLE);
                downIcon.setVisibility(View.VISIBLE);
                // This logs on every quality callback, not only when the value changes.
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "声网：上行网速：" + upNet + ",下行网速：" + downNet, roomNo);
                // A lower quality value shows more bars: 1 gives four bars and 4 gives one; 0, 5,
                // 6 and 8 show the empty icon, and any other value keeps the previous icon.
                if (upNet == 0 || upNet == 5 || upNet == 6 || upNet == 8) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                } else if (upNet == 4) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u1_icon));
                } else if (upNet == 3) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u2_icon));
                } else if (upNet == 2) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u3_icon));
                } else if (upNet == 1) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u4_icon));
                }

                if (downNet == 0 || downNet == 5 || downNet == 6 || downNet == 8) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                } else if (downNet == 4) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d1_icon));
                } else if (downNet == 3) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d2_icon));
                } else if (downNet == 2) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d3_icon));
                } else if (downNet == 1) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d4_icon));
                }
            }

            @Override
            public void onNetworkQualitytoWangyi(int wangyiNet) {

            }

            @Override
            public void addMainCamera(SurfaceView mSurfaceView) {

            }

            @Override
            public void onSnapshotTaken(String filePath, int width, String format, int height, int imageWidth, int imageHeight) {

            }

            @Override
            public void reStartScreenRecord() {

            }
        });
        // init() runs only after the listener is set, so no callback from the start-up is missed.
        videoChat.init();
    }


    public void setVideoUI(boolean vm) {
        if (vm) {
            videoPermissionBtn.setImageResource(R.mipmap.video_open);
        } else {
            videoPermissionBtn.setImageResource(R.mipmap.video_close);
        }
    }

    public void setAudioUI(boolean vm) {
        if (vm) {
            audioPermissionBtn.setImageResource(R.mipmap.audio_open);
        } else {
            audioPermissionBtn.setImageResource(R.mipmap.audio_close);
        }
    }
    /**
     * 计时器
     */
    private void timer() {
        // The base is set back by showTime seconds so the count resumes from the time already
        // spent rather than from zero; showTime = 90 starts the display at 1:30.
        chronometer.setBase(SystemClock.elapsedRealtime() - showTime * 1000);
        // Hours are read from that offset alone; showTime = 3725 gives hour 1.
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
        Log.e(TAG, "timer: hour" + hour);
        // The format is chosen once here, from the starting offset, and is not revisited when the
        // running time later crosses an hour.
        if (hour == 0) {
            chronometer.setFormat("00:%s");
        } else {
            if (hour < 10) {
                chronometer.setFormat("0%s");
            } else {
                chronometer.setFormat("%s");
            }
        }
        chronometer.start();
        endAnwerBtn.setVisibility(View.VISIBLE);
    }
    private void sendStartMessage(){
        Map<String, String> startSample = new HashMap<>();
        startSample.put("messageType","PEER");
        startSample.put("type","professional_start");
        // content is itself JSON text stored as a string value, so Gson escapes it and the
        // receiver has to parse it a second time.
        startSample.put("content","{\"roomNo\":\""+roomNo+"\"}");
        sendPeerMessage(gson.toJson(startSample));
    }
    /**
     * 添加图片按钮显示
     */
    private void setImageMul(int type) {
        // Every call resets to the first page, which is why the left arrow is dimmed and the right
        // one is not.
        mPos = 0;
        imageView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
        addImage.setBackgroundResource(R.mipmap.add_image_icon);
        arrowLeft.setAlpha(0.3f);            //初始化左按钮
        arrowRight.setAlpha(0.7f);

        // mList must not be empty, or mList.get(0) below throws; with three images the label reads
        // "1/3".
        text_pageIndex.setText((mPos + 1) + "/" + mList.size());
        // The image page is loaded before the move check, so clickMovebtn acts on the newly added
        // image.
        doodleView.addImgMul(theLayout, mList.get(mPos), mList.size(),type,0,0);
        // Movement is switched on only when it is currently off, since clickMovebtn is called as a
        // toggle.
        if(!doodleView.getIsMove()){
            clickMovebtn();
        }
    }
}
