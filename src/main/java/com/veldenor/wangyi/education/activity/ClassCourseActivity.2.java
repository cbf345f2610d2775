package com.veldenor.wangyi.education.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.SelfToast;
import com.veldenor.wangyi.education.adapter.ClassHandsUpListAdapter;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.NewClassCourseRtmMessageFragment;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCourseActivity extends TActivity {
    private static final String TAG;
    private RtcEngine mRtcEngine;// 声网rtcEngine

    private final int END_ANSWER = 1;

    public boolean isAllow = false;//当前学生的画笔权限
    public boolean isDoubleCameraState = false;//true打开
    public boolean isRemarkOnState = false;//true打开

    private long lastClickTime = 0;

    private ArrayList<Prop> mPropList = new ArrayList<>();// 道具数量集合
    private List<ItemBean> itemBeans = new ArrayList<>();
    private int countDownNum = 0;// 倒计时
    private boolean isCountDown = false;// 倒计时是否开启
    private boolean isRefresh = false;// 是否开启刷新
    private long lastSendPropTime = 0;// 最后一次送礼的时间

    private Map<Integer, List<String>> mMap = new HashMap<>();
    private List<String> mList = new ArrayList<>();
    private int mPos;
    private ArrayList<FileBean> mFile = new ArrayList<>();
    private final int GET_IMAGE = 2;// 重新获取图片路径
    private final int END_ANSWER_NEWS = 3;
    private final int SAVE_IMAGE = 5;
    private int mPadding = 0;

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    private Controller controller;
    @BindView(R.id.hint_video)
    RelativeLayout hintVideo;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;

    private SelfToast selfToast;
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;
    private ClassVideoListFragment classPeopleVideoFragment;
    private NewClassCourseRtmMessageFragment rtmMessageFragment;
    private MyRecyclerViewAdapter myAdapte1r;
    private String roomNo;
    private Timer timer;

    private HashMap<Integer, Integer> colorMap = new HashMap<>();
    private List<String> urls = new ArrayList<>();
    private Gson gson = new Gson();
    private String historyMessage = "";
    private boolean closeFlag = false;
    private boolean rtmDisconnectFlag = false;//rtm重连

    private String studentRtmNow = "";
    private ArrayList<StudentInfo> studentInfoList = new ArrayList<>();
    private ArrayList<StudentInfo> studentInfoList2 = new ArrayList<>();
    private ArrayList<StudentInfo> studentHandsUpList = new ArrayList<>();
    ClassHandsUpListAdapter classHandsUpListAdapter;

    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.down_status)
    TextView downStatus;

    @BindView(R.id.show_count)
    TextView showMessageCount;
    private int count = 0;
    private boolean isFirstComing = true;

    @BindView(R.id.class_interaction_toast)
    LinearLayout classInteractionToast;
    @BindView(R.id.class_hands_up_list)
    ImageView classHandsUpList;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    private final int UPLOAD_CHATRROM_CHAT_FILE = 9;

    private String whiteboardInteractionOnAccount = "";

    private Set<String> onlineStatusSet = new HashSet<>();
    private boolean mMutedAudio = false;
    private boolean mMutedVideo = false;

    private int interactionUid = -1;

    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.play_time)
    TextView playTime;
    int audioTimeCuont;//存储播放进度
    private boolean isClick = true;//是否点击刷新按钮
    private boolean isSendInitSuccess = false;
    private boolean isAudioPlay = false;

    @BindView(R.id.remark_on_one_video)
    RelativeLayout remarkOnOneVideo;//第一次备注大画面
    @BindView(R.id.remark_on_two_video)
    RelativeLayout remarkOnTwoVideo;//第二次备注大画面
    @BindView(R.id.remark_on_three_video)
    RelativeLayout remarkOnThreeVideo;//第三次备注大画面
    @BindView(R.id.remark_on_four_video)
    RelativeLayout remarkOnFourVideo;//第四次备注大画面

    @BindView(R.id.remark_on_one_nick)
    TextView remarkOnOneNick;
    @BindView(R.id.remark_on_two_nick)
    TextView remarkOnTwoNick;
    @BindView(R.id.remark_on_three_nick)
    TextView remarkOnThreeNick;
    @BindView(R.id.remark_on_four_nick)
    TextView remarkOnFourNick;

    @BindView(R.id.remark_on_one_capture)
    ImageView remarkOnOneCapture;//第一次备注截图按钮
    @BindView(R.id.remark_on_two_capture)
    ImageView remarkOnTwoCapture;//第二次备注截图按钮
    @BindView(R.id.remark_on_three_capture)
    ImageView remarkOnThreeCapture;//第三次备注截图按钮
    @BindView(R.id.remark_on_four_capture)
    ImageView remarkOnFourCapture;//第四次备注截图按钮

    public ClassCourseActivity() {
        /**
         * event handler
         */
        mRtmChannelListener = new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int i) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {

            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
                try {
                    String data = message.getText();
                    if ("ONLINE".equals(data)) {
                        return;
                    }

                    Log.e(TAG, "onMessageReceived: " + data);

                    JSONObject json = new JSONObject(data);
                    String messageType = json.getString("messageType");
                    String content = "";
                    if (!"CUSTOM".equals(messageType)) {
                        content = json.getString("content");//消息内容
                    }
                    switch (messageType) {
                        case "IM": {
                            if (rtmMessageFragment.isHidden()) {
                                count++;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageCount.setVisibility(View.VISIBLE);
                                        showMessageCount.setText("" + count);
                                    }
                                });
                            }
                            for (StudentInfo studentInfo : studentInfoList) {
                                if (studentInfo.getRtmUid().equals(member.getUserId())) {
                                    rtmMessageFragment.onReceived(content, member, studentInfo.getType(), studentInfo.getNickName());
                                    return;
                                }
                            }
                        }
                        break;
                        case "File": {
                            if (rtmMessageFragment.isHidden()) {
                                count++;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageCount.setVisibility(View.VISIBLE);
                                        showMessageCount.setText("" + count);
                                    }
                                });
                            }
                            String fileName = json.getString("fileName");//文件名称
                            double fileSize = json.getDouble("fileSize");//文件大小
                            for (StudentInfo studentInfo : studentInfoList) {
                                if (studentInfo.getRtmUid().equals(member.getUserId())) {
                                    rtmMessageFragment.onReceivedFile(content, fileName, fileSize, member, studentInfo.getNickName(), studentInfo.getType());
                                    return;
                                }
                            }
                        }
                        break;
                        case "WHITEBOARD": {
                            List list = unpack(content);
                            int length = list == null ? 0 : list.size();
                            if (length <= 0) {
                                return;
                            }
                            doodleView.onTransaction(list, member.getUserId());
                        }
                        break;
                        case "CUSTOM": {
                            String type = json.getString("type");//消息标识
                            String receiver = "";
                            try {
                                receiver = json.getString("receiver");
                            } catch (Exception e) {
                                // receiver 字段可能不存在
                            }
                            switch (type) {
                                case "forbid_message_on":
                                    classCoursesShowPeopleFragment.updateForbidState(Integer.parseInt(json.getString("receiver")), true);
                                    break;
                                case "forbid_message_off":
                                    classCoursesShowPeopleFragment.updateForbidState(Integer.parseInt(json.getString("receiver")), false);
                                    break;
                                case "whiteboard_interaction_refuse": {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            interactionUid = -1;//还原交互状态
                                            Toast.makeText(ClassCourseActivity.this, "对方拒绝互动请求", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                return;
                                case "endAnswer":
                                    closeActivity();
                                    break;

                                case "av_interaction_request": {
                                    for (int i = 0; i < studentInfoList.size(); i++) {
                                        if (studentInfoList.get(i).getRtcUid() == Integer.parseInt(receiver)) {
                                            studentHandsUpList.add(studentInfoList.get(i));
                                            rtmMessageFragment.onReceivedHandsMessage(content, member, studentInfoList.get(i).getType(), studentInfoList.get(i).getNickName());
                                            break;
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            classHandsUpListAdapter.notifyDataSetChanged();
                                            classHandsUpList.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    classCoursesShowPeopleFragment.updateHandsState(Integer.parseInt(receiver), true);
                                    Message message1 = Message.obtain();
                                    message1.what = 200;
                                    message1.arg1 = Integer.parseInt(receiver);
                                    handler.sendMessageDelayed(message1, 10000);//10秒后在主线程中取消举手

                                }
                                return;
                                case "av_interaction_off": {
                                    if ((interactionUid + "").equals(json.getString("receiver"))) {
                                        interactionUid = -1;//还原交互状态
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                classPeopleVideoFragment.hideInteraction();
                                            }
                                        });
                                    }
                                }
                                break;
                                case "willClose":
                                    if (roomNo.equals(json.getString("roomNo"))) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showNotification(data);
                                            }
                                        });
                                    }
                                    break;
                                case "whiteboard_interaction_off": {
                                    if (whiteboardInteractionOnAccount.equals(json.getString("receiver"))) {
                                        isAllow = false;
                                        doodleView.setIsAllow(isAllow);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                classCoursesShowPeopleFragment.updatePenInteraction(Integer.parseInt(whiteboardInteractionOnAccount), false);
                                                whiteboardInteractionOnAccount = "";
                                                if (interactionUid != -1) {
                                                    classPeopleVideoFragment.showPen();
                                                }
                                                classInteractionToast.setVisibility(View.GONE);
                                                Toast.makeText(ClassCourseActivity.this, "班主任收回画笔", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                }
                                break;
                                case "double_camera_request": {
                                    if (isDoubleCameraState) {
                                        sendNotification("", "remark_off");
                                        sendNotification(receiver, "double_camera_request_yes", ClassCourseCache.getDoubleCameraUid() + "");

                                        if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                                            sendNotification("", "double_camera_main_hide", true);
                                        }
                                    } else {
                                        sendNotification("", "double_camera_off");
                                        if (isRemarkOnState) {
                                            StringBuilder remarkOnUid = new StringBuilder();
                                            for (int j = 0; j < studentInfoList2.size(); j++) {
                                                if (studentInfoList2.get(j).isRemarkOnCheck()) {
                                                    remarkOnUid.append(studentInfoList2.get(j).getRtcUid());
                                                    remarkOnUid.append(",");
                                                }
                                            }
                                            remarkOnUid.deleteCharAt(remarkOnUid.length() - 1);
                                            sendNotification(remarkOnUid.toString(), "remark_on");
                                        } else {
                                            sendNotification("", "remark_off");
                                        }

                                    }
                                }
                                break;
                            }
                            break;
                        }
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

            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {

            }
        };
        sendMessageOptions = new SendMessageOptions();
        options = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.remove();
                        jump.setVisibility(View.GONE);
                    }
                })
                .build();
        mRtcEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onSnapshotTaken(String channel, int uid, String filePath, int width, int height, int errCode) {
                super.onSnapshotTaken(channel, uid, filePath, width, height, errCode);
                if (!new File(filePath).exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ClassCourseActivity.this, "截屏失败:" + errCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView snapshotView = new ImageView(ClassCourseActivity.this);
                        Glide.with(ClassCourseActivity.this).load(new File(filePath)).into(snapshotView);
                        snapshotView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        snapshotView.setTag(filePath);
                        // 截图盖在对应的备注画面上，并显示撤销按钮
                        if (uid == Integer.parseInt(String.valueOf(remarkOnOneVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnOneNick.getText().toString());
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnOneVideo.addView(snapshotView);
                            remarkOnOneCapture.setImageResource(R.drawable.remark_on_repeal);
                        } else if (("" + uid).equals(String.valueOf(remarkOnTwoVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnTwoNick.getText().toString());
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnTwoVideo.addView(snapshotView);
                            remarkOnTwoCapture.setImageResource(R.drawable.remark_on_repeal);
                        } else if (("" + uid).equals(String.valueOf(remarkOnThreeVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnThreeNick.getText().toString());
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnThreeVideo.addView(snapshotView);
                            remarkOnThreeCapture.setImageResource(R.drawable.remark_on_repeal);
                        } else if (("" + uid).equals(String.valueOf(remarkOnFourVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnFourNick.getText().toString());
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnFourVideo.addView(snapshotView);
                            remarkOnFourCapture.setImageResource(R.drawable.remark_on_repeal);
                        }
                    }
                });
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                joinSuccess("avJoinFlag");
                mRtcEngine.muteLocalVideoStream(true);
                mMutedVideo = true;
                WritableMap map = Arguments.createMap();
                map.putInt("key", 15);
                map.putString("roomId", ClassCourseCache.getRoomNo());
                map.putString("recordChannelId", String.valueOf(uid));
                map.putInt("recordType", 1);
                WangYiModule.sendMsgSmallClassToRN(DemoCache.getMcontext(), map);
                ClassCourseCache.saveSmallClassMongoLog(145, "成功");
                WriteOperFile.saveLog(ClassCourseActivity.this, "加入频道:成功", roomNo);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                Log.e(TAG, "onUserJoined: uid:" + uid);
            }

            @Override
            public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
                super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
                Log.d(TAG, "onRemoteAudioStateChanged: " + uid + "-----" + state + "----" + reason);
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if (studentInfoList.get(i).getRtcUid() == uid) {
                        if (state == 0 || state == 4) {
                            studentInfoList.get(i).setOpenAudio(false);
                            if (studentInfoList.get(i).getType() == 2) {
                                classPeopleVideoFragment.setStudioAudioState(false);
                            }
                        } else if (state == 2 || state == 1) {
                            studentInfoList.get(i).setOpenAudio(true);
                            if (studentInfoList.get(i).getType() == 2) {
                                classPeopleVideoFragment.setStudioAudioState(true);
                            } else if (state == 1 && reason == 0) {
                                studentInfoList.get(i).setOpenAudio(false);
                            }
                        }
                    }
                }
                if (isRemarkOnState) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((state == 2 || state == 1) && interactionUid == -1
                                && uid != ClassCourseCache.getClassMarstUid()) {
                            interactionUid = uid;
                            classPeopleVideoFragment.showInteraction(getNickNameForUid(uid), "" + uid);
                        }
                        classCoursesShowPeopleFragment.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if (studentInfoList.get(i).getRtcUid() == uid) {
                        if (state == 1 || state == 2) {
                            studentInfoList.get(i).setOpenVideo(true);
                        } else if (state == 0 || state == 4) {
                            studentInfoList.get(i).setOpenVideo(false);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classCoursesShowPeopleFragment.notifyDataSetChanged();
                        // 5、7：远端关闭视频或离线；6：远端打开视频
                        if (reason == 5 || reason == 7) {
                            if (uid == ClassCourseCache.getClassMarstUid()) {
                                classPeopleVideoFragment.removeMasterVideo();
                            } else if (uid != ClassCourseCache.getDoubleCameraUid()) {
                                classPeopleVideoFragment.removeStudioVideo();
                            }
                        } else if (reason == 6 || state == 1) {
                            if (uid == ClassCourseCache.getClassMarstUid()) {
                                setupRemoteMasterVideo(uid);
                            } else if (uid != ClassCourseCache.getDoubleCameraUid()) {
                                if (isRemarkOnState) {
                                    return;
                                }
                                if (interactionUid == -1) {
                                    interactionUid = uid;
                                    classPeopleVideoFragment.showInteraction(getNickNameForUid(uid), "" + uid);
                                }
                                setupRemoteInterVideo(uid);
                            }
                        }
                    }
                });
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                // uid 为 0 时是本地网络质量
                if (uid == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upStatus.setVisibility(View.VISIBLE);
                            upIcon.setVisibility(View.VISIBLE);
                            downStatus.setVisibility(View.VISIBLE);
                            downIcon.setVisibility(View.VISIBLE);
                            WriteOperFile.saveLog(ClassCourseActivity.this,
                                    "声网：上行网速：" + txQuality + ",下行网速：" + rxQuality, roomNo);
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
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                if (state == 4) {
                    selfToast.setTostMessage("当前音视频通话质量不佳，正在自动重新连接，请稍候……");
                    selfToast.show();
                    ClassCourseCache.saveSmallClassMongoLog(140, "");
                }
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                selfToast.setTostMessage("当前音视频通话有点小问题，正在努力重新连接，请稍候……");
                selfToast.show();
                ClassCourseCache.saveSmallClassMongoLog(141, "");
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                selfToast.setTostMessage("当前音视频通话已恢复喽");
                selfToast.show();
                ClassCourseCache.saveSmallClassMongoLog(143, "");
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                super.onAudioMixingStateChanged(state, errorCode);
                // 710：音频混音开始播放
                if (710 == state) {
                    handler.sendEmptyMessage(17);
                }
            }

            @Override
            public void onWarning(int warn) {
                super.onWarning(warn);
                if (warn == 1031 || warn == 1033) {
                    ClassCourseCache.saveSmallClassMongoLog(189, "RTC警告回调：" + warn);
                }
                WriteOperFile.saveLog(ClassCourseActivity.this, "rtc声网sdk警告回调：" + warn, roomNo);
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                WriteOperFile.saveLog(ClassCourseActivity.this, "rtc声网sdk错误回调：" + err, roomNo);
            }

            @Override
            public void onUserOffline(int uid, int reason) {

            }
        };
        itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.item_popupwindows_camera:// 拍照
                        ClassCourseCache.saveSmallClassMongoLog(36, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "选择相机", ClassCourseActivity.this.roomNo);
                        getPermission(1110);
                        break;
                    case R.id.item_popupwindows_Photo:// 相册
                        ClassCourseCache.saveSmallClassMongoLog(37, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "选择相册", ClassCourseActivity.this.roomNo);
                        getPermission(1111);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 非主线程使用handler。更新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                chronometer.setVisibility(View.VISIBLE);//显示计时
                timer();
            }

            if (msg.what == GET_IMAGE) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == 3) {
                Bundle bundle = msg.getData();
                String savedPath = bundle.getString("path");
                addPhoto(savedPath, true);
                imageView.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                Bundle bundle = msg.getData();
                String urlsStr = bundle.getString("urls");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> lists = gson.fromJson(urlsStr, type);
                for (int i = 0; i < lists.size(); i++) {
                    itemBeans.add(new ItemBean(lists.get(i), "jpg"));
                }
                setMorimage();
            } else if (msg.what == SAVE_IMAGE) {
                hintVideo.setVisibility(View.GONE);
            } else if (msg.what == 8) {
                getFiles();
            } else if (msg.what == UPLOAD_CHATRROM_CHAT_FILE) {
                if (mFile.size() > 0) {
                    for (int i = 0; i < mFile.size(); i++) {
                        FileBean fileBean = mFile.get(i);
                        int resId = setFileIcon(fileBean.getFileType());
                        if (fileBean.getImageList().size() > 0) {
                            if (resId == 0) {
                                itemBeans.add(new ItemBean(fileBean.getImageList().get(0), fileBean.getFileType()));
                            } else {
                                itemBeans.add(new ItemBean(String.valueOf(resId), fileBean.getFileType(), fileBean.getFileName(), fileBean.getFileId()));
                            }
                            mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                        }
                    }
                    setMorimage();
                }
                ClassCourseCache.saveSmallClassMongoLog(175, "");
                isClick = true;
                Glide.with(ClassCourseActivity.this).load(R.drawable.refresh_).into(imageRefresh);
            } else if (msg.what == 11) {
                itemBeans.clear();
                myAdapte1r.notifyDataSetChanged();
                mFile.clear();
                WritableMap map = Arguments.createMap();
                map.putInt("key", 2);
                WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), map);
                handler.sendEmptyMessageDelayed(8, 1000);
            } else if (msg.what == 12) {
                videoPermissionBtn.setEnabled(true);
            } else if (msg.what == 13) {
                audioPermissionBtn.setEnabled(true);
            } else if (msg.what == 14) {
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if (studentInfoList.get(i).getRtmUid().equals(msg.getData().getString("rtmUid"))) {
                        studentInfoList.get(i).setApplyForAudio(0);
                    }
                }
            } else if (msg.what == 16) {
                left.setEnabled(true);
                rightImage.setEnabled(true);
            } else if (msg.what == 200) {
                for (int i = 0; i < studentHandsUpList.size(); i++) {
                    if (studentHandsUpList.get(i).getRtcUid() == (msg.arg1)) {
                        studentHandsUpList.remove(i);
                        break;
                    }
                }
                classHandsUpListAdapter.notifyDataSetChanged();
                classCoursesShowPeopleFragment.updateHandsState(msg.arg1, false);

                if (!classCoursesShowPeopleFragment.hasHandsUp()) {
                    classHandsUpList.setVisibility(View.GONE);
                }
                return;
            } else if (msg.what == 17) {
                palyPause.setEnabled(true);

                int i = mRtcEngine.getAudioMixingDuration();
                audioTime.setText(formatTime(i));
                WriteOperFile.saveLog(ClassCourseActivity.this, "获取播放时长：" + i / 1000, roomNo);

                auidoSeekBar.setMax(i / 1000);//设置当前拖动条的最大值
                isAudioPlay = true;
                palyPause.setImageResource(R.mipmap.audio_pause);

                if (audioTimeCuont > 0) {
                    mRtcEngine.setAudioMixingPosition(audioTimeCuont * 1000);
                    auidoSeekBar.setProgress(audioTimeCuont);
                }
                startTimer();
            } else if (msg.what == 18) {
                int currentPosition = msg.getData().getInt("time");
                WriteOperFile.saveLog(ClassCourseActivity.this, "播放结束", roomNo);
                auidoSeekBar.setProgress(currentPosition);
                playTime.setText(formatTime(currentPosition * 1000));
                if (currentPosition == auidoSeekBar.getMax()) {
                    stopTimer();//关闭计时器
                    palyPause.setImageResource(R.mipmap.audio_play);
                    audioTimeCuont = 0;
                    isAudioPlay = false;
                    audioPlayer.setVisibility(View.GONE);
                }
            }
        }
    };

    /** 图像选择窗体 */
    private SelectPicPopupWindow menuWindow;

    @BindView(R.id.jump)
    ImageView jump;

    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;

    @BindView(R.id.left)
    ImageView left;
}
