package com.veldenor.wangyi.education.activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.OverTimeDialog;
import com.veldenor.wangyi.education.adapter.ChooseGraphAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import com.veldenor.wangyi.education.util.PackageUtils;
import io.agora.rtm.RtmClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRoom1v1Activity extends TActivity
{
    private static final String TAG = ChatRoom1v1Activity.class.getSimpleName();

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    @BindView(R.id.room_news)
    TextView roomNews;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.net_status)
    TextView netStatus;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.down_status)
    TextView downStatus;
    @BindView(R.id.graph_list)
    RecyclerView graphList;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.choose_graph)
    ImageView chooseGraph; // 选择的涂鸦图标
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen; // 选择的箭头图案
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea; // 选择故障的界面
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea; // 旋转界面
    @BindView(R.id.double_camera)
    RelativeLayout doubleCamera; // 设置双摄像头的界面
    @BindView(R.id.invitation_code)
    RelativeLayout invitationCode; // 搜索邀请码的界面
    @BindView(R.id.double_camera_main_nick)
    TextView doubleCameraMainNick;
    @BindView(R.id.double_camera_vice_nick)
    TextView doubleCameraViceNick;

    private AgoraVideoChat videoChat;
    private boolean closeFlag; // 结束解答通知。
    private File cameraSavePath; // 拍照保存图片路径

    private SharedPreferences.Editor editor;

    private HashMap<Integer, Integer> colorMap; // 颜色Map
    private int showTime;
    private Timer monitorTimer;
    private int countDownNum;
    private int overTime;
    private String roomNo; // 房间号。

    private boolean isCountDown;

    private ChooseGraphAdapter chooseGraphAdapter;
    private Action chooseAction; // 选择的涂鸦。

    private ChatRoomPhoneStateReceiver mPhoneStateReceiver; // 接听电话广播

    private Map<String, String> monitorMap; // 打点数据

    private boolean isSendInitSuccess;

    private OverTimeDialog overTimeDialog;

    private RtmClient mRtmClient;

    private HeadsetPlugReceiver headsetPlugReceiver; // 耳机插入广播

    private boolean isFirstComing; // 标识是否进来

    private Handler handler;

    TimerTask task;

    /**
     * Resets the configuration to defaults on every lookup, so system settings such as font scale
     * do not change text or layout sizes on this screen.
     */
    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Re-entry guard: if this instance already holds an RTM client and isFirstComing is false,
        // only super.onCreate runs and a warning is logged. No layout is set and no views are
        // bound.
        if (mRtmClient != null && !isFirstComing)
        {
            WriteOperFile.saveLog(this, "[WARN]Intercept--onCreate()", roomNo);
            return;
        }
        WangYiModule.setOnDataListener(new WangyiListener());
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置应用常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setContentView has to follow requestWindowFeature, which is rejected once content
        // exists. ButterKnife.bind and OneToOneCache.setActivity need the inflated views.
        setContentView(R.layout.activity_chat_room1v1);
        ButterKnife.bind(this);
        OneToOneCache.setActivity(this);

        // Named from the current time in milliseconds, so each launch gets a distinct photo path
        // in the external storage root.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        roomNo = OneToOneCache.getRoomNo();
        WriteOperFile.saveLog(this, "进入ChatRoom1v1Activity", roomNo);
        showTime = OneToOneCache.getTime();
        timer();

        // Runs the task at once, then every 2000 ms. It uses monitorTimer and task, so timer()
        // must come first.
        monitorTimer.schedule(task, 0, 2000);

        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(MyChronometer chronometer)
            {
                // Elapsed milliseconds to whole hours. For example, 3,700,000 ms gives 1, and from
                // then on the format gets a leading "0".
                int hour = (int) ((SystemClock.elapsedRealtime() - ChatRoom1v1Activity.this.chronometer.getBase()) / 1000 / 60 / 60);
                Log.e(TAG, "setOnChronometerTickListener: hour:" + hour);
                if (hour > 0)
                {
                    ChatRoom1v1Activity.this.chronometer.setFormat("0%s");
                }
                // Each tick lowers countDownNum by one until it hits zero. After that, every tick
                // calls startOverTimer again, while the null check keeps the overtime dialog to a
                // single instance.
                if (isCountDown)
                {
                    if (countDownNum > 0)
                    {
                        countDownNum--;
                    } else
                    {
                        startOverTimer();
                        if (overTimeDialog == null)
                        {
                            overTimeDialog = new OverTimeDialog(ChatRoom1v1Activity.this, overTime);
                            overTimeDialog.show();
                        }
                    }
                    // Pads to two digits: 9 shows "00:00:09" and 12 shows "00:00:12".
                    if (countDownNum >= 10)
                    {
                        ChatRoom1v1Activity.this.chronometer.setText("00:00:" + countDownNum);
                    } else
                    {
                        ChatRoom1v1Activity.this.chronometer.setText("00:00:0" + countDownNum);
                    }
                }
            }
        });

        // setTextSize(float) takes scaled pixels, so these are 10 sp.
        roomNews.setTextSize(10);
        netStatus.setTextSize(10);
        upStatus.setTextSize(10);
        downStatus.setTextSize(10);
        String courseTitle = OneToOneCache.getCourseTitle();
        // Titles longer than 17 characters keep their first 18 characters plus "...". A
        // 25-character title shows 18 characters and then "...". A null title is printed as
        // "null".
        if (courseTitle != null && courseTitle.length() > 17)
        {
            courseTitle = courseTitle.substring(0, 18) + "...";
        }
        roomNews.setText("课程号:" + OneToOneCache.getCourseNum() + " " + courseTitle + "(第" + OneToOneCache.getCourseSection() +"次)");
        tvVersion.setText("V" + PackageUtils.getVersionName(this));

        // Must be set before isNetworkConnected and isNetworkOnline below, which both read this
        // field.
        mConnectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

        // 音频类型时隐藏视频权限按钮
        if (OneToOneCache.getAvType() == 1)
        {
            videoPermissionBtn.setVisibility(View.GONE);
            // Audio rooms send message 5 at once. Video rooms get it five seconds after the hint
            // is placed in setHintVideo.
            handler.sendEmptyMessage(5);
        }

        // 判断网络是否可用
        if (isNetworkConnected(this) && isNetworkOnline())
        {
            WriteOperFile.saveLog(this, "在onCreat方法中，向后台发送初始成功", roomNo);
            isSendInitSuccess = true;
            initSucess();
            getImageFiles();
        }

        // Must run before isBluetoothConnect, which writes eventType into monitorMap and sends it.
        setMonitorMap();

        connectDialog();
        initVideoChat();
        init();
        doLogin();
        initData();
        setChooseGraphList();

        isBluetoothConnect(); // 判断耳机连接状态并上报

        registReceiver();

        registerHeadsetPlugReceiver();

        getCloudFile(); // 获取云盘文件
    }

    private ConnectivityManager mConnectivityManager;


    /**
     * 注册启动通电话的广播
     */
    public void registReceiver()
    {
        mPhoneStateReceiver = new ChatRoomPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    private void registerHeadsetPlugReceiver()
    {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        // One receiver instance covers the wired plug, becoming-noisy and Bluetooth headset
        // connection broadcasts through two registrations.
        IntentFilter intentFiltersWiredHeadset = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFiltersWiredHeadset.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFiltersWiredHeadset);

        IntentFilter intentFiltersBluetoothHeadset = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, intentFiltersBluetoothHeadset);
    }

    // 获取图片、文件和道具
    private void getImageFiles()
    {
        WriteOperFile.saveLog(this, "向后台请求图片，文件，道具", roomNo);
        getImage();
        // Message 8 follows the image request by one second.
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    /**
     * Below API 23 this always returns true. From API 23 it requires the active network to have
     * passed the system's internet validation.
     */
    private boolean isNetworkOnline()
    {
        boolean status = true;
        if (Build.VERSION.SDK_INT >= 23)
        {
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
            status = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Log.i("Avalible", "NetworkCapalbilities:" + networkCapabilities.toString());
        }
        return status;
    }

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkConnected(Context context)
    {
        // The context argument only gates the null check. The result comes from
        // mConnectivityManager. It is false when no network is active.
        if (context != null)
        {
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null)
            {
                return info.isAvailable();
            }
        }
        return false;
    }

    private void unregisterReceiver()
    {
        if (headsetPlugReceiver != null)
        {
            // A single unregisterReceiver call removes this receiver from both filters it was
            // registered with.
            unregisterReceiver(headsetPlugReceiver);
        }
    }


    // 设置选择涂鸦的列表
    private void setChooseGraphList()
    {
        chooseGraphAdapter = new ChooseGraphAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.graph_list);
        // The graph picker is laid out in five columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(chooseGraphAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, true));
        chooseGraphAdapter.setonItemClickListener(new ChooseGraphAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(Action action)
            {
                // Picking a graph closes the list and the arrow, shows the chosen icon and
                // switches the doodle tool.
                chooseAction = action;
                graphList.setVisibility(View.GONE); // 选择完成把列表隐藏
                arrowPen.setVisibility(View.GONE); // 选择完成把箭头隐藏
                chooseGraph.setImageResource(action.getIconSelsect()); // 设置图标
                doodleView.setAction(action.getType()); // 设置选中的涂鸦类型
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, such as after a dialog closes, the rotation and
        // malfunction panels are hidden.
        if (hasFocus)
        {
            rotationArea.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
        }
    }


    // 判断当前是哪种耳机，对打点信息进行上报
    private void isBluetoothConnect()
    {
        // 1 is wired, 2 is Bluetooth and -2 is speaker. With no Bluetooth adapter the call returns
        // -1 and no event is sent.
        int headsetStatsu = getheadsetStatsu();
        if (headsetStatsu == 1)
        { // 有线耳机
            WriteOperFile.saveLog(this, "有线耳机处于连接状态", roomNo);
            OneToOneCache.saveMangoLog(157, "有线耳机为语音路由");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset); // 耳机
            ClassMonitorUtil.send(this, monitorMap);
        } else if (headsetStatsu == 2)
        {// 蓝牙耳机
            WriteOperFile.saveLog(this, "蓝牙耳机处于连接状态", roomNo);
            OneToOneCache.saveMangoLog(157, "蓝牙耳机为语音路由");
            OneToOneCache.saveMangoLog(161, "蓝牙耳机");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth); // 蓝牙耳机
            ClassMonitorUtil.send(this, monitorMap);
        } else if (headsetStatsu == -2)
        { // 手机自带扬声器
            Log.e(TAG, "onReceive: 扬声器");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone); // 扬声器
            ClassMonitorUtil.send(this, monitorMap);
        }
    }

    /**
     * Detects the headset and also switches audio routing. Priority is wired, then Bluetooth, then
     * speaker. It returns -1 without changing routing when the device has no Bluetooth adapter.
     * With Bluetooth turned off, it falls through to the speaker.
     */
    public int getheadsetStatsu()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn())
        {
            audioManager.setSpeakerphoneOn(false);
            return 1;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
        {
            return -1;
        }
        if (bluetoothAdapter.isEnabled())
        {
            // Bluetooth counts as connected if any one of A2DP, HEADSET or HEALTH reports
            // STATE_CONNECTED.
            int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            boolean isConnected = false;
            if (a2dp == BluetoothProfile.STATE_CONNECTED)
            {
                isConnected = true;
            } else if (headset == BluetoothProfile.STATE_CONNECTED)
            {
                isConnected = true;
            } else if (health == BluetoothProfile.STATE_CONNECTED)
            {
                isConnected = true;
            }
            if (isConnected)
            {
                // The SCO link is started before SCO routing is turned on, so voice goes to the
                // Bluetooth headset.
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                return 2;
            }
        }
        audioManager.setSpeakerphoneOn(true);
        return -2;
    }

    // 设置打点公共参数
    private void setMonitorMap()
    {
        // Fields shared by every monitoring event. Senders reuse this map and overwrite only
        // eventType.
        monitorMap = new HashMap<>();
        monitorMap.put("roomNo", OneToOneCache.getRoomNo());
        monitorMap.put("userId", OneToOneCache.getAnsRtmUid());
        monitorMap.put("userType", "2");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (OneToOneCache.getAvType() != 1)
        {
            setHintVideo();
        }
    }

    // 打开权限提示View位置设置
    private void setHintVideo()
    {
        // Runs after layout, because in onStart the views still report zero position and size.
        triangle.post(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) triangle.getLayoutParams();
                layoutParams.topMargin = videoPermissionBtn.getTop() + videoPermissionBtn.getHeight();
                // Centers the triangle under the button. With palette width 80, button left 10,
                // button width 40 and triangle width 20, the margin is 80+10+20-10 = 100.
                layoutParams.leftMargin = paletteLayoutLeft.getWidth() + videoPermissionBtn.getLeft() + videoPermissionBtn.getWidth() / 2 - triangle.getWidth() / 2;
                triangle.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams videoHintLayout = (FrameLayout.LayoutParams) videoHint.getLayoutParams();
                videoHintLayout.topMargin = videoPermissionBtn.getTop() + videoPermissionBtn.getHeight() + triangle.getHeight();
                // Shifts the hint further left by half its own width. A 200-wide hint with the
                // numbers above gets a margin of 0.
                videoHintLayout.leftMargin = paletteLayoutLeft.getWidth() + videoPermissionBtn.getLeft() + videoPermissionBtn.getWidth() / 2 - triangle.getWidth() / 2 - videoHint.getWidth() / 2;
                videoHint.setLayoutParams(videoHintLayout);
                handler.sendEmptyMessageDelayed(5, 5000);
            }
        });
    }


    // 对颜色数据初始化
    private void initData()
    {
        // Keyed by the color swatch view id.
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, Color.RED);
        colorMap.put(R.id.blue_color_image, Color.BLUE);

        if (!OneToOneCache.isAllowDoubleCamera())
        { // 不支持双摄像头时，双摄像头和邀请码界面半透明显示
            doubleCamera.setAlpha(0.5f);
            invitationCode.setAlpha(0.5f);
        } else
        {
            doubleCamera.setAlpha(1f);
            invitationCode.setAlpha(1f);
        }
        doubleCameraMainNick.setText(OneToOneCache.getAnswerNickName() + "(镜头1)");
        doubleCameraViceNick.setText(OneToOneCache.getAnswerNickName() + "(镜头2)");
    }

    public void closeActivity()
    {
        // Posted to the UI thread because the view work and finish() must run there. The native
        // side is told first (key 4, log path, room), then closeFlag is set, then saved user data
        // is cleared, and finish comes last.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                doodleView.removeSaveHandler();

                WritableMap params = Arguments.createMap();
                params.putInt("key", 4);
                // For example, <external files dir>/ajdFile/echoFile/<roomNo>.log.
                params.putString("filePath", ChatRoom1v1Activity.this.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/echoFile/" + roomNo + ".log");
                params.putString("roomNo", roomNo);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), params);
                closeFlag = true;

                // 课程结束清除保存的数据
                SharedPreferences.Editor editor = getSharedPreferences("userDataMap", MODE_PRIVATE).edit();
                editor.clear();
                // commit writes synchronously, so the data is cleared before the activity
                // finishes.
                editor.commit();

                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "结束解答", roomNo);
                ChatRoom1v1Activity.this.finish();
            }
        });
    }

    /**
     * 销毁聊天室，视频
     */
    public void clearChatRoom()
    {
        // Tears down the video chat first, then leaves. The RTM client logs out and is released on
        // a separate thread so the caller is not blocked, with logout always before release.
        if (videoChat != null)
        {
            videoChat.clearChatRoom(roomNo);
        }

        leave();

        if (mRtmClient != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mRtmClient.logout(null);
                    mRtmClient.release();
                }
            }).start();
        }
    }


}
