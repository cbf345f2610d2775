package com.veldenor.wangyi.education.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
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
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.SelfToast;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.NotchScreenUtil;
import com.veldenor.wangyi.education.util.PackageUtils;
import com.veldenor.wangyi.education.util.XiaomiNotchUtils;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ClassCourseActivity extends TActivity {
    private static final String TAG = "ClassCourseActivity";
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.hint_video)
    RelativeLayout hintVideo;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    private boolean closeFlag;
    private File cameraSavePath; // 拍照照片路径

    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;

    @BindView(R.id.class_course_frame_holder)
    RelativeLayout classCourseFrameHolder;
    @BindView(R.id.class_click_chat)
    LinearLayout classClickChat;

    @BindView(R.id.class_teacher_name)
    TextView classTeacherName;
    @BindView(R.id.double_camera_main_nick)
    TextView doubleCameraMainNick;
    @BindView(R.id.double_camera_vice_nick)
    TextView doubleCameraViceNick;

    private SharedPreferences.Editor editor;
    private int showTime;

    // 声网
    private RtmClient mRtmClient;//rtm句柄
    private RtcEngine mRtcEngine;// 声网api句柄
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;
    private SelfToast selfToast;
    private String roomNo; //房间号

    @BindView(R.id.room_news)
    TextView roomNews; //房间信息头部信息
    @BindView(R.id.up_status)
    TextView upStatus; //向上箭头状态
    @BindView(R.id.down_status)
    TextView downStatus;//向下箭头状态

    private Timer timer;

    private HashMap<Integer, Integer> colorMap = new HashMap<>();

    private ArrayList<StudentInfo> studentInfoList = new ArrayList<>(); //班级学生列表数据
    private ArrayList<StudentInfo> studentInfoList2 = new ArrayList<>(); //班级学生列表数据（类型为2的学生）
    private Handler handler;

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    private boolean isCountDown;
    private int countDownNum;

    @Override
    public Resources getResources() {//还原字体大小
        // A fresh default Configuration replaces the system one on every call, so the user's font
        // scale never enlarges this screen's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    private boolean isFirstComing;
    private boolean isSendInitSuccess;
    private int mPadding;
    private ConnectivityManager mConnectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is skipped and only a warning is logged when an RTM client already exists and
        // isFirstComing is false.
        if (mRtmClient != null && !isFirstComing) {
            WriteOperFile.saveLog(ClassCourseActivity.this, "[WARN]Intercept--onCreate()", roomNo);
        } else {
            WangYiModule.setOnDataListener(new WangyiListener());
            // requestWindowFeature must run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // flag 常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_class_course);

            // Binding must follow setContentView; every @BindView field is null until this line.
            ButterKnife.bind(this);
            cameraSavePath = new File(Environment
                    .getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            roomNo = ClassCourseCache.getRoomNo();
            WriteOperFile.saveLog(ClassCourseActivity.this, "进入ClassCourseActivity", roomNo);
            showTime = ClassCourseCache.getStartTime();
            timer();

            // 刘海屏高度
            if (NotchScreenUtil.hasNotchInScreenAtHuawei(this)) {
                mPadding = NotchScreenUtil.getNotchSizeAtHuawei(ClassCourseActivity.this)
                ;
            } else if (NotchScreenUtil.hasNotchInScreenAtOppo(this)) {
                mPadding = NotchScreenUtil.getNotchSizeAtOppo();
            } else if (NotchScreenUtil.hasNotchInScreenAtVivo(this)) {
                mPadding = NotchScreenUtil.getNotchSizeAtVivo(ClassCourseActivity.this);
            }
            // This check is separate from the chain above, so a Xiaomi notch height overrides an
            // earlier value; with no notch found mPadding stays 0.
            if (XiaomiNotchUtils.hasNotch(this)) {
                mPadding = XiaomiNotchUtils.getNotHeight(ClassCourseActivity.this);
            }

            chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(MyChronometer chronometer) {
                    // Whole hours since the base, e.g. 3,700,000 ms gives 1. Past the first hour a
                    // leading 0 is added to the format, and it is never removed.
                    int hour = (int) ((SystemClock.elapsedRealtime() - ClassCourseActivity.this.chronometer.getBase()) / 1000 / 60 / 60);
                    Log.e(TAG, "setOnChronometerTickListener: hour:" + hour);
                    if (hour > 0) {
                        ClassCourseActivity.this.chronometer.setFormat("0%s");
                    }
                    // In countdown mode each tick lowers countDownNum by one, stopping at 0, and
                    // overwrites the shown text, e.g. 9 shows "00:00:09".
                    if (isCountDown) {
                        if (countDownNum > 0) {
                            countDownNum--;
                        }
                        if (countDownNum >= 10) {
                            ClassCourseActivity.this.chronometer.setText("00:00:" + countDownNum);
                        } else {
                            ClassCourseActivity.this.chronometer.setText("00:00:0" + countDownNum);
                        }
                    }
                }
            });

            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Both checks must pass; on Android M and later the active network must also be
            // validated, not merely connected.
            boolean networkConnected = isNetworkConnected(ClassCourseActivity.this) && isNetworkOnline();
            if (networkConnected) {//若有网，发送初始化成功。无网不发。
                WriteOperFile.saveLog(ClassCourseActivity.this, "在onCreat方法中，向后台发送初始成功", roomNo);
                // Records that the init-success message went out; nothing is sent when offline.
                isSendInitSuccess = true;
                initSucess();
                getImageFiles();
                //玩道具
                getProp(ClassCourseCache.getCourseId(), ClassCourseCache.getCoursesCount());
            }

            initMoreFrameWidth();

            //初始化 UI
            guide();
            setRoomNews();
            setStudentInfoList();
            initClassRoom();
            init();
            doLogin();
            //加载数据
            initFragment();
            //初始化数据
            initData();
            //注册广播
            registReceiver();
        }
    }

    public void registReceiver() {
        mPhoneStateReceiver = new ChatRoomPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for phone state changes and outgoing calls.
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    private void initMoreFrameWidth() {
        // Posted so it runs after layout, when the window position is known. The frame stretches
        // from the chat button to the right edge, e.g. width 1920 and x 1500 give 420.
        classClickChat.post(new Runnable() {
            @Override
            public void run() {
                int[] reletivelayoutLoction = new int[2];
                classClickChat.getLocationInWindow(reletivelayoutLoction);
                int widthPixels = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classCourseFrameHolder.getLayoutParams();
                layoutParams.width = widthPixels - reletivelayoutLoction[0];
                Log.d(TAG, "initMoreFrameWidth: " + widthPixels + "," + reletivelayoutLoction[0] + "," + reletivelayoutLoction[1]);
                classCourseFrameHolder.setLayoutParams(layoutParams);
            }
        });
    }

    private boolean isNetworkOnline() {
        // Below Android M there is no validation check, so isNetworkConnected alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = mConnectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);
            boolean hasCap = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Log.i("Avalible", "NetworkCapalbilities:" + networkCapabilities.toString());
            return hasCap;
        } else {
            return true;
        }
    }

    private void getImageFiles() {
        WriteOperFile.saveLog(ClassCourseActivity.this, "向后台请求图片，文件，道具", roomNo);
        getImage();
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or no active network; the context is not otherwise
        // used.
        if (context != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Both views are hidden each time the window regains focus.
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }

    private void setRoomNews() {
        classTeacherName.setText(ClassCourseCache.getNickName());

        doubleCameraMainNick.setText(ClassCourseCache.getNickName() + "(镜头1)");
        doubleCameraViceNick.setText(ClassCourseCache.getNickName() + "镜头2");
        initGlobalLayoutListener();
        selfToast = new SelfToast(ClassCourseActivity.this, Gravity.TOP, 0, 45);
        roomNews.setTextSize(10);
        upStatus.setTextSize(10);
        downStatus.setTextSize(10);
        String coursesTitle = ClassCourseCache.getCoursesTitle();
        // Titles over 17 characters are cut to their first 18 plus "...", e.g. a 20-character
        // title becomes 18 characters and "...".
        if (null != coursesTitle && coursesTitle.length() > 17) {
            coursesTitle = coursesTitle.substring(0, 18) + "...";
        }
        tvVersion.setText(PackageUtils.getVersionName(ClassCourseActivity.this));
        roomNews.setText(coursesTitle + "(第" + ClassCourseCache.getCoursesCount() + "次)");
    }

    public void refrshOnline(String rtmUid, int onLine) {
        for (int i = 0; i < studentInfoList.size(); i++) {
            if (studentInfoList.get(i).getRtmUid().equals(rtmUid)) {
                studentInfoList.get(i).setOnLine(onLine);
                if (onLine == 1) {
                    // Sort 4 marks online and 5 offline; the ascending sort below puts online
                    // students first.
                    studentInfoList.get(i).setSort(4);
                } else {
                    studentInfoList.get(i).setSort(5);
                }
            }
        }
        sortForOnline();
        classCoursesShowPeopleFragment.notifyDataSetChanged();

        for (int i = 0; i < studentInfoList2.size(); i++) {
            if (studentInfoList2.get(i).getRtmUid().equals(rtmUid)) {
                studentInfoList2.get(i).setOnLine(onLine);
            }
        }

    }

    private void setStudentInfoList() {

        studentInfoList.addAll(ClassCourseCache.getStudentInfoList());
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getType() == 2) {
                // studentInfoList2 holds the same StudentInfo objects as studentInfoList, so a
                // change made through one list shows in the other.
                studentInfoList2.add(studentInfo);
            }
        }
    }

    private void checkOrderEffective() {

        WritableMap params = Arguments.createMap();
        // Key 8 is sent to React Native using the ClassCourseCache context.
        params.putInt("key", 8);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    // 排序 在线的排在最前面
    private void sortForOnline() {

        try {
            // Ascending by getSort(). Collections.sort is stable, so students with equal sort keep
            // their relative order; any exception leaves the list as it was.
            Collections.sort(studentInfoList, new Comparator<StudentInfo>() {
                @Override
                public int compare(StudentInfo lhs, StudentInfo rhs) {
                    if (lhs.getSort() > rhs.getSort()) {
                        return 1;
                    } else if (lhs.getSort() == rhs.getSort()) {
                        return 0;
                    } else if (lhs.getSort() < rhs.getSort()) {
                        return -1;
                    }
                    return 0;
                }
            });

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置 提示语
        setHintVideo();
    }

    private void setHintVideo() {
        // Posted so the sizes are measured. The hint sits just below the button, centred on it
        // horizontally.
        videoPermissionBtn.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) hintVideo.getLayoutParams();
                LinearLayout viewById = findView(R.id.palette_layout);
                int[] xy = new int[2];
                videoPermissionBtn.getLocationInWindow(xy);
                hintLp.topMargin = xy[1] + videoPermissionBtn.getMeasuredHeight();
                hintLp.leftMargin = xy[0] + videoPermissionBtn.getWidth() / 2 - hintVideo.getWidth() / 2;
                Log.d(TAG, " hintLp.leftMargin : " + xy[0] + "," + videoPermissionBtn.getMeasuredWidth() / 2 + "," + hintVideo.getMeasuredWidth() / 2);
                hintVideo.setLayoutParams(hintLp);
            }
        });

        // Message 5 is delivered 5 seconds later; since onStart calls this, each return to the
        // screen queues another.
        Message message = new Message();
        message.what = 5;
        handler.sendMessageDelayed(message, 5000);
    }


    private void initData() {
        //黑0xFF000000
        colorMap.put(R.id.black_color_image, 0xFF000000);
        //红
        colorMap.put(R.id.red_color_image, 0xFFFF0000);
        //蓝
        colorMap.put(R.id.blue_color_image, 0xFF0000FF);

    }

    //老师结束
    public void closeActivity() {
        WriteOperFile.saveLog(ClassCourseActivity.this, "结束解答", roomNo);
        // Wrapped in runOnUiThread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.removeSaveHandler();
                WritableMap writableArray = Arguments.createMap();
                writableArray.putInt("key", 3);
                // Key 3 tells the React Native side the session ended, along with this room's log
                // file path.
                writableArray.putString("filePath", getExternalFilesDir("").getAbsolutePath() + "/ajdFile/echoFile/" + roomNo + ".log");
                writableArray.putString("roomNo", roomNo);
                WangYiModule.sendMsgSmallClassToRN(DemoCache.getMcontext(), writableArray);
                closeFlag = true;
                // The preferences are cleared with commit, which writes synchronously, before the
                // activity finishes.
                SharedPreferences settings0 = getSharedPreferences("userDataMap", 0);
                SharedPreferences.Editor editor1 = settings0.edit();
                editor1.clear();
                editor1.commit();
                ClassCourseActivity.this.finish();
            }
        });

    }


    //清除聊天室
    public void clearChatRoom() {

        leave();
        mRtcEngine.leaveChannel();
        // Logout and release run off the calling thread, release only after logout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRtmClient.logout(null);
                mRtmClient.release();
            }
        }).start();
    }

    // 计时秒数
    int audioTimeCuont = 0;

    private void stopTimer() {
        // A second call does nothing because the field is nulled.
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    private ScheduledThreadPoolExecutor scheduled;

    private void startTimer() {
        // Stopping first ensures only one schedule is ever running.
        stopTimer();
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The value posted is the count before incrementing, so the first tick sends 0.
                // The count is never reset between starts.
                int time = audioTimeCuont++;
                Log.e(TAG, "run: time:" + time);
                Message msg = new Message();
                msg.what = 18;
                Bundle data = new Bundle();
                data.putInt("time", time);
                msg.setData(data);
                // Executor threads cannot touch views, so each tick goes through the handler as
                // message 18.
                handler.sendMessage(msg);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Takes milliseconds, e.g. 125000 gives "02:05". Minutes are not capped at 60, so 3,725,000
     * gives "62:05".
     */
    private String formatTime(int time) {
        int minuteTime = time / (1000 * 60);
        int secondTime = time % (1000 * 60) / 1000;
        return new StringBuilder().append((minuteTime < 10) ? ("0" + minuteTime) : minuteTime + "")
                .append(":")
                .append((secondTime < 10) ? "0" + secondTime : secondTime + "").toString();
    }
}
