package com.veldenor.wangyi.education.activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.veldenor.R;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.Map;

/**
 * 有画板的聊天室
 */
public class ChatRoom1v1Activity extends TActivity {
    private static final String TAG;
    @BindView(R.id.textLayout)
    FrameLayout textLayout;
    @BindView(R.id.page_num)
    TextView pageNum;
    @BindView(R.id.add_image)
    ImageView addImage;
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;
    @BindView(R.id.hide_master)
    ImageView hideMaster;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.refresh_master)
    ImageView refreshMaster;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.triangle)
    ImageView triangle;

    private RtmChannel mRtmChannel;
    private RtmClient mRtmClient;
    private String roomNo;
    private AgoraVideoChat videoChat;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;

    @Override
    public void sendSyncMessage(String text) {
        // mRtmClient and mRtmChannel must be set before this is called. Sending is asynchronous,
        // and the outcome is only logged; a failed message is not resent.
        RtmMessage message = mRtmClient.createMessage();
        message.setText(text);
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });
    }

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;

    /**
     * Hands the room number, the file path and the shared layout views to the drawing board. This
     * activity is passed twice.
     */
    private void initDoodleView(String path) {
        doodleView.init(roomNo, path, this
                , this
                , theLayout
                , textLayout
                , editLayout
                , pageNum
                , arrowPen
                , chooseSize
        );
    }


    /**
     * 获取屏幕的信息，最为关键的信息是得到屏幕的长和宽
     */
    private void getScreenBaseInfo() {
        // getRealMetrics measures the full display including system bars. getWidth and getHeight
        // below use getSize, which leaves out decoration areas, so the two sizes can differ.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mScreenDensity = metrics.densityDpi;
    }

    //获取目录下路径包含指定名字的第一个文件
    public String getFilesName(String path,String preName){
        File fileAll = new File(path);
        File [] files=fileAll.listFiles();
        if(files == null){
            Log.e("error","空目录");
            return null;
        }

        for(int i =0;i<files.length;i++){
            String temp = files[i].getAbsolutePath();
            int length=temp.indexOf(preName);
            if(length!=-1) {
                return temp;
            }
        }
        return null;
    }

    @BindView(R.id.refresh_quest)
    ImageView refreshQuest;
    @BindView(R.id.hide_quest)
    ImageView hideQuest;
    @BindView(R.id.capture_quest)
    ImageView captureQuest;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;

    private float masterFirstX;
    private float masterFirstY;
    private float qusetFirstY;

    private boolean isTouchQuestVideo;

    private boolean isQuestOneFirst;
    private boolean isQuestTwoFirst;

    private int questWidth;
    private int questHeight;

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,
                                           int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        // Codes 1110 and 1111 are handed back to getPermission. Code 10 starts the video chat once
        // checkPermission passes, otherwise it sends the user to the settings screen. Other codes
        // go to the superclass.
        switch (requestCode){
            case 1110:
                getPermission(1110);
                break;
            case 1111:
                getPermission(1111);
                break;
            case 10:
                if (checkPermission()) {
                    OneToOneCache.saveMangoLog(163,"");
                    initVideoChat();
                } else {
                    OneToOneCache.saveMangoLog(164,"");
                    setPermission2SetCenter();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @BindView(R.id.graph_list)
    RecyclerView graphList;

    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    private Map<String,String> monitorMap;
    private boolean isFirstComing;

    @Override
    protected void onPause() {
        super.onPause();
        isFirstComing=false;
        WriteOperFile.saveLog(ChatRoom1v1Activity.this,"执行onPause",roomNo);
        // monitorMap must exist before the first onPause or onResume, since both write into it.
        // The same map is reused, so only eventType changes between reports.
        monitorMap.put("eventType", ClassMonitorUtil.APP_DAEMON);
        ClassMonitorUtil.send(this,monitorMap);
    }
    @Override
    protected void onResume() {
        super.onResume();
        isFirstComing=false;
        WriteOperFile.saveLog(ChatRoom1v1Activity.this,"执行onResume",roomNo);
        // The video restarts only once videoChat exists.
        if(videoChat!=null){
            videoChat.reStartVideo();
        }
        monitorMap.put("eventType", ClassMonitorUtil.APP_OPEN);
        ClassMonitorUtil.send(this,monitorMap);
    }

    // 点是否落在控件范围之外，返回true表示在控件外
    private boolean getViewLocation(int x, int y, View view) {
        //控件左上角相对父布局的 x、y 的值
        int[] location = {view.getLeft(), view.getTop()};
        return !(x > location[0] && x < (location[0] + view.getWidth()) && y > location[1] && y < (location[1] + view.getHeight()));
    }

    /**
     * Closes the document panel when a tap lands outside it, but only while the jump button is
     * gone. Returns true so the closing tap does nothing else.
     */
    public boolean hideImageView(int x, int y) {
        if (imageView.getVisibility() == View.VISIBLE) {
            if (jump.getVisibility() == View.GONE) {
                if (getViewLocation(x, y, imageView)) {
                    imageView.setVisibility(View.GONE);
                    arrowPen.setVisibility(View.GONE);
                    addImage.setImageResource(R.mipmap.add_image_icon);
                    arrowPen.setVisibility(View.GONE);
                    OneToOneCache.saveMangoLog(33,"");
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this,"关闭文档库",roomNo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the panels in a fixed order and closes only the first open one the tap falls outside
     * of. Any further open panels wait for the next tap. Each hit returns true to consume the tap.
     */
    private boolean hideChooseView(int x, int y) {
        if (rotationArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, rotationArea)) {
            rotationArea.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (chooseSize.getVisibility() == View.VISIBLE && getViewLocation(x, y, chooseSize)) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (graphList.getVisibility() == View.VISIBLE && getViewLocation(x, y, graphList)) {
            graphList.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (moreView.getVisibility() == View.VISIBLE && getViewLocation(x, y, moreView)) {
            moreView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        // This panel also hides its triangle pointer and leaves arrowPen as it is.
        if (malfunctionArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, malfunctionArea)) {
            triangle.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
            return true;
        }
        //去掉颜色选择后，隐藏起来
        if (chooseColorArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, chooseColorArea)) {
            chooseColorArea.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Order matters. On a down event, closing an open panel takes the tap first, and nothing else
     * sees that event. After that the master window, then the question window, get a chance to
     * claim the gesture. The first handler that returns true stops dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (hideImageView(x, y) == true) {
                return true;
            }
            if (hideChooseView(x, y) == true) {
                return true;
            }
        }
        // The move handlers run for every action, not only for down events.
        if (moveMasterVideo(ev) == true) {
            return true;
        }
        if (moveQuestVideo(ev) == true) {
            return true;
        }
        if (moveShowMasterVideo(ev) == true) {
            return true;
        }
        if (moveShowQuestVideo(ev) == true) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;

    private int getWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        return out.x;
    }

    private int getHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        return out.y;
    }


    public boolean moveQuestVideo(MotionEvent ev) {
        if (questVideoArea.getVisibility() == View.GONE) {
            return false;
        }
        final int action = ev.getAction();
        float nowX = 0, nowY = 0;
        float moveX = 0, moveY = 0;

        final int actionCode = action & MotionEvent.ACTION_MASK;
        nowX = ev.getX();
        nowY = ev.getY();
        FrameLayout.LayoutParams layoutParams = null;

        // Action code 1 is ACTION_UP. The gesture is over, so both "first" flags are rearmed for
        // the next touch and the drag origin is cleared. If this window never claimed the gesture,
        // it returns false so the up event still reaches the other handlers.
        if (1 == actionCode) {
            //要过滤掉多点触摸带来的误差
            isQuestOneFirst = true;
            isQuestTwoFirst = true;
            if (!isTouchQuestVideo) {
                return false;
            }
            questFirstX = moveX = 0;
            qusetFirstY = moveY = 0;
            isTouchQuestVideo = false;
        } else if (ev.getPointerCount() == 1 && isQuestTwoFirst) {
            // The first one-finger event of a gesture decides whether this window owns it. Taps on
            // the hide, refresh and capture buttons return false so the buttons get their click. A
            // touch outside the window also returns false.
            if (isQuestOneFirst) {
                isQuestOneFirst = false;
                //判断刷新、隐藏、抓拍、视频区域点击范围
                int[] responseLocation = new int[2];
                int[] hideLocation = new int[2];
                int[] refreshLocation = new int[2];
                int[] captureLocation = new int[2];
                responseLocation[0] = questVideoArea.getLeft();
                responseLocation[1] = questVideoArea.getTop();
                hideLocation[0] = responseLocation[0] + hideQuest.getLeft();
                hideLocation[1] = responseLocation[1] + hideQuest.getTop();
                refreshLocation[0] = responseLocation[0] + refreshQuest.getLeft();
                refreshLocation[1] = responseLocation[1] + refreshQuest.getTop();
                captureLocation[0] = responseLocation[0] + captureQuest.getLeft();
                captureLocation[1] = responseLocation[1] + captureQuest.getTop();
                if (nowX > hideLocation[0] && nowX < (hideLocation[0] + hideQuest.getWidth())
                        && nowY > hideLocation[1] && nowY < (hideLocation[1] + hideQuest.getHeight())) {
                    return false;
                }
                if (nowX > refreshLocation[0] && nowX < (refreshLocation[0] + refreshQuest.getWidth())
                        && nowY > refreshLocation[1] && nowY < (refreshLocation[1] + refreshQuest.getHeight())) {
                    return false;
                }

                if (nowX > captureLocation[0] && nowX < (captureLocation[0] + captureQuest.getWidth())
                        && nowY > captureLocation[1] && nowY < (captureLocation[1] + captureQuest.getHeight())) {
                    return false;
                }

                if (nowX > responseLocation[0] && nowX < (responseLocation[0] + questVideoArea.getWidth()) &&
                        nowY > (responseLocation[1]) && nowY < (responseLocation[1] + questVideoArea.getHeight())) {
                    questVideoArea.bringToFront();
                    hideQuest.bringToFront();
                    refreshQuest.bringToFront();
                } else {
                    return false;
                }

                // Snapshot of the touch point and the window bounds at gesture start. Drag and
                // pinch both compute from this snapshot, not from the previous event, so rounding
                // errors do not build up.
                questFirstX = nowX;
                qusetFirstY = nowY;
                questWidth = questVideoArea.getWidth();
                questHeight = questVideoArea.getHeight();
                questLeft = questVideoArea.getLeft();
                questTop = questVideoArea.getTop();
                isTouchQuestVideo = true;
            } else {
                // 单点touch
                if (!isTouchQuestVideo) {
                    return false;
                }
                layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                // New position is the start position plus the finger delta, clamped to the screen.
                // Example: questLeft 100, questFirstX 200 and nowX 260 give moveX 160. With a 1080
                // wide screen and a 300 wide window, moveX is capped at 780.
                moveX = questLeft + (nowX - questFirstX);
                moveY = questTop + (nowY - qusetFirstY);

                if (moveX < 0) {
                    moveX = 0;
                } else {
                    if ((moveX + questVideoArea.getWidth()) > getWidth()) {
                        moveX = getWidth() - questVideoArea.getWidth();
                    }
                }

                layoutParams.leftMargin = (int) moveX;
                if (moveY < 0) {
                    moveY = 0;
                } else {
                    if ((moveY + questVideoArea.getHeight()) > getHeight()) {
                        moveY = getHeight() - questVideoArea.getHeight();
                    }
                }
                layoutParams.topMargin = (int) moveY;
                // NO_GRAVITY lets the FrameLayout place the window by its top and left margins
                // alone.
                layoutParams.gravity = Gravity.NO_GRAVITY;
                questVideoArea.setLayoutParams(layoutParams);
            }
        } else if (ev.getPointerCount() == 2) {
            // The first two-finger event only records the starting finger distance. Scaling begins
            // with the next event.
            if (isQuestTwoFirst) {
                isQuestTwoFirst = false;
                if (!isTouchQuestVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                // 两指初始间距
                questOldLineDistance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            } else {
                // 多点touch手指间距
                if (!isTouchQuestVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                // Scale is the current finger distance over the starting distance, applied to the
                // size taken at gesture start. Example: left 100, top 100, size 200x100, fingers
                // going from 100 to 150 apart gives rate 1.5. Scaling about the center (200,150)
                // maps the corners to (50,75) and (350,225).
                questRate = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / questOldLineDistance;
                questPts = new float[4];
                questPts[0] = questLeft;
                questPts[1] = questTop;
                questPts[2] = questLeft + questWidth;
                questPts[3] = questTop + questHeight;
                Matrix matrix = new Matrix();
                // The half sizes use integer division, so an odd width or height moves the pivot
                // by half a pixel.
                matrix.postScale(questRate, questRate, questLeft + questWidth / 2, questTop + questHeight / 2);
                matrix.mapPoints(questPts);
                layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                // The new size is applied only while the scaled width is under the screen width.
                // Otherwise the old size stays, but the margins below still follow the scaled
                // corners.
                if (questPts[2] - questPts[0] < getWidth()) {
                    layoutParams.width = (int) (questPts[2] - questPts[0]);
                    layoutParams.height = (int) (questPts[3] - questPts[1]);
                }

                // Margins come from the scaled top-left corner. They are clamped to zero, and when
                // the corner lies at or beyond the screen edge they are pinned to screen size
                // minus the current view size.
                if (questPts[0] < 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    if (questPts[0] >= getWidth()) {
                        layoutParams.leftMargin = getWidth() - questVideoArea.getWidth();

                    } else {
                        layoutParams.leftMargin = (int) questPts[0];
                    }
                }
                if (questPts[1] < 0) {
                    layoutParams.topMargin = 0;
                } else {
                    if (questPts[1] >= getHeight()) {
                        layoutParams.topMargin = getHeight() - questVideoArea.getHeight();
                    } else {
                        layoutParams.topMargin = (int) questPts[1];
                    }
                }
                questVideoArea.setLayoutParams(layoutParams);
            }
        }

        // Every event not rejected above is consumed, so it does not reach the views underneath.
        return true;
    }

    private int questLeft;
    private int questTop;
    private float questOldLineDistance;//多点触摸后两点的距离
    private float questRate;
    private float[] questPts;


    private float masterOldLineDistance;//多点触摸后两点的距离
    private float masterRate;
    private float[] masterPts;
    private int masterWidth;
    private int masterHeight;
    private boolean isMasterOneFirst;
    private boolean isMasterTwoFirst;

    private boolean isTouchMasterVideo;

    /**
     * Same gesture handling as moveQuestVideo, applied to the master window. Its buttons are
     * switch camera, hide and refresh.
     */
    public boolean moveMasterVideo(MotionEvent ev) {
        if (masterVideoArea.getVisibility() == View.GONE) {
            return false;
        }
        final int action = ev.getAction();
        float nowX = 0, nowY = 0;
        float moveX = 0, moveY = 0;

        final int actionCode = action & MotionEvent.ACTION_MASK;
        nowX = ev.getX();
        nowY = ev.getY();

        FrameLayout.LayoutParams layoutParams = null;
        if (1 == actionCode) {
            //要过滤掉多点触摸带来的误差
            isMasterOneFirst = true;
            isMasterTwoFirst = true;
            if (!isTouchMasterVideo) {
                return false;
            }
            masterFirstX = moveX = 0;
            masterFirstY = moveY = 0;
            isTouchMasterVideo = false;
        } else if (ev.getPointerCount() == 1 && isMasterTwoFirst) {
            if (isMasterOneFirst) {
                isMasterOneFirst = false;
                //判断切换摄像头、隐藏、刷新位置点击范围
                int[] responseLocation = new int[2];
                int[] switchCameraLocation = new int[2];
                int[] hideLocation = new int[2];
                int[] refreshLocation = new int[2];
                responseLocation[0] = masterVideoArea.getLeft();
                responseLocation[1] = masterVideoArea.getTop();
                switchCameraLocation[0] = responseLocation[0] + switchCamera.getLeft();
                switchCameraLocation[1] = responseLocation[1] + switchCamera.getTop();
                hideLocation[0] = responseLocation[0] + hideMaster.getLeft();
                hideLocation[1] = responseLocation[1] + hideMaster.getTop();
                refreshLocation[0] = responseLocation[0] + refreshMaster.getLeft();
                refreshLocation[1] = responseLocation[1] + refreshMaster.getTop();

                if (nowX > hideLocation[0] && nowX < (hideLocation[0] + hideMaster.getWidth())
                        && nowY > hideLocation[1] && nowY < (hideLocation[1] + hideMaster.getHeight())) {
                    return false;
                }
                if (nowX > switchCameraLocation[0] && nowX < (switchCameraLocation[0] + switchCamera.getWidth())
                        && nowY > switchCameraLocation[1] && nowY < (switchCameraLocation[1] + switchCamera.getHeight())) {
                    return false;
                }
                if (nowX > switchCameraLocation[0] && nowX < (switchCameraLocation[0] + switchCamera.getWidth())
                        && nowY > switchCameraLocation[1] && nowY < (switchCameraLocation[1] + switchCamera.getHeight())) {
                    return false;
                }

                if (nowX > refreshLocation[0] && nowX < (refreshLocation[0] + refreshMaster.getWidth())
                        && nowY > refreshLocation[1] && nowY < (refreshLocation[1] + refreshMaster.getHeight())) {
                    return false;
                }

                if ( nowX > responseLocation[0] && nowX < (responseLocation[0] + masterVideoArea.getWidth()) &&
                        nowY > responseLocation[1] && nowY < (responseLocation[1] + masterVideoArea.getHeight())) {
                    masterVideoArea.bringToFront();
                    hideMaster.bringToFront();
                    switchCamera.bringToFront();
                } else {
                    return false;
                }

                // Snapshot used by the drag and pinch branches below; isTouchMasterVideo stays
                // true until the up event.
                masterFirstX = nowX;
                masterFirstY = nowY;
                masterWidth = masterVideoArea.getWidth();
                masterHeight = masterVideoArea.getHeight();
                masterLeft = masterVideoArea.getLeft();
                masterTop = masterVideoArea.getTop();
                isTouchMasterVideo = true;
            } else {
                // 单点touch
                if (!isTouchMasterVideo) {
                    return false;
                }
                layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                moveX = masterLeft + (nowX - masterFirstX);
                moveY = masterTop + (nowY - masterFirstY);

                if (moveX < 0) {
                    moveX = 0;
                } else {
                    if ((moveX + masterVideoArea.getWidth()) > getWidth()) {
                        moveX = getWidth() - masterVideoArea.getWidth();
                    }
                }
                layoutParams.leftMargin = (int) moveX;
                if (moveY < 0) {
                    moveY = 0;
                } else {
                    if ((moveY + masterVideoArea.getHeight()) > getHeight()) {
                        moveY = getHeight() - masterVideoArea.getHeight();
                    }
                }
                layoutParams.topMargin = (int) moveY;

                layoutParams.gravity = Gravity.NO_GRAVITY;
                masterVideoArea.setLayoutParams(layoutParams);
            }
        } else if (ev.getPointerCount() == 2) {
            if (isMasterTwoFirst) {
                isMasterTwoFirst = false;
                if (!isTouchMasterVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                masterOldLineDistance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            } else {
                // 多点touch手指间距
                if (!isTouchMasterVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                masterRate = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / masterOldLineDistance;
                masterPts = new float[4];
                masterPts[0] = masterLeft;
                masterPts[1] = masterTop;
                masterPts[2] = masterLeft + masterWidth;
                masterPts[3] = masterTop + masterHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(masterRate, masterRate, masterLeft + masterWidth / 2, masterTop + masterHeight / 2);
                matrix.mapPoints(masterPts);
                layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                if (masterPts[2] - masterPts[0] < getWidth()) {
                    layoutParams.width = (int) (masterPts[2] - masterPts[0]);
                    layoutParams.height = (int) (masterPts[3] - masterPts[1]);
                }

                if (masterPts[0] < 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    if (masterPts[0] >= getWidth()) {
                        layoutParams.leftMargin = getWidth() - masterVideoArea.getWidth();
                    } else {
                        layoutParams.leftMargin = (int) masterPts[0];
                    }
                }
                if (masterPts[1] < 0) {
                    layoutParams.topMargin = 0;
                } else {
                    if (masterPts[1] >= getHeight()) {
                        layoutParams.topMargin = getHeight() - masterVideoArea.getHeight();
                    } else {
                        layoutParams.topMargin = (int) masterPts[1];
                    }
                }
                masterVideoArea.setLayoutParams(layoutParams);
            }
        }
        return true;
    }

    private int masterLeft;
    private int masterTop;
    private float questFirstX;
}
