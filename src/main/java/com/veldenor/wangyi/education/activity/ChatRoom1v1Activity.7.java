package com.veldenor.wangyi.education.activity;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import com.bumptech.glide.Glide;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;

import java.io.File;
import java.util.Date;

/**
 * Activity for a one-to-one answer room. It binds the whiteboard, the video windows, the audio
 * player and the double-camera controls, and routes all of their taps through onViewClicked.
 */
public class ChatRoom1v1Activity extends TActivity {
    private String roomNo;//房间号

    /********************************** 白板 ************************************/
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;//白板

    @BindView(R.id.choose_graph)
    ImageView chooseGraph;//图形
    @BindView(R.id.move_btn)
    ImageView moveBtn;//移动
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_image)
    ImageView addImage;//添加图片
    @BindView(R.id.more_view)
    LinearLayout moreView;

    @BindView(R.id.image_view)
    LinearLayout imageView;//图片展示栏
    @BindView(R.id.image_gone)
    ImageView imageGone;//关闭文档库
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;//刷新文档库
    @BindView(R.id.close_white)
    ImageView closeWhite;
    @BindView(R.id.left_image)
    ImageView leftImage;//上一页

    @BindView(R.id.arrow_left)
    ImageView arrowLeft;//向左滑动
    @BindView(R.id.arrow_right)
    ImageView arrowRight;//向右滑动

    @BindView(R.id.pen)
    ImageView pen;//笔
    @BindView(R.id.eraser)
    ImageView eraser;//橡皮擦
    @BindView(R.id.clear_all_btn)
    RelativeLayout clearAllBtn;//整个清空按钮
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;//选择按钮大小
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;//按钮大小左括号
    @BindView(R.id.fine)
    RelativeLayout fine;//细
    @BindView(R.id.centre)
    RelativeLayout centre;//中
    @BindView(R.id.backout)
    ImageButton backout;
    @BindView(R.id.choose_pen_color)
    LinearLayout choosePenColor; // 点击选择笔的颜色

    @BindView(R.id.message_show)
    ImageView messageShow;//一对一本地消息
    @BindView(R.id.end_anwer_btn)
    TextView endAnwerBtn;//关闭房间按钮
    @BindView(R.id.prop_start)
    RelativeLayout propStart;//礼物
    @BindView(R.id.input_text)
    RelativeLayout inputText; // 输入文字按钮

    @BindView(R.id.choose_color_area) // 点击选择笔的颜色
    RelativeLayout chooseColorArea; // 选择不同颜色切换
    @BindView(R.id.color_image)
    ImageView colorImage; // 当前笔的颜色
    @BindView(R.id.black_color_image)
    ImageView blackColorImage; // 点击选择笔的颜色
    @BindView(R.id.red_color_image)
    ImageView redColorImage; // 点击选择笔的颜色
    @BindView(R.id.blue_color_image)
    ImageView blueColorImage; // 点击选择笔的颜色

    @BindView(R.id.oneToOne_btn_chatRoomHide)
    ImageView oneToOneBtnChatRoomHide;
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;
    @BindView(R.id.double_camera)
    RelativeLayout doubleCamera;

    @BindView(R.id.page_num)
    TextView pageNum;//显示第N页

    /**
     * True means the fine, centre and thick buttons set the pen width. False means they set the
     * eraser width.
     */
    private boolean isPenSize;//点击笔或者橡皮擦

    /**
     * Cleared to null together with audioFilePath when the player is closed.
     */
    private String audioFileName;//文件名称
    private String audioFilePath;//音频的路径

    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;

    //视频窗口
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    @BindView(R.id.hide_master)
    ImageView hideMaster;
    @BindView(R.id.refresh_master)
    ImageView refreshMaster;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.quest_video_layout)
    FrameLayout questVideoLayout;
    @BindView(R.id.hide_quest)
    ImageView hideQuest;
    @BindView(R.id.refresh_quest)
    ImageView refreshQuest;
    @BindView(R.id.capture_quest)
    ImageView captureQuest;

    //互动按钮
    @BindView(R.id.interaction)
    RelativeLayout interaction;
    @BindView(R.id.interaction_text)
    TextView interactionText;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    @BindView(R.id.malfunction_left)
    TextView malfunctionLeft;
    @BindView(R.id.malfunction_right)
    TextView malfunctionRight;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.close_player)
    ImageView closePlayer;
    @BindView(R.id.file_cloud)
    RelativeLayout fileCloudRelative;
    @BindView(R.id.invitation_code)
    RelativeLayout invitationCode;
    @BindView(R.id.double_camera_vice_check_code)
    ImageView doubleCameraViceCheckCode;
    @BindView(R.id.double_camera_vice_amplification)
    ImageView doubleCameraViceAmplification;
    @BindView(R.id.double_camera_vice_switch)
    ImageView doubleCameraViceSwitch;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    @BindView(R.id.double_camera_main_amplification)
    ImageView doubleCameraMainAmplification;
    @BindView(R.id.double_camera_main_switch)
    ImageView doubleCameraMainSwitch;
    @BindView(R.id.double_camera_main_hide)
    ImageView doubleCameraMainHide;

    /**
     * One handler serves every listed id. Dispatch compares the tapped view against bound fields
     * by identity, so each id needs a matching field to reach a branch. A listed id with no branch
     * only leaves text-input mode.
     */
    @OnClick({R.id.more_view, R.id.rotation_area, R.id.fine, R.id.centre, R.id.thick, R.id.message_show, R.id.video_permission_btn, R.id.audio_permission_btn, R.id.clear_all_btn,
            R.id.input_text, R.id.backout, R.id.pen, R.id.eraser, R.id.choose_graph, R.id.move_btn, R.id.add, R.id.add_image,
            R.id.image_gone, R.id.end_anwer_btn, R.id.report, R.id.left_image, R.id.right_image, 2131296531, 2131296540, 2131296542, R.id.prop_start, R.id.choose_pen_color, R.id.service_btn, R.id.interaction,
            R.id.black_color_image, R.id.red_color_image, R.id.blue_color_image, R.id.arrow_left, R.id.arrow_right, R.id.oneToOne_btn_chatRoomHide, R.id.switch_camera, R.id.hide_master, R.id.hide_quest,
            R.id.refresh_quest, R.id.capture_quest, R.id.refresh_master, R.id.image_refresh, R.id.malfunction_left, R.id.malfunction_right,
            R.id.paly_pause, R.id.file_cloud, R.id.double_camera, R.id.invitation_code, R.id.double_camera_vice_check_code,
            R.id.double_camera_main_switch, R.id.double_camera_main_amplification, R.id.double_camera_vice_amplification, R.id.double_camera_vice_switch,
            R.id.double_camera_main_show, R.id.double_camera_main_hide})
    public void onViewClicked(View view) {
        // This runs before dispatch, so any tap first leaves text-input mode and every branch
        // below sees the flag already off.
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        if (view == rotationArea) {//旋转
            OneToOneCache.saveMangoLog(41, "");
            WriteOperFile.saveLog(this, "旋转图片", roomNo);
            doodleView.setRotation();
            doodleView.rotationGraph();
        } else if (view == fine) {//细笔
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            // Pen widths are 3, 6 and 10, paired with eraser widths of 60, 120 and 180 for fine,
            // centre and thick. Every size choice also closes the size panel.
            if (isPenSize) {
                doodleView.setPenRawSize(3);
                OneToOneCache.saveMangoLog(46, "");
                WriteOperFile.saveLog(this, "细笔", roomNo);
            } else {
                doodleView.setEraserSize(60);
                OneToOneCache.saveMangoLog(53, "");
                WriteOperFile.saveLog(this, "细橡皮", roomNo);
            }
        } else if (view == centre) {//中笔
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(6);
                OneToOneCache.saveMangoLog(47, "");
                WriteOperFile.saveLog(this, "中笔", roomNo);
            } else {
                doodleView.setEraserSize(120);
                OneToOneCache.saveMangoLog(54, "");
                WriteOperFile.saveLog(this, "中橡皮", roomNo);
            }
        } else if (view == thick) {//粗笔
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(10);
                OneToOneCache.saveMangoLog(48, "");
                WriteOperFile.saveLog(this, "粗笔", roomNo);
            } else {
                doodleView.setEraserSize(180);
                OneToOneCache.saveMangoLog(55, "");
                WriteOperFile.saveLog(this, "粗橡皮", roomNo);
            }
        } else if (view == messageShow) {//点击查看信息(一对一)
            OneToOneCache.saveMangoLog(43, "");
            WriteOperFile.saveLog(this, "打开聊天", roomNo);
            // Opening the chat counts as reading it, so the unread counter goes back to zero and
            // its badge is hidden.
            unReadMessageCount = 0;
            showCount.setVisibility(View.GONE);
            oneToOneLinearMessage.setVisibility(View.VISIBLE);
        } else if (view == videoPermissionBtn) {
            videoChat.setVideoState(isDoubleCameraState);
            // The button stays disabled after the state toggle so repeated taps cannot toggle it
            // again. Message 12 is posted 2000 ms later, and nothing in this method enables the
            // button again.
            videoPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(12, 2000);
        } else if (view == audioPermissionBtn) {
            videoChat.setAudioState();
            // Same pattern as the video button, using message 13 and the same 2000 ms delay.
            audioPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(13, 2000);
        } else if (view == clearAllBtn) {//清空书写状态
            OneToOneCache.saveMangoLog(87, "");
            WriteOperFile.saveLog(this, "清除所有的线", roomNo);
            clearDialog();
        } else if (view == inputText) {//输入文字
            // While the asker is allowed to draw, whiteboard tools are blocked and the tap ends
            // here after the toast.
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            WriteOperFile.saveLog(this, "点击输入文字", roomNo);
            hideImageLeftOrRight();
            doodleView.setInvalidate();//清除状态
            clickInputText();
        } else if (view == backout) {//点击回退到上一步
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            OneToOneCache.saveMangoLog(56, "");
            WriteOperFile.saveLog(this, "回退画笔", roomNo);
            doodleView.undo();
        } else if (view == pen) {//点击笔按钮
            // setInvalidate runs before the isAllow check, so it still runs when the check then
            // returns.
            doodleView.setInvalidate();
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }

            // A second tap while the size panel is open only closes the panel. It neither logs nor
            // selects the pen again.
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMangoLog(45, "");
                WriteOperFile.saveLog(this, "笔", roomNo);
                clickPen();
            }
        } else if (view == eraser) {//点击橡皮擦
            doodleView.setInvalidate();
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same toggle as the pen: an open size panel is closed instead of switching to the
            // eraser.
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMangoLog(52, "");
                WriteOperFile.saveLog(this, "橡皮", roomNo);
                clickEraser();
            }
        } else if (view == chooseGraph) {//点击图形
            doodleView.setInvalidate();
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            hideImageLeftOrRight();
            clickGraphBtn();
        } else if (view == moveBtn) {//点击移动图片等状态
            OneToOneCache.saveMangoLog(40, "");
            WriteOperFile.saveLog(this, "操作图片", roomNo);
            clickMovebtn();
        } else if (view == add) {//点击加号显示对应的模块
            OneToOneCache.saveMangoLog(57, "");
            WriteOperFile.saveLog(this, "点击加号", roomNo);
            // The plus button toggles the more panel. Closing it also hides the arrow.
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            } else {
                clickAddShow();
            }
        } else if (view == addImage) {//点击图片按钮
            clickAddImage();
        } else if (view == imageGone) {//点击关闭
            imageView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            // Closing the document library puts the add-image icon back to its default.
            addImage.setImageResource(R.mipmap.add_image_icon);
            OneToOneCache.saveMangoLog(33, "");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
        } else if (view == endAnwerBtn) {//结束回答
            OneToOneCache.saveMangoLog(31, "");
            WriteOperFile.saveLog(this, "关闭解答室", roomNo);
            closeRoomDialog();
        } else if (view == report) {//投诉
            OneToOneCache.saveMangoLog(82, "");
            WriteOperFile.saveLog(this, "打开举报弹窗", roomNo);
            Toast.makeText(this, "请人工投诉", Toast.LENGTH_SHORT).show();
        } else if (view == leftImage) {//点击上一页,图片
            // Both page buttons are disabled and message 16 is posted 500 ms later. Nothing here
            // enables them again, so a quick double tap cannot turn two pages. rightImage goes to
            // previousPage as well as to nextPage.
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.previousPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == rightImage) {//点击下一页图片
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.nextPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == closeWhite) {//点击关闭白板
            handler.sendEmptyMessage(5);
        } else if (view == propStart) {//点击礼物按钮
            WriteOperFile.saveLog(this, "点击礼物弹窗", roomNo);
            OneToOneCache.saveMangoLog(182, "");
            showPropDialog();
        } else if (view == choosePenColor) {//点击选择画笔颜色
            WriteOperFile.saveLog(this, "点击选择颜色", roomNo);
            chooseColorArea.setVisibility(View.VISIBLE);
        } else if (view == serviceBtn) {//点击故障
            WriteOperFile.saveLog(this, "点击提交故障报告", roomNo);
            clickServiceBtn();
        } else if (view == interaction) {//互动点击
            // The label always names the action the next tap will take. The other side receives
            // "1" when drawing is allowed and "0" when it is stopped, and the whiteboard receives
            // the same flag.
            if (isAllow) {//停止互动
                WriteOperFile.saveLog(this, "停止互动", roomNo);
                OneToOneCache.saveMangoLog(181, "");
                sendNotification("interactive", "0");
                isAllow = false;
                interactionText.setText("允许互动");
                doodleView.setIsAllow(isAllow);
            } else {//允许互动
                WriteOperFile.saveLog(this, "允许互动", roomNo);
                OneToOneCache.saveMangoLog(180, "");
                sendNotification("interactive", "1");
                isAllow = true;
                interactionText.setText("停止互动");
                doodleView.setIsAllow(isAllow);
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
            }

        } else if (view == blackColorImage) {//点击黑色
            OneToOneCache.saveMangoLog(49, "");
            WriteOperFile.saveLog(this, "选择黑色", roomNo);
            colorImage.setImageResource(R.drawable.black_circle_shape);
            // The pen colour is looked up in colorMap by the tapped view's id. Only the chosen
            // swatch gets the border, and the other two are cleared.
            doodleView.setPenColor(colorMap.get(view.getId()));
            blackColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == redColorImage) {//点击红色
            OneToOneCache.saveMangoLog(51, "");
            WriteOperFile.saveLog(this, "选择红色", roomNo);
            colorImage.setImageResource(R.drawable.red_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            redColorImage.setImageResource(R.drawable.circle_border);
            blackColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == blueColorImage) {//点击蓝色
            OneToOneCache.saveMangoLog(50, "");
            WriteOperFile.saveLog(this, "选择蓝色", roomNo);
            colorImage.setImageResource(R.drawable.blue_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            blueColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blackColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == arrowLeft) {//向左滑动
            // mPos is a zero-based index into mList, while the label and changeImg use one-based
            // numbers. For example, moving from mPos 1 to 0 with three items shows "1/3". An alpha
            // of 0.2 marks the end that has been reached, and 0.8 marks an arrow that can still
            // move. The logged value is the new zero-based index.
            if (mPos > 0) {
                arrowLeft.setAlpha(0.8f);
                arrowRight.setAlpha(0.8f);
                mPos -= 1;
                OneToOneCache.saveMangoLog(172, mPos + "");
                if (mPos == 0) {
                    arrowLeft.setAlpha(0.2f);
                    arrowRight.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos), (mPos + 1));
            }
        } else if (view == arrowRight) {//向右滑动
            // With a single item this bound is 0, so the right arrow never moves.
            if (mPos < mList.size() - 1) {
                arrowRight.setAlpha(0.8f);
                arrowLeft.setAlpha(0.8f);
                mPos += 1;
                OneToOneCache.saveMangoLog(173, mPos + "");
                if (mPos == mList.size() - 1) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos), (mPos + 1));
            }
        } else if (view == oneToOneBtnChatRoomHide) {//关闭一对一消息
            oneToOneLinearMessage.setVisibility(View.GONE);
        } else if (view == switchCamera) {//切换摄像头
            // A result of 0 means the switch succeeded. Any other value only shows a toast.
            int result = videoChat.switchCamera();
            if (result != 0) {
                Toast.makeText(this, "切换摄像头失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == hideMaster) {//大窗口缩小
            OneToOneCache.saveMangoLog(191, "缩小");
            // Hiding removes the rendered video views from the layout and shows the
            // showMasterVideo control in place of the window.
            masterVideoLayout.removeAllViews();
            masterVideoArea.setVisibility(View.GONE);
            showMasterVideo.setVisibility(View.VISIBLE);
        } else if (view == hideQuest) {//小窗口缩小
            OneToOneCache.saveMangoLog(192, "缩小");
            questVideoLayout.removeAllViews();
            questVideoArea.setVisibility(View.GONE);
            showQuestVideo.setVisibility(View.VISIBLE);
        } else if (view == refreshQuest) {//小窗口镜像切换
            // A tag of "2" means mirroring is on. Any other tag, including none, turns mirroring
            // off and sets the tag to "1", so a first tap with no tag turns it off.
            if ("1".equals(refreshQuest.getTag())) {
                refreshQuest.setTag("2");
                videoChat.switchMirror(OneToOneCache.getQusRtcUid(), true);
            } else {
                refreshQuest.setTag("1");
                videoChat.switchMirror(OneToOneCache.getQusRtcUid(), false);
            }
        } else if (view == captureQuest) {//小窗口截屏
            // Snapshots go under the app's external files directory in ajdFile/classSnapshot. The
            // folder is created on first use, and each file is named by the current time in
            // milliseconds.
            File cacheDir = new File(getExternalFilesDir("").getAbsolutePath() + "/ajdFile/classSnapshot/");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            videoChat.takeSnapshot(roomNo, OneToOneCache.getQusRtcUid(), cacheDir.getAbsolutePath() + "/" + new Date().getTime() + ".png");
        } else if (view == refreshMaster) {//刷新视频
            Toast.makeText(this, "正在刷新...", Toast.LENGTH_SHORT).show();
            videoChat.openVideo();
        } else if (view == imageRefresh) {//刷新文档库
            // isClick is cleared here so repeated taps are ignored. Message 11 is posted after 5
            // seconds, and a loading GIF replaces the refresh icon in the meantime.
            if (isClick) {
                OneToOneCache.saveMangoLog(174, "");
                isClick = false;
                isRefresh = true;
                Message message = Message.obtain();
                message.what = 11;
                Glide.with(this).asGif().load(R.drawable.loading).into(imageRefresh);
                Toast.makeText(this, "正在刷新文档库，请稍后...", Toast.LENGTH_SHORT).show();
                handler.sendMessageDelayed(message, 5 * 1000);
            }
        } else if (view == malfunctionLeft) {//点击故障提交对方
            // Argument 0 submits the fault report for the other party, and 1 submits it for this
            // user, matching the logged text.
            initMalfunctionFragment(0);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为对方提交", roomNo);
        } else if (view == malfunctionRight) {//点击故障提交自己
            initMalfunctionFragment(1);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为自己提交", roomNo);
        } else if (view == palyPause) {
            // The timer is stopped and started together with the audio mixing, so elapsed time
            // does not advance while paused. The flag flips only after the branch has used its old
            // value.
            if (isAudioPlay) {
                WriteOperFile.saveLog(this, "暂停播放", roomNo);
                stopTimer();
                videoChat.pauseAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_play);
            } else {
                WriteOperFile.saveLog(this, "恢复播放", roomNo);
                startTimer();
                videoChat.resumeAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_pause);
            }
            isAudioPlay = !isAudioPlay;
        } else if (view == closePlayer) {
            WriteOperFile.saveLog(this, "关闭播放", roomNo);
            stopTimer();
            audioTimeCuont = 0;
            videoChat.stopAudioMixing();
            isAudioPlay = false;
            audioPlayer.setVisibility(View.GONE);
            audioFileName = null;
            audioFilePath = null;
        } else if (view == fileCloudRelative) {//云盘
            WriteOperFile.saveLog(this, "点击文件云盘", roomNo);
            showSelectCloudFile();
        } else if (view == doubleCamera) {//点击双摄
            // Both double-camera entries are gated on the current order allowing double-camera
            // mode. Once past the gate, the more panel and its arrow are closed.
            if (!OneToOneCache.isAllowDoubleCamera()) {
                Toast.makeText(this, "当前订单无法开启双摄模式", Toast.LENGTH_SHORT).show();
                return;
            }
            clickDoubleCamera();
            moreView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
        } else if (view == invitationCode || view == doubleCameraViceCheckCode) {
            if (!OneToOneCache.isAllowDoubleCamera()) {
                Toast.makeText(this, "当前订单无法开启双摄模式", Toast.LENGTH_SHORT).show();
                return;
            }
            showInvitationCodeDialog(OneToOneCache.getInvitationCode());
            moreView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
        } else if (view == doubleCameraMainSwitch) {
            // The main camera switches locally, with the same result check as switch_camera.
            int result = videoChat.switchCamera();
            if (result != 0) {
                Toast.makeText(this, "切换摄像头失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == doubleCameraMainAmplification) {
            clickMainAmplification();
        } else if (view == doubleCameraViceAmplification) {
            clickViceAmplification();
        } else if (view == doubleCameraViceSwitch) {
            // The second camera is switched by sending a notification to the other device, not by
            // a local call.
            sendNotification("double_camera_vice_switch", "");
        } else if (view == doubleCameraMainShow) {
            clickShowMain();
        } else if (view == doubleCameraMainHide) {
            clickHideMain();
        }

    }
}
