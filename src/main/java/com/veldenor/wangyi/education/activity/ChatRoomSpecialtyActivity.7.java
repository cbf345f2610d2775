package com.veldenor.wangyi.education.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import java.util.List;

/**
 * All clicks on this screen go through onViewClicked, which picks a branch by comparing the
 * clicked view with the bound fields.
 */
public class ChatRoomSpecialtyActivity extends TActivity {
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.thick)
    RelativeLayout thick;
    @BindView(R.id.centre)
    RelativeLayout centre;
    @BindView(R.id.fine)
    RelativeLayout fine;
    @BindView(R.id.clear_all_btn)
    RelativeLayout clearAllBtn;
    @BindView(R.id.color_image)
    ImageView colorImage;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.room_news)
    TextView roomNews;
    @BindView(R.id.input_text)
    RelativeLayout inputText;
    @BindView(R.id.backout)
    Button backout;
    @BindView(R.id.malfunction_left)
    TextView malfunctionLeft;
    @BindView(R.id.malfunction_right)
    TextView malfunctionRight;
    @BindView(R.id.hide_quest)
    ImageView hideQuest;
    @BindView(R.id.refresh_quest)
    ImageView refreshQuest;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    private boolean isRefresh;
    private int mPos;

    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.close_player)
    ImageView closePlayer;
    @BindView(R.id.refresh_master)
    ImageView refreshMaster;
    private List<String> mList;
    private String audioFileName;
    private String audioFilePath;

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_image)
    Button addImage;
    @BindView(R.id.black_color_image)
    ImageView blackColorImage;
    @BindView(R.id.blue_color_image)
    ImageView blueColorImage;
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;
    @BindView(R.id.choose_pen_color)
    LinearLayout choosePenColor;
    @BindView(R.id.close_white)
    ImageView closeWhite;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.end_anwer_btn)
    TextView endAnwerBtn;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.hide_master)
    ImageView hideMaster;
    @BindView(R.id.image_clean)
    Button imageClean;
    @BindView(R.id.image_gone)
    ImageView imageGone;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.interaction)
    RelativeLayout interaction;
    @BindView(R.id.interaction_text)
    TextView interactionText;
    private boolean isPenSize;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    @BindView(R.id.message_show)
    ImageView messageShow;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.oneToOne_btn_chatRoomHide)
    ImageView oneToOneBtnChatRoomHide;
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;
    @BindView(R.id.page_num)
    TextView pageNum;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.quest_video_layout)
    FrameLayout questVideoLayout;
    @BindView(R.id.red_color_image)
    ImageView redColorImage;
    @BindView(R.id.report)
    RelativeLayout report;
    @BindView(R.id.right_image)
    ImageView rightImage;
    private String roomNo;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.service_btn)
    RelativeLayout serviceBtn;
    @BindView(R.id.show_count)
    TextView showCount;
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    private int unReadMessageCount;

    /**
     * A view handled below is dispatched only if its resource id is in this list. When adding a
     * branch, add the view's id here too.
     */
    @OnClick({2131296829, 2131296791, 2131297063, 2131296540, 2131296980, 2131296978, 2131297049, 2131297439,
            2131297361, 2131296603, 2131296550, 2131296496, 2131296498, 2131296692, 2131296931, 2131297208, 2131297282,
            2131297004, 2131297289, 2131297005, 2131297459, 2131296341, 2131297061, 2131296321, 2131297022, 2131297069,
            2131296697, 2131296420, 2131296320, 2131296531, 2131297193, 2131296833, 2131296830, 2131297017, 2131296908,
            2131296717, 2131296476, 2131297362, 2131296497, 2131297239, 2131297396, 2131296542, 2131297458, 2131297142,
            2131296429, 2131296426, 2131297397, 2131296492, 2131296794, 2131296803, 2131297003, 2131296806, 2131296337,
            2131296335, 2131296338, 2131296956, 2131296481, 2131297293, 2131297295, 2131296987, 2131297334, 2131296759,
            2131297145, 2131296984, 2131297125, 2131296761, 2131297146, 2131297124, 2131297234, 2131296814, 2131296815,
            2131296816, 2131296817, 2131296818, 2131296955, 2131297031, 2131296622, 2131296621, 2131297451, 2131297450,
            2131297011, 2131296482})

    public void onViewClicked(View view) {
        // If text input is active, any tap first leaves it through clickMovebtn. This runs before
        // every branch, including those that later return early because interaction is allowed.
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        if (view == rotationArea){
            OneToOneCache.saveMangoLog(41,"");
            WriteOperFile.saveLog(this, "旋转图片", roomNo);
            doodleView.setRotation();
            doodleView.rotationGraph();
        } else if (view == imageClean){
            OneToOneCache.saveMangoLog(42,"");
            WriteOperFile.saveLog(this, "移除白板上图片", roomNo);
            doodleView.removeImage();
        } else if (view == fine) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            // The same three size buttons serve both tools, and isPenSize decides which one they
            // set. Pen widths are 3, 6 and 10; eraser widths are 60, 120 and 180, so "fine" gives
            // a 3 pen or a 60 eraser.
            if (isPenSize){
                doodleView.setPenRawSize(3);
                OneToOneCache.saveMangoLog(46,"");
                WriteOperFile.saveLog(this, "细笔", roomNo);
            }else {
                doodleView.setEraserSize(60);
                OneToOneCache.saveMangoLog(53,"");
                WriteOperFile.saveLog(this, "细橡皮", roomNo);
            }
        } else if (view == centre) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize){
                doodleView.setPenRawSize(6);
                OneToOneCache.saveMangoLog(47,"");
                WriteOperFile.saveLog(this, "中笔", roomNo);
            }else {
                doodleView.setEraserSize(120);
                OneToOneCache.saveMangoLog(54,"");
                WriteOperFile.saveLog(this, "中橡皮", roomNo);
            }
        } else if (view == thick) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize){
                doodleView.setPenRawSize(10);
                OneToOneCache.saveMangoLog(48,"");
                WriteOperFile.saveLog(this, "粗笔", roomNo);
            }else {
                doodleView.setEraserSize(180);
                OneToOneCache.saveMangoLog(55,"");
                WriteOperFile.saveLog(this, "粗橡皮", roomNo);
            }
        } else if (view == messageShow) {
            OneToOneCache.saveMangoLog(43,"");
            WriteOperFile.saveLog(this, "打开聊天", roomNo);
            // Opening chat resets the unread count and hides the badge before the panel is shown.
            unReadMessageCount = 0;
            showCount.setVisibility(View.GONE);
            oneToOneLinearMessage.setVisibility(View.VISIBLE);
        } else if (view == videoPermissionBtn) {
            // The button is disabled before message 12 is queued 2000 ms later. A disabled view
            // gets no clicks, so taps during that gap are dropped. The audio button does the same
            // with message 13.
            videoChat.setVideoState(false);
            videoPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(12, 2000);
        } else if (view == audioPermissionBtn) {
            videoChat.setAudioState();
            audioPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(13, 2000);
        } else if (view == clearAllBtn) {
            OneToOneCache.saveMangoLog(87,"");
            WriteOperFile.saveLog(this, "清除所有的线", roomNo);
            clearDialog();
        } else if (view == backout) {        // 点回退按钮
            // While isAllow is true the asker may draw, so undo, pen, eraser and text input are
            // refused with the same toast and an early return.
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }

            OneToOneCache.saveMangoLog(56,"");
            WriteOperFile.saveLog(this, "回退画笔", roomNo);
            doodleView.undo();
        } else if (view == pen) {        // 点笔按钮
            // setInvalidate runs before the isAllow check, so it also runs when the tap is
            // refused.
            doodleView.setInvalidate();
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            // A second tap while the size panel is open only closes it, without logging or
            // switching tools.
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMangoLog(45,"");
                WriteOperFile.saveLog(this, "笔", roomNo);
                clickPen();
            }
        } else if (view == eraser) {        // 点橡皮檫按钮
            doodleView.setInvalidate();
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMangoLog(52,"");
                WriteOperFile.saveLog(this, "橡皮", roomNo);
                clickEraser();
            }
        } else if (view == moveBtn) {    // 点移动键
            OneToOneCache.saveMangoLog(40,"");
            WriteOperFile.saveLog(this, "操作图片", roomNo);
            clickMovebtn();
        } else if (view == add) {        // 点击加号展开按钮
            OneToOneCache.saveMangoLog(57,"");
            WriteOperFile.saveLog(this, "点击加号", roomNo);
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            } else {
                clickAddShow();
            }
        } else if (view == addImage) {        // 点开文档库按钮
            clickAddImage();
        } else if (view == imageGone) {        // 关闭文档
            imageView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.mipmap.add_image_icon);
            OneToOneCache.saveMangoLog(33,"");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
        } else if (view == endAnwerBtn) {     // 点击关闭解答室按钮弹框
            OneToOneCache.saveMangoLog(31,"");
            WriteOperFile.saveLog(this, "关闭解答室", roomNo);
            closeRoomDialog();
        }  else if (view == report) {     // 点击举报
            OneToOneCache.saveMangoLog(82, "");
            WriteOperFile.saveLog(this, "打开举报弹窗", roomNo);
            Toast.makeText(this, "请人工投诉", Toast.LENGTH_SHORT).show();
        } else if (view == leftImage) {
            // Both page arrows are disabled before the page turns and message 16 is queued 500 ms
            // later, so a fast double tap cannot turn two pages.
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.previousPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == rightImage) {
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.nextPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == closeWhite) {
            // Closing the whiteboard is left to the handler's message 5 rather than done inline.
            handler.sendEmptyMessage(5);
        } else if (view == choosePenColor) {
            WriteOperFile.saveLog(this, "点击选择颜色", roomNo);
            chooseColorArea.setVisibility(View.VISIBLE);
        } else if (view == serviceBtn) {
            WriteOperFile.saveLog(this, "点击进入客服", roomNo);
            OneToOneCache.saveMangoLog(167, "");
        } else if (view == interaction) {
            // Toggles whether the asker may draw. The "interactive" notification carries "1" when
            // turning on and "0" when turning off. It is sent before isAllow changes, and
            // doodleView is then given the new value so both stay in step.
            if (isAllow) {
                WriteOperFile.saveLog(this, "停止互动", roomNo);
                OneToOneCache.saveMangoLog(181, "");
                sendNotification("interactive","0");
                isAllow = false;
                interactionText.setText("允许互动");
                doodleView.setIsAllow(isAllow);
            } else {
                WriteOperFile.saveLog(this, "允许互动", roomNo);
                OneToOneCache.saveMangoLog(180, "");
                sendNotification("interactive","1");
                isAllow = true;
                interactionText.setText("停止互动");
                doodleView.setIsAllow(isAllow);
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
            }
        } else if (view == blackColorImage) {
            OneToOneCache.saveMangoLog(49,"");
            WriteOperFile.saveLog(this, "选择黑色", roomNo);
            colorImage.setImageResource(R.drawable.black_circle_shape);
            // The colour comes from colorMap, keyed by the tapped view's id. Only the chosen
            // swatch gets the border and the other two are cleared, so exactly one is marked.
            doodleView.setPenColor(colorMap.get(view.getId()));
            blackColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == redColorImage) {
            OneToOneCache.saveMangoLog(51,"");
            WriteOperFile.saveLog(this, "选择红色", roomNo);
            colorImage.setImageResource(R.drawable.red_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            redColorImage.setImageResource(R.drawable.circle_border);
            blackColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == blueColorImage) {
            OneToOneCache.saveMangoLog(50,"");
            WriteOperFile.saveLog(this, "选择蓝色", roomNo);
            colorImage.setImageResource(R.drawable.blue_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            blueColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blackColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == arrowLeft) {
            // mPos indexes mList and stays within 0..size-1. The guard stops at the first image,
            // and the label is 1-based: mPos 0 of 5 images shows "1/5". An end arrow is dimmed to
            // 0.2 alpha when no further move is possible that way; otherwise both arrows sit at
            // 0.8.
            if (mPos > 0) {
                arrowLeft.setAlpha(0.8f);
                arrowRight.setAlpha(0.8f);
                --mPos;
                OneToOneCache.saveMangoLog(172,mPos+"");
                if (mPos==0) {
                    arrowLeft.setAlpha(0.2f);
                    arrowRight.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                // changeImg receives the 1-based page number, the same as the label.
                doodleView.changeImg(mList.get(mPos),(mPos+1));
            }
        } else if (view == arrowRight) {
            // With 3 images, moving from index 1 to 2 reaches size-1 and dims the right arrow.
            // With an empty mList, 0 < -1 is false and nothing happens.
            if (mPos < mList.size() - 1) {
                arrowRight.setAlpha(0.8f);
                arrowLeft.setAlpha(0.8f);
                ++mPos;
                OneToOneCache.saveMangoLog(173,mPos+"");
                if ( mPos == mList.size() - 1) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos),(mPos+1));
            }
        } else if (view == oneToOneBtnChatRoomHide) {
            oneToOneLinearMessage.setVisibility(View.GONE);
        } else if (view == switchCamera) {
            // switchCamera returns 0 on success; any other value is treated as failure and
            // reported.
            int result = videoChat.switchCamera();
            if (result != 0) {
                Toast.makeText(this, "切换摄像头失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == hideMaster) {
            OneToOneCache.saveMangoLog(191,"缩小");
            // The video is removed from its layout and the area hidden, while the small show frame
            // takes its place.
            masterVideoLayout.removeAllViews();
            masterVideoArea.setVisibility(View.GONE);
            showMasterVideo.setVisibility(View.VISIBLE);
        } else if (view == hideQuest) {
            OneToOneCache.saveMangoLog(192,"缩小");
            questVideoLayout.removeAllViews();
            questVideoArea.setVisibility(View.GONE);
            showQuestVideo.setVisibility(View.VISIBLE);
        } else if (view == refreshQuest) {
            // Refreshing the asker's video only sends a notification to the other side. Refreshing
            // one's own video reopens it locally.
            sendNotification("refreshVideo", "");
            Toast.makeText(this, "正在刷新...", Toast.LENGTH_SHORT).show();
            WriteOperFile.saveLog(this, "发送刷新视频自定义消息", roomNo);
        } else if (view == refreshMaster) {
            Toast.makeText(this, "正在刷新...", Toast.LENGTH_SHORT).show();
            videoChat.openVideo();
        } else if (view == imageRefresh) {
            // isClick is set false on entry, so further taps do nothing while it stays false.
            // Message 11 is sent 5000 ms later while the loading GIF plays.
            if (isClick) {
                OneToOneCache.saveMangoLog(174,"");
                isClick = false;
                isRefresh = true;
                // Message.obtain reuses a pooled message instead of allocating a new one.
                Message msg = Message.obtain();
                msg.what = 11;
                Glide.with(this).asGif().load(R.drawable.loading).into(imageRefresh);
                Toast.makeText(this, "正在刷新文档库，请稍后...", Toast.LENGTH_SHORT).show();
                handler.sendMessageDelayed(msg, 5000);
            }
        } else if (view == malfunctionLeft) {
            // Argument 0 is for submitting on the other party's behalf, per its log text; 1 is for
            // submitting for oneself. Both hide the choice area and its pointer.
            initMalfunctionFragment(0);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为对方提交", roomNo);
        } else if (view == malfunctionRight) {
            initMalfunctionFragment(1);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为自己提交", roomNo);
        } else if (view == palyPause) {
            // isAudioPlay flips only after the branch, so the branch sees the state from before
            // the tap: playing means pause.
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
            // Closing also resets the play counter and flag and clears the file name and path. A
            // later play cannot resume the old track.
            WriteOperFile.saveLog(this, "关闭播放", roomNo);
            stopTimer();
            audioTimeCuont = 0;
            videoChat.stopAudioMixing();
            isAudioPlay = false;
            audioPlayer.setVisibility(View.GONE);
            audioFileName = null;
            audioFilePath = null;
        } else if (view == roomNews) {
            billingInfoDialog();
            OneToOneCache.saveMangoLog(60,"");
            WriteOperFile.saveLog(this, "打开预估费用", roomNo);
        } else if (view == inputText) {
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            WriteOperFile.saveLog(this, "点击输入文字",roomNo);
            hideImageLeftOrRight();
            doodleView.setInvalidate();
            clickInputText();
        }
    }

    /**
     * videoChat is used directly by several branches, so it must be set before any of them can be
     * tapped.
     */
    private AgoraVideoChat videoChat;
    /**
     * When true, the asker may draw and local whiteboard tools are blocked.
     */
    private boolean isAllow;     //是否允许提问人画线


}
