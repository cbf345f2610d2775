/*
 * Runs a full-screen course recording screen that pairs a chat-room fragment with an RTS fragment,
 * records the screen through MediaProjection into numbered segment files, and reports the result
 * to React Native. start() passes the course id and a time string, and onCreate builds both
 * fragments and resolves the output folders under the app's external files directory.
 * showSelfDialog chooses between resuming, restarting or a fresh start by checking the merged file
 * and the segment folder. startScreenRecord asks for capture consent, and onActivityResult then
 * starts ScreenRecord at segment index videoCount. startOrSuspendRecord pauses and saves elapsed
 * seconds in duration; stopScreenRecord notifies React Native, uploads the operation log and
 * closes the screen after a toast.
 */
package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.veldenor.R;
import com.veldenor.util.FileUtils;
import com.veldenor.util.UploadUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.ScreenRecord;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.carmera.CameraUtils;
import com.veldenor.wangyi.dialog.SelfDialog;
import com.veldenor.wangyi.education.fragment.RecordCourseFragment;
import com.veldenor.wangyi.education.fragment.RecordCourseRTSFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class RecordCourseActivity extends TActivity {
    private static final String TAG = RecordCourseActivity.class.getSimpleName();
    private static final String SHOW_TIME = "SHOW_TIME";
    /**
     * Also used as the request code when opening the system settings page, so both
     * onRequestPermissionsResult and onActivityResult react to it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x0a;
    private static final int JUMP_ORDER = 0x0d;
    /**
     * Sent as the "key" value of the map passed to WangYiModule.sendMsgToRN; the failure map also
     * carries "flag" set to 1.
     */
    private static final int RECORD_COURSE_SUCCESS = 0x13;
    private static final int RECORD_COURSE_FAIL = 0x15;
    /**
     * The extra holds the course id even though its name says team; RecordCourseFragment receives
     * the same value under "teamId".
     */
    private static final String EXTRA_COURSE_ID = "TEAM_ID";
    public static final String requestURL = "https://www.app-vendor.example/app/uploadNimLog.jhtml";
    private String courseId;
    private RecordCourseRTSFragment rtsFragment;
    // screen record
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;
    private ScreenRecord screenRecord;
    /**
     * Segment index handed to ScreenRecord.startRecord; set to the number of segments already on
     * disk, so with 3 existing files the next segment gets index 3.
     */
    private int videoCount = 0;
    /**
     * Relative until onCreate prefixes it with the external files directory; the merged video is
     * outPath + "course_" + courseId + ".mp4".
     */
    private String outPath = "/ajdFile/recordcoursevideo/";
    /**
     * Segments for a course live in singlePath + courseId + "/" once onCreate has made this
     * absolute.
     */
    private String singlePath = "/ajdFile/RecordCourseSingleVideo/";
    private ArrayList<String> singleVideoList = null;
    /**
     * Seconds already recorded: either the summed length of existing segments or the value
     * rtsFragment.stopTime returns at a pause; handed to rtsFragment.timer when recording resumes.
     */
    private int duration = 0;
    /**
     * Read from the "SHOW_TIME" int extra with default 0; start() does not put this extra, so
     * launches through start() yield 0.
     */
    private int showTime;
    /**
     * Parsed from the "time" string extra and forwarded to the RTS fragment; falls back to 15 when
     * the extra is missing or not a number.
     */
    private int time;
    private RecordCourseFragment fragment;
    private boolean composing = false;
    private MediaProjection project;
    /**
     * True only while a segment is being captured; stopScreenRecord uses it to decide whether
     * ScreenRecord still has to be stopped.
     */
    private boolean isRecord = false;
    private OrientationEventListener mOrientationListener;

    /**
     * Message 0, posted by stopScreenRecord, shows the total recording time and closes the
     * activity 2000 ms later so the toast stays visible first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(RecordCourseActivity.this, "录制视频已结束，总时长" + rtsFragment.getRecordTime(), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    };

    /**
     * The time value travels as a string and is parsed in onCreate; FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing instance of this screen.
     */
    public static void start(Context context, String courseId, String time) {
        Log.e(TAG, "start: " + context);
        Intent intent = new Intent();
        intent.setClass(context, RecordCourseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra("time", time);
        context.startActivity(intent);
        DemoCache.saveMongoLog(14, "");
    }

    /**
     * Runs on every getResources call, and fragments reach resources through their activity, so
     * they get the default font scale too.
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DemoCache.setActivity(this);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        showTime = getIntent().getIntExtra("SHOW_TIME", 0);
        WriteOperFile.saveLog(this, "进入录制页面", courseId);
        // A missing extra gives null, which fails parsing the same way as non-numeric text and
        // leads to the default.
        try {
            time = Integer.parseInt(getIntent().getStringExtra("time"));
        } catch (Exception e) {
            time = 15;
        }
        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_course_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 记录当前屏幕是否亮着
        DemoCache.setIsScreenOn(((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn());
        getScreenBaseInfo();

        // add fragment
        initChatRoomFragment(courseId);
        initRTSFragment(courseId);
        // Must run before any path helper is used; the fragments added above only trigger
        // recording later through user actions.
        outPath = getExternalFilesDir("").getAbsolutePath() + outPath;
        singlePath = getExternalFilesDir("").getAbsolutePath() + singlePath;

        registerCameraRotate();
    }

    /**
     * Maps device rotation to camera display orientation: only about 90 degrees (86 to 94) and
     * about 270 degrees (266 to 274) change it, and upside down is left alone. Within 10 degrees
     * of upright the outer range check skips everything. Example: 92 sets 180, 270 sets 0, 5 does
     * nothing.
     */
    private void registerCameraRotate() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                Log.d(TAG, "onOrientationChanged: " + rotation);
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (rotation <= 350 && rotation >= 10) {
                    if (rotation > 85 && rotation < 95) {
                        // 摄像头旋转角度+手机旋转角度
                        CameraUtils.setDisplayOrientation(180);
                    } else if (rotation > 170 && rotation < 190) {
                        // 倒置时不调整方向
                    } else if (rotation > 265 && rotation < 275) {
                        CameraUtils.setDisplayOrientation(0);
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    /**
     * getRealMetrics includes the system bars, so the capture size matches the whole physical
     * display.
     */
    private void getScreenBaseInfo() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mScreenDensity = metrics.densityDpi;
    }

    @SuppressWarnings("all")
    private void startScreenRecord() {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 10101);
    }
    //结束录制并通知RN
    public void stopScreenRecord() {
        WriteOperFile.saveLog(this, "录制总时长：" + rtsFragment.getRecordTime(), courseId);
        // 停止录制
        if (isRecord) {
            if (screenRecord.stopRecord()) {
                WritableMap map = Arguments.createMap();
                map.putInt("key", RECORD_COURSE_SUCCESS);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
            } else {
                WriteOperFile.saveLog(this, "结束录制异常", courseId);
                WritableMap map = Arguments.createMap();
                map.putInt("key", RECORD_COURSE_FAIL);
                map.putInt("flag", 1);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
            }
        } else {
            WritableMap map = Arguments.createMap();
            map.putInt("key", RECORD_COURSE_SUCCESS);
            WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
        }
        uploadOperalog();
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        if (rtsFragment != null)
            rtsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 权限仍未授予时引导用户去设置
            if (!checkPermission()) {
                setPermission2SetCenter();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (rtsFragment != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rtsFragment.hideImageView((int) ev.getX(), (int) ev.getY()))
                return true;
        }
        if (fragment != null) {
            if (fragment.moveMasterVideo(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        WriteOperFile.saveLog(this, "离开录制页面", courseId);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    /**
     * findFragmentById returns the existing instance after recreation, which prevents adding a
     * second one. The commit runs asynchronously, so arguments set right after it are in place
     * before the fragment attaches.
     */
    private void initChatRoomFragment(String courseId) {
        fragment = (RecordCourseFragment) getSupportFragmentManager().findFragmentById(R.id.record_course_activity);
        Log.e(TAG, "initRTSFragment: ChatRoomFragment" + fragment);
        if (fragment == null) {
            fragment = new RecordCourseFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.record_course_activity, fragment).commitAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putString("teamId", courseId);
            fragment.setArguments(bundle);
        }
    }

    /**
     * Same reuse pattern as the chat-room fragment; passes courseId, showTime and time as
     * arguments.
     */
    private void initRTSFragment(String courseId) {
        rtsFragment = (RecordCourseRTSFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_viewpager);
        Log.e(TAG, "initRTSFragment: " + rtsFragment);
        // add media fragment
        if (rtsFragment == null) {
            rtsFragment = new RecordCourseRTSFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_room_viewpager, rtsFragment).commitAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putString("courseId", courseId);
            bundle.putInt("showTime", showTime);
            bundle.putInt("time", time);
            rtsFragment.setArguments(bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //录制打开
        if (requestCode == 10101 && resultCode == RESULT_OK) {
            WriteOperFile.saveLog(RecordCourseActivity.this, "已经开始录制", courseId);
            clearComposeTime();
            rtsFragment.setRecorUI();
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            project = projectionManager.getMediaProjection(resultCode, data);
            // 获取单视频列表
            setSingleVideoList();
            // 已有单视频时从其后继续编号
            if (singleVideoList.size() > 0) {
                videoCount = singleVideoList.size();
            }
            isRecord = true;
            screenRecord = new ScreenRecord(mScreenWidth, mScreenHeight, mScreenDensity, courseId, true, courseId, project);
            screenRecord.startRecord(videoCount);
            if (rtsFragment != null) {
                rtsFragment.timer(duration);
            }
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 权限仍未授予时引导用户去设置
            if (!checkPermission()) {
                setPermission2SetCenter();
            }
        }

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (rtsFragment != null) {
            rtsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 清除跟这个课程相关的合成时间差
     */
    private void clearComposeTime() {
        SharedPreferences.Editor editor = DemoCache.getContext().getSharedPreferences("RecordCourseVideo", 0).edit();
        editor.remove(courseId + "_time");
        editor.commit();
    }

    /**
     * @return 是否弹框【录制完成后或合成中】
     */
    public boolean showDialog() {
        // 获取单视频列表
        setSingleVideoList();
        return (videoExist() || singleVideoList.size() > 0);
    }

    /**
     * 检查 权限
     */
    private boolean checkPermission() {

        PackageManager pm = getPackageManager();
        boolean audioPermission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()));
        boolean cameraPermission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.CAMERA, getPackageName()));
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()));

        if (!audioPermission || !cameraPermission || !permission) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 已有录制视频时询问是否重新录制，否则直接开始录制
     */
    public void showSelfDialog() {
        if (showDialog()) {
            WriteOperFile.saveLog(this, "弹出是否重新录制框", courseId);
            SelfDialog selfDialog = new SelfDialog(this);
            selfDialog.setClickListener(new SelfDialog.ClickListener() {
                @Override
                public void clickYes() {
                    FileUtils.deleteFile(outPath + "course_" + courseId + ".mp4");
                    FileUtils.deleteDirectory(singlePath + courseId);
                    startScreenRecord();
                    WriteOperFile.saveLog(RecordCourseActivity.this, "重新录制框-是", courseId);
                }

                @Override
                public void clickNo() {
                    WriteOperFile.saveLog(RecordCourseActivity.this, "重新录制框-否", courseId);
                    if (videoExist()) {
                        DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("compoundVideoState", 3);
                        RecordCourseActivity.this.finish();
                    } else if (singleVideoList.size() > 0) {
                        getVideoDuration(singleVideoList);
                        startScreenRecord();
                    } else {
                        startScreenRecord();
                    }
                }
            });
            selfDialog.show();
        } else {
            startScreenRecord();
        }
    }

    /**
     * @return 合成的视频是否存在
     */
    private boolean videoExist() {
        String path = outPath + "course_" + courseId + ".mp4";
        File file = new File(path);
        return file.exists();
    }

    /**
     * 读取该课程已录制的单视频列表
     */
    private void setSingleVideoList() {
        singleVideoList = getFilesAllName(singlePath + courseId + "/");
    }

    private void uploadOperalog() {
        UploadUtil.uploadOperalog(RecordCourseActivity.this, courseId);
    }

    /**
     * @return 当前路径下所有的单视频名称
     */
    public ArrayList<String> getFilesAllName(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        ArrayList<String> fileNameArry = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>(Arrays.asList(file.listFiles()));
        // 按修改时间排序
        Collections.sort(files, new FileComparator());
        for (File cFile : files) {
            fileNameArry.add(cFile.getAbsolutePath());
        }
        return fileNameArry;
    }

    /**
     * Adds each file's length in whole seconds to the duration field, truncating per file: 65400
     * ms adds 65. A file whose duration cannot be read is deleted and logged. The total builds on
     * the current field value instead of starting from zero.
     */
    private void getVideoDuration(ArrayList<String> path) {
        for (String aPath : path) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            FileInputStream fis = null;
            try {

                fis = new FileInputStream(new File(aPath).getAbsolutePath());
                media.setDataSource(fis.getFD());

                fis.close();

                String total_ms = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration += Integer.parseInt(total_ms) / 1000;

            } catch (Exception e) {
                FileUtils.deleteFile(aPath);
                WriteOperFile.saveLog(this, "获取没有合成视频时长异常", courseId);
            } finally {
                try {
                    media.release();
                } catch (IOException ignored) {
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        Log.e(TAG, "getVideoDuration:" + duration);
    }

    /**
     * Pause clears isRecord and stores the elapsed seconds only if the stop succeeded. Resume goes
     * through capture consent again and starts a new segment.
     */
    public void startOrSuspendRecord() {
        if (isRecord) {
            isRecord = false;
            WriteOperFile.saveLog(this, "暂停录制", courseId);
            if (screenRecord.stopRecord()) {
                duration = rtsFragment.stopTime();
            }
        } else {
            startScreenRecord();
        }
    }

    /**
     * Builds a non-cancelable prompt sized from the screen. On 1920x1080 it is 960 wide and 486
     * high, the title sits 72 px down (15 percent), the text 194 px (40 percent) and the button
     * area is 145 px tall (30 percent).
     */
    public void setPermission2SetCenter() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        //获取自定义布局文件warm_prompt.xml的视图
        RelativeLayout alert = (RelativeLayout) inflater.inflate(R.layout.warm_prompt, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(alert);
        //获取屏幕的默认尺寸
        Display d = window.getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);

        // Integer arithmetic, so each size is truncated, e.g. 1080 * 45 / 100 gives 486.
        int width = size.x * 50 / 100;
        int height = size.y * 45 / 100;
        p.width = width;    //宽度设置为屏幕的0.5
        p.height = height;    //高度设置为屏幕的0.45
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);     //设置生效
        //将该弹出框的背景色设置为透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        //重新设置标题的位置
        TextView title = (TextView) alert.findViewById(R.id.warm_title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title.getLayoutParams();
        lp.topMargin = height * 15 / 100;
        title.setLayoutParams(lp);
        TextView text = (TextView) alert.findViewById(R.id.warm_text);
        text.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) text.getLayoutParams();
        lp1.topMargin = height * 40 / 100;
        text.setLayoutParams(lp1);
        RelativeLayout relativeLayout2 = (RelativeLayout) alert.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
        lp2.height = height * 30 / 100;
        relativeLayout2.setLayoutParams(lp2);
        View line = (View) alert.findViewById(R.id.line);
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        lp4.height = 1;
        line.setLayoutParams(lp4);
        TextView know = (TextView) alert.findViewById(R.id.warm_know);
        know.setText("去设置");
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) know.getLayoutParams();
        know.setLayoutParams(lp3);

        //点击去设置，关闭弹窗并跳转
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //启动系统设置中的权限管理页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        });
    }

    /**
     * 按修改时间先后顺序拼接
     */
    class FileComparator implements Comparator<File> {
        public int compare(File lhs, File rhs) {
            return Long.compare(lhs.lastModified(), rhs.lastModified());
        }
    }
}
