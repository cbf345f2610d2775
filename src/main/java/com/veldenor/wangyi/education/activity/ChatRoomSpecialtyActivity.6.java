package com.veldenor.wangyi.education.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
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

import butterknife.BindView;
import com.app.hubert.guide.model.HighlightOptions;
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
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Classroom screen for a one-to-one session: draggable teacher and student video windows,
 * whiteboard image sizing, file and photo results, and cleanup of timers, receivers and caches on
 * destroy.
 */
public class ChatRoomSpecialtyActivity extends TActivity {

    private static final String TAG;

    private Handler billingInfoHandler;
    private Runnable billingTimeTask;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    private boolean isCreate;
    private String roomNo;
    private RtmMessageFragment rtmMessageFragment;
    private Gson gson;
    private boolean isCountDown;
    private int countDownNum;
    HighlightOptions options;

    //视频测试展示
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    private boolean isTouchshowMaster;
    private float showMasterFirstX, showMasterFirstY;
    private int showMasterLeft, showMasterTop;
    private boolean isTouchshowQuest;
    private float showQuestFirstX, showQuestFirstY;
    private int showQuestLeft, showQuestTop;

    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;

    /**
     * 拖动老师的小视频窗口，轻点时放大到主区域
     */
    public boolean moveShowMasterVideo(MotionEvent event) {
        if (showMasterVideo.getVisibility() == View.GONE) {
            return false;
        }
        // Masking drops the pointer index so secondary-pointer events compare as their base
        // action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] viewLocation = {showMasterVideo.getLeft(), showMasterVideo.getTop()};
            // A drag starts only when the press falls inside the small window's current bounds;
            // returning true keeps the following MOVE and UP events coming here.
            if (x > viewLocation[0] && x < viewLocation[0] + showMasterVideo.getWidth() && y > viewLocation[1]
                    && y < viewLocation[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                return true;
            } else if (x > viewLocation[0] && x < viewLocation[0] + showMasterVideo.getWidth() && y > viewLocation[1]
                    && y < viewLocation[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                return true;
            } else {
                return false;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) showMasterVideo.getLayoutParams();
            // New position is the start position plus the finger offset, clamped so the window
            // stays within getWidth() by getHeight().
            float left = showMasterLeft + (x - showMasterFirstX);
            float top = showMasterTop + (y - showMasterFirstY);
            if (left < 0) {
                left = 0;
            } else {
                if ((left + showMasterVideo.getWidth()) > getWidth()) {
                    left = getWidth() - showMasterVideo.getWidth();
                }
            }
            if (top < 0) {
                top = 0;
            } else {
                if ((top + showMasterVideo.getHeight()) > getHeight()) {
                    top = getHeight() - showMasterVideo.getHeight();
                }
            }
            layoutParams.leftMargin = (int) left;
            layoutParams.topMargin = (int) top;
            // Margins only place a FrameLayout child when no gravity is set.
            layoutParams.gravity = Gravity.NO_GRAVITY;
            showMasterVideo.setLayoutParams(layoutParams);
            return true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            // 移动距离很小时视为点击
            if (Math.sqrt(Math.pow(x - showMasterFirstX, 2) + Math.pow(y - showMasterFirstY, 2)) < 10) {
                videoChat.addIntoMasterPreviewLayout();
                OneToOneCache.saveMangoLog(191, "放大");
                showMasterVideo.setVisibility(View.GONE);
                masterVideoArea.setVisibility(View.VISIBLE);
            }
            // Clearing the flag makes later MOVE and UP events without a new DOWN be ignored.
            showMasterFirstX = 0;
            showMasterFirstY = 0;
            isTouchshowMaster = false;
            return true;
        }
        return false;
    }

    /**
     * 拖动学生的小视频窗口，轻点时放大到主区域
     */
    public boolean moveShowQuestVideo(MotionEvent event) {
        if (showQuestVideo.getVisibility() == View.GONE) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] viewLocation = {showQuestVideo.getLeft(), showQuestVideo.getTop()};
            // Same drag logic as the teacher window, applied to the student window.
            if (x > viewLocation[0] && x < viewLocation[0] + showQuestVideo.getWidth() && y > viewLocation[1]
                    && y < viewLocation[1] + showQuestVideo.getHeight()) {
                showQuestFirstX = x;
                showQuestFirstY = y;
                showQuestLeft = showQuestVideo.getLeft();
                showQuestTop = showQuestVideo.getTop();
                isTouchshowQuest = true;
                return true;
            } else {
                return false;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) showQuestVideo.getLayoutParams();
            float left = showQuestLeft + (x - showQuestFirstX);
            float top = showQuestTop + (y - showQuestFirstY);
            if (left < 0) {
                left = 0;
            } else {
                if ((left + showQuestVideo.getWidth()) > getWidth()) {
                    left = getWidth() - showQuestVideo.getWidth();
                }
            }
            if (top < 0) {
                top = 0;
            } else {
                if ((top + showQuestVideo.getHeight()) > getHeight()) {
                    top = getHeight() - showQuestVideo.getHeight();
                }
            }
            layoutParams.leftMargin = (int) left;
            layoutParams.topMargin = (int) top;
            layoutParams.gravity = Gravity.NO_GRAVITY;
            showQuestVideo.setLayoutParams(layoutParams);
            return true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            // 移动距离很小时视为点击
            if (Math.sqrt(Math.pow(x - showQuestFirstX, 2) + Math.pow(y - showQuestFirstY, 2)) < 10) {
                videoChat.onVideoOn("");
                OneToOneCache.saveMangoLog(192, "放大");
                showQuestVideo.setVisibility(View.GONE);
                questVideoArea.setVisibility(View.VISIBLE);
            }
            showQuestFirstX = 0;
            showQuestFirstY = 0;
            isTouchshowQuest = false;
            return true;
        }
        return false;
    }


    private Timer monitorTimer;
    private SharedPreferences.Editor editor;
    private Handler handler;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;


    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearChatRoom();

        // Stops the pending billing task so it cannot run after the activity is gone.
        billingInfoHandler.removeCallbacks(billingTimeTask);

        chronometer.stop();
        isCountDown = false;
        countDownNum = 0;

        // The log upload runs on its own thread so onDestroy does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLocalLog();
            }
        }).start();


        editor.clear();
        OneToOneCache.clear();

        monitorTimer.cancel();

        unregisterReceiver();
        unregisterReceiver(mPhoneStateReceiver);

        // Pending messages are removed before the handler is dropped, so none run against the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        EaseMessageManager.getInstance().setInClass(false);
    }

    private void uploadLocalLog() {
        UploadUtil.uploadNimFile(ChatRoomSpecialtyActivity.this, roomNo, false);
    }


    @Override
    public void onBackPressed() {
        closeRoomDialog();
    }


    /*************************************************** 视频聊天 ***************************************************/


    private AgoraVideoChat videoChat;

    private void initSucess() {
        // Tells React Native (key 8) which room was joined; channelType is sent as the string "2".
        WritableMap params4 = Arguments.createMap();
        params4.putInt("key", 8);
        params4.putString("roomId", roomNo);
        params4.putString("channelType", 2 + "");
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params4);
    }

    /**
     * 文件选择、权限设置、相机和相册图片的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 carries the chosen file path in "EXTRA_DATA_PATH"; React Native is told first
        // (key 26), then the file goes out through the message fragment.
        if (3 == requestCode && data != null) {
            String path = data.getStringExtra("EXTRA_DATA_PATH");
            File f = new File(path);
            String fileName = f.getName();

            WritableMap paramsFile = Arguments.createMap();
            paramsFile.putInt("key", 26);
            paramsFile.putString("roomNo", roomNo);
            paramsFile.putString("path", path);
            paramsFile.putString("fileName", fileName);
            paramsFile.putDouble("fileSize", f.length());
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), paramsFile);

            Log.d(TAG, "onActivityResult: " + path);
            rtmMessageFragment.onSendFile(path, fileName, 0);
        }


        // Code 10 is the return from the app settings page opened in setPermission2SetCenter; if
        // permissions are still missing, the prompt is shown again.
        if (requestCode == 10) {
            if (checkPermission()) {
                initVideoChat();
            } else {
                setPermission2SetCenter();
            }
        }

        if (requestCode == 1110) {
            if (resultCode == RESULT_OK) {

                String imagePath;
                // From API 24 the camera writes to cameraSavePath, so that path is used instead of
                // the uri's path.
                if (Build.VERSION.SDK_INT >= 24) {
                    imagePath = String.valueOf(cameraSavePath);
                } else {
                    imagePath = uri.getEncodedPath();
                }
                Log.e("拍照返回图片路径:", imagePath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header, so outWidth and outHeight are set without allocating the
                // bitmap; they are -1 if the file cannot be decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                WritableMap params2 = Arguments.createMap();
                params2.putInt("key", 16);
                params2.putString("uri", imagePath);
                params2.putInt("width", setBitmapSize(imageWidth, imageHeight).get("reqWidth"));
                params2.putInt("height", setBitmapSize(imageWidth, imageHeight).get("reqHeight"));
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params2);

                OneToOneCache.saveMangoLog(35, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "上传相机图片", roomNo);
            }
        } else if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {

                // The album may return no intent even with RESULT_OK; nothing is sent then.
                if (data == null) {
                    return;
                }
                String imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                WritableMap params2 = Arguments.createMap();
                params2.putInt("key", 16);
                params2.putString("uri", imagePath);
                params2.putInt("width", setBitmapSize(imageWidth, imageHeight).get("reqWidth"));
                params2.putInt("height", setBitmapSize(imageWidth, imageHeight).get("reqHeight"));
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params2);

                OneToOneCache.saveMangoLog(38, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "上传相册图片", roomNo);
            }
        }

    }

    private Uri uri;
    private File cameraSavePath;

    /**
     * Returns a map with keys "reqWidth" and "reqHeight", the size sent to React Native for a
     * picked or captured image.
     */
    private Map<String, Integer> setBitmapSize(int imageWidth, int imageHeight) {
        int reqWidth, reqHeight;
        Map<String, Integer> size = new HashMap<>();
        // Chooses which side to fit from the whole-number quotients of image size over board size,
        // so an image 2000x600 on a 1000x600 board compares 2 with 1. The board must be laid out
        // and the image dimensions nonzero, or the integer divisions throw ArithmeticException.
        if (((float) (imageWidth / doodleView.getWidth())) > (imageHeight / doodleView.getHeight())) {
            // Fitted side is 80% of the board, doubled; the other side keeps the aspect ratio.
            // Example: board 1000x600, image 2000x600 gives 1600x480.
            reqWidth = (new Float(doodleView.getWidth() * 0.8f).intValue()) * 2;
            reqHeight = (reqWidth * imageHeight) / imageWidth;
        } else {
            // Example: board 1000x600, image 600x1200 compares 0 with 2 and lands here, giving 960
            // high by 480 wide.
            reqHeight = (new Float(doodleView.getHeight() * 0.8f).intValue()) * 2;
            reqWidth = (reqHeight * imageWidth) / imageHeight;
        }
        size.put("reqWidth", reqWidth);
        size.put("reqHeight", reqHeight);
        return size;
    }


    /***************************************** 公用方法 *****************************************/

    public boolean isCreate() {
        return isCreate;
    }

    public String getroomNo() {
        return roomNo;
    }

    public void setPermission2SetCenter() {

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final RelativeLayout warmPrompt = (RelativeLayout) inflater.inflate(R.layout.warm_prompt, null);

        // The dialog is shown before its window is filled, so the custom layout set below replaces
        // the default content.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        OneToOneCache.saveMangoLog(165, "");

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(warmPrompt);

        Display d = dialogWindow.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);

        // Dialog is half the screen wide and 45% high: on 1920x1080 that is 960x486, with the
        // title 72 px and the text 194 px from the top.
        int width = ((outSize.x) * 50 / 100);
        int height = (outSize.y) * 45 / 100;

        p.width = width;
        p.height = height;

        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);     //设置生效
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        TextView warmTitle = (TextView) warmPrompt.findViewById(R.id.warm_title);
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) warmTitle.getLayoutParams();
        title.topMargin = (height * 15 / 100);
        warmTitle.setLayoutParams(title);

        TextView warmText = (TextView) warmPrompt.findViewById(R.id.warm_text);
        warmText.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams text = (RelativeLayout.LayoutParams) warmText.getLayoutParams();
        text.topMargin = (height * 40 / 100);
        warmText.setLayoutParams(text);

        RelativeLayout knowArea = (RelativeLayout) warmPrompt.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams know = (RelativeLayout.LayoutParams) knowArea.getLayoutParams();
        know.height = (height * 30 / 100);
        knowArea.setLayoutParams(know);

        View line = warmPrompt.findViewById(R.id.line);
        RelativeLayout.LayoutParams line1 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        line1.height = 1;
        line.setLayoutParams(line1);

        TextView warmKnow = (TextView) warmPrompt.findViewById(R.id.warm_know);
        warmKnow.setText("去设置");
        RelativeLayout.LayoutParams title2 = (RelativeLayout.LayoutParams) warmKnow.getLayoutParams();
        warmKnow.setLayoutParams(title2);

        warmKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMangoLog(166, "跳转设置中心");
                // Opens this app's system settings page; request code 10 brings the result back to
                // onActivityResult for a new permission check.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", ChatRoomSpecialtyActivity.this.getPackageName(), null));
                startActivityForResult(localIntent, 10);
            }
        });
    }

    /**
     * Sends a custom RTM message as JSON with "messageType" fixed to "CUSTOM" plus the given type
     * and content, then logs it against the room.
     */
    public void sendNotification(String type, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("type", type);
        map.put("content", content);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(OneToOneCache.getContext(), "发送数据：type" + type + ",content:" + content, roomNo);
    }

}
