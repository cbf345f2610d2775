package com.veldenor.wangyi.education.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.dialog.SelfToast;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.doodle.action.MyRect;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;
import com.veldenor.wangyi.education.model.CloudFileBean;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoom1v1Activity extends TActivity {


    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;
    @BindView(R.id.show_count)
    TextView showCount;
    @BindView(R.id.over_area)
    TextView overArea;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    //播放时间
    @BindView(R.id.play_time)
    TextView playTime;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;

    private static final String TAG;
    private final int UPLOAD_CHATRROM_CHAT_FILE = 26;
    private final int END_ANSWER = 1;
    private boolean isAllow = false;
    private long lastClickTime = 0;
    private boolean selfClose = false;
    private boolean showConnectFlag = false;

    private Timer overTimer;
    private long lastSendPropTime = 0;
    private boolean isConnectShow = false;
    // 记录登录状态的标志
    private int channelMeFlag =  0;
    private int rtmMeFlag =  0;
    private int channelYouFlag = 0;
    private int rtsYouFlag =  0;
    private int loginMeFlag = 0;

    private SelectPicPopupWindow menuWindow;
    private boolean connectAffirm = false;
    private ArrayList<Prop> mPropList = new ArrayList<>();
    //rv展示相关
    private List<ItemBean> itemBeans = new ArrayList<>();
    private MyRecyclerViewAdapter myAdapter;
    private int unReadMessageCount = 0;
    private boolean isRefresh = false;
    private Map<Integer, List<String>> mMap = new HashMap<>();
    private List<String> mList = new ArrayList<>();
    private int mPos = 0;
    private boolean isClick = true;
    private ArrayList<FileBean> mFile = new ArrayList<>();

    private final int GET_IMAGE = 3;
    private final int CHECK_STATE = 6;
    private final int END_ANSWER_NEWS = 4;
    private final int BILLING_INFO = 14;
    private final int SAVE_IMAGE = 16;
    private int initRTSCount = 0;
    private int joinRTSCount = 0;
    private boolean isRecord = false;
    private int videoCount = 0;
    private boolean isFirstComing = true;
    private boolean checkAudioFlag = true;
    private boolean initRtsSuccess = false;
    private boolean initChannelSuccess = false;
    private HashMap<Integer, Integer> colorMap = new HashMap<>();

    private boolean isMasterTwoFirst = true;
    private boolean isMasterOneFirst = true;
    private boolean isQuestTwoFirst = true;
    private boolean isQuestOneFirst = true;
    private int masterWidth = 0;
    private int masterHeight = 0;
    private float masterOldLineDistance = 0;
    private float masterRate = 1;
    private int questWidth = 0;
    private int questHeight = 0;
    private float questOldLineDistance = 0;
    private float questRate = 1;
    private boolean isTouchMasterVideo = false;
    private int masterLeft = 0;
    private int masterTop = 0;

    private boolean isTouchQuestVideo = false;
    private boolean isTouchshowMaster = false;
    private boolean isTouchshowQuest = false;
    private List<String> urls = new ArrayList<>();
    private Gson gson = new Gson();
    private String historyMessage = "";
    private String roomNo;
    private RtmMessageFragment rtmMessageFragment;
    private boolean closeFlag = false;
    private Map<String, String> monitorMap;
    private AgoraVideoChat videoChat;
    private boolean rtmDisconnectFlag = false;
    private boolean isCountDown=false;
    private int countDownNum=0;
    private Timer monitorTimer = new Timer();
    private Action chooseAction = new MyRect();
    private int overTime = 0;
    private boolean isSendInitSuccess = false;
    private boolean isAudioPlay = false;
    //音频相关
    private String audioFileName; //存放音频文件的名字
    private String audioFilePath; //存放音频文件的原地址
    private SendMessageOptions sendMessageOptions = new SendMessageOptions();
    int audioTimeCuont = 0;

    // 控制是否处理白板消息(doodleView的初始化过程)
    private boolean rtmMsgReceive = false; //false表示doodleView的初始化过程没有完成

    /**
     * Until this runs, whiteboard messages are dropped rather than queued, so strokes sent before
     * the doodle view finished initializing never reach it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            rtmMsgReceive = true;
        }
    };

    public boolean isDoubleCameraState = false;//是否处于双摄像头状态

    private ArrayList<CloudFileBean> cloudFileList = new ArrayList<>();

    // 针对rtm相关接口
    private RtmChannelListener mRtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        // This runs on the RTM callback thread, so view changes go through runOnUiThread.
        // "messageType" and "content" are required: if either is missing, getString throws and the
        // catch below drops the whole message.
        @Override
        public void onMessageReceived(RtmMessage rtmMessage, final RtmChannelMember fromMember) {
            try {
                String s = rtmMessage.getText();
                Log.e(TAG, "onMessageReceived: " + s);
                JSONObject jsonObject = new JSONObject(s);
                String messageType = jsonObject.getString("messageType");
                String content = jsonObject.getString("content");

                if ("IM".equals(messageType)) {

                    // The unread badge only counts messages that arrive while the message panel is
                    // hidden.
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount + "");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    //如果是文字消息
                    int contentType = jsonObject.getInt("contentType");
                    // contentType is required for IM messages; it is read only after the unread
                    // badge has been bumped.
                    rtmMessageFragment.onReceived(content, fromMember, contentType);
                } else if ("File".equals(messageType)) {
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount + "");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // File messages need "fileName" and a numeric "fileSize" besides "content".
                    String fileName = jsonObject.getString("fileName");
                    double fileSize = jsonObject.getDouble("fileSize");
                    rtmMessageFragment.onReceivedFile(content, fileName, fileSize, fromMember);
                } else if ("WHITEBOARD".equals(messageType)) {
                    // doodleView的初始化过程没有完成时收到的消息,此处予以过滤
                    if (!rtmMsgReceive) return;

                    Log.e(TAG, "onMessageReceived: " + content);

                    //如果是白板消息
                    List<Transaction> unpack = unpack(content);
                    // A null or empty unpack result ends handling here, so the later get(0) and
                    // onTransaction always see at least one transaction.
                    int count = unpack == null ? 0 : unpack.size();
                    if (count <= 0) return;

                    unpack.get(0).getStep();
                    doodleView.onTransaction(unpack,null);
                } else if ("CUSTOM".equals(messageType)) {
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this,"收到自定义消息通知，内容为："+s,roomNo);
                    if (StringUtil.isEmpty(s)) return;
                    showNotification(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            if (rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())) {
                Log.e(TAG, "onMemberJoined: " + rtmChannelMember.getUserId());
            }
            // Only the questioner's uid joining marks the session as connected; joins by anyone
            // else are ignored here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (OneToOneCache.getQusRtmUid().equals(rtmChannelMember.getUserId())) {
                        setRtsIsSuccess(false, true);
                    }
                }
            });

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            if (rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())) {
                Log.e(TAG, "onMemberLeft: " + rtmChannelMember.getUserId());
            }
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

    };
    private Controller controller;
    /**
     * Tapping the highlighted area removes the guide and hides the skip button along with it.
     */
    HighlightOptions options = new HighlightOptions.Builder()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.remove();
                    jump.setVisibility(View.GONE);
                }
            })
            .build();


    /**
     * Heartbeat sent from the Timer thread. It reuses monitorMap and overwrites its eventType on
     * every run. Any exception is written to the log and not rethrown, so the timer keeps running.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                monitorMap.put("eventType", ClassMonitorUtil.HEARTBEAT);
                ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
            } catch (Exception e) {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "开启心跳定时异常", OneToOneCache.getRoomNo());
            }
        }
    };
    /**
     * Runs once per timer period. It decrements the remaining seconds, posts message 15 to redraw
     * the label, and cancels the timer once overTime reaches exactly 0.
     */
    private TimerTask overTask= new TimerTask() {
        @Override
        public void run() {
            overTime--;
            handler.sendEmptyMessage(15);
            if (overTime == 0) {
                overTimer.cancel();
            }
        }
    };

    /**
     * The popup is dismissed before branching. Request code 1110 marks the camera path and 1111
     * marks the album path when permission is requested.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    // 拍照
                    OneToOneCache.saveMangoLog(36, "");
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "选择相机", roomNo);
                    getPermission(1110);
                    break;
                case R.id.item_popupwindows_Photo:
                    //相册选取
                    OneToOneCache.saveMangoLog(37, "");
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "选择相册", roomNo);
                    getPermission(1111);
                    break;
            }
        }
    };
    /**
     * The what codes are shared with other code that posts to this handler: 1 starts the
     * chronometer and 2 to 19 drive the whiteboard images, files, permissions, billing, countdown
     * and audio UI. Code 1 is checked on its own, not as part of the else-if chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                chronometer.setVisibility(View.VISIBLE);
                timer();
            }
            if (msg.what == 2) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == 3) {
                String photoPath = msg.getData().getString("path");
                addPhoto(photoPath, false);
                imageView.setVisibility(View.GONE);
            } else if (msg.what == 4) {

                // The "urls" extra holds a JSON array of strings. Each entry is appended as a
                // "jpg" item.
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                String url = msg.getData().getString("urls");
                // This local list shadows the urls field.
                ArrayList<String> urls = gson.fromJson(url, type);

                for (int i = 0; i < urls.size(); i++) {
                    itemBeans.add(new ItemBean(urls.get(i), "jpg"));
                }

                setMorimage();
            } else if (msg.what == 5) {
                triangle.setVisibility(View.GONE);
                videoHint.setVisibility(View.GONE);
            } else if (msg.what == 8) {
                getFiles();
                getProp();
            } else if (msg.what == 9) {
                // Files whose image list is empty are skipped entirely. If setFileIcon returns a
                // nonzero id, it is stored as a string in place of a preview. Otherwise the first
                // page image is shown. mMap keeps every page under the file id.
                if (mFile.size() > 0) {
                    for (int i = 0; i < mFile.size(); i++) {
                        FileBean fileBean = mFile.get(i);
                        int setIcon = setFileIcon(fileBean.getFileType());
                        if (fileBean.getImageList().size() > 0) {
                            if (setIcon != 0) {
                                itemBeans.add(new ItemBean(String.valueOf(setIcon), fileBean.getFileType(), fileBean.getFileName(), fileBean.getFileId()));
                            } else {
                                itemBeans.add(new ItemBean(fileBean.getImageList().get(0), fileBean.getFileType()));
                            }
                            mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                        }
                    }
                    setMorimage();
                }
                OneToOneCache.saveMangoLog(175, "文件数量:" + mFile.size());
                // Loading has finished here, so clicks are allowed again and the refresh icon is
                // restored.
                isClick = true;
                Glide.with(ChatRoom1v1Activity.this).load(R.drawable.refresh_).into(imageRefresh);
            } else if (msg.what == 11) {
                //重置itemBeans、myAdapter并通知rn
                itemBeans.clear();
                myAdapter.notifyDataSetChanged();
                mFile.clear();

                // This local map shadows the mMap field. Only the RN payload is built here.
                WritableMap mMap = Arguments.createMap();
                mMap.putInt("key", 3);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), mMap);

                handler.sendEmptyMessageDelayed(8, 1000);

            } else if (msg.what == 12) {//视频权限
                videoPermissionBtn.setEnabled(true);
            } else if (msg.what == 13) {
                //音频权限
                audioPermissionBtn.setEnabled(true);
            } else if (msg.what == 14) {//计费通知
                String message = msg.obj.toString();
                SelfToast selfToast = new SelfToast(ChatRoom1v1Activity.this, Gravity.CENTER, 0, 0);
                selfToast.setTostMessage(message);
                selfToast.show();
            } else if (msg.what == 15) {
                // overTime is in seconds. For example, 125 gives s = 5, so the label reads
                // "距离结束时间: 02:05". The minute part always gets a literal leading "0".
                int s = overTime%60;
                overArea.setText("距离结束时间: 0" + (overTime / 60) + ":" + (s < 10 ? "0" + s : s));

            } else if (msg.what == 16) {
                leftImage.setEnabled(true);
                rightImage.setEnabled(true);
            } else if (msg.what == 17) {
                palyPause.setEnabled(true);
                // The duration comes in milliseconds, but the seek bar and audioTimeCuont work in
                // whole seconds. For example, 95400 ms gives a max of 95.
                int duration = videoChat.getAudioMixingDuration();
                audioTime.setText(formatTime(duration));
                WriteOperFile.saveLog(ChatRoom1v1Activity.this,"获取播放时长："+duration/1000,roomNo);
                auidoSeekBar.setMax(duration / 1000);
                isAudioPlay = true;
                palyPause.setImageResource(R.mipmap.audio_pause);
                // Resumes from the last recorded second. For example, 30 seeks to 30000 ms.
                if(audioTimeCuont>0){
                    videoChat.setAudioMixingPosition(audioTimeCuont*1000);
                    auidoSeekBar.setProgress(audioTimeCuont);
                }
                startTimer();

            } else if (msg.what == 18) {
                int progress = msg.getData().getInt("time");
                Log.e(TAG, "run:scheduled :" + progress);
                auidoSeekBar.setProgress(progress);
                playTime.setText(formatTime(progress * 1000));
                // Reaching the max second counts as the end of playback. The state and file fields
                // are reset so the next file starts from 0.
                if (progress == auidoSeekBar.getMax()) {
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this,"播放结束",roomNo);
                    stopTimer();
                    palyPause.setImageResource(R.mipmap.audio_play);
                    audioTimeCuont=0;
                    isAudioPlay=false;
                    audioPlayer.setVisibility(View.GONE);
                    audioFileName = null;
                    audioFilePath = null;
                }
            } else if (msg.what == 19) {
                questVideoArea.setVisibility(View.VISIBLE);
            }
        }
    };

}
