package com.veldenor.wangyi.education.activity;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.fragment.MalfunctionListFragment;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answering room for one questioner and one answerer over Agora RTM. It logs in, joins the channel
 * named by roomNo, and shows both sides' join state. Doodle, chat and notification messages go
 * through that channel.
 */
public class ChatRoom1v1Activity extends TActivity {

    private final static String TAG;
    private Handler handler;
    private Runnable runnable;

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    public boolean isDoubleCameraState; 	//双录中的状态
    private String roomNo;
    private boolean isAllow;

    //rtm
    private RtmMessageFragment rtmMessageFragment;
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;

    private ImageView joinRtsMe;
    private ImageView joinRtsYou;
    private ImageView loginMe;
    private ImageView loginYou;
    private int rtmMeFlag;
    private int rtsYouFlag;

    private TextView startAnwer;
    private TextView connectTitle;

    private AgoraVideoChat videoChat;

    private Map<String, String> monitorMap;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String historyMessage;
    private boolean rtmMsgReceive; 	//加入频道两秒后置为true
    private boolean isSendInitSuccess;
    private boolean rtmDisconnectFlag; //rtm是否断开过连接
    private boolean isCountDown;
    private int countDownNum;
    private int overTime;
    private SendMessageOptions sendMessageOptions;

    //rtm
    private RtmChannelListener mRtmChannelListener;

    /**
     * Creates the RTM client and its connection listener. It must run before doLogin, since every
     * later RTM call goes through mRtmClient.
     */
    public void init() {
        try {
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // Monitoring events are sent for the disconnected and connected states only.
                    // Every state then also passes through the recovery branches below.
                    if (state == 1) {
                        //连接已断开
                        monitorMap.put("eventType", ClassMonitorUtil.IM_DISCONNECTED);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    } else if (state == 3) {
                        //已连接
                        monitorMap.put("eventType", ClassMonitorUtil.IM_CONNECTED);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    }

                    // While reconnecting, the pending delayed runnable is cancelled and
                    // rtmMsgReceive is cleared. The flag records that the next connect must
                    // resync.
                    if (state == 4) { //重连中
                        rtmDisconnectFlag = true;
                        handler.removeCallbacks(runnable);
                        rtmMsgReceive = false;
                    } else if (state == 3 && rtmDisconnectFlag) {  //重新连接
                        handler.postDelayed(runnable, 2000);
                        doodleView.sendSyncData(null);
                        sendAllow(null);
                        rtmDisconnectFlag = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The audio player is redrawn only if it was already visible
                                // before the drop.
                                if (audioPlayer.getVisibility() == View.VISIBLE) {
                                    showAuidoPlayer();
                                }
                            }
                        });
                        checkOrderEffective();
                    } else if (state == 5 && reason == 8) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WritableMap callback = Arguments.createMap();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                                String date = formatter.format(new Date(System.currentTimeMillis()));

                                // The alert is JSON nested inside a JSON string, so its inner
                                // quotes are escaped twice. The timestamp is spliced in as is, and
                                // the fixed date pattern puts no quote characters into it.
                                String extras = "{\"alertMsg\":\"{\\\"alert\\\":\\\"尊敬的用户您好，您的账号于{" + date + "}在其他设备上登录，您即将下线！如若不是本人操作，您的密码可能已经泄露，请及时修改密码\\\",\\\"extras\\\":{\\\"templateCode\\\":\\\"PLAY_OFFLINE\\\"}}\"}";
                                callback.putString("extras", extras);
                                WangYiModule.sendMsgToRnMain(DemoCache.getMcontext(), callback);
                                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "rtm互踢退出", roomNo);
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {

                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmFileMessage, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmFileMessage, long l) {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }
            });
            // Each room gets its own log file under the app's external files dir. For example,
            // room "A1" gives ".../ajdFile/agoraSdkLog//rtmSdk_A1.log". roomNo must be set before
            // init, or the file name contains "null". Any exception here, including a null files
            // dir, is caught and only printed.
            String logPath = this.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";
            mRtmClient.setLogFile(logPath + "/rtmSdk_" + roomNo + ".log");
            mRtmClient.setLogFilter(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限
     */
    private boolean checkPermission() {
        // The result is true only when all three permissions are granted. The result is logged
        // both locally and through saveMangoLog.
        PackageManager pm = getPackageManager();
        boolean permission_audio = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", this.getPackageName()));
        boolean permission_camera = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.CAMERA", this.getPackageName()));
        boolean permission_storage = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", this.getPackageName()));
        WriteOperFile.saveLog(this, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_storage, roomNo);
        OneToOneCache.saveMangoLog(161, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_storage);
        return permission_audio && permission_camera && permission_storage;
    }

    /**
     * 登录RTM
     */
    private void doLogin() {
        // Logs in with the answerer's token and uid. On success, this side is marked as logged in,
        // then the channel join and the chat fragment are started, and the current order id is
        // stored under "orderId".
        mRtmClient.login(OneToOneCache.getAnsRtmToken(), OneToOneCache.getAnsRtmUid(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.d(TAG, "login success");
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginMe(true);
                        creatAndJoinChannel();
                        initMessageFragment();

                        //保存orderId
                        SharedPreferences sharedPreferences = ChatRoom1v1Activity.this.getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("orderId", OneToOneCache.getOrderId());
                        editor.apply();
                        OneToOneCache.saveMangoLog(15, "");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OneToOneCache.saveMangoLog(16, "ErrorCode:" + errorInfo.getErrorCode());
                        WriteOperFile.saveLog(OneToOneCache.getContext(), "RTM登录:失败:" + errorInfo.getErrorCode(), roomNo);
                        loginMe(false);
                    }
                });

            }
        });

    }

    /**
     * 创建并加入频道
     */
    private void creatAndJoinChannel() {
        try {
            // The channel ID is the room number, so both parties meet only when they use the same
            // roomNo.
            mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        } catch (RuntimeException e) {
            Log.e(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
        }
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //两秒后置为可收消息
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rtmMsgReceive = true;
                            }
                        }, 2 * 1000);

                        // The init-success signal and the image fetch run only while
                        // isSendInitSuccess is false. Every join still resends the allow state and
                        // resets the doodle view.
                        if (!isSendInitSuccess) {
                            //尚未发送初始化成功时发送
                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "RTM加入频道成功后，发送初始化成功", roomNo);
                            initSucess();
                            getImageFiles();
                        }
                        sendAllow(null);
                        initDoodleView("");
                        setRtsIsSuccess(true, true);
                        getRemoteChannelState();
                        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入RTM:成功", roomNo);
                        OneToOneCache.saveMangoLog(20, "成功");
                        joinSuccess("channelJoinFlag");
                        // After every join, the other side is told the double camera is off.
                        sendNotification("", "double_camera_off", true);
                        monitorMap.put("eventType", ClassMonitorUtil.IM_JOIN);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 6 is handled like a success, so the UI shows this side as
                        // joined. Any other code marks the join as failed, and that shows the
                        // "重新连接" button.
                        if (6 == errorInfo.getErrorCode()) {
                            setRtsIsSuccess(true, true);
                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入白板:成功", roomNo);
                        } else {
                            Log.d(TAG, "onSuccess: " + "加入频道失败");
                            OneToOneCache.saveMangoLog(20, "失败，code：" + errorInfo.getErrorCode());
                            setRtsIsSuccess(true, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出RTM
     */
    private void leave() {
        if (mRtmChannel != null) {
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    monitorMap.put("eventType", ClassMonitorUtil.IM_LEAVE);
                    ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }

    }

    /**
     * rtm 是否加入成功
     *
     * @param isRefresh true 为本端状态，false 为对方状态
     * @param isYes     是成功
     */
    public void setRtsIsSuccess(boolean isRefresh, boolean isYes) {
        // When isRefresh is true, this updates this side and rtmMeFlag; when false, the other side
        // and rtsYouFlag. A flag of 1 means joined and -1 means failed. The flags are set even
        // when the views are skipped because they are null or the activity is finishing or
        // destroyed. Glide refuses to load into a destroyed activity.
        int yes = R.drawable.yes_icon;
        int no = R.drawable.no_icon;
        if (isRefresh) {
            if (isYes) {
                if (joinRtsMe != null && !isDestroy(this)) {
                    Glide.with(this).load(yes).into(joinRtsMe);
                    connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("确定");
                }
                rtmMeFlag = 1;
            } else {
                if (joinRtsMe != null && !isDestroy(this)) {
                    Glide.with(this).load(no).into(joinRtsMe);
                    connectTitle.setText("连接解答室失败");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("重新连接");
                }
                rtmMeFlag = -1;
            }

        } else {
            if (isYes) {
                if (joinRtsYou != null && loginYou != null && !isDestroy(this)) {
                    Glide.with(this).load(yes).into(joinRtsYou);
                    Glide.with(this).load(yes).into(loginYou);
                }
                rtsYouFlag = 1;
            } else {
                if (joinRtsYou != null && !isDestroy(this)) {
                    Glide.with(this).load(no).into(joinRtsYou);
                }
                rtsYouFlag = -1;
            }
        }
    }

    private boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17 on, hence the version check.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验订单有效性
     */
    private void checkOrderEffective() {
        // Asks the React Native side to check the order, using message key 24.
        WritableMap callback = Arguments.createMap();
        callback.putInt("key", 24);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), callback);
    }

    /**
     * 判断对方rtm是否链接
     */
    private void getRemoteChannelState() {
        // The other side is marked joined only if the questioner's RTM uid is among the current
        // members. If the uid is absent, or the call fails, the other side's state is left
        // unchanged.
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (RtmChannelMember member : responseInfo) {
                            if (OneToOneCache.getQusRtmUid().equals(member.getUserId())) {
                                setRtsIsSuccess(false, true);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "failed to get channel members, err: " + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * 初始化消息列表
     */
    private void initMessageFragment() {
        // Chat history is kept per room in "RtmMessageLocal" under "msg" plus roomNo, for example
        // "msg1024". It is an empty string when there is none.
        sharedPreferences = getSharedPreferences("RtmMessageLocal", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        historyMessage = sharedPreferences.getString("msg" + roomNo, "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("chatMode", false);
        bundle.putString("userId", OneToOneCache.getAnsRtmUid());
        bundle.putString("targetName", roomNo);
        bundle.putString("msg", historyMessage);
        rtmMessageFragment = new RtmMessageFragment();
        // Arguments are set after the add is queued. This works because the transaction runs
        // later, not inside commitAllowingStateLoss.
        getSupportFragmentManager().beginTransaction().add(R.id.oneToOne_relative_chatRoom, rtmMessageFragment).commitAllowingStateLoss();
        rtmMessageFragment.setArguments(bundle);
    }

    /**
     * 初始化弹出消息列表
     */
    private void initMalfunctionFragment(int type) {
        Bundle data = new Bundle();
        data.putInt("code", type);
        MalfunctionListFragment malfunctionListFragment = new MalfunctionListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.malfunction_list, malfunctionListFragment).commitAllowingStateLoss();
        malfunctionListFragment.setArguments(data);
    }

    /**
     * 发送弹出消息
     *
     * @param malfunctionContent 发送的消息内容
     */
    public void sendMalfunctionMessage(String malfunctionContent) {
        // rtmMessageFragment is created only after a successful login.
        rtmMessageFragment.sendMalfunction(malfunctionContent);
    }

    private void showNotification(String text) {
        Gson gson = new Gson();
        // Expects a flat JSON object with string values. Its "type" field selects the action.
        Map<String, String> data = gson.fromJson(text, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if ("endAnswer".equals(data.get("type"))) {  //结束解答
            closeActivity();
        } else if ("willClose".equals(data.get("type"))) {
            String content = data.get("content");
            // Countdown values are taken from the first willClose message only. Later willClose
            // messages still show their content as a toast.
            if (!isCountDown) {
                String leftSecond = data.get("leftSecond");
                isCountDown = true;
                countDownNum = Integer.valueOf(leftSecond);
                overTime = Integer.valueOf(data.get("overSecond"));
            }
            toast(content, 3000);
        } else if ("double_camera_request".equals(data.get("type"))) {  //双录请求
            String receiver = data.get("receiver");
            // While double recording is on, the requester gets the double-camera uid, and the main
            // view is announced hidden if it is showing. Otherwise the reply reports camera off
            // together with the local video state.
            if (isDoubleCameraState) {
                sendNotification(receiver, "double_camera_request_yes", OneToOneCache.getDoubleCameraUid() + "");
                if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                    sendNotification("", "double_camera_main_hide", true);
                }
            } else {
                sendNotification("", "double_camera_off", videoChat.getVideoState());
            }
        }
    }

    @Override
    public void sendInteractionState(String value) {
        if (isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }

    /**
     * 发送短时间提示
     *
     * @param text     提示文字
     * @param duration 时间
     */
    public void toast(String text, int duration) {
        // The text goes to handler as what = 14, and the handler shows it from there.
        Message msg = Message.obtain();
        msg.what = 14;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    /**
     * Splits packed doodle data on ";" and drops entries that Transaction.unpack returns as null.
     * Empty or null input gives null, not an empty list. For example, "a;b;" yields at most two
     * transactions, because split drops trailing empty strings.
     */
    private List<Transaction> unpack(String s) {
        if (TextUtils.isEmpty(s))
            return null;
        List<Transaction> transactions = new ArrayList<>();
        String[] array = s.split(";");
        for (String text : array) {
            Transaction transaction = Transaction.unpack(text);
            if (transaction != null)
                transactions.add(transaction);
        }
        return transactions;
    }

    //向频道发送消息
    @Override
    public void sendRTMMessage(String text) {
        // A plain send with no options, unlike sendIMMessage below.
        RtmMessage msg = mRtmClient.createMessage();
        msg.setText(text);
        mRtmChannel.sendMessage(msg, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });
    }

    //向频道发送消息，并保存历史消息
    @Override
    public void sendIMMessage(String text) {
        RtmMessage msg = mRtmClient.createMessage();
        msg.setText(text);
        // This sets the flag on the shared sendMessageOptions object, so it stays true for any
        // later send that uses it.
        sendMessageOptions.enableHistoricalMessaging = true;
        mRtmChannel.sendMessage(msg, sendMessageOptions, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });
    }
}
