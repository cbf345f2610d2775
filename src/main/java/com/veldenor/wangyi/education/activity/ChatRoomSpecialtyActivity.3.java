package com.veldenor.wangyi.education.activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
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
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.util.PackageUtils;
import io.agora.rtm.RtmClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRoomSpecialtyActivity extends TActivity {

    private static final String TAG = ChatRoomSpecialtyActivity.class.getSimpleName();
    private Handler billingInfoHandler;
    private File cameraSavePath;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    private SharedPreferences.Editor editor;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private ConnectivityManager mConnectivityManager;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    private RtmClient mRtmClient;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    private Map<String, String> monitorMap;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.room_news)
    TextView roomNews;
    private String roomNo;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    private int showTime;
    @BindView(R.id.show_unicorn_count)
    TextView showUnicornCount;
    private Handler timeHandler;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    private AgoraVideoChat videoChat;
    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    private boolean isFirstComing;
    private HashMap<Integer, Integer> colorMap;
    private boolean closeFlag;
    private boolean isCountDown;
    private int countDownNum;
    private Timer monitorTimer;
    private boolean isSendInitSuccess;
    private Runnable billingTimeTask;
    private Handler handler;
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录且不是首次进入时不重复初始化
        if (mRtmClient != null && !isFirstComing) {
            WriteOperFile.saveLog(this, "[WARN]Intercept--onCreate()", roomNo);
            return;
        }
        OneToOneCache.setActivity(this);
        WangYiModule.setOnDataListener(new WangyiListener());
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_room_specialty);
        // Binding must follow setContentView; before it, the annotated views cannot be found.
        ButterKnife.bind(this);
        OneToOneCache.setActivity(this);
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        roomNo = OneToOneCache.getRoomNo();
        WriteOperFile.saveLog(this, "进入ChatRoomSpecialtyActivity", roomNo);
        showTime = OneToOneCache.getTime();
        monitorTimer.schedule(task, 0, 2000);
        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(MyChronometer myChronometer) {
                // Whole hours since the chronometer base. For example, 3,900,000 ms is 3900 s, or
                // 65 min, so hour is 1, and the format gains a leading zero ("1:05:00" becomes
                // "01:05:00").
                int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
                Log.e(TAG, "setOnChronometerTickListener: hour:" + hour);
                if (hour > 0) {
                    chronometer.setFormat("0%s");
                }
                // In countdown mode each tick removes one, stopping at zero. Values below 10 are
                // zero-padded, so 9 shows as "00:00:09" and 12 as "00:00:12".
                if (isCountDown) {
                    if (countDownNum > 0) {
                        countDownNum--;
                    }
                    if (countDownNum >= 10) {
                        chronometer.setText("00:00:" + countDownNum);
                    } else {
                        chronometer.setText("00:00:0" + countDownNum);
                    }
                }
            }
        });
        // Both handlers use the main looper, so their posted runnables run on the UI thread.
        timeHandler = new Handler(getMainLooper());
        billingInfoHandler = new Handler(getMainLooper());
        roomNews.setText("ID:" + roomNo + " " + OneToOneCache.getSubjectName() + " " + OneToOneCache.getGradeName());
        tvVersion.setText("V" + PackageUtils.getVersionName(this));
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // isNetworkConnected runs first and short-circuits, so isNetworkOnline is reached only
        // when an active network exists. Init success is sent only when the network is also
        // validated, and isSendInitSuccess records that it went out.
        if (isNetworkConnected(this) && isNetworkOnline()) {
            WriteOperFile.saveLog(this, "在onCreat方法中，向后台发送初始成功", roomNo);
            isSendInitSuccess = true;
            initSucess();
            getImageFiles();
        }
        getBillingInfo();
        // monitorMap must exist before isBluetoothConnect, which puts into it and sends it.
        setMonitorMap();
        showConnectDialog();
        initVideoChat();
        init();
        doLogin();
        initData();
        isBluetoothConnect();
        registReceiver();
        registerHeadsetPlugReceiver();
    }

    public void getBillingInfo() {
        // A zero delay still queues the task on the main looper, so it runs after onCreate returns
        // rather than inline.
        billingInfoHandler.postDelayed(billingTimeTask, 0);
    }

    @Override//用于禁止改变字体
    public Resources getResources() {
        // Resetting to a default Configuration on every call sets fontScale back to 1, so the
        // system font size never changes text sizes here.
        Resources res = super.getResources();
        Configuration con = new Configuration();
        con.setToDefaults();//设置默认
        res.updateConfiguration(con, res.getDisplayMetrics());
        return res;
    }

    public void registReceiver() {
        mPhoneStateReceiver = new ChatRoomPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");//监听电话状态
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");//监听拨打状态
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, filter);

        // The same receiver is registered a second time with its own filter, so it hears Bluetooth
        // headset state as well as wired plug and noisy-audio events.
        IntentFilter bluetoothPlugfilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, bluetoothPlugfilter);
    }


    private void getImageFiles() {
        WriteOperFile.saveLog(this,"向后台请求图片，文件，道具",roomNo);
        getImage();
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    private boolean isNetworkOnline(){

        // getActiveNetwork and NET_CAPABILITY_VALIDATED need API 23. Older devices are treated as
        // online once connected.
        if (Build.VERSION.SDK_INT < 23) {

            return true;
        }

        NetworkCapabilities networkCapabilities = mConnectivityManager
                .getNetworkCapabilities(mConnectivityManager.getActiveNetwork());

        // VALIDATED means the system has confirmed internet access on this network, not just a
        // link.
        boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities
                .NET_CAPABILITY_VALIDATED);

        Log.i("Avalible","NetworkCapalbilities:" + networkCapabilities.toString());

        return  hasInternet;
    }

    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            // Only context is null-checked. mConnectivityManager must already be set, as onCreate
            // does before calling this.
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    private void showUnicornMessage(int unicornNumber) {
        // Zero or negative counts hide the badge, but the text is still updated.
        if (unicornNumber > 0) {
            showUnicornCount.setVisibility(View.VISIBLE);
        } else {
            showUnicornCount.setVisibility(View.GONE);
        }
        showUnicornCount.setText(String.valueOf(unicornNumber));
    }

    public void giveUpChatRoom() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 4);
        params.putString("roomNo",roomNo);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
        this.finish();
    }
    private void unregisterReceiver() {
        // One unregisterReceiver call removes this receiver from both filters it was registered
        // with.
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            rotationArea.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
        }
    }

    public void closeActivity() {
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.removeSaveHandler();
                WritableMap params = Arguments.createMap();
                params.putInt("key", 4);
                params.putString("roomNo",roomNo);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                closeFlag = true;
                // Every entry in "userDataMap" is removed. commit writes synchronously, so the
                // data is gone before finish.
                SharedPreferences.Editor editor = getSharedPreferences("userDataMap",Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"结束解答",roomNo);
                ChatRoomSpecialtyActivity.this.finish();
            }
        });
    }



    /**
     * 判断耳机连接情况
     */
    private void isBluetoothConnect() {
        // A return of -1 (no Bluetooth adapter) sends no monitor event.
        int type = getheadsetStatsu();
        if (type == 1) {//有线耳机处于连接状态
            WriteOperFile.saveLog(this,"有线耳机处于连接状态",roomNo);
            OneToOneCache.saveMangoLog(157,"有线耳机为语音路由");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset);
            ClassMonitorUtil.send(this, monitorMap);
        } else if (type == 2) {
            WriteOperFile.saveLog(this,"蓝牙耳机处于连接状态",roomNo);
            OneToOneCache.saveMangoLog(157,"蓝牙耳机为语音路由");
            OneToOneCache.saveMangoLog(161,"蓝牙耳机");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth);
            ClassMonitorUtil.send(this, monitorMap);
        } else if (type == -2) {
            Log.e(TAG, "onReceive: "+"扬声器");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone);
            ClassMonitorUtil.send(this, monitorMap);
        }

    }

    /**
     * 耳机状态，1为有线，2为蓝牙, -1为都没有，-2为扬声器播放
     *
     */
    public int getheadsetStatsu() {
        // This changes audio routing as a side effect, not just reports it. A wired headset takes
        // priority over Bluetooth.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
            return 1;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return -1;
        }
        // Bluetooth being off routes audio to the speaker.
        if (!mBluetoothAdapter.isEnabled()) {
            audioManager.setSpeakerphoneOn(true);
            return -2;
        }
        int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
        int headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 蓝牙头戴式耳机，支持语音输入输出
        int health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH); // 蓝牙穿戴式设备
        int bluetoothStatus = -1;
        // 查看是否蓝牙是否连接到三种设备的一种，以此来判断是否处于连接状态还是打开并没有连接的状态
        int flag = -1;
        // Profiles are checked in A2DP, HEADSET, HEALTH order. flag only needs to differ from -1
        // once any of them is connected.
        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            flag = a2dp;
        } else if (headset == BluetoothProfile.STATE_CONNECTED) {
            flag = headset;
        } else if (health == BluetoothProfile.STATE_CONNECTED) {
            flag = health;
        }
        // 说明连接上了三种设备的一种
        if (flag != -1) {
            bluetoothStatus = 2;
            // Any connected profile starts SCO and routes voice over Bluetooth; otherwise the
            // speaker is used.
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setSpeakerphoneOn(true);
            bluetoothStatus = -2;
        }
        return bluetoothStatus;
    }
    private void setMonitorMap() {
        monitorMap = new HashMap<>();
        // These keys are shared by every monitor event. eventType is put per event and overwrites
        // the previous value.
        monitorMap.put("roomNo", OneToOneCache.getRoomNo());
        monitorMap.put("userId", OneToOneCache.getAnsRtmUid());
        monitorMap.put("userType", "2");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every return to the foreground, so hint positions are recomputed and
        // message 5 is queued again each time.
        setHintVideo();
    }

    private void setHintVideo() {
        // Posting waits for layout, so getTop and getWidth return measured sizes instead of 0.
        triangle.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams indLp = (FrameLayout.LayoutParams) triangle.getLayoutParams();
                indLp.topMargin = videoPermissionBtn.getTop()+videoPermissionBtn.getHeight();
                // Centres the triangle under the button. For example, palette 200 + left 100 +
                // 60/2 − 20/2 gives 320.
                indLp.leftMargin = paletteLayoutLeft.getWidth()+
                        videoPermissionBtn.getLeft()+videoPermissionBtn.getWidth()/2 - triangle.getWidth()/2;
                triangle.setLayoutParams(indLp);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoHint.getLayoutParams();
                lp.topMargin = videoPermissionBtn.getTop()+videoPermissionBtn.getHeight() +triangle.getHeight();
                // The hint is centred the same way, shifted left by half its own width.
                lp.leftMargin = paletteLayoutLeft.getWidth()+
                        videoPermissionBtn.getLeft()+videoPermissionBtn.getWidth()/2-triangle.getWidth()/2 -videoHint.getWidth()/2;
                videoHint.setLayoutParams(lp);
                handler.sendEmptyMessageDelayed(5,5*1000);
            }
        });
    }

    private void initData() {
        // Keys are view ids, so a colour is looked up by the id of the tapped swatch.
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, Color.RED);
        colorMap.put(R.id.blue_color_image, Color.BLUE);
    }

    public void clearChatRoom(){
        if (videoChat != null) {
            videoChat.clearChatRoom(roomNo);
        }
        leave();
        // Logout and release run off the UI thread, with logout first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRtmClient.logout(null);
                mRtmClient.release();
            }
        }).start();
    }
}
