/*
 * Hosts a live tutoring room built on the NIM SDK. onCreate reads the team id and show time from
 * the intent, keeps the screen on, watches the login status, and creates an AV room named by the
 * team id. When that room exists, either just created or already there (code 417), it adds the
 * chat and whiteboard fragments, creates and then joins the RTS whiteboard session, and registers
 * channel and data observers for it. Each remote step gets up to four attempts before a blocking
 * prompt sends JUMP_ORDER to the React Native layer. Whiteboard bytes go to TransactionCenter
 * under sessionId, and onDestroy leaves the session and unregisters every observer.
 */
package com.veldenor.wangyi.education.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.NIMDemoCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.base.util.log.LogUtil;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.doodle.TransactionCenter;
import com.veldenor.wangyi.education.fragment.ChatRoomFragment;
import com.veldenor.wangyi.education.fragment.ChatRoomRTSFragment;
import com.veldenor.wangyi.education.helper.VideoListener;
import com.veldenor.wangyi.im.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRoomActivity extends TActivity implements VideoListener {

    private static final String TAG = ChatRoomActivity.class.getSimpleName();
    // identifier
    private static final String EXTRA_TEAM_ID = "TEAM_ID";

    /**
     * Value of the "key" entry sent to React Native after the whiteboard join succeeds, together
     * with the room id.
     */
    private static final int INIT_SUCCESS = 8;

    /**
     * Intent extra key for the show time; the value is read in onCreate, defaults to 0 when
     * missing, and is passed to the whiteboard fragment as "showTime".
     */
    private static final String SHOW_TIME = "SHOW_TIME";
    private int showTime;

    // data
    private String sessionId; // 房间名
    /**
     * Set by registerRTSObservers; endSession and onDestroy use it to leave the session and
     * unregister, and it stays null until the room has been set up.
     */
    private String sessionName;
    private boolean isCreate;

    /**
     * Failure counters for the three retried steps. Each is reset to 0 only when its attempts run
     * out, so a count left by earlier failures carries into a later call of the same step.
     */
    private int createChannelCount = 0;
    private int initRTSCount = 0;
    private int joinRTSCount = 0;

    // view
    private ChatRoomFragment fragment;

    private ChatRoomRTSFragment rtsFragment;
    private String shareUrl;
    private String teamId;
    private static final int PERMISSION_REQUEST_CODE = 10;
    private static final int SAVE_RECORD = 15;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task and clears the
     * activities above it, instead of stacking a second room. Log event 14 is saved after the
     * launch request.
     */
    public static void start(Context context, String teamId, int showTime) {


        Log.e(TAG, "start: "+context);
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        //在原有的Activity上  重新开启
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(EXTRA_TEAM_ID, teamId);
        intent.putExtra(SHOW_TIME, showTime);
        context.startActivity(intent);
        DemoCache.saveMongoLog(14, "");

    }

    /**
     * Returns true only when AVChatManager reports no missing permission.
     */
    private boolean checkPermission() {
        List<String> missed = AVChatManager.checkPermission(this);
        Log.e(TAG, "checkPermission: ");
        Log.e(TAG, "missed.size(): " + missed.size());
        return missed.size() == 0;
    }

    /**
     * Collects the missing permissions for which Android wants a rationale shown. If there is any,
     * a confirmation dialog comes first and its positive button requests every missing permission,
     * not only those. The negative button closes the dialog without a request. In both paths the
     * result arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void requestPermissions() {


        List<String> missed = AVChatManager.checkPermission(this);
        List<String> showRationale = new ArrayList<>();
        for (String permission : missed) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e(TAG, "requestPermissions: permission" + permission);

                showRationale.add(permission);

            }
        }
        Log.e(TAG, "showRationale.size(): " + showRationale.size());
        if (showRationale.size() > 0) {

            new AlertDialog.Builder(this).setMessage("“爱解答解答版”需要您做一些赋权。是否允许？").setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Log.e(TAG, "onClick: ");
                    ActivityCompat.requestPermissions(ChatRoomActivity.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);

                }
            }).setNegativeButton("不允许", null).create().show();

        } else {
            ActivityCompat.requestPermissions(ChatRoomActivity.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Order matters here. The extras must be read before createChannel, because the room, the
     * fragments and the whiteboard session all take teamId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoCache.setActivity(ChatRoomActivity.this);
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        showTime=getIntent().getIntExtra(SHOW_TIME,0);
        this.setContentView(R.layout.chat_room_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerObservers(true);
        createChannel(teamId);


    }

    /**
     * The room is named by the team id. Success and code 417 run the same four setup steps in the
     * same order; only success saves log event 17. Any other code retries: the failures raise the
     * count to 1, 2 and 3 and retry each time, and the fourth failure reaches 4, which resets it,
     * shows warmPrompt and a toast. That makes four attempts in all.
     */
    private void createChannel(final String teamId) {
        /******************创建频道************************/
        AVChatManager.getInstance().createRoom(teamId, "avchat test", new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                // 创建频道成功
                DialogMaker.dismissProgressDialog();
                initChatRoomFragment(teamId);
                initRTSFragment(teamId);
                initRTSSession();
                registerRTSObservers(teamId, true);
                DemoCache.saveMongoLog(17, "成功");

            }

            @Override
            public void onFailed(int code) {
                // 417: 频道已存在，直接继续
                if (code == 417) {
                    DialogMaker.dismissProgressDialog();
                    initChatRoomFragment(teamId);
                    initRTSFragment(teamId);
                    initRTSSession();
                    registerRTSObservers(teamId, true);

                } else {
                    createChannelCount++;
                    if (createChannelCount < 4) {
                        createChannel(teamId);
                    } else {
                        createChannelCount = 0;
                        warmPrompt();
                        Toast.makeText(ChatRoomActivity.this, "创建频道失败, code:" + code, Toast.LENGTH_SHORT).show();
                        DemoCache.saveMongoLog(17, "失败，code：" + code);

                    }
                }

            }

            // An exception only dismisses the progress dialog. No retry, prompt or fragment setup
            // follows.
            @Override
            public void onException(Throwable throwable) {
                DialogMaker.dismissProgressDialog();

            }
        });
    }

    /**
     * The result is first forwarded to the whiteboard fragment. For this activity's own request
     * code the permissions are checked again. If all are granted, live video starts in the chat
     * fragment with an empty second argument; otherwise the whiteboard fragment shows its connect
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        if (rtsFragment != null) {
            rtsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                List<String> missed = AVChatManager.checkPermission(this); //再次check权限

                if (missed.size() == 0) {
                    fragment.initLiveVideo(teamId,"");
                } else {
                    rtsFragment.showConnectDialog();

                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Leaves the whiteboard session before anything else, then clears the cache and drops the
     * login-status observer. The RTS observers are unregistered only when registerRTSObservers has
     * stored a session name, so setup that never finished is skipped. The chat fragment is told it
     * was kicked out last.
     */
    @Override
    protected void onDestroy() {
        endSession();
        NIMDemoCache.clear();
        registerObservers(false);
        if (!TextUtils.isEmpty(sessionName)) {
            LogUtil.i(TAG, "unregister rts observers");
            registerRTSObservers(sessionName, false);
        }

        if (fragment != null) {
            fragment.onKickOut();
        }


        super.onDestroy();
    }

    /**
     * super is not called, so Back does not finish the activity by itself; the chat fragment
     * decides what happens.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    /**
     * ****************************** 聊天室 ********************************
     */

    private void registerObservers(boolean register) {

        // The same method registers (true) or unregisters (false) the observer, so onCreate and
        // onDestroy must pass opposite flags.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    /**
     * Reacts only to statuses for which the SDK will not log in again on its own. It asks the
     * server to quit the team, ignoring the result, and then tells the chat fragment it was kicked
     * out.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                // 注销自动登陆
                NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });

                if (fragment != null) {
                    fragment.onKickOut();
                }
            }
        }
    };

    /**
     * Reuses a fragment already in the container, such as one restored with the activity, and only
     * creates one when none is found.
     */
    private void initChatRoomFragment(String teamId) {
        fragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.chat_rooms_activity);

        Log.e(TAG, "initRTSFragment: ChatRoomFragment" + fragment);
        if (fragment == null) {

            fragment = new ChatRoomFragment();
            // commitAllowingStateLoss only schedules the transaction, so the arguments set just
            // below are already on the fragment when it attaches. The state-loss variant avoids an
            // exception if this callback runs after the activity saved its state.
            getSupportFragmentManager().beginTransaction().add(R.id.chat_rooms_activity, fragment).commitAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putString("teamId", teamId);
            bundle.putString("shareUrl", shareUrl);
            fragment.setArguments(bundle);

        }
    }

    /**
     * Same pattern as initChatRoomFragment, for the whiteboard container. The team id and show
     * time travel in the arguments.
     */
    private void initRTSFragment(String teamId) {
        rtsFragment = (ChatRoomRTSFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_viewpager);


        Log.e(TAG, "initRTSFragment: " + rtsFragment);
        if (rtsFragment == null) {

            rtsFragment = new ChatRoomRTSFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_room_viewpager, rtsFragment).commitAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putString("teamId", teamId);
            bundle.putInt("showTime",showTime);
            rtsFragment.setArguments(bundle);


        }
    }

    /**
     * The add transaction may not have run yet when the join succeeds. This method looks the
     * fragment up again and, while it is absent, polls every 50 ms with no limit until initView
     * can be called.
     */
    private void updateRTSFragment() {
        rtsFragment = (ChatRoomRTSFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_viewpager);
        if (rtsFragment != null) {
            rtsFragment.initView();

        } else {
            // 白板 fragment 还未挂载，稍后重试
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRTSFragment();

                }
            }, 50);
        }
    }

    /**
     * *************************** 白板 *********************************
     */

    /**
     * 加入白板
     */
    private void joinRTSSession() {
        // 加入白板
        RTSManager2.getInstance().joinSession(teamId, true, new RTSCallback<RTSData>() {
            // On success, React Native gets INIT_SUCCESS with the room id, the whiteboard fragment
            // is initialised, the recording channel id is reported through saveRecord, and log
            // event 20 is saved.
            @Override
            public void onSuccess(RTSData info) {
                Log.e(TAG, "加入白板成功" + info.getExtra());

                WritableMap map = Arguments.createMap();
                map.putInt("key", INIT_SUCCESS);
                map.putString("roomId", teamId);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
                updateRTSFragment();
                saveRecord(info.getChannelId());
                DemoCache.saveMongoLog(20, "成功");
            }

            // Same four-attempt rule as createChannel, counted in joinRTSCount.
            @Override
            public void onFailed(int code) {

                joinRTSCount++;

                if (joinRTSCount < 4) {
                    joinRTSSession();
                } else {
                    joinRTSCount = 0;
                    warmPrompt();
                    Toast.makeText(ChatRoomActivity.this, "加入白板失败，code：" + code, Toast.LENGTH_SHORT).show();
                    DemoCache.saveMongoLog(20, "失败，code：" + code);
                }
            }

            // An exception only shows a toast, with no retry and no prompt.
            @Override
            public void onException(Throwable exception) {
                Toast.makeText(ChatRoomActivity.this, "加入白板异常", Toast.LENGTH_SHORT).show();
            }
        });

        // Assigned right after the join request is issued, not in its callback. From here
        // getSessionId and the observers that pass ChatRoomActivity.this.sessionId to
        // TransactionCenter see the team id.
        sessionId = teamId;
    }
    //把白板录制的频道id发给RN

    private void saveRecord(long recordChannelId) {
        WritableMap map = Arguments.createMap();
        map.putInt("key", SAVE_RECORD);
        map.putString("roomId", teamId);//roomId
        map.putString("recordChannelId", String.valueOf(recordChannelId));//云端录制频道id
        map.putInt("recordType", 2);   //录制类型: 2为白板
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);

    }

    /**
     * 初始化白板
     */
    private void initRTSSession() {
        // Creates the whiteboard session named by the team id. Success and code 417 (session
        // already exists) both go on to joinRTSSession; only success saves log event 18. Other
        // codes follow the four-attempt rule, counted in initRTSCount.
        RTSManager2.getInstance().createSession(teamId, "test", new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void info) {

                Log.e(TAG, "初始化白板成功");
                joinRTSSession();
                DemoCache.saveMongoLog(18, "成功");

            }

            @Override
            public void onFailed(int code) {
                if (code == 417) {
                    joinRTSSession();
                } else {
                    initRTSCount++;

                    if (initRTSCount < 4) {
                        initRTSSession();
                    } else {
                        warmPrompt();
                        initRTSCount = 0;
                        Toast.makeText(ChatRoomActivity.this, "初始化白板失败，code：" + code, Toast.LENGTH_SHORT).show();
                        DemoCache.saveMongoLog(18, "失败，code：" + code);

                    }
                }
            }

            // An exception shows the prompt at once, without a retry.
            @Override
            public void onException(Throwable exception) {
                warmPrompt();
                Toast.makeText(ChatRoomActivity.this, "初始化白板异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 注册/注销白板通道状态
     */
    private void registerRTSObservers(String sessionName, boolean enable) {
        // The name is stored so that endSession and onDestroy later use the same name as this
        // registration.
        this.sessionName = sessionName;
        RTSManager2.getInstance().observeChannelState(sessionName, channelStateObserver, enable);
        RTSManager2.getInstance().observeReceiveData(sessionName, receiveDataObserver, enable);
    }

    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {

        @Override
        public void onConnectResult(String sessionId, RTSTunnelType type, long channelId, int code, String message) {
            List<Transaction> list = new ArrayList<>(1);
            // An instance field, so a new activity instance starts again from the first-connect
            // branch.
            if (isFirstComing) {
                isFirstComing = false;
                list.add(new Transaction().makeClearSelfTransaction());
                list.add(new Transaction().makeFlipTransaction("", 0, 0, 1));
                list.add(new Transaction().makeCleanAllTransaction());
                TransactionCenter.getInstance().sendToRemote(ChatRoomActivity.this.sessionId, null, list);
                TransactionCenter.getInstance().drawHistory(ChatRoomActivity.this.sessionId);

            } else {
                list.add(new Transaction().makeCleanAllTransaction());

                TransactionCenter.getInstance().sendToRemote(ChatRoomActivity.this.sessionId, null, list);
                TransactionCenter.getInstance().onNetWorkChange(ChatRoomActivity.this.sessionId, true);
            }
        }

        @Override
        public void onUserJoin(String sessionId, RTSTunnelType type, String account) {
            Log.e(TAG, "On User Join, account:" + account);

        }

        @Override
        public void onUserLeave(String sessionId, RTSTunnelType type, String account, int event) {
            LogUtil.i(TAG, "On User Leave, account:" + account);

        }

        @Override
        public void onNetworkStatusChange(String sessionId, RTSTunnelType type, int average) {
            LogUtil.i(TAG, "network status:" + average);
        }

        @Override
        public void onError(String sessionId, RTSTunnelType type, int event) {
        }

        @Override
        public void onDisconnectServer(String sessionId, RTSTunnelType type) {
        }

        @Override
        public void onChannelEstablished(String sessionId, RTSTunnelType type) {
        }
    };


    private boolean isFirstComing = true;
    /**
     * Decodes only the first getLength bytes of the buffer as UTF-8. The catch branch can only run
     * if the platform lacked UTF-8; it substitutes a marker string instead of dropping the packet.
     * TransactionCenter then gets the text along with the sending account.
     */
    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData data) {

            LogUtil.i(TAG, "receive data");


            String content;
            try {
                content = new String(data.getData(), 0, data.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                content = "[parse bytes error]";
            }

            TransactionCenter.getInstance().onReceive(ChatRoomActivity.this.sessionId, data.getAccount(), content);

        }
    };


    /**
     * 结束session
     */
    private void endSession() {
        // Leaves the session stored by registerRTSObservers. Failure is only logged, so onDestroy
        // goes on either way.
        RTSManager2.getInstance().leaveSession(sessionName, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void info) {

                LogUtil.i(TAG, "leave session success");
            }

            @Override
            public void onFailed(int code) {
                LogUtil.i(TAG, "leave session failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Forwards each result to both fragments, skipping any that is not yet created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (rtsFragment != null) {
            rtsFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 视频开启手动调用此方法
     *
     * @param account
     */
    @Override
    public void onVideoOn(String account) {
        if (fragment != null) {
            fragment.onVideoOn(account);
        }
    }

    /**
     * 视频关闭手动调用此方法
     *
     * @param account
     */
    @Override
    public void onVideoOff(String account) {
        if (fragment != null) {
            fragment.onVideoOff(account);
        }
    }


    @Override
    public void onTabChange(boolean show) {
        if (fragment != null) {

        }
    }

    /**
     * The field may still be unset if this arrives early, so the fragment is looked up in its
     * container before the call is forwarded.
     */
    @Override
    public void onAcceptConfirm() {
        if (rtsFragment == null) {
            rtsFragment = (ChatRoomRTSFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_viewpager);

        }
        if (rtsFragment != null) {
            rtsFragment.onAcceptConfirm();
        }

    }

    @Override
    public void onUserLeave(String account) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers) {
    }

    @Override
    public void onKickOutSuccess(String account) {
    }

    public boolean isCreate() {

        return isCreate;
    }


    /**
     * Null until joinRTSSession has run, then the team id.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Changes the team's invite mode first. Only when that succeeds does it add one fixed member
     * account; the add result is only logged on success.
     */
    private void updateBeInvitedMode(final String teamId, final TeamBeInviteModeEnum mode) {
        NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.BeInviteMode, mode).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Log.e(TAG, "onSuccess: updateBeInvitedMode成功");
                final List<String> memberIds = new ArrayList<>();//被邀请入群人的account
                memberIds.add("demo_user01");
                NIMClient.getService(TeamService.class).addMembers(teamId, memberIds).setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> param) {
                        Log.e(TAG, "onSuccess: 返回onSuccess，表示拉人不需要对方同意，且对方已经入群成功了");
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }

            @Override
            public void onFailed(int code) {
                Log.e(TAG, "onFailed: updateBeInvitedMode失败");
            }

            @Override
            public void onException(Throwable exception) {
                Log.e(TAG, "onException: updateBeInvitedMode异常");
            }
        });

    }

    /**
     * Builds a dialog that cannot be cancelled. The custom layout is set after show(), because
     * AlertDialog installs its own content when first shown and would replace an earlier one. The
     * window is 50% of the display width and 45% of its height. On a 1920 by 1080 display that is
     * 960 by 486, giving the title a top margin of 72, the text a top margin of 194 and the button
     * area a height of 145, since integer division truncates.
     */
    public void warmPrompt() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.warm_prompt, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(layout);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        android.graphics.Point size = new android.graphics.Point();
        d.getSize(size);
        int width = (size.x * 50) / 100;
        int height = (size.y * 45) / 100;
        p.width = width;
        p.height = height;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        //获取框体标题设置margin顶部距离
        TextView tv_warm_title = (TextView) layout.findViewById(R.id.warm_title);
        tv_warm_title.setText("提示");
        RelativeLayout.LayoutParams Lp1 = (RelativeLayout.LayoutParams) tv_warm_title.getLayoutParams();
        Lp1.topMargin = height * 15 / 100;
        tv_warm_title.setLayoutParams(Lp1);

        TextView tv_warm_text = (TextView) layout.findViewById(R.id.warm_text);
        tv_warm_text.setText("加入解答室失败，请到订单中心重新尝试加入。");
        RelativeLayout.LayoutParams Lp2 = (RelativeLayout.LayoutParams) tv_warm_text.getLayoutParams();
        Lp2.topMargin = height * 40 / 100;
        tv_warm_text.setLayoutParams(Lp2);

        //设置确定按钮的高度
        RelativeLayout relayout = (RelativeLayout) layout.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams Lp3 = (RelativeLayout.LayoutParams) relayout.getLayoutParams();
        Lp3.height = (height * 30) / 100;
        relayout.setLayoutParams(Lp3);

        //设置分割线的高度
        View linearlayout = (View) layout.findViewById(R.id.line);
        RelativeLayout.LayoutParams Lp4 = (RelativeLayout.LayoutParams) linearlayout.getLayoutParams();
        // The divider is one pixel high, not scaled with the dialog.
        Lp4.height = 1;
        linearlayout.setLayoutParams(Lp4);

        TextView tv_warm_know = (TextView) layout.findViewById(R.id.warm_know);
        tv_warm_know.setText("确定");
        RelativeLayout.LayoutParams Lp5 = (RelativeLayout.LayoutParams) tv_warm_know.getLayoutParams();
        tv_warm_know.setLayoutParams(Lp5);
        tv_warm_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is the only way out. It closes the dialog, sends JUMP_ORDER to React
                // Native with no other fields, and clears and closes the room through the chat
                // fragment when one exists.
                dialog.dismiss();
                //跳转到订单列表页面
                WritableMap map = Arguments.createMap();
                map.putInt("key", JUMP_ORDER);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
                if (fragment != null) {
                    fragment.clearChatRoom();
                    fragment.closeRoom();
                }

            }
        });
    }

    /**
     * Value of the "key" entry that warmPrompt sends when the user confirms.
     */
    private static final int JUMP_ORDER = 13;
}
