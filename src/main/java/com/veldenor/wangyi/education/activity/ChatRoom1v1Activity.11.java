package com.veldenor.wangyi.education.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.videoChat.VideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The 1v1 answer room screen. It runs the video chat through AgoraVideoChat, the session and
 * overtime timers, the doodle board with paged images, and the file list that plays audio or opens
 * images.
 */
public class ChatRoom1v1Activity extends TActivity {

    private static final String TAG;


    private int channelYouFlag = 0;//0：初始；1：同意；-1：拒绝；




    private String audioFilePath;
    private String audioFileName;
    private List<ItemBean> itemBeans;
    private Map<Integer, List<String>> mMap;
    private MyRecyclerViewAdapter myAdapter;
    private boolean isRefresh ;
    private List<String> mList;
    private int mPos;//当前页


    private ImageView joinChannelMe;
    private ImageView loginYou;
    private ImageView joinChannelYou;



    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    private String roomNo;


    private int showTime;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.double_camera_main_video)
    RelativeLayout doubleCameraMainVideo;

    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;//页码和图标区域

    @BindView(R.id.add_image)
    ImageView addImage;//加号按钮
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;

    @BindView(R.id.image_view)
    LinearLayout imageView;//图片列表
    @BindView(R.id.theLayout)
    FrameLayout theLayout;//涂鸦部分

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    public boolean isDoubleCameraState;
    int audioTimeCuont;


    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.quest_video_layout)
    FrameLayout questVideoLayout;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.end_anwer_btn)
    TextView endAnwerBtn;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;

    @BindView(R.id.over_area)
    TextView overArea;//超时显示区域

    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.down_status)
    TextView downStatus;

    private int overTime;//超时时间
    private boolean isCountDown;//是否是倒计时
    private int countDownNum;//倒计时时间
    private Timer overTimer;
    private TimerTask overTask;
    private AgoraVideoChat videoChat;
    private Handler handler;


    public void initVideoChat() {

        // Without permissions, no AgoraVideoChat is created, and this method must run again after
        // they are granted.
        if (!checkPermission()) {
            requestPermissions();
            return;
        }
        videoChat = new AgoraVideoChat(this, questVideoLayout, masterVideoLayout,roomNo);

        // The listener is attached before init() so that callbacks raised during init are
        // received. handler must already exist, because several callbacks post to it.
        videoChat.setDimssListener(new VideoChat.ClilicListener() {

            @Override
            public void questVideoShow(boolean visable) {
                if (visable) {
                    // Message 19 is posted one second late. The hide branch removes any pending 19
                    // so that a queued show cannot bring the area back after it was hidden.
                    handler.sendEmptyMessageDelayed(19, 1000);
                } else {
                    handler.removeMessages(19);
                    questVideoArea.setVisibility(View.GONE);
                    showQuestVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void playStop() {

            }

            @Override
            public void joinChannelYou(boolean yesNo) {
                if (yesNo) {
                    // Glide refuses to start a load for a destroyed activity. channelYouFlag is
                    // still updated even when the icons are skipped. On refusal, only
                    // joinChannelYou changes and loginYou keeps its previous image.
                    if (joinChannelYou != null && loginYou != null && !isDestroyed()) {
                        Glide.with(ChatRoom1v1Activity.this).load(R.drawable.yes_icon).into(joinChannelYou);
                        Glide.with(ChatRoom1v1Activity.this).load(R.drawable.yes_icon).into(loginYou);
                    }
                    channelYouFlag = 1;
                } else {
                    if (joinChannelYou != null && !isDestroyed()) {
                        Glide.with(ChatRoom1v1Activity.this).load(R.drawable.no_icon).into(joinChannelYou);
                    }
                    channelYouFlag = -1;
                }


            }

            @Override
            public void playSuccess() {
                handler.sendEmptyMessage(17);

            }

            @Override
            public void addMainCamera(SurfaceView smallView) {
                // A view may have only one parent, and addView throws if the SurfaceView is still
                // attached elsewhere, so it is detached first.
                if (smallView.getParent() != null) {
                    ((ViewGroup) smallView.getParent()).removeView(smallView);
                }
                doubleCameraMainVideo.addView(smallView);
            }

            /**
             * 截屏
             * @param errCode 状态
             */
            @Override
            public void onSnapshotTaken(String s, int i, String strSnapshotPath, int width , int height ,int errCode) {

                if(!new File(strSnapshotPath).exists()){

                    // The toast is posted through runOnUiThread, so it appears on the main thread
                    // whichever thread reports the snapshot. Nothing is uploaded when the file is
                    // absent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(ChatRoom1v1Activity.this, "截屏失败:"+errCode, Toast.LENGTH_SHORT).show();

                        }
                    });


                    return;
                }

                upLoadLocalFile(strSnapshotPath);

            }


            @Override
            public void onNetworkQualitytoAgora(int rxQuality, int txQuality) {
                upStatus.setVisibility(View.VISIBLE);
                upIcon.setVisibility(View.VISIBLE);
                downStatus.setVisibility(View.VISIBLE);
                downIcon.setVisibility(View.VISIBLE);
                WriteOperFile.saveLog(ChatRoom1v1Activity.this,"声网：上行网速："+rxQuality+",下行网速："+txQuality,roomNo);


                // rxQuality drives the up icon and txQuality the down icon, matching the log text.
                // Code 1 shows the four-bar icon and code 4 shows one bar. Codes 0, 5, 6 and 8
                // show no signal. Any other code, such as 7, leaves the previous icon in place.
                if(rxQuality == 0 || rxQuality == 5 || rxQuality == 6 || rxQuality == 8){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                }else if(rxQuality == 4){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u1_icon));
                }else if(rxQuality == 3){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u2_icon));
                }else if(rxQuality == 2){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u3_icon));
                }else if(rxQuality == 1){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u4_icon));
                }

                if(txQuality == 0 || txQuality == 5 || txQuality == 6 || txQuality == 8){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                }else if(txQuality == 4){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d1_icon));
                }else if(txQuality == 3){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d2_icon));
                }else if(txQuality == 2){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d3_icon));
                }else if(txQuality == 1){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d4_icon));
                }

            }

            @Override
            public void onNetworkQualitytoWangyi(int state) {

            }

            @Override
            public void setAudioStats(int outbound, int inbound) {

            }

            @Override
            public void initSuccess() {


            }

            @Override
            public void initFail(int code) {

                OneToOneCache.saveMangoLog(17, "失败，code：" + code);
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "创建频道:失败：" + code,roomNo);
            }

            @Override
            public void initExpection() {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "创建频道:异常",roomNo);
            }

            @Override
            public void initLiveVideoFial() {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "初始化音视频参数异常",roomNo);
                joinChannelMe(false);

            }

            @Override
            public void joinChannelSuccess(long channelId) {
                Log.e(TAG, "joinChannelSuccess: chatid:" + channelId);

                // Only the join-state icon update is posted to the UI thread. The remaining steps
                // run on whatever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannelMe(true);
                    }
                });//加入频道后,设置自己的加入频道状态

                videoChat.initVideoAndAudio();

                WritableMap params = Arguments.createMap();
                params.putInt("key", 15);
                params.putString("roomId", roomNo);
                // WritableMap has no long setter, so the channel id is sent as a string to keep
                // every digit.
                params.putString("recordChannelId", String.valueOf(channelId));
                params.putInt("recordType", 1);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                OneToOneCache.saveMangoLog(145, "成功");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入频道:成功",roomNo);
                joinSuccess("avJoinFlag");


            }

            @Override
            public void joinChannelFail(int errCode) {
                OneToOneCache.saveMangoLog(19, "失败，code：" + errCode);
                joinChannelMe(false);
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入频道:失败：" + errCode,roomNo);

            }

            @Override
            public void joinChannelExpection() {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入频道异常",roomNo);

            }

            @Override
            public void stopVideo() {
                OneToOneCache.saveMangoLog(26, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "关闭视频",roomNo);
                // In double-camera state the camera view was placed in doubleCameraMainVideo by
                // addMainCamera, so that container is cleared here.
                if (isDoubleCameraState) {
                    doubleCameraMainVideo.removeAllViews();
                }
                setVideoUI(false);
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.GONE);


            }

            @Override
            public void startVideo() {
                OneToOneCache.saveMangoLog(25, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "打开视频",roomNo);


                setVideoUI(true);
                // In double-camera state the master area and switch button keep their current
                // visibility; only the button icon changes.
                if (isDoubleCameraState) {
                    return;
                }
                masterVideoArea.setVisibility(View.VISIBLE);
                switchCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void stopAudio() {
                OneToOneCache.saveMangoLog(28, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "关闭语音",roomNo);

                setAudioUI(false);
                Toast.makeText(ChatRoom1v1Activity.this, "麦克风已关闭", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void startAudio() {
                OneToOneCache.saveMangoLog(27, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "打开语音",roomNo);

                setAudioUI(true);
                Toast.makeText(ChatRoom1v1Activity.this, "麦克风已开启", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void reStartScreenRecord() {

            }
        });
        videoChat.init();


    }


    public void setVideoUI(boolean isOpen) {
        if (isOpen) {
            videoPermissionBtn.setImageResource(R.mipmap.video_open);
        } else {
            videoPermissionBtn.setImageResource(R.mipmap.video_close);
        }

    }


    public void setAudioUI(boolean isOpen) {
        if (isOpen) {
            audioPermissionBtn.setImageResource(R.mipmap.audio_open);
        } else {
            audioPermissionBtn.setImageResource(R.mipmap.audio_close);
        }

    }

    private void timer() {

        overTime = OneToOneCache.getOverSecond();

        // overTime is stored before this branch. When only overtime seconds are cached and no
        // countdown remains, only the overtime timer runs and the chronometer is not started.
        if (OneToOneCache.getOverSecond() != 0

                &&


                OneToOneCache.getLeftSecond() == 0) {//只超时，没有倒计时

            startOverTimer();

        } else {


            //初始化计时器
            chronometer.setBase(SystemClock.elapsedRealtime() - showTime * 1000);

            // This equals showTime / 3600, truncated, because the base was set just above. The
            // format is picked once from this starting value: 0 hours gets the "00:" prefix, 1 to
            // 9 hours get a leading "0" (3900 s gives hour 1), and 10 hours or more get no prefix.
            int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
            Log.e(TAG, "timer: hour" + hour);
            if (hour == 0) {
                chronometer.setFormat("00:%s");
            } else if (hour < 10) {
                chronometer.setFormat("0%s");
            } else {
                chronometer.setFormat("%s");
            }

            //显示倒计时
            if (OneToOneCache.getLeftSecond() != 0) {
                WriteOperFile.saveLog(this, "开始倒计时," + OneToOneCache.getLeftSecond(),roomNo);
                isCountDown = true;
                countDownNum = OneToOneCache.getLeftSecond();
            }


            //开始计时

            chronometer.start();
            

            endAnwerBtn.setVisibility(View.VISIBLE);



        }

    }


    private void startOverTimer() {
        if (overTimer == null) {
            overArea.setVisibility(View.VISIBLE);
            overTimer = new Timer();
            // The task first runs at once and then every 1000 ms on the Timer's own thread. A
            // TimerTask can be scheduled only once, and the null check on overTimer stops this
            // method from scheduling overTask a second time.
            overTimer.schedule(overTask, 0, 1000);
        }

    }

    /**
     * This resets to the first page, so the left arrow is dimmed (0.3) and the right one is
     * brighter (0.7). mList must be non-empty because page 0 is read; the caller checks this.
     */
    private void setImageMul(int fileId) {

        mPos = 0;//从第一页开始
        imageView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
        addImage.setImageResource(R.mipmap.add_image_icon);

        arrowLeft.setAlpha(0.3f);
        arrowRight.setAlpha(0.7f);
        // The int addition happens before string concatenation, so with 3 images this shows "1/3".
        text_pageIndex.setText(mPos + 1 + "/" + mList.size());
        doodleView.addImgMul(theLayout, mList.get(mPos), mList.size(),fileId,0,0);
        // clickMovebtn is called only when the doodle view is not already in move mode.
        if (!doodleView.getIsMove()) {
            clickMovebtn();
        }

    }


    private void setMorimage() {


        clickAddImage();
        myAdapter = new MyRecyclerViewAdapter(itemBeans, this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.message_notice_list_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(myAdapter);

        // Item decorations accumulate on a RecyclerView. The spacing is added only when isRefresh
        // is false, so a refresh does not stack it twice.
        if (!isRefresh) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }
        myAdapter.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Position 0 opens the image picker. Other items with a file name load from mMap
                // by fileId, and items without one show their local image path.
                if (pos == 0) {
                    selectImgs();

                } else {
                    if(itemBeans.get(pos).getFileName() != null){
                        if ("mp3".equals(itemBeans.get(pos).getType())) {

                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "选择播放音频文件："+itemBeans.get(pos).getFileName(),roomNo);
                            //如果存在涂鸦，先关闭涂鸦
                            imageView.setVisibility(View.GONE);
                            arrowPen.setVisibility(View.GONE);
                            addImage.setImageResource(R.mipmap.add_image_icon);

                            // This requires mMap to hold a non-empty list for an mp3 item's
                            // fileId; its first path is the audio to play. Elapsed count and seek
                            // bar reset to 0 so the player starts from the beginning.
                            audioFilePath = mMap.get(itemBeans.get(pos).getFileId()).get(0);
                            audioFileName = itemBeans.get(pos).getFileName();
                            audioTimeCuont = 0;
                            auidoSeekBar.setProgress(0);
                            showAuidoPlayer();
                        } else {
                            List<String> imagePathMul = mMap.get(itemBeans.get(pos).getFileId());
                            if (imagePathMul != null && imagePathMul.size() > 0) {
                                // mList is replaced only when the item has at least one page, so
                                // an empty entry leaves the current pages shown.
                                mList = imagePathMul;
                                setImageMul(itemBeans.get(pos).getFileId());
                            }

                        }

                    }else{
                        llArrow.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        doodleView.addImageView(theLayout, itemBeans.get(pos).getImagePath());
                        clickMovebtn();
                        arrowPen.setVisibility(View.GONE);
                        addImage.setImageResource(R.mipmap.add_image_icon);
                    }


                }
            }
        });


    }
}
