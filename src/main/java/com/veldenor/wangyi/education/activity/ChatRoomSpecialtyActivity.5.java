package com.veldenor.wangyi.education.activity;

import android.graphics.Matrix;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.veldenor.R;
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
import io.agora.rtm.SendMessageOptions;

import java.io.File;

/**
 * Hosts two draggable, pinch-resizable video panels, a doodle board and RTM channel messaging;
 * touch routing for all of them is done in dispatchTouchEvent.
 */
public class ChatRoomSpecialtyActivity extends TActivity {

    private static final String TAG = ChatRoomSpecialtyActivity.class.getSimpleName();
    private boolean isFirstComing = true;

    private AgoraVideoChat videoChat;

    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;


    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;


    @BindView(R.id.hide_master)
    ImageView hideMaster;

    @BindView(R.id.refresh_master)
    ImageView refreshMaster;


    @BindView(R.id.switch_camera)
    ImageView switchCamera;

    @BindView(R.id.hide_quest)
    ImageView hideQuest;

    @BindView(R.id.refresh_quest)
    ImageView refreshQuest;

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;

    @BindView(R.id.jump)
    ImageView jump;

    private String roomNo;
    /**
     * mRtmClient and mRtmChannel must be assigned before this is called. The outcome is only
     * logged; a failed send is not retried.
     */
    @Override
    public void sendSyncMessage(final String msg){// 发送同步消息
        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.e(TAG,"sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG,"sendRTMMessage:onFailure: ");
            }
        });
    }
    private SendMessageOptions sendMessageOptions;
    /**
     * Same as sendSyncMessage, but the message is sent with historical messaging enabled.
     * sendMessageOptions is dereferenced, so it has to be assigned before the first call.
     */
    @Override
    public void sendIMMessage(final String msg) {
        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);
        // This flag is written into the shared options object on every call, so it stays set for
        // any later use of sendMessageOptions.
        sendMessageOptions.enableHistoricalMessaging = true;
        mRtmChannel.sendMessage(message, sendMessageOptions, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.e(TAG,"sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG,"sendRTMMessage:onFailure: ");
            }
        });
    }
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    @BindView(R.id.textLayout)
    FrameLayout textLayout;
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    @BindView(R.id.page_num)
    TextView pageNum;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;//画笔类型选择
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;//画笔粗细选择

    /**
     * 初始化本地图创画板
     */
    private void initDoodleView(String doodleArg){
        doodleView.init(roomNo,doodleArg,this,this,theLayout,textLayout,editLayout,pageNum,arrowPen,chooseSize);
    }

    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.add_image)
    Button addImage;

    /**
     * Returns the absolute path of the first entry in path whose absolute path contains fileAKA,
     * or null. Only the top level is searched, and listFiles gives no fixed order.
     */
    public String getFilesName(String path, String fileAKA) {//传递路径参数，并指定获取的文件名的关键字，返回绝对路径
        //主要是用来获取指定文件的路径
        String pic = null;
        File root = new File(path);
        File[] files = root.listFiles();
        //目录不存在或无法读取
        if (files == null) {
            Log.e("error", "空目录");
            // Returns null when the directory is missing, is not a directory, or cannot be read.
            // Null is also returned when no entry matches.
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String fileAbsolutePath = file.getAbsolutePath();
            // The keyword is matched against the whole path, directory part included. A keyword
            // that appears in path itself therefore matches the first entry listed.
            if (fileAbsolutePath.indexOf(fileAKA) != -1) {
                //找到路径中包含关键字的文件
                pic = fileAbsolutePath;
                break;
            }
        }
        return pic;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirstComing = false;
        WriteOperFile.saveLog(this,"执行onPause",roomNo);

    }

    /**
     * The video is restarted only when a video chat object already exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstComing = false;
        WriteOperFile.saveLog(this,"执行onResume",roomNo);
        if(videoChat!=null){//再重启一下视频
            videoChat.reStartVideo();
        }

    }


    /**
     * 处理视频权限和其他权限的申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:"+requestCode);
        // These request codes must match the ones used when the permissions were requested;
        // unknown codes fall through to the superclass.
        switch (requestCode) {
            case 1110://查询日志
                getPermission(1110);
                break;
            case 1111:
                getPermission(1111);
                break;
            case 10://视频权限返回值
                if (checkPermission()) {//视频权限已经得到
                    OneToOneCache.saveMangoLog(163, "");
                    //视频权限已有后加载视频界面
                    initVideoChat();
                } else {
                    OneToOneCache.saveMangoLog(164, "");
                    setPermission2SetCenter();//跳转到系统授权界面
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * 判断点击位置是否在view之外
     */
    private boolean getViewLocation(int x, int y, View view) {
        // Returns true when the point is outside the view; pixels on the edge count as outside.
        // getLeft and getTop are relative to the parent, so the point must be in the parent's
        // coordinates.
        int[] location = {view.getLeft(), view.getTop()};
        return x <= location[0] || x >= location[0] + view.getWidth()
                || y <= location[1] || y >= location[1] + view.getHeight();
    }

    /**
     * 点击文档库之外的区域时收起文档库
     */
    public boolean hideImageView(int x, int y) {
        // Only closes the library while jump is hidden. The touch is consumed so it does not also
        // act on what lies underneath.
        if (imageView.getVisibility() == View.VISIBLE && jump.getVisibility() == View.GONE && getViewLocation(x, y, imageView)) {
            imageView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.mipmap.add_image_icon);
            arrowPen.setVisibility(View.GONE);
            OneToOneCache.saveMangoLog(33, "");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
            return true;
        }
        return false;
    }

    /**
     * 点击区域之外时收起图创展示的相关布局
     */
    private boolean hideChooseView(int x, int y) {
        // At most one panel is closed per touch, in this order. A second open panel needs another
        // tap.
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
        if (malfunctionArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, malfunctionArea)) {
            triangle.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
            return true;
        }
        if (chooseColorArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, chooseColorArea)) {
            chooseColorArea.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Outside-tap closing is tried only on ACTION_DOWN. Once it consumes the down, the rest of
        // that gesture still passes through the handlers below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hideImageView((int) event.getX(), (int) event.getY())) {
                return true;
            }
            if (hideChooseView((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        // The master handler runs first. When it consumes an event, the quest handler and the
        // normal dispatch never see it.
        if (moveMasterVideo(event)) {
            return true;
        }
        if (moveQuestVideo(event)) {
            return true;
        }
        if (moveShowMasterVideo(event)) {
            return true;
        }
        if (moveShowQuestVideo(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @BindView(R.id.more_view)
    LinearLayout moreView;

    @BindView(R.id.graph_list)
    RecyclerView graphList;

    @BindView(R.id.triangle)
    ImageView triangle;//菜单角标样式图标
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;//投诉菜单

    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;

    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;//选择画笔颜色


    //对master 视频进行拖动，并且可以将视频放大或缩小（用两个手指操作）
    private float masterFirstX, masterFirstY;
    private boolean isMasterOneFirst,isMasterTwoFirst,isQuestOneFirst,isQuestTwoFirst;
    private int masterWidth, masterHeight;
    private float[] masterPts;//缩放后的两个对角点
    private float masterOldLineDistance,masterRate;
    //对quest 视频进行拖动，并且可以将视频放大或缩小（用两个手指操作）
    private float questFirstX, qusetFirstY;
    private int questWidth, questHeight;
    private float[] questPts;//缩放后的两个对角点
    private float questOldLineDistance,questRate;


    /**
     * Size of the default display, fetched again on every call; used as the drag and resize
     * bounds.
     */
    private int getWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;
    }

    private int getHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.y;
    }

    private boolean isTouchMasterVideo,isTouchQuestVideo;
    private int masterLeft;
    private int masterTop;
    private int questLeft;
    private int questTop;

    /**
     * Drags the master video with one finger and resizes it with two. Returns false to let the
     * event pass on and true to consume it.
     */
    public boolean moveMasterVideo(MotionEvent motionEvent) {
        if(masterVideoArea.getVisibility()==View.GONE){
            //视频区域隐藏时不处理
            return false;
        }
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        float touchX, touchY;
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        // Both first-flags are reset on every ACTION_UP, so the next gesture starts fresh even if
        // this handler did not own the current one.
        if (MotionEvent.ACTION_UP == actionCode) {//手指松开，将first值设定为true
            isMasterOneFirst = true;//单指操作的初始化
            isMasterTwoFirst = true;//双指操作的初始化
            if (!isTouchMasterVideo) {//还没有移动到master_video区域，抬起事件也不起作用
                return false;
            }
            masterFirstX = 0;
            masterFirstY = 0;
            isTouchMasterVideo = false;
        } else if (motionEvent.getPointerCount() == 1 && isMasterTwoFirst) {//单指操作,其逻辑是当单指操作时，不处理双指操作
            // Reached only while no second finger has been seen in this gesture. After a pinch,
            // single-finger moves are ignored until the finger lifts.
            if (isMasterOneFirst) {//第一次的单指操作
                isMasterOneFirst = false;
                //获取area,hide,switch和refresh的位置，并对应算出点击的位置
                int[] areaLocation = {0, 0};
                int[] switchLoaction = {0, 0};
                int[] hideLocation = {0, 0};
                int[] refreshLocation = {0, 0};
                // Touch coordinates are compared with parent-relative positions, so this matches
                // only while the parent starts at the window origin.
                areaLocation[0] = masterVideoArea.getLeft();
                areaLocation[1] = masterVideoArea.getTop();
                switchLoaction[0] = areaLocation[0] + switchCamera.getLeft();
                switchLoaction[1] = areaLocation[1] + switchCamera.getTop();
                hideLocation[0] = areaLocation[0] + hideMaster.getLeft();
                hideLocation[1] = areaLocation[1] + hideMaster.getTop();
               refreshLocation[0] = areaLocation[0] + refreshMaster.getLeft();
                refreshLocation[1] = areaLocation[1] + refreshMaster.getTop();
                //触摸点不进行处理
                if (touchX > hideLocation[0] && touchX < hideLocation[0] + hideMaster.getWidth()
                        && touchY > hideLocation[1] && touchY < hideLocation[1] + hideMaster.getHeight()) {
                    return false;
                }
                if (touchX > switchLoaction[0] && touchX < switchLoaction[0] + switchCamera.getWidth()
                        && touchY > switchLoaction[1] && touchY < switchLoaction[1] + switchCamera.getHeight()) {
                    return false;
                }

                if (touchX > switchLoaction[0] && touchX < switchLoaction[0] + switchCamera.getWidth()
                        && touchY > switchLoaction[1] && touchY < switchLoaction[1] + switchCamera.getHeight()) {
                    return false;
                }
                if (touchX > refreshLocation[0] && touchX < refreshLocation[0] + refreshMaster.getWidth()
                        && touchY > refreshLocation[1] && touchY < refreshLocation[1] + refreshMaster.getHeight()) {
                    return false;
                }

                // Touches that start on hide, switch or refresh have already returned false, so
                // those buttons still get their clicks. Only the rest of the area starts a drag.
                if (touchX > areaLocation[0] && touchX < areaLocation[0] + masterVideoArea.getWidth()
                        && touchY > areaLocation[1] && touchY < areaLocation[1] + masterVideoArea.getHeight()) {//在点击区域，进行移动
                    // The area is raised first and the buttons after it, so the buttons stay drawn
                    // above the video.
                    masterVideoArea.bringToFront();//当前视图在前台展示
                    hideMaster.bringToFront();
                    switchCamera.bringToFront();
                    // The start point and bounds are captured once per gesture. Later moves and
                    // the pinch are computed from these values, not from the current layout.
                    masterFirstX = touchX;
                    masterFirstY = touchY;
                    masterWidth = masterVideoArea.getWidth();
                    masterHeight = masterVideoArea.getHeight();
                    masterLeft = masterVideoArea.getLeft();
                    masterTop = masterVideoArea.getTop();
                    isTouchMasterVideo = true;
                } else {//不在点击区域，不处理，并跳出继续监听
                    return false;
                }

            } else {//不是第一次单指操作
                if (!isTouchMasterVideo) {//还没有移动到点击区域，就不移动
                    return false;
                }
                //移动只需要修改其位置的layoutParams
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                // Position equals the start position plus the total finger offset, so rounding
                // does not build up. For example, masterLeft 100, first x 150 and current x 230
                // give left 180, which is then clamped to [0, screen width − view width].
                float left = masterLeft + (touchX - masterFirstX);
                float top = masterTop + (touchY - masterFirstY);
                if (left < 0) {//左边边界控制
                    left = 0;
                } else if (left + masterVideoArea.getWidth() > getWidth()) {//右边控制
                    left = getWidth() - masterVideoArea.getWidth();
                }
                layoutParams.leftMargin = (int) left;

                if (top < 0) {
                    top = 0;
                } else if (top + masterVideoArea.getHeight() > getHeight()) {
                    top = getHeight() - masterVideoArea.getHeight();
                }
                layoutParams.topMargin = (int) top;
                // Gravity is cleared so the margins are measured from the top-left corner;
                // otherwise gravity would shift the view.
                layoutParams.gravity = 0;
                masterVideoArea.setLayoutParams(layoutParams);
            }


        } else if (motionEvent.getPointerCount() == 2) {//处理双指操作，也涉及到初始判定，判断是不是在触摸范围内操作的
            if (isMasterTwoFirst) {//是否第一次双指操作
                isMasterTwoFirst = false;
                if(!isTouchMasterVideo){
                    return false;
                }
                // Distance between the two fingers when the second finger lands; later rates are
                // taken relative to it.
                masterOldLineDistance = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)+ Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2));
            } else {//非第一次双指操作
                if(!isTouchMasterVideo){
                    return false;
                }
                // Scale factor equals the current finger distance divided by the starting
                // distance. For example, 300 over 200 gives 1.5.
                masterRate = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)+ Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2)) / masterOldLineDistance;
                masterPts = new float[]{masterLeft, masterTop, masterLeft + masterWidth, masterTop + masterHeight};
                Matrix matrix = new Matrix();
                // The scale is applied to the rectangle captured at first touch, around its
                // centre. The centre uses integer division, so an odd size rounds down. For
                // example, 200×150 at (100,100) with rate 1.5 maps to (50,62.5)–(350,287.5), which
                // is 300×225.
                matrix.postScale(masterRate,masterRate,masterLeft+masterWidth/2,
                        masterTop+masterHeight/2);
                matrix.mapPoints(masterPts);

                // Size changes only while the scaled width stays under the screen width; wider
                // results keep the previous size. A left edge past the screen is pulled back by
                // the current width, and a negative edge is set to 0.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                if ((masterPts[2] - masterPts[0]) < getWidth()) {//宽度小于屏幕时按缩放结果调整大小
                    layoutParams.width = (int) (masterPts[2] - masterPts[0]);
                    layoutParams.height = (int) (masterPts[3] - masterPts[1]);
                }
                //定位通过对角线点重新定位
                layoutParams.leftMargin = (int) ((masterPts[0] < 0) ? 0 : (masterPts[0] < getWidth() ? masterPts[0] : getWidth() - masterVideoArea.getWidth()));
                layoutParams.topMargin = (int) ((masterPts[1] < 0) ? 0 : (masterPts[1] < getHeight() ? masterPts[1] : getHeight() - masterVideoArea.getHeight()));
                masterVideoArea.setLayoutParams(layoutParams);
            }

        }
        // Reaching here consumes the event, including moves from gestures that this handler is
        // tracking.
        return true;
    }
    /**
     * Same rules as moveMasterVideo, applied to the quest video area. This area has no switch
     * button, only hide and refresh.
     */
    public boolean moveQuestVideo(MotionEvent motionEvent) {
        if(questVideoArea.getVisibility()==View.GONE){
            //视频区域隐藏时不处理
            return false;
        }
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        float touchX, touchY;
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        // As for master, the flags reset on every ACTION_UP. Ownership is cleared only when this
        // handler started the drag.
        if (MotionEvent.ACTION_UP == actionCode) {//手指松开，将first值设定为true
            isQuestOneFirst = true;//单指操作的初始化
            isQuestTwoFirst = true;//双指操作的初始化
            if (!isTouchQuestVideo) {//还没有移动到quest_video区域，抬起事件也不起作用
                return false;
            }
            questFirstX = 0;
            qusetFirstY = 0;
            isTouchQuestVideo = false;
        } else if (motionEvent.getPointerCount() == 1 && isQuestTwoFirst) {//单指操作,其逻辑是当单指操作时，不处理双指操作
            if (isQuestOneFirst) {//第一次的单指操作
                isQuestOneFirst = false;
                //获取area,hide和refresh的位置，并对应算出点击的位置
                int[] areaLocation = {0, 0};
                int[] hideLocation = {0, 0};
                int[] refreshLocation = {0, 0};
                areaLocation[0] = questVideoArea.getLeft();
                areaLocation[1] = questVideoArea.getTop();
                hideLocation[0] = areaLocation[0] + hideQuest.getLeft();
                hideLocation[1] = areaLocation[1] + hideQuest.getTop();
                refreshLocation[0] = areaLocation[0] + refreshQuest.getLeft();
                refreshLocation[1] = areaLocation[1] + refreshQuest.getTop();
                //触摸点不进行处理

                if (touchX > hideLocation[0] && touchX < hideLocation[0] + hideQuest.getWidth()
                        && touchY > hideLocation[1] && touchY < hideLocation[1] + hideQuest.getHeight()) {
                    return false;
                }

                if (touchX > refreshLocation[0] && touchX < refreshLocation[0] + refreshQuest.getWidth()
                        && touchY > refreshLocation[1] && touchY < refreshLocation[1] + refreshQuest.getHeight()) {
                    return false;
                }

                if (touchX > areaLocation[0] && touchX < areaLocation[0] + questVideoArea.getWidth()
                        && touchY > areaLocation[1] && touchY < areaLocation[1] + questVideoArea.getHeight()) {//在点击区域，进行移动
                    // Hide and refresh are raised after the area so they stay on top.
                    questVideoArea.bringToFront();//当前视图在前台展示
                    hideQuest.bringToFront();
                    refreshQuest.bringToFront();

                    questFirstX = touchX;
                    qusetFirstY = touchY;
                    questWidth = questVideoArea.getWidth();
                    questHeight = questVideoArea.getHeight();
                    questLeft = questVideoArea.getLeft();
                    questTop = questVideoArea.getTop();
                    isTouchQuestVideo = true;
                } else {//不在点击区域，不处理，并跳出继续监听
                    return false;
                }

            } else {//不是第一次单指操作
                if (!isTouchQuestVideo) {//还没有移动到点击区域，就不移动
                    return false;
                }
                //移动只需要修改其位置的layoutParams
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                // Absolute offset from the first touch, clamped to the screen bounds, as in the
                // master drag.
                float left = questLeft + (touchX - questFirstX);
                float top = questTop + (touchY - qusetFirstY);
                if (left < 0) {//左边边界控制
                    left = 0;
                } else if (left + questVideoArea.getWidth() > getWidth()) {//右边控制
                    left = getWidth() - questVideoArea.getWidth();
                }
                layoutParams.leftMargin = (int) left;

                if (top < 0) {
                    top = 0;
                } else if (top + questVideoArea.getHeight() > getHeight()) {
                    top = getHeight() - questVideoArea.getHeight();
                }
                layoutParams.topMargin = (int) top;
                layoutParams.gravity = 0;
                questVideoArea.setLayoutParams(layoutParams);
            }


        } else if (motionEvent.getPointerCount() == 2) {//处理双指操作，也涉及到初始判定，判断是不是在触摸范围内操作的
            if (isQuestTwoFirst) {//是否第一次双指操作
                isQuestTwoFirst = false;
                if(!isTouchQuestVideo){
                    return false;
                }
                questOldLineDistance = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)
                        + Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2));
            } else {//非第一次双指操作
                if(!isTouchQuestVideo){
                    return false;
                }
                // The rate is relative to questOldLineDistance. The rectangle captured at first
                // touch is then scaled about its centre.
                questRate = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)
                        + Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2)) / questOldLineDistance;
                //截取两个点并进行缩放，拿到其进行移动判断
                questPts = new float[]{questLeft, questTop, questLeft + questWidth, questTop + questHeight};
                Matrix matrix = new Matrix();
                matrix.postScale(questRate,questRate,questLeft+questWidth/2,
                        questTop+questHeight/2);
                matrix.mapPoints(questPts);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                // As for master, the size is applied only while the scaled width is under the
                // screen width.
                if ((questPts[2] - questPts[0]) < getWidth()) {//宽度小于屏幕时按缩放结果调整大小
                    layoutParams.width = (int) (questPts[2] - questPts[0]);
                    layoutParams.height = (int) (questPts[3] - questPts[1]);
                }
                //定位通过对角线点重新定位
                layoutParams.leftMargin = (int) ((questPts[0] < 0) ? 0 : (questPts[0] < getWidth() ? questPts[0] : getWidth() - questVideoArea.getWidth()));
                layoutParams.topMargin = (int) ((questPts[1] < 0) ? 0 : (questPts[1] < getHeight() ? questPts[1] : getHeight() - questVideoArea.getHeight()));
                questVideoArea.setLayoutParams(layoutParams);
            }

        }
        return true;
    }
}
