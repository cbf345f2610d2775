package com.veldenor.wangyi.education.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.UploadUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.LoginWangyiDialog;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * One-to-one classroom screen with a doodle board, chat messages and two floating video windows
 * that can be dragged and tapped to enlarge.
 */
public class ChatRoom1v1Activity extends TActivity {
    private static final String TAG = ChatRoom1v1Activity.class.getSimpleName();
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    private float showMasterFirstX;
    private float showMasterFirstY;
    private int showMasterLeft;
    private int showMasterTop;
    private float showQuestFirstX;
    private float showQuestFirstY;
    private int showQuestLeft;
    private int showQuestTop;
    private boolean isTouchshowMaster, isTouchshowQuest;
    private LoginWangyiDialog dialog;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    private Timer overTimer;
    private SharedPreferences.Editor editor;
    private RtmMessageFragment rtmMessageFragment;
    private boolean isCreate;//判断是首次进入界面还是从后台进入
    private AgoraVideoChat videoChat;
    private Gson gson;
    private String roomNo;
    private int countDownNum;
    private boolean isCountDown;
    private Timer monitorTimer;
    private Handler handler;

    /**
     * Drag and tap handling for the floating master window. It returns false when the window is
     * hidden or no drag is active, so the event can go to other handlers.
     */
    public boolean moveShowMasterVideo(MotionEvent event) {
        if (showMasterVideo.getVisibility() == View.GONE) {
            return false;
        }

        boolean ret = false;
        // The mask removes the pointer index, so multi-touch events compare as their base action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        final float x = event.getX();
        final float y = event.getY();
        if (MotionEvent.ACTION_DOWN == action) {
            int[] pos = {showMasterVideo.getLeft(), showMasterVideo.getTop()};
            // The touch point is compared with getLeft()/getTop(), so the event must use the
            // coordinate space of the window's parent. The edges are excluded.
            if (x > pos[0] && x < pos[0] + showMasterVideo.getWidth() && y > pos[1] && y < pos[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                ret = true;
            } else if (x > pos[0] && x < pos[0] + showMasterVideo.getWidth() && y > pos[1] && y < pos[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                ret = true;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) showMasterVideo.getLayoutParams();
            // The new position is the start position plus the finger's offset. Starting at left
            // 100 with a press at x = 150, a finger at x = 180 gives left = 130.
            float left = showMasterLeft + (x - showMasterFirstX);
            float top = showMasterTop + (y - showMasterFirstY);
            //设置拖动范围
            if (left < 0) {
                left = 0;
            } else if (left + showMasterVideo.getWidth() > getWidth()) {
                left = getWidth() - showMasterVideo.getWidth();
            }
            if (top < 0) {
                top = 0;
            } else if (top + showMasterVideo.getHeight() > getHeight() ) {
                top = getHeight() - showMasterVideo.getHeight();
            }

            slp.leftMargin = (int) left;
            slp.topMargin = (int) top;
            // Without NO_GRAVITY, FrameLayout would read the margins relative to the gravity edge
            // instead of the top-left corner.
            slp.gravity = Gravity.NO_GRAVITY;
            showMasterVideo.setLayoutParams(slp);
            ret = true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            // A release less than 10 px from the press counts as a tap, and a tap enlarges the
            // window. A move of (6, 8) is exactly 10 px, so it counts as a drag.
            if (Math.sqrt(Math.pow(x - showMasterFirstX, 2) + Math.pow(y - showMasterFirstY, 2)) < 10) {
                videoChat.addIntoMasterPreviewLayout();

                OneToOneCache.saveMangoLog(191, "放大");
                showMasterVideo.setVisibility(View.GONE);
                masterVideoArea.setVisibility(View.VISIBLE);
            }
            // Reset the drag state so that a stray MOVE or UP without a DOWN inside the window
            // returns false.
            showMasterFirstX = showMasterFirstY = 0;
            isTouchshowMaster = false;
            ret = true;
        }
        return ret;
    }

    /**
     * Same drag and tap rules as moveShowMasterVideo, for the floating quest window. A tap turns
     * the video on and shows the full quest area.
     */
    public boolean moveShowQuestVideo(MotionEvent event) {
        if (showQuestVideo.getVisibility() == View.GONE) {
            return false;
        }

        boolean ret = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        final float x = event.getX();
        final float y = event.getY();
        if (MotionEvent.ACTION_DOWN == action) {
            int[] pos = {showQuestVideo.getLeft(), showQuestVideo.getTop()};
            if (x > pos[0] && x < pos[0] + showQuestVideo.getWidth() && y > pos[1] && y < pos[1] + showQuestVideo.getHeight()) {
                showQuestFirstX = x;
                showQuestFirstY = y;
                showQuestLeft = showQuestVideo.getLeft();
                showQuestTop = showQuestVideo.getTop();
                isTouchshowQuest = true;
                ret = true;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) showQuestVideo.getLayoutParams();
            float left = showQuestLeft + (x - showQuestFirstX);
            float top = showQuestTop + (y - showQuestFirstY);
            //设置拖动范围
            if (left < 0) {
                left = 0;
            } else if (left + showQuestVideo.getWidth() > getWidth()) {
                left = getWidth() - showQuestVideo.getWidth();
            }
            if (top < 0) {
                top = 0;
            } else if (top + showQuestVideo.getHeight() > getHeight()) {
                top = getHeight() - showQuestVideo.getHeight();
            }

            slp.leftMargin = (int) left;
            slp.topMargin = (int) top;
            slp.gravity = Gravity.NO_GRAVITY;
            showQuestVideo.setLayoutParams(slp);
            ret = true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            if (Math.sqrt(Math.pow(x - showQuestFirstX, 2) + Math.pow(y - showQuestFirstY, 2)) < 10) {
                videoChat.onVideoOn("");
                OneToOneCache.saveMangoLog(192, "放大");
                showQuestVideo.setVisibility(View.GONE);
                questVideoArea.setVisibility(View.VISIBLE);
            }
            showQuestFirstX = showQuestFirstY = 0;
            isTouchshowQuest = false;
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();
        WriteOperFile.saveLog(this, "执行onStop", roomNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WriteOperFile.saveLog(this, "执行onDestroy", roomNo);
        clearChatRoom();
        chronometer.stop();
        isCountDown = false;
        countDownNum = 0;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The log upload runs on its own thread, off the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLocalLog();
            }
        });
        thread.start();
        if (null != editor) {
            editor.clear();
        }
        OneToOneCache.clear();
        // Cancelled without a null check, so monitorTimer must exist before the activity is
        // destroyed.
        monitorTimer.cancel();
        if (overTimer != null) {
            overTimer.cancel();
        }
        unregisterReceiver();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so mPhoneStateReceiver must have been registered.
        unregisterReceiver(mPhoneStateReceiver);
        // Drop all pending callbacks before clearing the field, so none run on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        EaseMessageManager.getInstance().setInClass(false);
    }

    private void uploadLocalLog() {
        UploadUtil.uploadNimFile(this, roomNo, false);
    }


    @Override
    public void onBackPressed() {
        closeRoomDialog();
    }

    /**
     * Tells the React Native side (key 15) which channel is recorded, with recordType 2. The id is
     * sent as a string.
     */
    private void saveRecord(long who) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 15);
        writableMap.putString("roomId", roomNo);
        writableMap.putString("recordChannelId", String.valueOf(who));
        writableMap.putInt("recordType", 2);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    //通道建立成功
    private void initSucess() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 8);
        writableMap.putString("roomId", roomNo);
        writableMap.putString("channelType", "2");
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    private File cameraSavePath;
    private Uri uri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (3 == requestCode) {
            if (data != null) {
                // The result must carry EXTRA_DATA_PATH, because new File(null) throws
                // NullPointerException.
                String path = data.getStringExtra("EXTRA_DATA_PATH");
                File file = new File(path);
                String lastPath = file.getName();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("key", 26);
                writableMap.putString("roomNo", roomNo);
                writableMap.putString("path", path);
                writableMap.putString("fileName", lastPath);
                // WritableMap has no long setter, so the file length is sent as a double.
                writableMap.putDouble("fileSize", file.length());
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
                Log.d(TAG, "onActivityResult: " + path);
                rtmMessageFragment.onSendFile(path, lastPath, 0);
            }
        }
        // The settings page gives no useful result code, so only the current permission state
        // decides.
        if (requestCode == 10) {
            if (checkPermission()) {
               initVideoChat();
            } else {
                setPermission2SetCenter();
            }
        }
        if (requestCode == 1110) {//相机
            if (resultCode == RESULT_OK) {
                String path;
                // From API 24 the path comes from cameraSavePath, before that from uri. The
                // matching field must be set before the camera result arrives.
                if (Build.VERSION.SDK_INT >= 24) {
                    path = String.valueOf(cameraSavePath);
                } else {
                    path = uri.getEncodedPath();
                }
                Log.e("拍照返回图片路径:", path);
                OneToOneCache.saveMangoLog(35, "");
                WriteOperFile.saveLog(this, "上传相机图片", roomNo);
                upLoadLocalFile(path);
            }
        }
        if (requestCode == 1111) {//相册
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                String path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, uri);
                OneToOneCache.saveMangoLog(38, "");
                WriteOperFile.saveLog(this, "上传相册图片", roomNo);
                upLoadLocalFile(path);
            }
        }
    }

    private void upLoadLocalFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image bounds are decoded, so no pixel memory is allocated for the size check.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int reqWidth = opts.outWidth;
        int reqHeight = opts.outHeight;
        // A picture over 5000 px on either side is rejected, for example 6000x3000.
        if (reqWidth > 5000 || reqHeight > 5000) {
            WriteOperFile.saveLog(this, "上传相册图片过大：" + reqWidth + "," + reqHeight, roomNo);
            Toast.makeText(this, "您上传的图片过大！", Toast.LENGTH_LONG).show();
        } else {
            WritableMap writeMap = Arguments.createMap();
            writeMap.putInt("key", 16);
            writeMap.putString("uri", path);
            writeMap.putInt("width", setBitmapSize(reqWidth, reqHeight).get("reqWidth"));
            writeMap.putInt("height", setBitmapSize(reqWidth, reqHeight).get("reqHeight"));
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writeMap);
        }
    }


    /**
     * 设置Bitmap图片大小
     *
     * @param reqWidth  原图宽度
     * @param reqHeight 原图高度
     * @return 缩放后的宽高
     */
    private Map<String, Integer> setBitmapSize(int reqWidth, int reqHeight) {
        Map<String, Integer> sizeMap = new HashMap<>();
        // Both ratios use integer division and divide by the doodle view's size, so the view must
        // be laid out with non-zero width and height. A picture smaller than the view gives 0 > 0,
        // which falls to the height branch.
        if (reqWidth / doodleView.getWidth() > reqHeight / doodleView.getHeight()) {//图片宽度大
            // The long side becomes twice the whole part of 80% of the doodle side, and the other
            // side keeps the ratio. For a 1000x600 view and a 3000x1000 picture: 3 > 1, width =
            // 800 * 2 = 1600, height = 1000 * 1600 / 3000 = 533.
            float a = doodleView.getWidth() * .8F;
            int width = new Float(a).intValue() * 2;

            reqHeight = reqHeight * width / reqWidth;
            reqWidth = width;
        } else {//图片高度大
            // For a 1000x600 view and an 800x400 picture: height = 480 * 2 = 960, width = 800 *
            // 960 / 400 = 1920.
            float b = doodleView.getHeight() * .8F;
            int height = new Float(b).intValue() * 2;
            reqWidth = reqWidth * height / reqHeight;
            reqHeight = height;
        }
        sizeMap.put("reqWidth", reqWidth);
        sizeMap.put("reqHeight", reqHeight);
        return sizeMap;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setPermission2SetCenter() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.warm_prompt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The custom layout is put on the window after show(), because showing builds the dialog's
        // own content and would replace a layout set earlier.
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        OneToOneCache.saveMangoLog(165, "");
        Window window = dialog.getWindow();
        window.setContentView(layout);

        Display d = window.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        // Integer percentages of the screen: a 1920x1080 screen gives a 960x486 dialog and a title
        // margin of 486 * 15 / 100 = 72.
        int width = point.x * 50 / 100;
        int height = point.y * 45 / 100;
        p.width = width; //宽度设置为屏幕的0.5
        p.height = height; //高度设置为屏幕的0.45
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView warmTitle = (TextView) layout.findViewById(R.id.warm_title);
        RelativeLayout.LayoutParams warmTitleParams = (RelativeLayout.LayoutParams) warmTitle.getLayoutParams();
        warmTitleParams.topMargin = height * 15 / 100;
        warmTitle.setLayoutParams(warmTitleParams);
        TextView text = (TextView) layout.findViewById(R.id.warm_text);
        text.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        textParams.topMargin = height * 40 / 100;
        text.setLayoutParams(textParams);
        RelativeLayout knowArea = (RelativeLayout) layout.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams knowAreaParams = (RelativeLayout.LayoutParams) knowArea.getLayoutParams();
        knowAreaParams.height = height * 30 / 100;
        knowArea.setLayoutParams(knowAreaParams);
        View tvLine = (View) layout.findViewById(R.id.line);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLine.getLayoutParams();
        layoutParams.height = 1;
        tvLine.setLayoutParams(layoutParams);

        TextView knowView = (TextView) layout.findViewById(R.id.warm_know);
        knowView.setText("去设置");
        RelativeLayout.LayoutParams knowParams = (RelativeLayout.LayoutParams) knowView.getLayoutParams();
        knowView.setLayoutParams(knowParams);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is the local AlertDialog, not the LoginWangyiDialog field.
                dialog.dismiss();
                OneToOneCache.saveMangoLog(166, "跳转设置中心");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Request code 10 brings control back to onActivityResult. There the permissions
                // are checked again, and this dialog is shown again until they are granted.
                startActivityForResult(intent, 10);
            }
        });
    }

    //传输所需参数
    public void sendNotification(String type, String content) {
        Map map = new HashMap();
        map.put("messageType", "CUSTOM");
        map.put("type", type);
        map.put("content", content);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(OneToOneCache.getContext(), "发送数据：type" + type + ",content:" + content, roomNo);
    }

    /**
     * In this overload the first argument is written as receiver, and content is written under
     * both content and type.
     */
    public void sendNotification(String type, String content, String viceCameraUid) {
        Map map = new HashMap();
        map.put("messageType", "CUSTOM");
        map.put("receiver", type);
        map.put("content", content);
        map.put("type", content);
        map.put("viceCameraUid", viceCameraUid);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + type + ",content:" + content, roomNo);
    }

    /**
     * Gson writes isHide as a JSON boolean. The first argument goes to receiver, and content goes
     * under both content and type.
     */
    public void sendNotification(String type, String content, boolean isHide) {
        Map map = new HashMap();
        map.put("messageType", "CUSTOM");
        map.put("receiver", type);
        map.put("content", content);
        map.put("type", content);
        map.put("isHide", isHide);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + type + ",content:" + content, roomNo);
    }
}
