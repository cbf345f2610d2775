package com.veldenor.wangyi.education.activity;
import android.Manifest;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomSpecialtyActivity extends TActivity {
    private final static String TAG;
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private Map<String, String> monitorMap;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private RtmMessageFragment rtmMessageFragment;
    private boolean isSendInitSuccess;
    private String roomNo;
    private boolean rtmMsgReceive;
    private boolean rtmDisconnectFlag;
    private Runnable runnable;
    private RtmChannelListener mRtmChannelListener;
    private Handler handler;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    private TextView connectTitle;//连接连接提醒
    private TextView startAnwer;//开始回答
    private ImageView joinRtsMe;
    private ImageView joinRtsYou;//问答连接
    private ImageView loginMe;
    private ImageView loginYou;//登录状态
    private int rtmMeFlag;//0 初始状态 1 表示连接成功 -1 表示失败
    private int rtsYouFlag;//0 初始状态 1 表示连接成功 -1 表示失败
    private boolean isCountDown;
    private int countDownNum;
    private String historyMessage;
    private boolean isAllow;

    public void init() {
        try {
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // State 4 is reconnecting. Setting rtmDisconnectFlag makes the next connected
                    // state run the resync branch. The periodic runnable stops and incoming
                    // messages are marked as not receivable until then.
                    if (state == 4) {
                        //重连中
                        rtmDisconnectFlag = true;
                        handler.removeCallbacks(runnable);
                        rtmMsgReceive = false;
                    } else if (state == 3) {
                        //已连接
                        if (rtmDisconnectFlag) {
                            // This runs only after a drop, not on the first connect. It restarts
                            // the runnable after 2000 ms and resends whiteboard data and the
                            // interaction state. The flag is cleared so later connected events
                            // without a drop do not resend.
                            handler.postDelayed(runnable, 2000);
                            doodleView.sendSyncData(null);//同步白板数据
                            sendAllow(null);//发送互动状态
                            rtmDisconnectFlag = false;
                            // Listener callbacks may arrive off the UI thread, so the view check
                            // is posted to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (audioPlayer.getVisibility() == View.VISIBLE) {
                                        showAuidoPlayer();
                                    }
                                }
                            });
                        }
                    } else if (state == 5 && reason == 8) {
                        //账号在其他设备登录
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WritableMap params = Arguments.createMap();
                                String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                // The value of alertMsg is itself a JSON string inside the outer
                                // JSON, hence the double escaping. Any change must still parse on
                                // the receiving side.
                                params.putString("extras", "{\"alertMsg\":\"{\\\"alert\\\":\\\"尊敬的用户您好，您的账号于{" + date + "}在其他设备上登录，您即将下线！如若不是本人操作，您的密码可能已经泄露，请及时修改密码\\\",\\\"extras\\\":{\\\"templateCode\\\":\\\"PLAY_OFFLINE\\\"}}\"}");
                                WangYiModule.sendMsgToRnMain(OneToOneCache.getMcontext(),params);
                                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"rtm互踢退出",roomNo);
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String s) {
                    String text = rtmMessage.getText();
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "接收数据：" + s + ":" + text,roomNo);
                    try {
                        // The content field holds a JSON string and is parsed a second time. A
                        // missing messageType, content, roomNo or type throws JSONException, and
                        // the message is only logged and dropped.
                        JSONObject infoObject = new JSONObject(text);
                        String type = infoObject.getString("messageType");
                        JSONObject contentObj = new JSONObject(infoObject.getString("content"));
                        String contentRoomNo = contentObj.getString("roomNo");//房间号
                        // Only PEER messages for this room are acted on. Of those, only type
                        // professional_end ends the chat.
                        if ("PEER".equals(type) && contentRoomNo.equals(roomNo)) {
                            if ("professional_end".equals(infoObject.getString("type"))) {
                                giveUpChatRoom();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
            //日志文件名为：rtmSdk_频道号.log
            String path = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";

            // roomNo must be set before init() runs, or string concatenation puts "null" in the
            // file name.
            mRtmClient.setLogFile(path + "/rtmSdk_" + roomNo + ".log");
            mRtmClient.setLogFilter(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission() {
        PackageManager localPackageManager = this.getPackageManager();
        // Each flag is true when its permission is granted. The method returns true only if all
        // three are granted.
        boolean isDenyRECORD_AUDIO = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(Manifest.permission.RECORD_AUDIO, this.getPackageName());
        boolean isDenyCAMERA = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(Manifest.permission.CAMERA, this.getPackageName());
        boolean isDenyWRITEEX = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName());
        WriteOperFile.saveLog(this, "麦克风权限:" + isDenyRECORD_AUDIO + ",相机权限" + isDenyCAMERA + ",存储权限:" + isDenyWRITEEX,roomNo);
        OneToOneCache.saveMangoLog(161, "麦克风权限:" + isDenyRECORD_AUDIO + ",相机权限" + isDenyCAMERA + ",存储权限:" + isDenyWRITEEX);
        return isDenyRECORD_AUDIO && isDenyCAMERA && isDenyWRITEEX;
    }
    private void doLogin() {
        // Login callbacks arrive off the UI thread. On success the order is: own icon, join
        // channel, message fragment, then persist the order id.
        mRtmClient.login(OneToOneCache.getAnsRtmToken(), OneToOneCache.getAnsRtmUid(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.d(TAG, "login success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginMe(true);
                        //登录成功
                        creatAndJoinChannel();
                        initMessageFragment();
                        // Stores the current order id under key "orderId" in the "orderId" prefs
                        // file. apply() writes asynchronously.
                        SharedPreferences orderIdSps = getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = orderIdSps.edit();
                        editor.putString("orderId", OneToOneCache.getOrderId());
                        editor.apply();
                        OneToOneCache.saveMangoLog(15,"");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //登录失败
                        OneToOneCache.saveMangoLog(16,"ErrorCode:"+errorInfo.getErrorCode());
                        WriteOperFile.saveLog(OneToOneCache.getContext(), "RTM登录:失败:" + errorInfo.getErrorCode(),roomNo);
                        loginMe(false);
                    }
                });
            }
        });
    }

    private void creatAndJoinChannel() {
        try {
            // The channel id is roomNo. A create failure is only logged.
            mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        } catch (java.lang.RuntimeException e) {
            Log.e(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
        }

        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //加入频道成功
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rtmMsgReceive = true;
                            }
                        }, 2000);
                        // Skipped once isSendInitSuccess is true, so a re-join does not repeat the
                        // init notice or the image fetch.
                        if (!isSendInitSuccess) {
                            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "RTM加入频道成功后，发送初始化成功",roomNo);
                            initSucess();
                            getImageFiles();
                        }
                        sendAllow(null);
                        initDoodleView("");
                        setRtsIsSuccess(true, true);
                        // Checks whether the questioner is already in the channel so their icon
                        // can turn green without waiting for a join event.
                        getRemoteChannelState();

                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入RTM:成功",roomNo);
                        OneToOneCache.saveMangoLog(20,"成功");
                        joinSuccess("channelJoinFlag");
                        monitorMap.put("eventType", ClassMonitorUtil.IM_JOIN);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //加入频道失败
                        if (6 == errorInfo.getErrorCode()) {
                            //重复加入
                            setRtsIsSuccess(true, true);
                            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入白板:成功",roomNo);
                        } else {
                            Log.d(TAG, "onSuccess: 加入频道失败");
                            OneToOneCache.saveMangoLog(20,"失败，code："+errorInfo.getErrorCode());
                            setRtsIsSuccess(true, false);
                        }
                    }
                });
            }
        });
    }

    private void leave() {
        if (mRtmChannel != null) {
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    // Only a successful leave is reported to the monitor. Failures are ignored.
                    monitorMap.put("eventType",ClassMonitorUtil.IM_LEAVE);
                    ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }
    }

    /**
     * isLogin picks the side: true updates the own icons and rtmMeFlag, false updates the other
     * party's icons and rtsYouFlag. The flags become 1 or -1 even when the views are null or the
     * activity is finishing; only the UI update is skipped.
     */
    public void setRtsIsSuccess(boolean isLogin, boolean isConnect) {
        Integer noIcon = R.drawable.no_icon;
        Integer yesIcon = R.drawable.yes_icon;
        if (isLogin) {
            if (isConnect) {
                if (joinRtsMe != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(yesIcon).into(joinRtsMe);
                    //"请对提问人说几句话，确认你们相互能听到声音"
                    connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("能互相听到，开始解答");
                }
                rtmMeFlag = 1;
            } else {
                if (joinRtsMe != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(noIcon).into(joinRtsMe);
                    connectTitle.setText("连接解答室失败");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("重新连接");
                }
                rtmMeFlag = -1;
            }
        } else {
            if (isConnect) {
                // On success the other party's login icon is also set. On failure only the join
                // icon changes.
                if (joinRtsYou != null && loginYou != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(yesIcon).into(joinRtsYou);
                    Glide.with(this).load(yesIcon).into(loginYou);
                }
                rtsYouFlag = 1;
            } else {
                if (joinRtsYou != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(noIcon).into(joinRtsYou);
                }
                rtsYouFlag = -1;
            }
        }
    }

    /**
     * 判断activity是否在onDestroy阶段和是否投递了onDestroy调用
     */
    private boolean isDestroy(Activity activity) {
        // isDestroyed() exists only from API 17, so older devices rely on isFinishing() alone.
        if (activity == null ||
                activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    private void getRemoteChannelState() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finding the questioner's uid marks them connected. Not finding it leaves
                        // rtsYouFlag unchanged rather than setting -1.
                        for (RtmChannelMember object : responseInfo) {
                            if (OneToOneCache.getQusRtmUid().equals(object.getUserId())) {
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

    private void initMessageFragment() {
        sharedPreferences = getSharedPreferences("RtmMessageLocal", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // History is stored per room under "msg" + roomNo. A room with no history passes an empty
        // string to the fragment.
        historyMessage = sharedPreferences.getString("msg" + roomNo, "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("chatMode", false);
        bundle.putString("userId", OneToOneCache.getAnsRtmUid());
        bundle.putString("targetName", roomNo);
        bundle.putString("msg", historyMessage);
        rtmMessageFragment = new RtmMessageFragment();
        // commitAllowingStateLoss lets this run from a login callback that may arrive after state
        // is saved. The commit is scheduled, so the arguments set next are in place before the
        // fragment is created.
        getSupportFragmentManager().beginTransaction().add(R.id.oneToOne_relative_chatRoom, rtmMessageFragment).commitAllowingStateLoss();
        rtmMessageFragment.setArguments(bundle);
    }
    private void initMalfunctionFragment(int classroomType) {

        Bundle bundle = new Bundle();
        bundle.putInt("code", classroomType);
        MalfunctionListFragment malfunctionListFragment = new MalfunctionListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.malfunction_list, malfunctionListFragment).commitAllowingStateLoss();
        malfunctionListFragment.setArguments(bundle);
    }
    /**
     * RTM发送信令
     */
    @Override
    public void sendRTMMessage(String msgContent) {
        // mRtmChannel must already be created, which happens only after login succeeds.
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(msgContent);
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });
    }

    /**
     * RTM点对点发送信令
     */
    public void sendPeerMessage(String msgContent) {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(msgContent);

        SendMessageOptions options = new SendMessageOptions();
        // Offline messaging asks the service to hold the message if the questioner is not online.
        options.enableOfflineMessaging = true;

        // Peer messages go only to the questioner's uid. Results are ignored.
        mRtmClient.sendMessageToPeer(OneToOneCache.getQusRtmUid(), rtmMessage, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * 通过消息页发送故障信息
     */
    public void sendMalfunctionMessage(String msgContent) {
        // rtmMessageFragment exists only after a successful login, so this must not be called
        // earlier.
        rtmMessageFragment.sendMalfunction(msgContent);
    }

    private void showNotification(String message) {
        // The message must be a JSON object whose values are all strings.
        HashMap<String, String> hashMap = new Gson().fromJson(message, new TypeToken<HashMap<String, String>>() {
        }.getType());
        String type = hashMap.get("type");
        if ("endAnswer".equals(type)) {
            closeActivity();
        } else if ("willClose".equals(type)) {
            String msg = hashMap.get("content");
            // The countdown is seeded only by the first willClose notice. Later ones just show the
            // toast.
            if (!isCountDown) {
                //倒计时
                String leftSecond = hashMap.get("leftSecond");
                isCountDown = true;
                // For example, leftSecond "60" gives countDownNum 60. A missing or non-numeric
                // value throws NumberFormatException.
                countDownNum = Integer.valueOf(leftSecond);
            }
            toast(msg, 3000);
        }
    }

    /**
     * 发送互动状态
     */
    @Override
    public void sendInteractionState(String haveGetMsg) {
        // Sends "1" when interaction is allowed and "0" otherwise.
        if (isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }

    public void toast(String msg, int duration) {
        Message message = Message.obtain();
        // Delivered through the handler so the toast is shown on the handler's thread.
        message.what = 14;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private List<Transaction> unpack(String command) {
        // A null or empty command gives null, not an empty list.
        if (TextUtils.isEmpty(command)) {
            return null;
        }

        List<Transaction> trList = new ArrayList<>();
        // String.split drops trailing empty pieces. For example, "a;b;" gives two items, and items
        // that Transaction.unpack returns null for are skipped.
        String[] list = command.split(";");
        for (String item : list) {
            Transaction tr = Transaction.unpack(item);
            if (tr != null) {
                trList.add(tr);
            }
        }
        return trList;
    }
}
