/*
 * Runs one side of a live video room built on the NIM SDK. It joins the audio/video room named by
 * the team id, shows the local camera in the master layout and the requesting account's video in
 * the quest layout, and tears the session down when the room ends. Control arrives three ways:
 * through NIM observers, which are registered in onActivityCreated and removed in onDestroy;
 * through the inner OnDataListener, which is handed to ChatRoomRTSFragment; and through taps on
 * its dialogs. Outgoing events go to React Native through WangYiModule.sendMsgToRN as maps whose
 * integer "key" picks the action, while the static DataListener carries UI state such as mute
 * icons the other way. Setup order matters: onAttach must receive a ChatRoomActivity that is also
 * a VideoListener, the permissions must pass before initLiveVideo, and the static listener must be
 * set before any room callback fires.
 */
package com.veldenor.wangyi.education.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.wangyi.BillingInfo;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TFragment;
import com.veldenor.wangyi.base.util.log.LogUtil;
import com.veldenor.wangyi.education.activity.ChatRoomActivity;
import com.veldenor.wangyi.education.helper.MsgHelper;
import com.veldenor.wangyi.education.helper.VideoListener;
import com.veldenor.wangyi.education.module.MeetingOptCommand;
import com.veldenor.wangyi.education.util.NonScrollViewPager;
import com.veldenor.wangyi.im.ui.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;
import com.veldenor.wangyi.permission.MPermission;
import com.veldenor.wangyi.permission.annotation.OnMPermissionDenied;
import com.veldenor.wangyi.permission.annotation.OnMPermissionGranted;
import com.veldenor.wangyi.permission.annotation.OnMPermissionNeverAskAgain;
import com.veldenor.wangyi.permission.util.MPermissionUtil;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.veldenor.wangyi.NIMDemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatManagerLite;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间界面
 */
public class ChatRoomFragment extends TFragment implements ViewPager.OnPageChangeListener, AVChatStateObserver, View.OnClickListener {
    private final String TAG = "ChatRoomFragment";

    /**
     * Request code for the AV permission request made through ActivityCompat in
     * requestPermissions; it has the same value as REPORT_REQUEST, but the two are used in
     * unrelated channels.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    /**
     * Key sent to React Native once the room is joined, together with the server recording channel
     * id.
     */
    private static final int SAVE_RECORD = 15;

    // 音视频相关
    private boolean disconnected = false;
    private boolean isPermissionInit = false;
    private AVChatCameraCapturer videoCapturer;
    private ImageView moneyArrows;
    private TextView roomNews;
    private ViewGroup messageView;
    private boolean isBackLayoutShow = true;//页面一进入是否显示
    /**
     * Host activity cast in onAttach; used for dialogs, toasts, preferences, the failure prompt
     * and finish().
     */
    private ChatRoomActivity activity;
    /**
     * Bound to the main looper in onActivityCreated; it runs the repeating timeTask, so it is null
     * until then.
     */
    private Handler timeHandler;
    /**
     * Id of the team and of the AV room, which share one value; it is also parsed as a long when
     * control commands are sent, so it must be numeric.
     */
    private String teamId;
    private boolean isCreate = false;
    /**
     * Number of failed joinRoom2 attempts in a row; it is reset only when joinChannel gives up.
     */
    private int joinChannelCount = 0;
    private ViewGroup questVideoLayout;    // 提问方视频图像画布
    private ViewGroup masterVideoLayout;
    /**
     * Renderer for the local camera; it is created lazily in onMasterJoin and reattached to
     * masterVideoLayout whenever local video is unmuted.
     */
    AVChatSurfaceViewRenderer masterRender;
    private AVChatSurfaceViewRenderer surfaceViewRenderer;
    /**
     * Accounts currently in the AV room, as reported by the observer callbacks; it is a List, so a
     * repeated join adds a second entry and each leave removes only one.
     */
    private List<String> userJoinedList = new ArrayList<>();
    Map<Integer, String> imageMap = new HashMap<>();

    private NonScrollViewPager viewPager;            // 上下滑动控制
    /**
     * Last ViewPager scroll state, stored before selectPage reads it.
     */
    private int scrollState;

    // 消息
    private MessageFragment messageFragment;

    //RN传递的参数
    private static DataListener mDataListener;

    /**
     * Must be called before the room is joined, because joinChannel's success path and the
     * permission dialog call the listener directly.
     */
    public static void setOnDataListener(DataListener dataListener) {
        mDataListener = dataListener;
    }

    // 全局变量
    private long lastClickTime = 0;
    /**
     * Inflated view kept for findView lookups in findViews.
     */
    private View rootView;

    // 直播所需权限
    private static final String[] LIVE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Request code for the MPermission flow; the annotated callbacks at the end of the class are
     * matched to this value.
     */
    private final int LIVE_PERMISSION_REQUEST_CODE = 100;

    //分享链接的url
    private String shareUrl;
    /**
     * Values 1, 4, 9, 10 and 14 below are "key" codes in maps sent to React Native; each names the
     * event the receiver should handle.
     */
    private final int END_ANSWER = 1;

    private final int END_ANSWER_NEWS = 4;
    private final int REPORT = 9;
    private final Integer REPORT_REQUEST = 10;
    private VideoListener videoListener;
    private final int BILLING_INFO = 14;

    /**
     * Snapshot shown by billingInfoDialog; it is built only by the first setBillingInfo call.
     */
    private BillingInfo billingInfo;
    /**
     * Set once the snapshot exists, so later setBillingInfo calls refresh the header price but
     * leave the dialog data unchanged.
     */
    private boolean billingInfoFlag = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before inflation so that the RTS fragment can call back into this instance as
        // soon as it is created.
        ChatRoomRTSFragment.setOnDataListener(new OnDataListener());
        rootView = inflater.inflate(R.layout.chat_room_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化控件
        findViews();
        // 初始化观察者
        registerObservers(true);
        // Runs 5000 ms later as a fallback: if permission state has not arrived by then, a
        // GET_STATUS message is sent to the team.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 权限仍未初始化时，请求成员状态
                if (!isPermissionInit) {
                    requestPermissionMembers();
                }
            }
        }, 5000);
        //视频初始化
        Bundle extras = getArguments();
        // The arguments bundle is required here; a fragment created without it fails on these
        // reads.
        String videoRoomId = extras.getString("teamId");
        // This local shadows the field; the field is only set when initLiveVideo runs.
        String shareUrl = extras.getString("shareUrl");
        boolean messageShow = extras.getBoolean("messageShow");
        Log.e(TAG, "onActivityCreated: messageShow``" + messageShow);
        Bundle args = new Bundle();
        Log.e(TAG, "onActivityCreated: teamid:" + videoRoomId);
        args.putString("account", videoRoomId);
        args.putSerializable("type", SessionTypeEnum.Team);
        // Opened as a team session on the same id as the AV room; it is only created here, and
        // messageShow later replaces it.
        messageFragment = new MessageFragment();
        messageFragment.setArguments(args);
        // The timer must run on the main thread because timeTask touches handler state and sends
        // bridge events.
        timeHandler = new Handler(getContext().getMainLooper());
        teamId = videoRoomId;
        // 权限检查
        if (checkPermission()) {
            initLiveVideo(videoRoomId, shareUrl);
        } else {
            // 权限检查失败，等待权限回调
            requestPermissions();
        }
    }

    private boolean checkPermission() {
        // AVChatManager returns the permissions the AV engine still lacks; an empty list means all
        // are granted.
        List<String> missed = AVChatManager.checkPermission(activity);
        Log.e(TAG, "checkPermission: ");
        Log.e(TAG, "missed.size(): " + missed.size());
        return missed.size() == 0;
    }

    private void requestPermissions() {
        // Final so that the dialog's click handler can read it later.
        final List<String> missed = AVChatManager.checkPermission(activity);
        List<String> showRationale = new ArrayList<>();
        for (String permission : missed) {
            // Only permissions the user refused before, without choosing never-ask, need a
            // rationale, so this list can be shorter than missed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                Log.e(TAG, "requestPermissions: permission" + permission);
                showRationale.add(permission);
            }
        }
        Log.e(TAG, "showRationale.size(): " + showRationale.size());
        // When any rationale is needed, a confirmation dialog comes first; the system request
        // still asks for every missing permission, not just those needing a rationale.
        if (showRationale.size() > 0) {
            AlertDialog alertDialog = new AlertDialog
                    .Builder(activity)
                    .setMessage("“爱解答解答版”需要您做一些赋权。是否允许？")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e(TAG, "onClick: ");
                            // Requested through the activity, so the system delivers the result to
                            // the host activity's callback and not to this fragment's
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(
                                    activity,
                                    missed.toArray(new String[missed.size()]),
                                    PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refusal is reported to the React Native side, which decides what to
                            // show.
                            mDataListener.showDialog();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity is a ChatRoomActivity that
        // also implements VideoListener.
        this.activity = (ChatRoomActivity) activity;
        videoListener = (VideoListener) activity;
    }

    private void requestPermissionMembers() {
        LogUtil.d(TAG, "request permission members");
        // Asks the other team members, through a custom team message, to report their current
        // status.
        MsgHelper.getInstance().sendCustomMsg(teamId, MeetingOptCommand.GET_STATUS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerObservers(true) in onActivityCreated; without it the NIM services
        // would keep calling into a destroyed fragment.
        registerObservers(false);

    }

    // ***************************** AVChatStateObserver ************************
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
        LogUtil.d(TAG, "onJoinedChannel, res:" + code);
    }


    @Override
    public void onLeaveChannel() {

        // Removes one entry for the local account; the matching add happens in onCallEstablished.
        userJoinedList.remove(DemoCache.getAccount());

    }

    @Override
    public void onUserJoined(String account) {
        userJoinedList.add(account);
        // The local account joining triggers creation of the master renderer; a second join leaves
        // the existing renderer in place because onMasterJoin checks for null.
        if (DemoCache.getAccount().equals(account)) {
            onMasterJoin(account);
        }
        // Only the account stored as the request account gets its video drawn, in
        // questVideoLayout; other accounts are added to the list but not rendered.
        if (NIMDemoCache.getRequestAccount().equals(account)) {
            onVideoOn(account);
        }
        Log.e(TAG, "onUserJoined: s：" + account);
        // React Native is told about every join, including the local one.
        mDataListener.userJoin(account);
    }

    @Override
    public void onUserLeave(String account, int event) {
        Log.e(TAG, "onUserLeave: account:" + account);
        if (DemoCache.getAccount().equals(account)) {
            // Clears the local preview; setVideoState adds masterRender back the next time video
            // is unmuted.
            masterVideoLayout.removeAllViews();
        }
        if (NIMDemoCache.getRequestAccount().equals(account)) {
            onVideoOff(account);
        }
        // The host activity hears of every departure before the list is updated.
        videoListener.onUserLeave(account);
        userJoinedList.remove(account);
    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDisconnectServer(int code) {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    @Override
    public void onCallEstablished() {
        // Marks the local account as present and makes sure the master renderer exists, even if
        // onUserJoined never reported the local account.
        userJoinedList.add(DemoCache.getAccount());

        onMasterJoin(DemoCache.getAccount());
    }

    @Override
    public void onAVRecordingCompletion(String account, String videoRecordFile) {

    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    @Override
    public void onAudioRecordingCompletion(String audioRecordFile) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int i, int i1, int netType) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long total) {

    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
        // Only the per-account map is passed on; the mixed energy value is dropped. These reports
        // arrive after joinChannel enables KEY_AUDIO_REPORT_SPEAKER.
        videoListener.onReportSpeaker(speakers);
    }

    @Override
    public void onSessionStats(AVChatSessionStats asessionStats) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state is saved first because selectPage reads it from the field.
        scrollState = state;
        int index = viewPager.getCurrentItem();
        selectPage(index);
    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {

    }

    /**
     * Leaves the AV room, turns off the RTC engine and leaves the RTS session with the same id.
     * All three calls are asynchronous and their results are only logged, so the steps that follow
     * do not wait for them.
     */
    public void clearChatRoom() {
        LogUtil.d(TAG, "chat room do clear");
        AVChatManager.getInstance().leaveRoom2(teamId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.d(TAG, "leave channel success");
            }

            @Override
            public void onFailed(int i) {
                LogUtil.d(TAG, "leave channel failed, code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

        // Called straight after leaveRoom2 and without waiting for its callback.
        AVChatManager.getInstance().disableRtc();

        RTSManager2.getInstance().leaveSession(teamId, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.d(TAG, "leave rts session success");
            }

            @Override
            public void onFailed(int i) {
                LogUtil.d(TAG, "leave rts session failed, code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        selectPage(position);
    }

    /**
     * Asks for confirmation before leaving; nothing is released until the user confirms.
     */
    public void onBackPressed() {
        logoutChatRoom();
    }

    public void onKickOut() {
        LogUtil.d(TAG, "chat room do kick out");
        // Finishes the activity without leaving the AV room or the RTS session.
        activity.finish();
    }


    /**
     * Receives the calls from ChatRoomRTSFragment and turns them into actions on this fragment; it
     * is registered in onCreateView.
     */
    class OnDataListener implements RTSDataListener {
        @Override
        public void messageShow() {
            Log.e(TAG, "messageShow:messageFragment " + messageFragment);
            Bundle args = new Bundle();
            Log.e(TAG, "onActivityCreated: teamid:" + teamId);
            args.putString("account", teamId);
            args.putSerializable("type", SessionTypeEnum.Team);
            // A new MessageFragment is built on each call and replaces the field, so
            // onActivityResult and the message_gone click reach only the latest one.
            messageFragment = new MessageFragment();
            messageFragment.setArguments(args);
            messageFragment.show(getFragmentManager(), "dialog_fragment");
            // Records globally that the message panel has been opened.
            NIMDemoCache.setIsMessageShow(true);
        }

        @Override
        public void clickVideo() {
            setVideoState();
        }

        @Override
        public void clickAudio() {
            setAudioState();
        }

        @Override
        public void onBackPress() {
            closeRoomDialog();

        }

        @Override
        public void onBackPressNews() {
            closeRoom();
        }

        @Override
        public void report() {
            reportClose();
        }

        /**
         * Picks the price and the maximum duration from the order type, pushes the price to the
         * header through the handler, and builds the BillingInfo snapshot on the first call only.
         * For example, orderType "0" with singlePrice 30 shows 30 and uses chargeTime, while any
         * other type shows orderAmt and uses getTwoAnswerTime.
         */
        @Override
        public void setBillingInfo(ReadableMap readableMap, int getTwoAnswerTime, int chargeTime) {
            int time;
            String typeName;
            if ("0".equals(readableMap.getString("orderType"))) {
                //限时提问
                timeHandler.removeCallbacks(timeTask);
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putDouble("price", readableMap.getDouble("singlePrice"));
                message.setData(bundle);
                // The UI update goes through the handler instead of being applied directly, so it
                // runs on the looper the handler is bound to.
                handler.sendMessage(message);

                time = chargeTime;
                typeName = "限时提问";
            } else {
                //计时提问
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putDouble("price", readableMap.getDouble("orderAmt"));
                message.setData(bundle);
                handler.sendMessage(message);

                time = getTwoAnswerTime;
                typeName = "计时提问";
            }

            int mm = readableMap.getInt("appointFlag");
            String appointName;
            // An appointFlag of 0 is labelled as a real-time order and any other value as a booked
            // order.
            if (mm == 0) {
                appointName = "实时单";
            } else {
                appointName = "预约单";
            }
            if (!billingInfoFlag) {
                billingInfo = new BillingInfo(
                        readableMap.getDouble("singlePrice")
                        , Integer.parseInt(readableMap.getString("orderType"))
                        , typeName
                        , appointName
                        , time
                        , readableMap.getDouble("startingPrice")
                        , readableMap.getDouble("startingTime")
                        , readableMap.getDouble("unitPrice")
                );

                billingInfoFlag = true;
            }


        }

        @Override
        public void getBillingInfo() {
            // Starts the repeating billing poll at once; timeTask schedules itself again after
            // each run.
            timeHandler.postDelayed(timeTask, 0);
        }

        @Override
        public void initVideo() {
            if (checkPermission()) {
                // Uses the field shareUrl, which is still null unless initLiveVideo has already
                // run.
                initLiveVideo(teamId, shareUrl);
            } else {
                requestPermissions();
            }
        }

        @Override
        public void notification(String managerName, String title) {
            Toast.makeText(activity, managerName + "：" + title, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void clearJustChatRoom() {
            clearChatRoom();
        }
    }

    /**
     * Asks React Native for billing data with key BILLING_INFO and the room id, then runs again
     * 60000 ms later. It removes its own pending posts first, so even if getBillingInfo posted it
     * twice, only one run stays queued after each execution. It stops when setBillingInfo sees
     * order type "0" or when the team is removed.
     */
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            timeHandler.removeCallbacks(timeTask);
            Log.e("timeTask", "run: ");
            WritableMap map_end_answer = Arguments.createMap();
            map_end_answer.putInt("key", BILLING_INFO);
            map_end_answer.putString("roomId", teamId);
            WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_end_answer);
            timeHandler.postDelayed(timeTask, 60000);

        }
    };

    Observer<AVChatControlEvent> observer = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            Log.e(TAG, "onEvent: account:" + event.getAccount() + " " + event.getControlCommand());
            // 4：对方关闭视频，3：对方开启视频
            if (event.getControlCommand() == 4) {
                // The remote renderer is dropped and a placeholder view takes its place.
                questVideoLayout.removeAllViews();
                addDefaultSurfaceView(questVideoLayout);
            } else if (event.getControlCommand() == 3) {
                // A fresh renderer is built for the account that sent the command, not for the
                // stored request account.
                onVideoOn(event.getAccount());
            }
        }
    };

    /**
     * Fires when the set of the user's other logged-in clients changes. A change is tolerated only
     * when the global login flag is set, and the flag is cleared on every event. Example: flag
     * true, first event passes and clears the flag; the next event with the flag still false ends
     * the room, tells React Native with END_ANSWER_NEWS and finishes the activity.
     */
    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            Log.e(TAG, "onEvent: DemoCache.getLoginFlag():" + DemoCache.isLoginFlag());
            if (!DemoCache.isLoginFlag()) {
                // The room is left before closeRoom logs out, so the AV and RTS sessions are
                // released before the NIM account logs out.
                clearChatRoom();
                closeRoom();
                WritableMap map_logout = Arguments.createMap();
                map_logout.putInt("key", END_ANSWER_NEWS);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_logout);
                activity.finish();
            }
            DemoCache.setLoginFlag(false);
        }
    };

    Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            // Acts only when the removed team is this room's team and isMyTeam() reports false for
            // it; events for other teams are ignored.
            if (!team.isMyTeam() && team.getId().equals(teamId)) {
                Log.e(TAG, "onEvent: teamId:" + team.getId());
                // The billing poll stops first so that it cannot send events for a room that no
                // longer exists.
                timeHandler.removeCallbacks(timeTask);

                // Every entry in the "userDataMap" preferences file is cleared, not only those for
                // this room.
                SharedPreferences preferences = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.apply();
                clearChatRoom();
                WritableMap map = Arguments.createMap();
                // isReport is set only when the user confirms a report in reportClose, which
                // changes the key sent here from END_ANSWER_NEWS to REPORT.
                if (isReport) {
                    map.putInt("key", REPORT);

                } else {
                    map.putInt("key", END_ANSWER_NEWS);
                }
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);

                closeRoom();
            }

        }
    };

    /**
     * On confirmation React Native gets END_ANSWER_NEWS with a "logOut" marker, and then the room
     * is left and closed locally; cancelling does nothing.
     */
    private void logoutChatRoom() {
        EasyAlertDialogHelper.createOkCancelDiolag(activity, null, getString(R.string.close_chat_room),
                getString(R.string.leave), getString(R.string.cancel), true, new EasyAlertDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {

                        //直接离开
                        WritableMap map_logout = Arguments.createMap();
                        map_logout.putInt("key", END_ANSWER_NEWS);
                        map_logout.putString("logOut", "logOut");
                        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_logout);
                        clearChatRoom();
                        closeRoom();

                    }
                }).show();

    }

    /**
     * Confirming only sends END_ANSWER with the room id to React Native; nothing is released
     * locally here.
     */
    private void closeChatRoom() {
        EasyAlertDialogHelper.createOkCancelDiolag(activity, null, getString(R.string.logout_confirm),
                getString(R.string.leave), getString(R.string.cancel), true, new EasyAlertDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        //关闭直播间
                        WritableMap map_end_answer = Arguments.createMap();
                        map_end_answer.putInt("key", END_ANSWER);
                        map_end_answer.putString("roomId", teamId);
                        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_end_answer);

                    }
                }).show();
    }

    /**
     * Shows a custom, non-cancellable end-room dialog sized from the screen, whose confirm button
     * asks React Native to end the session. Sizes are percentages: on a 1920 by 1080 display the
     * dialog is 768 by 540, the vertical margin a is 540 × 22 / 100 = 118 and the side margin b is
     * 768 × 15 / 100 = 115, with integer division throwing away the fractions.
     */
    public void closeRoomDialog() {
        DemoCache.saveMongoLog(62, "");

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.close_room, null);
        Dialog alertDialog = new AlertDialog.Builder(activity)
                .create();
        alertDialog.setCancelable(false);
        // show() must come before setContentView, because AlertDialog installs its own content
        // when first shown and would otherwise replace the custom layout.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(layout);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        int width = size.x * 40 / 100;
        int height = size.y * 50 / 100;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(
                params);

        // The window background is made transparent so that only the layout's own drawable shows
        // around its shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final TextView endText = (TextView) layout.findViewById(R.id.end_text);
        RelativeLayout.LayoutParams endTextParams = (RelativeLayout.LayoutParams) endText.getLayoutParams();
        int a = height * 22 / 100;
        endTextParams.topMargin = a;
        endText.setLayoutParams(endTextParams);
        // 关闭按钮距离父控件左边按照弹窗宽度15%算
        int b = width * 15 / 100;
        final TextView cancelCloseView = (TextView) layout.findViewById(R.id.cancel_close_btn);
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelCloseView.getLayoutParams();
        cancelParams.leftMargin = b;
        // The buttons use the same value a as the text's top margin, so the dialog's content is
        // spaced evenly top and bottom.
        cancelParams.bottomMargin = a;
        cancelCloseView.setLayoutParams(cancelParams);
        cancelCloseView.setOnClickListener(new View.OnClickListener() {//取消关闭直播
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                DemoCache.saveMongoLog(64, "");

            }
        });
        final TextView closeView = (TextView) layout.findViewById(R.id.close_btn);
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        closeParams.rightMargin = b;
        closeParams.bottomMargin = a;
        closeView.setLayoutParams(closeParams);

        closeView.setOnClickListener(new View.OnClickListener() {//是的，确定关闭直播
            @Override
            public void onClick(View v) {
                long curClickTime = SystemClock.uptimeMillis();
                // Taps less than 1500 ms after the last accepted one are ignored, so that a double
                // tap cannot send END_ANSWER twice; lastClickTime changes only when a tap is
                // accepted.
                if ((curClickTime - lastClickTime) > 1500) {
                    WritableMap map_end_answer = Arguments.createMap();
                    map_end_answer.putInt("key", END_ANSWER);
                    map_end_answer.putString("roomId", teamId);
                    WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_end_answer);
                    DemoCache.saveMongoLog(63, "");

                    lastClickTime = curClickTime;
                    alertDialog.dismiss();
                    // The blocking loading overlay appears after the dialog closes; this code
                    // keeps no reference to it and never dismisses it.
                    openLoding();
                }

            }
        });
    }

    /**
     * Shows a loading spinner that cannot be dismissed by the back key or by touches outside it,
     * with transparent backgrounds.
     */
    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(activity);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(0);
        builder.setOutsideBackgroundColor(0);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.show();
    }

    private void reportClose() {
        EasyAlertDialogHelper.createOkCancelDiolag(activity, null, getString(R.string.report_string),
                getString(R.string.leave), getString(R.string.cancel), true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                        DemoCache.saveMongoLog(84, "");

                    }

                    @Override
                    public void doOkAction() {
                        // Set before the request is sent, so that a team removal arriving
                        // afterwards is reported as REPORT rather than END_ANSWER_NEWS.
                        isReport = true;
                        DemoCache.saveMongoLog(83, "");

                        WritableMap map_end_answer = Arguments.createMap();
                        // Asks React Native to file the report with key REPORT_REQUEST and the
                        // room id.
                        map_end_answer.putInt("key", REPORT_REQUEST);
                        map_end_answer.putString("roomId", teamId);
                        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_end_answer);
                    }
                }).show();
    }

    private boolean isReport = false;

    // 解散群组
    private void closeTeam() {
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    private void findViews() {
        moneyArrows = (ImageView) findView(R.id.money_arrows);
        roomNews = (TextView) findView(R.id.room_news);
        messageView = (ViewGroup) findView(R.id.message_view);
        questVideoLayout = (ViewGroup) findView(R.id.quest_video_layout);
        masterVideoLayout = (ViewGroup) findView(R.id.master_video_layout);
        // The room info label opens the billing dialog, which reads billingInfo; a tap before
        // setBillingInfo has run would dereference null.
        roomNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingInfoDialog();
                DemoCache.saveMongoLog(60,"");

            }
        });
    }

    /**
     * Prepares the AV engine in the order it needs (RTC, then video, capturer, local render,
     * preview, role and server recording parameters) and then joins the room. Server recording is
     * switched on for both audio and video before the join so that it applies to this session.
     */
    public void initLiveVideo(String channelId, String shareUrl) {
        Log.e(TAG, "initLiveVideo: isCreate" + isCreate);
        // Stored so that a later initVideo call from the RTS side can reuse it.
        this.shareUrl = shareUrl;
        String newString = "ID:" + channelId + " " + DemoCache.getSubjectName() + " " + DemoCache.getGradeName();
        roomNews.setText(newString);
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();

        // The camera capturer is created and installed only once per fragment, so repeated
        // initialisation keeps the same capturer.
        if (videoCapturer == null) {
            videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
        }

        // masterRender is created only in onMasterJoin, so on a first call it may not exist yet;
        // setupMasterRender binds it again once the local account joins.
        AVChatManager.getInstance().setupLocalVideoRender(masterRender, false, 2);
        AVChatManager.getInstance().startVideoPreview();
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);

        AVChatParameters params = new AVChatParameters();
        // 设置音视频录制
        boolean recordValue = true;
        params.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, recordValue);
        params.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, recordValue);
        // 设置录制模式
        int modeValue = 1;
        params.setInteger(AVChatParameters.KEY_SERVER_RECORD_MODE,
                modeValue);
        AVChatManager.getInstance().setParameters(params);

        // Joining comes last, after every parameter has been applied.
        joinChannel();
    }


    /**
     * Joins the video room and retries on failure. The counter is raised before it is checked, so
     * failures 1, 2 and 3 retry and the 4th gives up: four attempts in all, after which it shows
     * the activity's prompt and a toast and resets the counter.
     */
    private void joinChannel() {
        AVChatManager.getInstance().joinRoom2(teamId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                Log.e(TAG, "onSuccess: joinRoom2");
                LogUtil.d(TAG, "join channel success, extra:" + avChatData.getExtra());
                AVChatParameters params = new AVChatParameters();
                // Turns on speaker reporting, which drives onReportSpeaker.
                params.setBoolean(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
                AVChatManager.getInstance().setParameters(params);
                // setVideoState toggles: the camera's current mute state decides whether it is
                // shown or hidden at this point.
                setVideoState();
                mDataListener.showDialog();
                WritableMap map_end_answer = Arguments.createMap();
                map_end_answer.putInt("key", SAVE_RECORD);
                map_end_answer.putString("roomId", teamId);
                // The chat id from the join result is passed on as the recording channel id, as a
                // string.
                map_end_answer.putString("recordChannelId", String.valueOf(avChatData.getChatId()));
                map_end_answer.putInt("recordType", 1);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map_end_answer);
                DemoCache.saveMongoLog(19, "成功");
            }

            @Override
            public void onFailed(int i) {
                // The counter is not reset on success, so later failed joins in the same fragment
                // start counting from the value left over.
                joinChannelCount++;
                if (joinChannelCount < 4) {
                    joinChannel();
                } else {
                    activity.warmPrompt();
                    joinChannelCount = 0;
                    Toast.makeText(activity, "加入频道失败，code：" + i, Toast.LENGTH_SHORT).show();
                    DemoCache.saveMongoLog(19, "失败，code：" + i);

                }
            }

            @Override
            public void onException(Throwable throwable) {
                // An exception does not retry; it gives up at once and resets the counter.
                LogUtil.e(TAG, "join channel exception:" + throwable.getMessage());
                activity.warmPrompt();
                joinChannelCount = 0;
                Toast.makeText(activity, "加入频道失败", Toast.LENGTH_SHORT).show();
                DemoCache.saveMongoLog(19, "失败，" + throwable.getMessage());
            }
        });
    }


    /**
     * Requests the three live permissions through MPermission under LIVE_PERMISSION_REQUEST_CODE;
     * the outcome reaches the annotated methods below.
     */
    private void requestLivePermission() {
        MPermission.with(this)
                .addRequestCode(LIVE_PERMISSION_REQUEST_CODE)
                .permissions(LIVE_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: fement:" + requestCode);
        // MPermission calls the method annotated with the matching request code, so the outcome of
        // the live permission request ends up in the granted, denied or never-ask callbacks.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_gone:
                // Closes the message panel most recently opened through messageShow or created in
                // onActivityCreated.
                messageFragment.dismiss();
                break;
        }
    }

    /**
     * Toggles the local camera. Showing it reattaches masterRender, unmutes and sends control
     * command 3 to the room; hiding it clears the master layout, mutes and sends command 4, and
     * the other side's control observer reacts to those commands. The UI listener is updated
     * before the engine state changes.
     */
    private void setVideoState() {
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            DemoCache.saveMongoLog(25, "");

            addIntoMasterPreviewLayout(masterRender);
            mDataListener.setVideoUI(true);
            AVChatManager.getInstance().muteLocalVideo(false);
            // 通知对方已开启视频
            AVChatManager.getInstance().sendControlCommand(Long.parseLong(teamId), (byte) 3, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e(TAG, "sendControlCommand:successs");
                }

                @Override
                public void onFailed(int i) {
                    Log.e(TAG, "sendControlCommand:onFailed");
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.e(TAG, "sendControlCommand:exception");
                }
            });
        } else {
            DemoCache.saveMongoLog(26, "");

            mDataListener.setVideoUI(false);
            masterVideoLayout.removeAllViews();
            AVChatManager.getInstance().muteLocalVideo(true);
            // 通知对方已关闭视频
            AVChatManager.getInstance().sendControlCommand(Long.parseLong(teamId), (byte) 4, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e(TAG, "sendControlCommand:successs");
                }

                @Override
                public void onFailed(int i) {
                    Log.e(TAG, "sendControlCommand:onFailed");
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.e(TAG, "sendControlCommand:exception");
                }
            });
        }
    }

    /**
     * Toggles the local microphone from the engine's current mute state and reports the new state
     * to React Native; unlike video, no control command is sent to the other side.
     */
    private void setAudioState() {
        if (AVChatManager.getInstance().isLocalAudioMuted()) {
            DemoCache.saveMongoLog(27, "");

            mDataListener.setAudioUI(true);
            AVChatManager.getInstance().muteLocalAudio(false);
        } else {
            DemoCache.saveMongoLog(28, "");

            mDataListener.setAudioUI(false);
            AVChatManager.getInstance().muteLocalAudio(true);
        }
    }

    /**
     * Sets both React Native indicators from the engine's actual mute states instead of toggling
     * them.
     */
    private void updateVideoAudioUI() {
        if (!AVChatManager.getInstance().isLocalVideoMuted()) {
            mDataListener.setVideoUI(true);
        } else {
            mDataListener.setVideoUI(false);
        }

        if (!AVChatManager.getInstance().isLocalAudioMuted()) {
            mDataListener.setAudioUI(true);
        } else {
            mDataListener.setAudioUI(false);
        }
    }

    /**
     * Stops the preview, disables video, logs the NIM account out and finishes the activity. It
     * does not leave the AV room or the RTS session itself, so the paths that need that call
     * clearChatRoom first.
     */
    public void closeRoom() {
        Log.e(TAG, "closeRoom: fsdfa");
        // 释放底层资源
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        // 注销
        NIMClient.getService(AuthService.class).logout();
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the message panel, which may have started an activity to pick
        // content; without it the panel would never see the result.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    // **************************** RN 互动界面控制 ********************************
    private void selectPage(int index) {
        int state = scrollState;
    }

    /**
     * The same flag is passed to all four registrations, so a single true call and a single false
     * call keep them paired.
     */
    private void registerObservers(boolean register) {
        AVChatManager.getInstance().observeAVChatState(this, register);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        AVChatManagerLite.getInstance().observeControlNotification(observer, register);

    }

    /**
     * Creates the master renderer only if it does not exist yet and binds it to the given account.
     */
    private void onMasterJoin(String account) {
        if (masterRender == null) {
            masterRender = new AVChatSurfaceViewRenderer(getActivity());
            setupMasterRender(account, 2);
        }
    }

    /**
     * Binds masterRender as a local render for the current account and as a remote render for
     * anyone else. It returns false for an empty or null account or when binding throws; the
     * caller in this class ignores the result.
     */
    private boolean setupMasterRender(String account, int scalingType) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        boolean ret = false;
        try {
            if (account.equals(DemoCache.getAccount())) {
                ret = AVChatManager.getInstance().setupLocalVideoRender(masterRender, false,
                        scalingType);
            } else {
                ret = AVChatManager.getInstance().setupRemoteVideoRender(account, masterRender, false,
                        scalingType);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "set up video render error:" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    private void addIntoMasterPreviewLayout(SurfaceView surfaceView) {
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        masterVideoLayout.addView(surfaceView);
        // The renderer is placed above other surfaces in the window so that it is not hidden
        // behind another video surface.
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Builds a new renderer for the account and attaches it to questVideoLayout only if binding
     * succeeded; on failure the layout is left as it was.
     */
    public void onVideoOn(String account) {
        Log.e(TAG, "onVideoOn: account:" + account);
        boolean ret = false;
        AVChatSurfaceViewRenderer renderer = new AVChatSurfaceViewRenderer(getActivity());
        try {
            ret = AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false,
                    2);
        } catch (Exception e) {
            LogUtil.e(TAG, "set up video render error:" + e.getMessage());
            e.printStackTrace();
        }
        if (ret) {
            addIntoPreviewLayout(renderer, questVideoLayout);
        }
    }

    private void addIntoPreviewLayout(SurfaceView surfaceView, ViewGroup previewLayout) {
        // A placeholder goes in first, so that with a null surface the layout still shows
        // something and with a real one the renderer sits above it.
        addDefaultSurfaceView(previewLayout);
        if (surfaceView == null) {
            return;
        }
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        Log.e(TAG, "addIntoPreviewLayout: true");
        previewLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Replaces whatever the quest layout shows with a single placeholder; the account argument is
     * not used.
     */
    public void onVideoOff(String account) {
        questVideoLayout.removeAllViews();
        addDefaultSurfaceView(questVideoLayout);

    }

    /**
     * Adds a newly created placeholder view to the given layout without clearing it, so callers
     * that want only the placeholder clear the layout first.
     */
    private void addDefaultSurfaceView(ViewGroup previewLayout) {
        DefaultSurfaceView surfaceView = new DefaultSurfaceView(getActivity());
        if ((surfaceView.getParent()) != null) {
            ((ViewGroup) previewLayout.getParent()).removeView(surfaceView);
        }

        previewLayout.addView(surfaceView);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; messages
     * with what 0 carry a "price" double. Example: teamId "123" and price 30.0 give a label of
     * ID:123, subject, grade and an estimated-fee part ending in ¥30.0 in orange, and the arrow
     * icon appears.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                double exAmt = msg.getData().getDouble("price");
                String str = "ID:" + teamId + " " + DemoCache.getSubjectName() + " " + DemoCache.getGradeName() + " 预估费用 <font color='#F27F53'>¥"+ exAmt + "</font> ";

                // Html.fromHtml is needed so that the font tag colours the price instead of
                // appearing as text.
                roomNews.setText(Html.fromHtml(str));
                moneyArrows.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows a non-cancellable billing summary built from billingInfo, so setBillingInfo must have
     * run first. On a 1920 by 1080 display the dialog is 1248 by 702, the title's top margin and
     * the bottom area's margin are 702 × 10 / 100 = 70, and the date's top margin is 702 × 25 /
     * 100 = 175.
     */
    public void billingInfoDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.billing_info, null);
        Dialog alertDialog = new AlertDialog.Builder(activity)
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(layout);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        int width = size.x * 65 / 100;
        int height = size.y * 65 / 100;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(
                params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 标题上边距是高度的10%
        int monthTop = height * 10 / 100;
        TextView monthView = (TextView) layout.findViewById(R.id.channel_name);
        monthView.setText(DemoCache.getSubjectName());
        RelativeLayout.LayoutParams monthViewParam = (RelativeLayout.LayoutParams) monthView.getLayoutParams();
        monthViewParam.topMargin = monthTop;
        monthView.setLayoutParams(monthViewParam);

        // 日期上边距是高度的25%
        TextView dateView = (TextView) layout.findViewById(R.id.date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date shown is today's date on the device, in yyyy-MM-dd format.
        dateView.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        RelativeLayout.LayoutParams dateParam = (RelativeLayout.LayoutParams) dateView.getLayoutParams();
        dateParam.topMargin = height * 25 / 100;
        dateView.setLayoutParams(dateParam);

        TextView carModelView = (TextView) layout.findViewById(R.id.request_type);
        carModelView.setText(billingInfo.getTypeName() + "(" + billingInfo.getAppointName() + ")");

        TextView longDistance = (TextView) layout.findViewById(R.id.long_time);
        longDistance.setText("最大时长不超过" + billingInfo.getTime() + "分钟");

        // 底部区域下边距同为高度的10%
        LinearLayout bottomLayout = (LinearLayout) layout.findViewById(R.id.buttom_area);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.bottomMargin = monthTop;
        bottomLayout.setLayoutParams(bottomParams);

        TextView peopleNum = (TextView) layout.findViewById(R.id.concerns_name);
        String summary = DemoCache.getGradeName();
        peopleNum.setText(summary);

        TextView departurePlace = (TextView) layout.findViewById(R.id.start_money);
        String metterTime;
        // Order type 0 shows the fixed answer fee; any other type shows the starting price and,
        // below it, the per-minute rule.
        if (billingInfo.getOrderType() == 0) {
            metterTime = "解答费用:<font color='#f01616'>" + billingInfo.getSinglePrice() + "元</font>";
        } else {
            metterTime = "起步价:<font color='#f01616'>" + billingInfo.getStartingPrice() + "元</font>";
        }

        departurePlace.setText(Html.fromHtml(metterTime));


        TextView destination = (TextView) layout.findViewById(R.id.billing_rule);
        if (billingInfo.getOrderType() == 0) {
            destination.setVisibility(View.GONE);
        }
        // startingTime is truncated to whole minutes here, so 5.9 shows as 5; for order type 0 the
        // text is still set even though the view is hidden.
        destination.setText("(超过" + (int) billingInfo.getStartingTime() + "分钟按每分钟" + billingInfo.getUnitPrice() + "元收费)");
        RelativeLayout closeLayout = (RelativeLayout) layout.findViewById(R.id.close_billing_info);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoCache.saveMongoLog(61,"");
                // The dialog is not cancellable, so this close area is the only way to dismiss it.
                alertDialog.dismiss();
            }
        });

    }

    // **************************** 权限申请回调 ********************************

    @OnMPermissionGranted(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionGranted() {

    }

    @OnMPermissionDenied(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionDenied() {
        // Lists only the live permissions that are still denied when the callback runs.
        String tip = "您拒绝了权限" + MPermissionUtil.toString(MPermission.getDeniedPermissions(this, LIVE_PERMISSIONS)) + "，无法开启直播";
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionNeverAskAgain(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionDeniedAsNeverAskAgain() {
        // Splits the denials: those marked never-ask can only be granted from system settings,
        // while the rest can still be requested again, so they are listed separately.
        final List<String> deniedPermissionsWithoutNeverAskAgain = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, LIVE_PERMISSIONS);
        List<String> neverAskAgainPermissions = MPermission.getNeverAskAgainPermissions(this, LIVE_PERMISSIONS);
        StringBuilder sb = new StringBuilder();
        sb.append("无法开启直播，请到系统设置页面开启权限");
        sb.append(MPermissionUtil.toString(neverAskAgainPermissions));
        // The second part of the message is added only when some permission is denied but can
        // still be asked for again.
        if (deniedPermissionsWithoutNeverAskAgain != null && !deniedPermissionsWithoutNeverAskAgain.isEmpty()) {
            sb.append(",下次询问请授予权限");
            sb.append(MPermissionUtil.toString(deniedPermissionsWithoutNeverAskAgain));
        }
        Toast.makeText(activity, sb.toString(), Toast.LENGTH_LONG).show();
    }


}
