package com.veldenor.wangyi.education.activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

/**
 * One-to-one answer room that joins an Agora RTM channel. It routes IM, File, WHITEBOARD and
 * CUSTOM channel messages, runs the auto-close countdown and the per-minute billing notice to
 * React Native, and sends heartbeats.
 */
public class ChatRoomSpecialtyActivity extends TActivity {

    private static final String TAG;

    private SelectPicPopupWindow menuWindow;
    private final int UPLOAD_CHATRROM_CHAT_FILE = 26;       //文件模块消息
    private final int END_ANSWER =1;
    private TextView connectText;
    private Controller controller;
    private boolean isAllow = false;

    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.room_news)
    TextView roomNews;

    private long lastClickTime = 0;
    private boolean selfClose = false;
    private boolean showConnectFlag = false;//控制弹框显示
    private long lastSendPropTime = 0;
    private boolean isConnectShow = false;//双方接听前，没关房间时页面返回键的控制

    private boolean billingInfoFlag=false;   //标识收到rtm的计费通知消息

    private int channelMeFlag = 0;      //自己加入频道状态，0：未响应、1：成功，2：失败
    private int rtmMeFlag = 0;          //自己加入rtm状态，0：未响应、1：成功，2：失败
    private int channelYouFlag = 0;     //对方加入频道状态，0：未响应，1：成功
    private int rtsYouFlag = 0;         //对方加入rtm状态，0：未响应，1：成功
    private int loginMeFlag = 0;        //rtm登陆状态，0：未响应、1：成功，2：失败

    private boolean connectAffirm = false;      //标志，正常情况下true，出现异常情况是（如，频道加入失败，rtm登陆失败等）未false

    private ArrayList<Prop> mPropList = new ArrayList<>();
    private List<ItemBean> itemBeans = new ArrayList<ItemBean>();
    private MyRecyclerViewAdapter myAdapter;
    private int unReadMessageCount = 0;
    private boolean isRefresh = false;
    private Map<Integer,List<String>> mMap = new HashMap<Integer, List<String>>();
    private List<String> mList = new ArrayList<String>();
    private int mPos = 0;
    private boolean isClick = true;

    private ArrayList<FileBean> mFile = new ArrayList<FileBean>();  //上传文件数据集合
    private boolean isFirstComing = true;

    private HashMap<Integer , Integer> colorMap = new HashMap();

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.show_count)
    TextView showCount;
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;    //文字信息主界面
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.money_arrows)
    ImageView moneyArrows;

    @BindView(R.id.paly_pause)
    ImageView palyPause;        //音频播放按钮
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;       //播放进度条
    @BindView(R.id.play_time)
    TextView playTime;    //播放时长
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.audio_time)
    TextView audioTime;

    private boolean isMasterTwoFirst = true;
    private boolean isMasterOneFirst = true;
    private boolean isQuestTwoFirst = true;
    private boolean isQuestOneFirst = true;
    private int masterWidth = 0;
    private int masterHeight = 0;
    private float masterOldLineDistance = 0;        //初始触摸点距离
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
    private List<String> urls = new ArrayList<String>();
    private Gson gson = new Gson();
    private String historyMessage = "";

    private boolean closeFlag = false;      //主动点击关闭标志
    private boolean rtmDisconnectFlag = false;  //rtm断线的标志

    private boolean isCountDown = false;    //是否开始倒计时
    private int countDownNum = 0;   //倒计数

    private Map<String, String> monitorMap;
    private Timer monitorTimer = new Timer();

    private Action chooseAction = new MyRect();

    private boolean isSendInitSuccess =false;

    private String audioFileName;       //音频播放文件名称
    private String audioFilePath;       //音频播放文件路径
    private boolean isAudioPlay = false;
    private Handler billingInfoHandler;
    private boolean rtmMsgReceive = false;
    /**
     * Posted elsewhere; once run, it opens the gate for whiteboard messages in onMessageReceived.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            rtmMsgReceive = true;
        }
    };

    private RtmChannelListener mRtmChannelListener = new RtmChannelListener(){

        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            try {
                Log.e(TAG, "onMessageReceived: "+rtmMessage.getText() );
                // A message without "messageType" or "content" throws JSONException, and the whole
                // message is dropped in the catch below. IM messages also need "contentType", and
                // File messages need "fileName" and "fileSize".
                JSONObject obj = new JSONObject(rtmMessage.getText());
                String messageType = obj.getString("messageType");      //消息类型
                String messageContent = obj.getString("content");       //消息内容
                if ("IM".equals(messageType)){
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        // The counter is incremented on this callback's thread, but the posted
                        // runnable reads it later, so the badge shows the count at the time the
                        // runnable runs.
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount+"");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    int contentType = obj.getInt("contentType");
                    rtmMessageFragment.onReceived(messageContent,rtmChannelMember,contentType);
                }else if ("File".equals(messageType)){
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount+"");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    String fileName = obj.getString("fileName");
                    double fileSize = obj.getDouble("fileSize");
                    rtmMessageFragment.onReceivedFile(messageContent,fileName,fileSize,rtmChannelMember);
                }else if ("WHITEBOARD".equals(messageType)){
                    // Whiteboard messages are dropped until the posted runnable sets
                    // rtmMsgReceive, so strokes arriving before that are lost, not queued.
                    if(!rtmMsgReceive){
                        return;
                    }
                    Log.e(TAG, "onMessageReceived: "+messageContent );
                    // A null or empty result from unpack is ignored, and nothing is drawn.
                    List<Transaction> transactions = unpack(messageContent);
                    int size = transactions != null ? transactions.size() : 0;
                    if (size > 0) {
                        Transaction firstTransaction = transactions.get(0);
                        int type = firstTransaction.getStep();
                        doodleView.onTransaction(transactions, null);
                    }
                }else if ("CUSTOM".equals(messageType)){
                    // The text is logged before the emptiness check, so empty notifications still
                    // leave a log entry.
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"收到自定义消息通知，内容为："+rtmMessage.getText(),roomNo);
                    if(StringUtil.isEmpty(rtmMessage.getText())){
                        return;
                    }
                    showNotification(rtmMessage.getText());
                }

            } catch (JSONException e) {
                e.printStackTrace();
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

            if (rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())){
                Log.e(TAG, "onMemberJoined: "+rtmChannelMember.getUserId() );

            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the questioner's RTM uid marks the peer as joined; other members only
                    // reach the log above.
                    if(OneToOneCache.getQusRtmUid().equals(rtmChannelMember.getUserId())){
                        setRtsIsSuccess(false, true);
                    }
                }
            });

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            if(rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())){
                Log.e(TAG, "onMemberLeft: "+rtmChannelMember.getUserId() );
            }
        }
    };

    private SendMessageOptions sendMessageOptions = new SendMessageOptions();

    private RtmMessageFragment rtmMessageFragment;

    /**
     * Keeps a single pending tick by removing the previous post first. The text shows the
     * already-decremented value, so with countTime 30 it counts 29 down to 0, and the room closes
     * on the 31st run, 30 seconds after the first.
     */
    private Runnable timeTask = new Runnable(){
        public void run() {
            timeHandler.removeCallbacks(timeTask );
            if(countTime>0){
                connectText.setText("(" + (--countTime) + "秒)后自动关闭解答室，不产生费用");
                timeHandler.postDelayed(timeTask, 1000);
            }else{
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("key", 11);
                writableMap.putString("roomId", roomNo);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(),writableMap);
                if (timeHandler != null) {
                    timeHandler.removeCallbacks(timeTask);
                }
                OneToOneCache.saveMangoLog(24, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"倒计时结束",roomNo);
                giveUpChatRoom();
            }
        }
    };

    /**
     * Reschedules itself every 60 seconds and sends key 14 to React Native each time until it is
     * removed from billingInfoHandler. That handler must exist before the first post.
     */
    private Runnable billingTimeTask = new Runnable() {
        @Override
        public void run() {
            billingInfoHandler.removeCallbacks(billingTimeTask);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("key", 14);
            writableMap.putString("roomId", roomNo);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);

            billingInfoHandler.postDelayed(billingTimeTask, 60 * 1000);
        }
    };

    // 引导层高亮区域点击后关闭引导
    HighlightOptions options = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicking the highlighted area removes the guide and hides the jump button with it.
            controller.remove();
            jump.setVisibility(View.GONE);
        }
    }).build();

    // 选择图片弹窗：相册或相机
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses the popup before handling the choice. The two request codes passed to
            // getPermission tell album from camera.
            menuWindow.dismiss();
            switch (view.getId()) {
                case R.id.item_popupwindows_Photo:
                    OneToOneCache.saveMangoLog(37, "");
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "选择相册", roomNo);
                    getPermission(1111);
                    break;
                case R.id.item_popupwindows_camera:
                    OneToOneCache.saveMangoLog(36, "");
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "选择相机", roomNo);
                    getPermission(1110);
                    break;
                default:
                    break;
            }
        }
    };

    private String roomNo;
    private int countTime = 0;

    private AgoraVideoChat videoChat;

    int audioTimeCuont = 0;

    private Handler timeHandler;

    /**
     * Built during activity construction, so handleMessage runs on that thread's looper and may
     * touch views directly. The codes 0 and 1 are handled in the first chain; they also enter the
     * "not 8" branch below but match nothing there. The code 8 and unlisted codes do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The price is wrapped in a font tag, so it has to go through Html.fromHtml to
                // render in colour.
                String text = "ID:" + roomNo + " " + OneToOneCache.getSubjectName()
                        + " " + OneToOneCache.getGradeName()
                        + " 预估费用 <font color='#F27F53'>¥"
                        + msg.getData().getDouble("price") + "</font> ";
                roomNews.setText(Html.fromHtml(text));
                moneyArrows.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                chronometer.setVisibility(View.VISIBLE);
                timer();
            }
            if (msg.what == 2) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == 3) {
                String path = msg.getData().getString("path");
                addPhoto(path, false);
                imageView.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {}.getType();
                // "urls" is a JSON array of strings; each entry becomes a jpg item.
                ArrayList<String> list = gson.fromJson(msg.getData().getString("urls"), type);
                for (int i = 0; i < list.size(); i++) {
                    itemBeans.add(new ItemBean(list.get(i), "jpg"));
                }
                setMorimage();
                // Re-enables the refresh click and restores the static refresh icon once the list
                // has loaded. Case 9 does the same.
                isClick = true;
                Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.refresh_).into(imageRefresh);
            } else if (msg.what == 5) {
                triangle.setVisibility(View.GONE);
                videoHint.setVisibility(View.GONE);
            } else if (msg.what != 8) {
                if (msg.what == 9) {
                    // A file with an empty image list is skipped entirely: it is not shown and not
                    // put in mMap.
                    if (mFile.size() > 0) {
                        for (int i = 0; i < mFile.size(); i++) {
                            FileBean bean = mFile.get(i);
                            int icon = setFileIcon(bean.getFileType());
                            if (bean.getImageList().size() > 0) {
                                // An icon of 0 means the first page image is the thumbnail.
                                // Otherwise the icon resource id is stored as a string, together
                                // with the name and id.
                                if (icon == 0) {
                                    itemBeans.add(new ItemBean(bean.getImageList().get(0), bean.getFileType()));
                                } else {
                                    itemBeans.add(new ItemBean(String.valueOf(icon),
                                            bean.getFileType(), bean.getFileName(), bean.getFileId()));
                                }
                                // Keyed by fileId, so a repeated id replaces the earlier image
                                // list.
                                mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                            }
                        }
                        setMorimage();
                    }
                    OneToOneCache.saveMangoLog(175, "");
                    isClick = true;
                    Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.refresh_).into(imageRefresh);
                } else if (msg.what == 11) {
                    // Clears both the displayed items and the uploaded file list, then tells React
                    // Native (key 3).
                    itemBeans.clear();
                    myAdapter.notifyDataSetChanged();
                    mFile.clear();
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("key", 3);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
                } else if (msg.what == 12) {
                    videoPermissionBtn.setEnabled(true);
                } else if (msg.what == 13) {
                    audioPermissionBtn.setEnabled(true);
                } else if (msg.what == 14) {
                    // msg.obj must be set, since its text becomes the centred toast.
                    String message = msg.obj.toString();
                    SelfToast selfToast = new SelfToast(ChatRoomSpecialtyActivity.this, Gravity.CENTER, 0, 0);
                    selfToast.setTostMessage(message);
                    selfToast.show();
                } else if (msg.what == 16) {
                    leftImage.setEnabled(true);
                    rightImage.setEnabled(true);
                } else if (msg.what == 17) {
                    palyPause.setEnabled(true);
                    // The mixing duration is in milliseconds, while the seek bar counts seconds.
                    // For example, 95000 ms gives a max of 95.
                    int audioMixingDuration = videoChat.getAudioMixingDuration();
                    audioTime.setText(formatTime(audioMixingDuration));
                    int seconds = audioMixingDuration / 1000;
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "获取播放时长：" + seconds, roomNo);
                    auidoSeekBar.setMax(seconds);
                    isAudioPlay = true;
                    palyPause.setImageResource(R.mipmap.audio_pause);
                    // audioTimeCuont is a resume position in seconds, so it is scaled by 1000
                    // before seeking.
                    if (audioTimeCuont > 0) {
                        videoChat.setAudioMixingPosition(audioTimeCuont * 1000);
                        auidoSeekBar.setProgress(audioTimeCuont);
                    }
                    startTimer();
                } else if (msg.what == 18) {
                    // time is in seconds. Playback counts as finished only when it equals the seek
                    // bar max exactly, and then all player state is reset for the next file.
                    int time = msg.getData().getInt("time");
                    Log.e(TAG, "run:scheduled :" + time);
                    auidoSeekBar.setProgress(time);
                    playTime.setText(formatTime(time * 1000));
                    if (time == auidoSeekBar.getMax()) {
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "播放结束", roomNo);
                        stopTimer();
                        palyPause.setImageResource(R.mipmap.audio_play);
                        audioTimeCuont = 0;
                        isAudioPlay = false;
                        audioPlayer.setVisibility(View.GONE);
                        audioFileName = null;
                        audioFilePath = null;
                    }
                }
            }
        }
    };

    /**
     * Runs on the Timer thread, not the UI thread. monitorMap must be assigned before scheduling.
     * Any exception is caught and logged so it cannot escape and stop the Timer, which would
     * cancel later heartbeats.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                monitorMap.put("eventType", ClassMonitorUtil.HEARTBEAT);
                ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this, monitorMap);
            } catch (Exception e) {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"开启心跳定时异常",OneToOneCache.getRoomNo());
            }
        }
    };

}
