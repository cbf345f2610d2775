package com.veldenor.wangyi.education.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.UploadUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.LoginWangyiDialog;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.NewClassCourseRtmMessageFragment;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ClassCourseActivity extends TActivity {

    private static final String TAG;

    private NewClassCourseRtmMessageFragment rtmMessageFragment;

    private LoginWangyiDialog dialog;
    private Uri uri;
    private String roomNo;
    private File cameraSavePath;//拍照照片路径


    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    @BindView(R.id.textLayout)
    FrameLayout textLayout;
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.page_num)
    TextView pageNum;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.add_image)
    ImageView addImage;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.more_view_two)
    LinearLayout moreViewTwo;
    @BindView(R.id.more_view_three)
    LinearLayout moreViewThree;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;

    private SharedPreferences.Editor editor;

    private long lastClickTime;
    private int countDownNum;
    private boolean isCountDown;
    private Gson gson;
    private boolean isFirstComing;
    private Handler handler;

    private void initDoodleView(String whiteBoardUid) {
        doodleView.init(roomNo,
                whiteBoardUid,
                this,
                this,
                theLayout,
                textLayout,
                editLayout,
                pageNum,
                arrowPen,
                chooseSize);

    }


    /**
     * Returns the first entry whose absolute path contains imgName anywhere, directory part
     * included. The order of listFiles is not defined. Returns null for a missing or unreadable
     * directory and when nothing matches.
     */
    public String getFilesName(String path, String imgName) {
        File file = new File(path);
        File[] tempList = file.listFiles();
        if (tempList == null) {
            Log.e("error", "空目录");
            return null;
        }
        String filename = "";
        for (int i = 0; i < tempList.length; i++) {
            filename = tempList[i].getAbsolutePath();
            if (filename.indexOf(imgName) != -1) {
                return filename;
            }
        }
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        isFirstComing = false;
        WriteOperFile.saveLog(this, "执行onPause", roomNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstComing = false;
        WriteOperFile.saveLog(this, "执行onResume", roomNo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        switch (requestCode) {


            // For 1110 and 1111, getPermission is called again with the same request code whatever
            // the result.
            case 1110:
                getPermission(1110);
                break;
            case 1111:
                getPermission(1111);
                break;
            // Request 10 starts the classroom only when checkPermission passes, and otherwise
            // shows the go-to-settings prompt.
            case 10:
                if (checkPermission()) {
                    ClassCourseCache.saveSmallClassMongoLog(163, "");
                    initClassRoom();
                } else {
                    // 依然无权限，提示去设置中心开启
                    ClassCourseCache.saveSmallClassMongoLog(164, "");
                    setPermission2SetCenter();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when the point lies outside the view. Edges count as outside because the tests
     * are strict. The bounds come from getLeft/getTop, which are relative to the view's parent,
     * and the variable names do not match the axes they hold.
     */
    private boolean getViewLocation(int x, int y, View view) {
        int viewLocation[] = new int[2];

        viewLocation[0] = view.getLeft();
        viewLocation[1] = view.getTop();
        int top = viewLocation[0];
        int bottom = top + view.getWidth();
        int left = viewLocation[1];
        int right = left + view.getHeight();
        if (x > top && x < bottom && y > left && y < right) {
        } else {

            return true;
        }
        return false;
    }

    /**
     * 点击图片区域外时隐藏图片选择区域
     */
    public boolean hideImageView(int x, int y) {

        // Works only while the image picker is open and jump is GONE. A true result consumes the
        // touch.
        if (imageView.getVisibility() == View.VISIBLE && jump.getVisibility() == View.GONE) {
            if (getViewLocation(x, y, imageView)) {
                imageView.setVisibility(View.GONE);
                addImage.setImageResource(R.mipmap.add_image_icon);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * 判断是不是隐藏三级按钮
     */
    private boolean hideChooseView(int x, int y) {
        // Panels are tried in this order, and only the first visible panel touched outside it is
        // closed and consumes the touch. The arrow pen is hidden together with each of these
        // panels.
        if (rotationArea.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, rotationArea)) {
                rotationArea.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (chooseSize.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, chooseSize)) {
                chooseSize.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (moreView.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, moreView)) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (moreViewTwo.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, moreViewTwo)) {
                moreViewTwo.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (moreViewThree.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, moreViewThree)) {
                moreViewThree.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        // The colour area is hidden without returning true, so the same touch still reaches the
        // views underneath.
        if (chooseColorArea.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, chooseColorArea)) {
                chooseColorArea.setVisibility(View.GONE);
            }
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. Returning true swallows the down that closes a panel, so it
        // never reaches the board or the buttons below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (hideImageView(x, y)) {
                return true;
            }

            if (hideChooseView(x, y)) {
                return true;
            }
        }


        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        clearChatRoom();
        chronometer.stop();
        isCountDown = false;
        countDownNum = 0;
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        unsubscribePeersOnlineStatus();
        // The log upload runs on its own thread so the main thread is not blocked while the
        // activity is torn down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLocalLog();
            }
        }).start();
        if (null != timer) {
            timer.cancel();
        }
        // Clears every key in the preference file this editor belongs to, not just this room's
        // entries.
        editor.clear();
        editor.commit();
        // Pending posts are dropped before the handler is nulled, so none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ClassCourseCache.clear();
        unregisterReceiver(mPhoneStateReceiver);

        // RtcEngine.destroy is handed to the shared executor instead of running on the main
        // thread.
        WriteOperFile.mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RtcEngine.destroy();
            }
        });
        EaseMessageManager.getInstance().setInClass(false);
    }

    private void uploadLocalLog() {
        UploadUtil.uploadNimFile(ClassCourseActivity.this, roomNo, false);
    }

    @Override
    public void onBackPressed() {
        closeRoomDialog();
    }

    private void initSucess() {
        // Tells the React Native side with key 4 for this room. channelType is sent as the string
        // "2".
        WritableMap params1 = Arguments.createMap();
        params1.putInt("key", 4);
        params1.putString("roomId", roomNo);
        params1.putString("channelType", "2");
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked file's path arrives in the EXTRA_DATA_PATH extra. Its long length is passed
        // as a double because WritableMap has no long setter.
        if (3 == requestCode && null != data) {//显示选择文件的返回路径和名称
            String filePath = data.getStringExtra("EXTRA_DATA_PATH");
            File file = new File(filePath);
            String fileName = file.getName();
            WritableMap params = Arguments.createMap();
            params.putInt("key", 9);
            params.putString("roomNo", roomNo);
            params.putString("path", filePath);
            params.putString("fileName", fileName);
            params.putDouble("fileSize", file.length());
            WangYiModule.sendMsgSmallClassToRN(OneToOneCache.getMcontext(), params);

            Log.d(TAG, "onActivityResult: " + filePath);
            rtmMessageFragment.onSendFile(filePath, fileName, 0);
        }
        // Request 10 is the return from the settings page. If permissions are still missing, the
        // prompt is shown again.
        if (requestCode == 10) {
            if (checkPermission()) {//权限已开启
                initClassRoom();
            } else {
                setPermission2SetCenter();
            }
        }
        // From SDK 24 the photo path is taken from cameraSavePath, and before that from uri. The
        // matching field must be set before the camera is started.
        if (requestCode == 1110 && resultCode == RESULT_OK) {//拍照
            String urlPath = "";
            if (Build.VERSION.SDK_INT >= 24) {
                urlPath = String.valueOf(cameraSavePath);
            } else {
                urlPath = uri.getEncodedPath();
            }
            Log.e("拍照返回图片路径:", urlPath);

            upLoadLocalFile(urlPath, "");
            ClassCourseCache.saveSmallClassMongoLog(35, "");
            WriteOperFile.saveLog(this, "上传相机图片", roomNo);
        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, uri);

            upLoadLocalFile(path, "");

            ClassCourseCache.saveSmallClassMongoLog(38, "");
            WriteOperFile.saveLog(this, "上传相册图片", roomNo);
        }
    }

    private void upLoadLocalFile(String localPath, String extraMsg) {
        //读取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        WritableMap params1 = Arguments.createMap();
        params1.putInt("key", 5);
        params1.putString("uri", localPath);
        // The watermark is cut to its first 11 characters.
        if (extraMsg.length() > 11) {
            extraMsg = extraMsg.substring(0, 11);
        }
        params1.putString("watermark", extraMsg);
        params1.putInt("width", setBitmapSize(width, height).get("reqWidth"));
        params1.putInt("height", setBitmapSize(width, height).get("reqHeight"));


        WangYiModule.sendMsgSmallClassToRN(DemoCache.getMcontext(), params1);
    }

    /**
     * 按画板大小计算图片显示尺寸
     */
    private Map<String, Integer> setBitmapSize(int width, int height) {
        Map<String, Integer> map = new HashMap<>();
        int reqHeight;
        int reqWidth;
        // Scales the image to fit 80% of the board along whichever side is relatively larger, then
        // doubles it, keeping the aspect ratio. Example: board 1000x600 and image 2000x1000 give
        // 2.0 > 1.67, so reqWidth = 800*2 = 1600 and reqHeight = 1000*1600/2000 = 800.
        if ((float) width / doodleView.getWidth() > (float) height / doodleView.getHeight()) {
            reqWidth = new Float(doodleView.getWidth() * 0.8f).intValue() * 2;
            reqHeight = height * reqWidth / width;
        } else {
            reqHeight = new Float(doodleView.getHeight() * 0.8f).intValue() * 2;
            reqWidth = width * reqHeight / height;
        }
        map.put("reqWidth", reqWidth);
        map.put("reqHeight", reqHeight);
        return map;
    }

    /**
     * 提示去设置中心开启权限
     */
    public void setPermission2SetCenter() {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.warm_prompt, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        // show() comes before setContentView so that the custom layout replaces the content
        // AlertDialog installs when shown. The dialog is not cancelable, so back cannot close it.
        dialog.show();
        ClassCourseCache.saveSmallClassMongoLog(165, "");
        Window window = dialog.getWindow();
        window.setContentView(relativeLayout);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);

        // The dialog is 50% of the screen width and 45% of its height, and inner margins are
        // percentages of that height. Example: on 1920x1080 it is 960x486, and the title sits 72
        // px from the top.
        int dialogWidth = outSize.x * 50 / 100;
        int dialogHeight = outSize.y * 45 / 100;
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView warm_title = (TextView) relativeLayout.findViewById(R.id.warm_title);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) warm_title.getLayoutParams();
        layoutParams.topMargin = dialogHeight * 15 / 100;
        warm_title.setLayoutParams(layoutParams);

        TextView warm_text = (TextView) relativeLayout.findViewById(R.id.warm_text);
        warm_text.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) warm_text.getLayoutParams();
        layoutParams1.topMargin = dialogHeight * 40 / 100;
        warm_text.setLayoutParams(layoutParams1);
        RelativeLayout know_area = (RelativeLayout) relativeLayout.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) know_area.getLayoutParams();
        layoutParams2.height = dialogHeight * 30 / 100;
        know_area.setLayoutParams(layoutParams2);
        View line = (View) relativeLayout.findViewById(R.id.line);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        layoutParams3.height = 1;
        line.setLayoutParams(layoutParams3);
        TextView warm_know = (TextView) relativeLayout.findViewById(R.id.warm_know);
        warm_know.setText("去设置");

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) warm_know.getLayoutParams();
        warm_know.setLayoutParams(layoutParams4);
        warm_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ClassCourseCache.saveSmallClassMongoLog(166, "跳转设置中心");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 10);
            }
        });
    }


    /**
     * content and type carry the same value. The message is sent as JSON through RTM and also
     * written to the local log.
     */
    public void sendNotification(String rtmUid, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", content);
        map.put("type", content);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + content, roomNo);
    }

    /**
     * Same as the two-argument form, plus the viceCameraUid field.
     */
    public void sendNotification(String rtmUid, String type, String viceCameraUid) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", type);
        map.put("type", type);
        map.put("viceCameraUid", viceCameraUid);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + type, roomNo);
    }

    /**
     * The isHide string goes into content and type, and the boolean named type goes into the
     * isHide field.
     */
    public void sendNotification(String rtmUid, String isHide, boolean type) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", isHide);
        map.put("type", isHide);
        map.put("isHide", type);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + isHide, roomNo);
    }

    /**
     * 关闭解答室弹窗
     */
    public void closeRoomDialog() {
        ClassCourseCache.saveSmallClassMongoLog(62, "");
        WriteOperFile.saveLog(this, "出现关闭解答室弹窗", roomNo);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.close_room, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(relativeLayout);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);

        // This dialog takes 60% by 50% of the screen. The close button's right margin mirrors the
        // cancel button's left margin.
        int dialogWidth = outSize.x * 60 / 100;
        int dialogHeight = outSize.y * 50 / 100;
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView warm_title = (TextView) relativeLayout.findViewById(R.id.end_text);
        warm_title.setText("离下课时间还早,确定现在就结束吗?");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) warm_title.getLayoutParams();
        layoutParams.topMargin = dialogHeight * 22 / 100;
        warm_title.setLayoutParams(layoutParams);
        TextView cancel_close_btn = (TextView) relativeLayout.findViewById(R.id.cancel_close_btn);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cancel_close_btn.getLayoutParams();
        layoutParams1.leftMargin = dialogWidth * 15 / 100;
        layoutParams1.bottomMargin = dialogHeight * 22 / 100;
        cancel_close_btn.setLayoutParams(layoutParams1);
        cancel_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClassCourseCache.saveSmallClassMongoLog(64, "");

                WriteOperFile.saveLog(ClassCourseActivity.this, "取消关闭解答室", roomNo);
            }
        });
        TextView close_btn = (TextView) relativeLayout.findViewById(R.id.close_btn);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) close_btn.getLayoutParams();
        layoutParams2.rightMargin = layoutParams1.leftMargin;
        layoutParams2.bottomMargin = dialogHeight * 22 / 100;
        close_btn.setLayoutParams(layoutParams2);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long thisClickTime = SystemClock.uptimeMillis();
                // Clicks within 1500 ms of the last accepted one are ignored. lastClickTime starts
                // at 0, so the first click passes.
                if (thisClickTime - lastClickTime > 1500) {


                    WritableMap params = Arguments.createMap();
                    params.putInt("key", 1);
                    params.putString("roomId", roomNo);
                    WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);

                    ClassCourseCache.saveSmallClassMongoLog(63, checkCloseAnswerPermiss());
                    WriteOperFile.saveLog(ClassCourseActivity.this, "确认关闭解答室", roomNo);
                    lastClickTime = thisClickTime;
                    dialog.dismiss();
                    openLoding();
                    // The key 1 close message goes to the React Native side at once and again 3000
                    // ms later, while the loading view is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WritableMap params = Arguments.createMap();
                            params.putInt("key", 1);
                            params.putString("roomId", roomNo);
                            WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
                        }
                    }, 3000);
                }

            }
        });

    }


    private Timer timer;
}
