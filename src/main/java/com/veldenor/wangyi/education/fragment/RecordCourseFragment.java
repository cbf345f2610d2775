/*
 * Runs the recording screen inside RecordCourseActivity. On creation it wires views, checks and
 * requests the camera, audio and storage permissions, and reads a notch inset. It shows a local
 * camera preview that can move between a small window and a large one; the small window can be
 * dragged and pinch-resized. Callbacks from RecordCourseRTSFragment arrive through the inner
 * OnDataListener, and outgoing events go out as key/roomId maps through WangYiModule.sendMsgToRN.
 * A main-looper Handler repeats a key-14 message every minute once started, and a second Handler
 * writes the price line. Confirming close shows a loading overlay and asks the activity to stop
 * screen recording.
 */
package com.veldenor.wangyi.education.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.BillingInfo;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TFragment;
import com.veldenor.wangyi.carmera.CameraSurfaceView;
import com.veldenor.wangyi.carmera.CameraUtils;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.education.activity.RecordCourseActivity;
import com.veldenor.wangyi.education.util.NotchScreenUtil;
import com.veldenor.wangyi.education.util.XiaomiNotchUtils;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 录制课程
* */
public class RecordCourseFragment extends TFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
    /**
     * Static, so every instance shares it. setVideoState and the small/large switch handlers call
     * setVideoUI on it without a null check, so setOnDataListener must run before the preview is
     * toggled.
     */
    private static RecordDataListener mDataListener;
    private final String TAG = "ChatRoomFragment";
    // constant
    private final int END_ANSWER = 0x1;

    /**
     * Sent by closeActivity as the "key" value when no report was confirmed.
     */
    private final int END_ANSWER_NEWS = 0x4;
    /**
     * Sent by closeActivity instead of END_ANSWER_NEWS once isReport is true.
     */
    private final int REPORT = 0x9;

    // components
    private View rootView;

    /**
     * Shows the estimated price line written by the handler field.
     */
    private TextView roomNews;
    private ImageView moneyArrows;
    private FrameLayout masterVideoArea,masterVideoArea_large;
    private ImageView switchCamer,switch_large_camera, hide_master,hide_master_large;

    /**
     * masterVideoLayout and master_video_large_layout are the containers that receive
     * mCameraSurfaceView for small and large preview. questVideoLayout is cleared by onVideoOff.
     */
    private ViewGroup questVideoLayout,masterVideoLayout,master_video_large_layout;
    // state
    private boolean closeFlag = false;
    /**
     * Uptime of the last accepted tap on the close dialog's confirm button, used for the 1500 ms
     * debounce.
     */
    private long lastClickTime = 0;
    /**
     * Built once by setBillingInfo and read by billingInfoDialog, which dereferences it and so
     * needs setBillingInfo to have run first.
     */
    private BillingInfo billingInfo;
    /**
     * Stays 0 in this class. At 0 the close dialog shows the end-recording text, and
     * getBillingInfo does not start timeTask.
     */
    private  int chatRommType = 0;
    /**
     * Last ViewPager scroll state, which selectPage checks.
     */
    private int scrollState;
    private String teamId;
    /**
     * Static copy of the camera id last chosen by switchCamera, visible to other classes without
     * an instance.
     */
    public static int cameraId;

    private RecordCourseActivity activity;

    /**
     * True only after a single-finger touch starts inside the small preview and outside its two
     * buttons. Dragging and pinching both require it.
     */
    private boolean isTouchMasterVideo = false;
    /**
     * True until the first two-pointer event of the current gesture. Once it is false,
     * single-pointer moves are ignored until ACTION_UP resets it.
     */
    private boolean isMasterTwoFirst = true;
    /**
     * True until the first single-pointer event of the gesture, which does the hit test. Later
     * single-pointer events drag.
     */
    private boolean isMasterOneFirst = true;
    /**
     * Notch height in pixels from onActivityCreated, added to x when testing whether a touch hits
     * the switch-camera button.
     */
    private int mPadding = 0;
    private static final int PERMISSION_REQUEST_CODE = 10;
    /**
     * Toggled by setVideoState; true while the camera preview is shown.
     */
    private boolean isPreview = false;
    /**
     * Replaced by initCamera each time the preview moves between the small and large containers.
     */
    private CameraSurfaceView mCameraSurfaceView;
    private Camera myCamra;
    /**
     * masterWidth, masterHeight, masterLeft and masterTop snapshot the small preview's geometry at
     * touch start. Drag and pinch compute from this snapshot, so each move is relative to where
     * the gesture began and not cumulative.
     */
    private int masterWidth = 0;
    private int masterHeight = 0;
    private int masterLeft = 0;
    private int masterTop = 0;
    private float masterFirstX, masterFirstY;
    private float masterOldLineDistance = 0f; // 记录首次两手指间距
    private float masterRate = 1; // 缩放比率：1为初始比率，大于1则放大，小于1则缩小
    /**
     * Corner points of the scaled rectangle: left, top, right, bottom.
     */
    private float[] masterPts;

    private static final String[] LIVE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String requestURL = "https://www.app-host.example/app/uploadNimLog.jhtml";
    /**
     * Replaces any previously registered listener for all instances.
     */
    public static void setOnDataListener(RecordDataListener mDataListener) {
        RecordCourseFragment.mDataListener = mDataListener;
    }

    /**
     * Registers a new OnDataListener with RecordCourseRTSFragment before inflating. Because that
     * registration is static too, RTS callbacks go to the most recently created fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecordCourseRTSFragment.setOnDataListener(new OnDataListener());
        rootView = inflater.inflate(R.layout.record_course_fragment, container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // findViews must run first because initCamera, the notch logic and every callback rely on
        // the view fields.
        super.onActivityCreated(savedInstanceState);

        findViews();
        Bundle bundle = getArguments();
        String tid = bundle.getString("teamId");
        String shareUrl = bundle.getString("shareUrl");
        boolean messageShow = bundle.getBoolean("messageShow");
        Log.e(TAG, "onActivityCreated: messageShow``"+messageShow);
        Log.e(TAG, "onActivityCreated: teamid:"+tid);

        // Bound to the main looper, so timeTask runs on the UI thread. onDestroy and closeActivity
        // remove it through this same handler.
        timeHandler = new Handler(getContext().getMainLooper());
        teamId = tid;
        // Uses the activity field set in onAttach, which runs before this method.
        initCamera();
        clearData();
        // checkPermission needs all three permissions. requestPermissions then asks only for those
        // still missing.
        if(!checkPermission()){
            requestPermissions();
            WriteOperFile.saveLog(activity,"弹出赋权框",tid);
        }
        // The Huawei, Oppo and Vivo checks are exclusive, and the first match sets mPadding.
        if(NotchScreenUtil.hasNotchInScreenAtHuawei(getActivity())){
            mPadding =  NotchScreenUtil.getNotchSizeAtHuawei(getActivity());
        }else if(NotchScreenUtil.hasNotchInScreenAtOppo(getActivity())){
            mPadding =  NotchScreenUtil.getNotchSizeAtOppo();
        }else if(NotchScreenUtil.hasNotchInScreenAtVivo(getActivity())){
            mPadding =  NotchScreenUtil.getNotchSizeAtVivo(getActivity());
        }

        // Checked separately after the chain, so a Xiaomi result overrides any earlier value. With
        // no notch detected, mPadding stays 0.
        if (XiaomiNotchUtils.hasNotch(getActivity())){
            mPadding = XiaomiNotchUtils.getNotHeight(getActivity());
        }
    }
    /**
     * RTS回调监听
     */
    class OnDataListener implements RecordRTSDataListener {

        @Override
        public void clickVideo() {
            setVideoState();
        }
        @Override
        public void onBackPress() {
            closeRoomDialog();
        }

        @Override
        public void onBackPressNews() {
            if(!closeFlag) {
                closeActivity();
            }
        }

        @Override
        public void report() {
            reportClose();
        }

        @Override
        public void setBillingInfo(ReadableMap map, int workTime, int fullTime) {
            String orderTimeType;
            int timeType = 0 ;
            if("0".equals(map.getString("orderType"))){
                timeHandler.removeCallbacks(timeTask);
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putDouble("price",map.getDouble("singlePrice"));
                message.setData(bundle);
                handler.sendMessage(message);
                orderTimeType = "限时提问";
                timeType = fullTime;
            }else {
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putDouble("price",map.getDouble("orderAmt"));
                message.setData(bundle);
                handler.sendMessage(message);
                orderTimeType = "计时提问";
                timeType = workTime;
            }
            String orderType ;

            // appointFlag 0 selects the real-time label; any other value selects the appointment
            // label.
            if(map.getInt("appointFlag") == 0) {
                orderType = "实时单";
            }else {
                orderType = "预约单";
            }
            // billingInfoFlag makes the first call the only one that builds billingInfo. Later
            // calls still refresh the price text.
            if(!billingInfoFlag){
                // Integer.parseInt throws NumberFormatException if orderType is not numeric.
                billingInfo = new BillingInfo(map.getDouble("singlePrice"),Integer.parseInt(map.getString("orderType")),
                        orderTimeType,orderType,timeType,map.getDouble("startingPrice"),map.getDouble("startingTime"),map.getDouble("unitPrice"));
                billingInfoFlag = true;
            }
        }

        @Override
        public void getBillingInfo() {
            // Posting with zero delay runs timeTask on the next main-loop pass, and timeTask
            // reschedules itself from then on.
            if(chatRommType != 0){
                timeHandler.postDelayed(timeTask,0);
            }
        }
    }
    private boolean billingInfoFlag = false;
    private Handler timeHandler ;
    /**
     * Removes any pending copy of itself first, so only one is ever queued even if posted twice.
     * It then sends key 14 with the roomId and re-posts itself 60000 ms later. That gives one
     * message per minute until setBillingInfo (orderType "0"), closeActivity or onDestroy removes
     * it.
     */
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            timeHandler.removeCallbacks(timeTask);
            Log.e("timeTask", "run: ");
            WritableMap map = Arguments.createMap();
            map.putInt("key", 14);
            map.putString("roomId",teamId);
            WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
            timeHandler.postDelayed(timeTask, 60000);
        }
    };
    /**
     * Set when the report dialog is confirmed. It decides which key closeActivity sends.
     */
    private boolean isReport = false;
    /**
     * Key sent to the React Native side when a report is confirmed.
     */
    private final Integer REPORT_REQUEST = 10;
    /**
     * Same value, 14, as the key that timeTask puts into its map.
     */
    private final int BILLING_INFO = 14;
    /**
     * 检查权限
     * @return
     */
    private boolean checkPermission() {
        //检查系统权限
        PackageManager packageManager = getActivity().getPackageManager();
        boolean camera = (packageManager.checkPermission(Manifest.permission.CAMERA, getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean recordAudio = (packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean writeExternalStorage = (packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED);
        return recordAudio && camera && writeExternalStorage;
    }

    /**
     * 请求权限
     */
    private void requestPermissions(){
        List<String> ungrantedList = new ArrayList<>();
        //检查系统权限
        PackageManager packageManager = getActivity().getPackageManager();

        if(packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED){
            ungrantedList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (packageManager.checkPermission(Manifest.permission.CAMERA, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            ungrantedList.add(Manifest.permission.CAMERA);
        }
        if(packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED){
            ungrantedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> showRationale = new ArrayList<>();
        for (String permission :ungrantedList){
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)){
                Log.e(TAG, "onRequestPermissionsResult: permission"+permission );
                showRationale.add(permission);
            }
        }
        Log.e(TAG, "showRationale.size(): "+showRationale.size() );
        OneToOneCache.saveMongoLog(162,"");
        if(showRationale.size()>0) {
            ActivityCompat.requestPermissions(getActivity(), ungrantedList.toArray(new String[ungrantedList.size()]), PERMISSION_REQUEST_CODE);
        }else{
            ActivityCompat.requestPermissions(getActivity(), ungrantedList.toArray(new String[ungrantedList.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RecordCourseActivity) context;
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

        timeHandler.removeCallbacks(timeTask);
    }

    /**
     * Creates a fresh surface view each call. Callers remove the old one from its container first,
     * so only one is attached at a time.
     */
    private void initCamera() {
        mCameraSurfaceView = new CameraSurfaceView(activity);

    }

    /**
     * 返回键处理方法
     */
    public void onBackPressed() {
        WriteOperFile.saveLog(activity,"点击物理返回键",teamId);
        closeRoomDialog();
    }

    public void onKickOut() {
        activity.finish();
    }


    /*
            * 主讲移动
            * */
    public boolean moveMasterVideo(MotionEvent event) {
        if(masterVideoArea.getVisibility() == View.GONE){
            return false;
        }
        // Holds the masked action, not a pointer count.
        int count = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if(MotionEvent.ACTION_UP == count){
            isMasterOneFirst = true;
            isMasterTwoFirst = true;
            if(!isTouchMasterVideo){
                return false;
            }
            // Clears the touch origin and the active flag, so the next gesture must hit-test
            // again.
            masterFirstX = 0;
            masterFirstY = 0;
            isTouchMasterVideo = false;
        }else if(event.getPointerCount() == 1 && isMasterTwoFirst) {
            if (isMasterOneFirst) {
                isMasterOneFirst = false;
                int[] masterXY = new int[2];
                int[] masterXYSwitch = new int[2];
                int[] hide_masterXY = new int[2];
                masterXY[0] = masterVideoArea.getLeft();
                masterXY[1] = masterVideoArea.getTop();
                masterXYSwitch[0] = masterXY[0] + switchCamer.getLeft();
                masterXYSwitch[1] = masterXY[1] + switchCamer.getTop();

                hide_masterXY[0] = masterXY[0] + hide_master.getLeft();
                hide_masterXY[1] = masterXY[1] + hide_master.getTop();

                //判断触摸是否关闭按钮内
                if (x > hide_masterXY[0] && x < hide_masterXY[0] + hide_master.getWidth() && y > hide_masterXY[1] && y < hide_masterXY[1] + hide_master.getHeight()) {
                    return false;
                }

                //判断触摸是否切换摄像头
                if ((x + mPadding) > masterXYSwitch[0] && x + mPadding < masterXYSwitch[0] + switchCamer.getWidth() && y > masterXYSwitch[1] && y < masterXYSwitch[1] + switchCamer.getHeight()) {
                    return false;
                }
                if (x > masterXYSwitch[0] && x < masterXYSwitch[0] + switchCamer.getWidth() && y > masterXYSwitch[1] && y < masterXYSwitch[1] + switchCamer.getHeight()) {
                    return false;
                }
                //判断触摸是否在框内
                if (x > masterXY[0] && x < masterXY[0] + masterVideoArea.getWidth() && y > masterXY[1] && y < masterXY[1] + masterVideoArea.getHeight()) {
                    //record the first touch location
                    masterFirstX = x;
                    masterFirstY = y;
                    masterWidth = masterVideoArea.getWidth();
                    masterHeight = masterVideoArea.getHeight();
                    masterLeft = masterVideoArea.getLeft();
                    masterTop = masterVideoArea.getTop();
                    isTouchMasterVideo = true;
                }else{
                    return false;
                }
            } else {
                if(!isTouchMasterVideo){
                    return false;
                }
                //get current top-left point
                int newLeft = (int) (masterLeft + (x - masterFirstX));
                int newTop = (int) (masterTop + (y - masterFirstY));

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                layoutParams.leftMargin = newLeft;
                layoutParams.topMargin = newTop;
                // NO_GRAVITY makes the margins absolute from the parent's top-left instead of
                // relative to the layout's gravity.
                layoutParams.gravity = Gravity.NO_GRAVITY;
                masterVideoArea.setLayoutParams(layoutParams);

            }
        }else if(event.getPointerCount() == 2){
            // The base distance is recorded only if the gesture began inside the preview.
            // Otherwise this pinch is ignored until ACTION_UP.
            if(isMasterTwoFirst) {
                isMasterTwoFirst = false;
                if(!isTouchMasterVideo){
                    return false;
                }
                // Euclidean distance between the first two pointers.
                masterOldLineDistance = (float) Math.sqrt((double) (event.getX(1) - event.getX(0)) * (event.getX(1) - event.getX(0)) + (event.getY(1) - event.getY(0)) * (event.getY(1) - event.getY(0)));

            }else {
                if(!isTouchMasterVideo){
                    return false;
                }
                float newLineDistance = (float) Math.sqrt((double) (event.getX(1) - event.getX(0)) * (event.getX(1) - event.getX(0)) + (event.getY(1) - event.getY(0)) * (event.getY(1) - event.getY(0)));
                // The ratio of the current finger distance to the base distance. For example, 200
                // at start and 300 now gives 1.5.
                masterRate = newLineDistance / masterOldLineDistance;

                // Scales the snapshot rectangle about its own centre. With left 100, top 50, width
                // 200, height 100 and rate 1.5, the centre is (200,100). The mapped corners are
                // (50,25) and (350,175), giving width 300, height 150, leftMargin 50 and topMargin
                // 25.
                float[] pts = new float[4];
                pts[0] = masterLeft;
                pts[1] = masterTop;
                pts[2] = masterLeft + masterWidth;
                pts[3] = masterTop + masterHeight;
                masterPts = pts;
                Matrix matrix = new Matrix();
                matrix.postScale(masterRate, masterRate, masterLeft + masterWidth / 2, masterTop + masterHeight / 2);
                matrix.mapPoints(masterPts);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                params.width = (int) (masterPts[2] - masterPts[0]);
                params.height =  (int) (masterPts[3] - masterPts[1]);
                params.leftMargin = (int) masterPts[0];
                params.topMargin = (int) masterPts[1];
                masterVideoArea.setLayoutParams(params);
            }
        }
        return true;
    }
    /**
     * 关闭讨论组对话框
     */
    public void closeRoomDialog() {
        WriteOperFile.saveLog(activity,"弹出结束解答框",teamId);
        LayoutInflater layoutInflaterCloseRoom = LayoutInflater.from(activity.getApplicationContext()) ; //获取 LayoutInflater
        RelativeLayout relativeLayoutClose =(RelativeLayout) layoutInflaterCloseRoom.inflate(R.layout.close_room,null); //加载自定义的布局文件
        AlertDialog.Builder builderClose = new AlertDialog.Builder(activity);
        final AlertDialog dialogClose = builderClose.create();
        dialogClose.setCancelable(false);
        // The custom layout is set on the window after show(), so it replaces the content the
        // dialog builds when shown.
        dialogClose.show();
        Window windowClose = dialogClose.getWindow();
        windowClose.setContentView(relativeLayoutClose);
        Display displayClose = windowClose.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutParamsClose = dialogClose.getWindow().getAttributes();
        Point sizeClose = new Point();
        displayClose.getSize(sizeClose);
        int x = sizeClose.x * 60 / 100;
        int y = sizeClose.y * 50 / 100;
        layoutParamsClose.width = x;
        layoutParamsClose.height = y;
        layoutParamsClose.gravity = Gravity.CENTER;
        dialogClose.getWindow().setAttributes(layoutParamsClose);
        windowClose.setBackgroundDrawableResource(android.R.color.transparent);
        TextView dialogTextClose = (TextView) relativeLayoutClose.findViewById(R.id.end_text);
        // Only room type 0 overrides the layout's default message text.
        if(chatRommType == 0 ){
            dialogTextClose.setText("确定要结束录制吗？");
        }
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) dialogTextClose.getLayoutParams();
        Params.topMargin = y * 22 / 100;
        dialogTextClose.setLayoutParams(Params);
        TextView closeRoomChannel = (TextView) relativeLayoutClose.findViewById(R.id.cancel_close_btn);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) closeRoomChannel.getLayoutParams();
        buttonParams.leftMargin = x * 15 / 100;
        buttonParams.bottomMargin = y * 22 / 100;
        closeRoomChannel.setLayoutParams(buttonParams);
        closeRoomChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClose.dismiss();
                WriteOperFile.saveLog(activity,"结束解答框-取消",teamId);
            }
        });
        TextView closeRoomChannelYes = (TextView) relativeLayoutClose.findViewById(R.id.close_btn);
        RelativeLayout.LayoutParams buttonParamsYes = (RelativeLayout.LayoutParams) closeRoomChannelYes.getLayoutParams();
        buttonParamsYes.rightMargin = x * 15 / 100;
        buttonParamsYes.bottomMargin = y * 22 / 100;
        closeRoomChannelYes.setLayoutParams(buttonParamsYes);
        closeRoomChannelYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts a tap only if more than 1500 ms of uptime have passed since the last
                // accepted one. For example, taps at 10000 and 10800 ms accept only the first,
                // because the gap is 800 ms.
                long now = SystemClock.uptimeMillis();
                if (now - lastClickTime > 1500) {// 两次点击间隔不能少于1500ms
                    WriteOperFile.saveLog(activity,"结束解答框-确定",teamId);
                    lastClickTime = now;
                    dialogClose.dismiss();
                    // The loading overlay stays up while the activity stops screen recording. This
                    // method does not dismiss it.
                    openLoding();
                    activity.stopScreenRecord();
                }
            }
        });
    }

    /**
     * 清空跳转所需数据
     */
    private void clearData() {
        SharedPreferences sp = activity.getSharedPreferences("userDataMap", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Single-permission check against the activity's package; returns true only when the
     * permission is granted.
     */
    private boolean chekPermiss(String str) {
        //检查系统权限
        PackageManager packageManager = activity.getPackageManager();
        boolean permission = (packageManager.checkPermission(str, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        return permission;
    }

    /**
     * Back and outside touches are disabled, so the user cannot dismiss the overlay. No reference
     * to it is kept here.
     */
    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(activity);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setOutsideBackgroundColor(Color.TRANSPARENT);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.show();
    }
    /*
        * 讨论组当中举报按钮的方法
        * */
    private void reportClose() {
        EasyAlertDialogHelper.createOkCancelDiolag(activity, null, getString(R.string.report_string), getString(R.string.leave), getString(R.string.cancel), true,
                new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }
                    @Override
                    public void doOkAction() {
                        isReport = true;
                        WritableMap map = Arguments.createMap();
                        map.putInt("key", REPORT_REQUEST);
                        map.putString("roomId",teamId);
                        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
                    }
                }).show();
    }

    /**
     * Looks up the preview views and attaches the button handlers. The handlers use
     * masterVideoLayout and master_video_large_layout, which are assigned further down in this
     * method; that works because they are read only when a click happens.
     */
    private void findViews() {
        masterVideoArea = (FrameLayout) findView(R.id.master_video_area);
        masterVideoArea_large = (FrameLayout) findView(R.id.master_video_large_area);
        switchCamer = (ImageView) findView(R.id.switch_camera);
        switch_large_camera = (ImageView) findView(R.id.switch_large_camera);
        hide_master = (ImageView) findView(R.id.hide_master);
        hide_master_large = (ImageView) findView(R.id.hide_master_large);

        // Moves the preview from small to large. The order is: release the camera, drop the old
        // surface, notify setVideoUI(false), create a new surface via initCamera, add it to the
        // large container, start preview, then notify true. The camera is released before the new
        // surface exists so preview restarts on it.
        hide_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //小窗预览切换为大窗预览
                masterVideoLayout.setVisibility(View.GONE);
                CameraUtils.releaseCamera();
                masterVideoLayout.removeAllViews();
                mDataListener.setVideoUI(false);
                switchCamer.setVisibility(View.GONE);
                initCamera();
                master_video_large_layout.setVisibility(View.VISIBLE);
                hide_master_large.setVisibility(View.VISIBLE);
                switch_large_camera.setVisibility(View.VISIBLE);
                master_video_large_layout.addView(mCameraSurfaceView);
                CameraUtils.startPreview();
                mDataListener.setVideoUI(true);
            }
        });
        // Mirror of the small-to-large switch: it releases the camera, clears the large container
        // and restarts preview on a new surface in the small container.
        hide_master_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //大窗预览切换为小窗预览
                master_video_large_layout.setVisibility(View.GONE);
                hide_master_large.setVisibility(View.GONE);
                switch_large_camera.setVisibility(View.GONE);
                CameraUtils.releaseCamera();
                master_video_large_layout.removeAllViews();
                mDataListener.setVideoUI(false);
                switch_large_camera.setVisibility(View.GONE);
                initCamera();
                masterVideoLayout.setVisibility(View.VISIBLE);
                masterVideoLayout.addView(mCameraSurfaceView);
                switchCamer.setVisibility(View.VISIBLE);
                CameraUtils.startPreview();
                mDataListener.setVideoUI(true);
            }
        });
        // Both switch buttons share switchCamera, whichever window is showing.
        switchCamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        switch_large_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        moneyArrows = (ImageView) findView(R.id.money_arrows);
        roomNews = (TextView) findView(R.id.room_news);
        questVideoLayout = (ViewGroup) findView(R.id.quest_video_layout);
        masterVideoLayout = (ViewGroup) findView(R.id.master_video_layout);
        master_video_large_layout = (ViewGroup) findView(R.id.master_video_large_layout);
        // Assigned an empty listener, so taps on the price line are consumed without effect.
        roomNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
    @Override
    public void onClick(View v) {
    }

    /**
     * Only logs the request code before delegating to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.e(TAG, "onRequestPermissionsResult: fement:"+requestCode );
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets closeFlag before anything else so a second onBackPressNews callback is ignored. It then
     * stops the minute timer and wipes "userDataMap" like clearData. Next it sends key 9 if a
     * report was confirmed, otherwise 4, and finishes the activity through closeRoom.
     */
    private void closeActivity(){
        closeFlag = true;
        timeHandler.removeCallbacks(timeTask);
        SharedPreferences sp = activity.getSharedPreferences("userDataMap", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        WritableMap map = Arguments.createMap();
        if(isReport){
            map.putInt("key", REPORT);
        }else {
            map.putInt("key", END_ANSWER_NEWS);
        }
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
        closeRoom();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    /**
     * Returns early unless the ViewPager is idle; in the idle case it does nothing further.
     */
    private void selectPage(int position) {
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) { // is not caused by touching
            return;
        }

    }


    /**
     * Puts a default placeholder view in the container first, then the given surface on top. A
     * null surface leaves only the placeholder. The surface is detached from any previous parent
     * because a view can have only one, and addView would throw IllegalStateException otherwise.
     * setZOrderMediaOverlay places it above other surfaces in the window.
     */
    private void addIntoPreviewLayout(SurfaceView surfaceView, ViewGroup container){
        addDefaultSurfaceView(container);
        if(surfaceView == null) {
            return;
        }
        if (surfaceView.getParent() != null){
            ViewGroup viewGroup = (ViewGroup)surfaceView.getParent();
            viewGroup.removeView(surfaceView);
        }
        Log.e(TAG, "addIntoPreviewLayout: true");
        container.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Empties the question video container and leaves only a default placeholder view in it.
     */
    public void onVideoOff(String callFullBlue) {
        //去掉一些工具等隔挡自己视频的东西
        questVideoLayout.removeAllViews();
        addDefaultSurfaceView(questVideoLayout);

    }

    /**
     * Toggles the preview. Turning it on attaches the surface to the small container, starts
     * preview and shows the switch and hide buttons. Turning it off stops preview and empties both
     * small and large containers, so it works from either window. Each branch notifies
     * mDataListener and logs the change.
     */
    private void setVideoState(){
        if(!isPreview){
            masterVideoLayout.setVisibility(View.VISIBLE);
            masterVideoLayout.addView(mCameraSurfaceView);
            CameraUtils.startPreview();
            mDataListener.setVideoUI(true);
            switchCamer.setVisibility(View.VISIBLE);
            hide_master.setVisibility(View.VISIBLE);
            isPreview = true;
            WriteOperFile.saveLog(activity,"开启摄像头",teamId);
        }else{
            masterVideoLayout.setVisibility(View.GONE);
            master_video_large_layout.setVisibility(View.GONE);
            hide_master_large.setVisibility(View.GONE);
            switch_large_camera.setVisibility(View.GONE);
            CameraUtils.stopPreview();
            masterVideoLayout.removeAllViews();
            master_video_large_layout.removeAllViews();
            mDataListener.setVideoUI(false);
            switchCamer.setVisibility(View.GONE);
            hide_master.setVisibility(View.GONE);
            isPreview = false;
            WriteOperFile.saveLog(activity,"关闭摄像头",teamId);
        }
    }
    /**
     * 切换摄像头
     */
    private void switchCamera(){
        if(mCameraSurfaceView != null){
           int newCameraId = 1-CameraUtils.getCameraID();
           CameraUtils.switchCamera(newCameraId,(mCameraSurfaceView).getHolder());
           cameraId = newCameraId;
        }
    }

    /**
     * Finishes the host activity; closeActivity and onKickOut both end here or do the same.
     */
    public void closeRoom() {
        Log.e(TAG, "closeRoom: fsdfa" );
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * demo添加一个默认的surfaceView用来承载对方来没来得及加载的视频以及自己本地预览的视频。
     * @param parent
     */
    private void addDefaultSurfaceView(ViewGroup parent){
        DefaultSurfaceView view = new DefaultSurfaceView(getActivity());
        if (view.getParent() != null){
            ViewGroup viewGroup = (ViewGroup)parent.getParent();
            viewGroup.removeView(view);
        }
        parent.addView(view);
    }

    /**
     * Created with the no-argument constructor when the fragment is constructed, so it uses that
     * thread's looper. For what == 0 it builds an HTML line from teamId, subject, grade and the
     * colored price, and shows the arrow icon.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                String singlePrice = "ID:"+teamId+" "+DemoCache.getSubjectName() +" "+DemoCache.getGradeName() + " 预估费用 <font color='#F27F53'>¥"+msg.getData().getDouble("price")+"</font> ";
                roomNews.setText(Html.fromHtml(singlePrice));
                moneyArrows.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows a non-cancelable billing dialog sized to 65% of display width and height. It needs
     * billingInfo built by setBillingInfo first. The subject, today's date in yyyy-MM-dd form,
     * order type and appointment labels, time limit and grade are filled in; vertical margins are
     * 10% and 25% of the dialog height. Only the close area dismisses it.
     */
    public void billingInfoDialog() {
        LayoutInflater layoutInflaterCloseRoom = LayoutInflater.from(activity.getApplicationContext()) ; //获取 LayoutInflater
        RelativeLayout relativeLayoutClose =(RelativeLayout) layoutInflaterCloseRoom.inflate(R.layout.billing_info,null); //加载自定义的布局文件
        AlertDialog.Builder builderClose = new AlertDialog.Builder(activity);
        final AlertDialog dialogClose = builderClose.create();
        dialogClose.setCancelable(false);
        dialogClose.show();
        Window windowClose = dialogClose.getWindow();
        windowClose.setContentView(relativeLayoutClose);
        Display displayClose = windowClose.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutParamsClose = dialogClose.getWindow().getAttributes();
        Point sizeClose = new Point();
        displayClose.getSize(sizeClose);
        int x = sizeClose.x * 65 / 100;
        int y = sizeClose.y * 65 / 100;
        layoutParamsClose.width = x;
        layoutParamsClose.height = y;
        layoutParamsClose.gravity = Gravity.CENTER;
        dialogClose.getWindow().setAttributes(layoutParamsClose);
        windowClose.setBackgroundDrawableResource(android.R.color.transparent);
        //顶部 学科名称
        TextView channelName = (TextView) relativeLayoutClose.findViewById(R.id.channel_name);

        channelName.setText(DemoCache.getSubjectName());
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) channelName.getLayoutParams();
        Params.topMargin = y * 10 / 100;
        channelName.setLayoutParams(Params);

        TextView date = (TextView) relativeLayoutClose.findViewById(R.id.date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) date.getLayoutParams();
        dateParams.topMargin = y * 25 / 100;
        date.setLayoutParams(dateParams);
        TextView requestType = (TextView) relativeLayoutClose.findViewById(R.id.request_type);

        requestType.setText(billingInfo.getTypeName() + "("+billingInfo.getAppointName()+")");
        TextView longTime = (TextView) relativeLayoutClose.findViewById(R.id.long_time);
        longTime.setText("最大时长不超过"+billingInfo.getTime()+"分钟");
        LinearLayout linearLayout = (LinearLayout) relativeLayoutClose.findViewById(R.id.buttom_area);
        RelativeLayout.LayoutParams linearLayouParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // The bottom button area mirrors the subject title's top margin, which is 10% of dialog
        // height.
        linearLayouParams.bottomMargin = Params.topMargin;
        linearLayout.setLayoutParams(linearLayouParams);
        TextView conterName = (TextView) relativeLayoutClose.findViewById(R.id.concerns_name);
        conterName.setText(DemoCache.getGradeName());
        TextView startMoney = (TextView) relativeLayoutClose.findViewById(R.id.start_money);
        // Order type 0 shows the single answer fee; any other type shows the starting price.
        Spanned singlePrice = Html.fromHtml(billingInfo.getOrderType()==0?"解答费用:<font color='#f01616'>"+billingInfo.getSinglePrice()+"元</font>":"起步价:<font color='#f01616'>"+billingInfo.getStartingPrice()+"元</font>");
        startMoney.setText(singlePrice);
        TextView billingRule = (TextView) relativeLayoutClose.findViewById(R.id.billing_rule);
        // For order type 0 the per-minute rule is hidden. Its text is still filled in; for
        // example, startingTime 10.0 and unitPrice 2.0 truncate to 10 minutes at 2.0 per minute.
        if(billingInfo.getOrderType()==0){
            billingRule.setVisibility(View.GONE);
        }
        billingRule.setText("(超过"+(int)billingInfo.getStartingTime()+"分钟按每分钟"+billingInfo.getUnitPrice()+"元收费)");
        RelativeLayout closeBillingInfo = (RelativeLayout) relativeLayoutClose.findViewById(R.id.close_billing_info);
        closeBillingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClose.dismiss();
            }
        });
    }

}
