package com.veldenor.wangyi.education.activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import io.agora.rtc.RtcEngine;

/**
 * Class session screen: whiteboard, chat, people and video panels, audio mixing, and double-camera
 * and comment modes, driven through an Agora RtcEngine.
 */
public class ClassCourseActivity extends TActivity {

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_image)
    ImageView addImage;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    /**
     * Audio play-time counter. It is zeroed when the player is closed.
     */
    int audioTimeCuont;
    @BindView(R.id.backout)
    LinearLayout backout;
    @BindView(R.id.backout_one)
    ImageView backoutOne;
    @BindView(R.id.black_color_image)
    ImageView blackColorImage;
    @BindView(R.id.blue_color_image)
    ImageView blueColorImage;
    @BindView(R.id.centre)
    RelativeLayout centre;
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;/*颜色选择*/
    @BindView(R.id.choose_pen_color)
    LinearLayout choosePenColor;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.class_click_chat)
    LinearLayout classClickChat;
    @BindView(R.id.class_click_people)
    LinearLayout classClickPeople;
    @BindView(R.id.class_click_video)
    LinearLayout classClickVideo;
    @BindView(R.id.class_course_edit_in)
    EditText classCourseEditIn;
    @BindView(R.id.class_course_frame_holder)
    RelativeLayout classCourseFrameHolder;
    @BindView(R.id.class_course_tv_send)
    TextView classCourseTvSend;
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;
    @BindView(R.id.class_hands_up_list)
    ImageView classHandsUpList;
    @BindView(R.id.class_interaction_toast_stop)
    TextView classInteractionToastStop;
    private ClassVideoListFragment classPeopleVideoFragment;
    @BindView(R.id.class_switch_video)
    ImageView classSwitchVideo;
    @BindView(R.id.clear_all_btn)
    LinearLayout clearAllBtn;
    @BindView(R.id.close_list)
    ImageView closeList;
    @BindView(R.id.close_player)
    ImageView closePlayer;
    @BindView(R.id.close_white)
    ImageView closeWhite;
    @BindView(R.id.color_image)
    ImageView colorImage;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.double_camera)
    LinearLayout doubleCamera;
    @BindView(R.id.double_camera_main_amplification)
    ImageView doubleCameraMainAmplification;
    @BindView(R.id.double_camera_main_hide)
    ImageView doubleCameraMainHide;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    @BindView(R.id.double_camera_main_switch)
    ImageView doubleCameraMainSwitch;
    @BindView(R.id.double_camera_vice_amplification)
    ImageView doubleCameraViceAmplification;
    @BindView(R.id.double_camera_vice_check_code)
    ImageView doubleCameraViceCheckCode;
    @BindView(R.id.double_camera_vice_switch)
    ImageView doubleCameraViceSwitch;
    @BindView(R.id.end_anwer_btn)
    LinearLayout endAnwerBtn;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.fine)
    RelativeLayout fine;
    @BindView(R.id.hint_video)
    RelativeLayout hintVideo;
    @BindView(R.id.image_gone)
    ImageView imageGone;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.input_text)
    LinearLayout inputText;
    @BindView(R.id.invitation_code)
    LinearLayout invitationCode;
    /**
     * Chooses whether the fine, centre and thick buttons set the pen width or the eraser width.
     */
    private boolean isPenSize;
    @BindView(R.id.left)
    ImageView left;
    private RtcEngine mRtcEngine;
    @BindView(R.id.more_one_linear)
    LinearLayout moreOneLinear;
    @BindView(R.id.more_two_linear)
    LinearLayout moreTwoLinear;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.more_view_three)
    LinearLayout moreViewThree;
    @BindView(R.id.more_view_two)
    LinearLayout moreViewTwo;
    @BindView(R.id.more_window)
    ImageView moreWindow;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.page_num)
    TextView pageNum;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.red_color_image)
    ImageView redColorImage;
    @BindView(R.id.remark_on)
    LinearLayout remarkOn;
    private String roomNo;
    /**
     * 0-based index into mList. The page label shows mPos+1 over the list size.
     */
    private int mPos;//当前页

    /**
     * Only views whose ids are listed here reach this handler. A new clickable view needs its id
     * added here as well as a branch below.
     */
    @OnClick({2131296829, 2131296505, 2131296496, 2131296499, 2131296500, 2131296501, 2131297168, 2131296692,
            2131296923, 2131297208, 2131297459, 2131296341, 2131296618, 2131297188, 2131296321, 2131297022, 2131297069,
            2131296421, 2131297020, 2131296604, 2131297150, 2131296835, 2131297178, 2131297159, 2131296697, 2131296420,
            2131296320, 2131296531, 2131296908, 2131296717, 2131296476, 2131296606, 2131296611, 2131297362, 2131296497,
            2131297239, 2131296542, 2131296614, 2131297166, 2131297186, 2131296608, 2131297142, 2131296429, 2131296426,
            2131296492, 2131297167, 2131297187, 2131297176, 2131297157, 2131296794, 2131296803, 2131296335, 2131297162,
            2131297182, 2131297172, 2131297153, 2131297177, 2131297158, 2131296338, 2131296616, 2131297164, 2131297184,
            2131297174, 2131297155, 2131296539, 2131296518, 2131296510, 2131296507, 2131297063, 2131296540, 2131296610})
    public void onViewClicked(View view) {
        // This runs before any mode check, so any tap leaves text-input mode, even one that is
        // then refused below.
        if(doodleView.isInputText){
            clickMovebtn();
            doodleView.setInputText(false);
        }

        // This check runs before the comment-mode check. So in double-camera mode the comment,
        // people and video buttons are refused even though comment mode would let them through.
        if(isDoubleCameraState&&(view==remarkOn||view==classClickPeople||view==classClickVideo)){
            Toast.makeText(this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        // In comment mode only the buttons listed here get through: video and audio toggles, the
        // four comment slots with their enlarge, mirror, exchange and capture buttons, the comment
        // and invitation entries, the window menu and the three side panels. Any other tap shows a
        // toast and stops.
        if(isRemarkOnState&&view!=videoPermissionBtn&&view!=audioPermissionBtn&&
                view!=remarkOnOne&&view!=remarkOnTwo&&view!=remarkOnThree&&view!=remarkOnFour&&
                view!=remarkOnOneAmplification&&view!=remarkOnTwoAmplification&&
                view!=remarkOnThreeAmplification&&view!=remarkOnFourAmplification&&
                view!=remarkOnOneMirror&&view!=remarkOnTwoMirror&&view!=remarkOnThreeMirror&&view!=remarkOnFourMirror&&
                view!=remarkOnOneExchange&&view!=remarkOnTwoExchange&&view!=remarkOnThreeExchange&&view!=remarkOnFourExchange&&
                view!=remarkOnOneCapture&&view!=remarkOnTwoCapture&&view!=remarkOnThreeCapture&&view!=remarkOnFourCapture&&
                view!=remarkOn&&view!=invitationCode&&view!=moreWindow&&
                view!=classClickChat&&view!=classClickPeople&&view!=classClickVideo){
            Toast.makeText(this, "点评模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        if (view == classCourseTvSend) {
            String courseIn = classCourseEditIn.getText().toString();
            // Empty input is ignored silently. Input made only of whitespace is cleared and shown
            // a toast.
            if ("".equals(courseIn)) {
                return;
            } else {
                if (courseIn.trim().length() == 0) {
                    classCourseEditIn.setText("");
                    Toast.makeText(this, "输入不能为空格", Toast.LENGTH_SHORT).show();
                    return;
                }

                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView returns null when the window has no decor view yet. In that case
                // the keyboard is left as is.
                View v = getWindow().peekDecorView();
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // The field is cleared before sending. The text sent is the captured string,
                // untrimmed.
                classCourseEditIn.setText("");
                rtmMessageFragment.sendChannelMessage(courseIn);
            }

        } else if (view == classInteractionToastStop) {//人人交互模式
            noAllowWhiteBoardInteraction();
        } else if (view == classSwitchVideo) {
            // The same camera switch is used by the double-camera main switch button.
            mRtcEngine.switchCamera();
        } else if (view == rotationArea) {/*旋转*/
            ClassCourseCache.saveSmallClassMongoLog(41,"");
            WriteOperFile.saveLog(this, "旋转图片", roomNo);
            doodleView.setRotation();
        } else if (view == closeList) {

            moreTwoLinear.setVisibility(View.GONE);
            moreOneLinear.setVisibility(View.VISIBLE);

        } else if (view == classHandsUpList) {
            //举手列表

            classHandsUpList.setVisibility(View.GONE);
            // Opening the raised-hands list also highlights the people button and clears the other
            // two.
            setBtnBackground(2, true);
            setBtnBackground(1, false);
            setBtnBackground(3, false);

            /*让布局显示*/
            moreTwoLinear.setVisibility(View.VISIBLE);
            moreOneLinear.setVisibility(View.GONE);
            classCourseFrameHolder.setVisibility(View.VISIBLE);

        } else if (view == classClickPeople) {//人员列表
            //显示人员列表
            if(classCourseFrameHolder.getVisibility()==View.GONE||classCoursesShowPeopleFragment.isHidden()) {
                setBtnBackground(2, true);
                setBtnBackground(1, false);
                setBtnBackground(3, false);

                showPeopleFragment();
                classCourseFrameHolder.setVisibility(View.VISIBLE);

            }else{
                setBtnBackground(2,false);
                classCourseFrameHolder.setVisibility(View.GONE);

            }

        } else if (view == classClickChat) {

            // Unlike the people and video branches, closing chat also hides all fragments. Opening
            // chat resets the unread count and hides its badge.
            if(classCourseFrameHolder.getVisibility()==View.GONE||rtmMessageFragment.isHidden()) {
                setBtnBackground(1, true);
                setBtnBackground(2, false);
                setBtnBackground(3, false);
                showMessageFragment();
                count = 0;
                showMessageCount.setVisibility(View.GONE);
                classCourseFrameHolder.setVisibility(View.VISIBLE);

                moreTwoLinear.setVisibility(View.GONE);
                moreOneLinear.setVisibility(View.VISIBLE);

            }else{
                hideAllFragment();
                setBtnBackground(1,false);
                classCourseFrameHolder.setVisibility(View.GONE);

            }

        } else if (view == classClickVideo) {

            if(classCourseFrameHolder.getVisibility()==View.GONE||classPeopleVideoFragment.isHidden()) {
                setBtnBackground(3, true);
                setBtnBackground(2, false);
                setBtnBackground(1, false);
                showVideoFragment();
                classCourseFrameHolder.setVisibility(View.VISIBLE);

                moreTwoLinear.setVisibility(View.GONE);
                moreOneLinear.setVisibility(View.VISIBLE);

            }else{
                setBtnBackground(3,false);
                classCourseFrameHolder.setVisibility(View.GONE);

            }

        } else if (view == fine) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            // isPenSize decides whether a size pick goes to the pen or the eraser. Fine, middle
            // and thick set pen sizes 3, 6 and 10, or eraser sizes 60, 120 and 180.
            if(isPenSize){
                doodleView.setPenRawSize(3);
                ClassCourseCache.saveSmallClassMongoLog(46,"");
                WriteOperFile.saveLog(this, "细笔", roomNo);
            }else{
                doodleView.setEraserSize(60);
                ClassCourseCache.saveSmallClassMongoLog(53,"");
                WriteOperFile.saveLog(this, "细橡皮", roomNo);
            }

        } else if (view == centre) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if(isPenSize){
                doodleView.setPenRawSize(6);
                ClassCourseCache.saveSmallClassMongoLog(47,"");
                WriteOperFile.saveLog(this, "中笔", roomNo);
            }else{
                doodleView.setEraserSize(120);
                ClassCourseCache.saveSmallClassMongoLog(54,"");
                WriteOperFile.saveLog(this, "中橡皮", roomNo);
            }
        } else if (view == thick) {

            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if(isPenSize){
                doodleView.setPenRawSize(10);
                ClassCourseCache.saveSmallClassMongoLog(48,"");
                WriteOperFile.saveLog(this, "粗笔", roomNo);
            }else{
                doodleView.setEraserSize(180);
                ClassCourseCache.saveSmallClassMongoLog(55,"");
                WriteOperFile.saveLog(this, "粗橡皮", roomNo);
            }
        } else if(view == videoPermissionBtn){

            if (mMutedVideo) {
                ClassCourseCache.saveSmallClassMongoLog(25,"");
                WriteOperFile.saveLog(this, "打开视频", roomNo);
                setVideoUI(true);
                mMutedVideo = false;

            } else {
                ClassCourseCache.saveSmallClassMongoLog(26,"");
                WriteOperFile.saveLog(this, "关闭视频", roomNo);
                setVideoUI(false);
                mMutedVideo = true;

            }
            // The button is disabled right after the toggle and stays so here. The only follow-up
            // is message 12, queued 2000 ms later.
            videoPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(12,2000);

        } else if (view == audioPermissionBtn) {//打开关闭音频

            if (mMutedAudio) {
                ClassCourseCache.saveSmallClassMongoLog(27,"");
                WriteOperFile.saveLog(this, "打开语音", roomNo);
                setAudioUI(true);
                mMutedAudio = false;

            } else {
                ClassCourseCache.saveSmallClassMongoLog(28,"");
                WriteOperFile.saveLog(this, "关闭语音", roomNo);
                setAudioUI(false);
                mMutedAudio = true;
            }
            // Same pattern as the video toggle, with message 13 after 2000 ms.
            audioPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(13, 2000);

        } else if (view == clearAllBtn) {
            ClassCourseCache.saveSmallClassMongoLog(87,"");
            WriteOperFile.saveLog(this, "清除所有的线", roomNo);
            clearDillag();
            moreViewTwo.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);

        } else if (view == backout) {//回退
            // The same guard appears for undo, pen, eraser and text input. While isAllow is set
            // these taps only show a toast. Clearing all lines and the move button are not
            // guarded.
            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            ClassCourseCache.saveSmallClassMongoLog(56,"");
            WriteOperFile.saveLog(this, "回退画笔", roomNo);
            doodleView.undo();

        } else if (view == pen) {
            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            doodleView.setInvalidate();
            // A second tap on pen closes the open size picker. Only the opening tap logs and
            // selects the pen.
            if (chooseSize.getVisibility() == View.VISIBLE) {

                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);

            } else {
                ClassCourseCache.saveSmallClassMongoLog(45,"");
                WriteOperFile.saveLog(this, "笔", roomNo);
                hideImageLeftOrRight();
                clickPen();

            }

        } else if (view == eraser) {
            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            doodleView.setInvalidate();
            // Same toggle as the pen: a tap while the size picker is open only closes it.
            if(chooseSize.getVisibility()==View.VISIBLE){

                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);

            }else{
                ClassCourseCache.saveSmallClassMongoLog(52,"");
                WriteOperFile.saveLog(this, "橡皮", roomNo);
                hideImageLeftOrRight();
                clickEraser();
            }

        } else if (view == moveBtn) {
            ClassCourseCache.saveSmallClassMongoLog(40,"");
            WriteOperFile.saveLog(this, "操作图片", roomNo);
            clickMovebtn();

        } else if (view == add) {
            ClassCourseCache.saveSmallClassMongoLog(57,"");
            WriteOperFile.saveLog(this, "点击加号", roomNo);
            // A second tap on add closes the menu along with the helper arrow.
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            } else {
                /*moreView控件,设置包含arrowPen,辅助箭头*/
                clickAddShow(add,arrowPen,moreView);
            }
        } else if (view == backoutOne) {
            WriteOperFile.saveLog(this, "点击撤销弹出框", roomNo);
            if(moreViewTwo.getVisibility()==View.VISIBLE){
                moreViewTwo.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            }else{
                clickAddShow(backoutOne,arrowPen,moreViewTwo);
            }
        } else if (view == moreWindow) {

            // Checked before anything is logged, so a refused tap leaves no log entry.
            if(!ClassCourseCache.isAllowDoubleCamera()){
                Toast.makeText(this, "当前订单无法开启双摄模式", Toast.LENGTH_SHORT).show();
                return;
            }

            WriteOperFile.saveLog(this, "点击多窗口弹框", roomNo);
            if (moreViewThree.getVisibility() == View.VISIBLE) {
                moreViewThree.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            }else{
                clickAddShow(moreWindow,arrowPen,moreViewThree);
            }
        } else if (view == addImage) {/*文档库*/

            // Closing the library restores the add icon; opening it shows the selected icon.
            if (imageView.getVisibility() == View.VISIBLE) {
                addImage.setImageResource(R.mipmap.add_image_icon);
                imageView.setVisibility(View.GONE);
                ClassCourseCache.saveSmallClassMongoLog(32,"");
                WriteOperFile.saveLog(this, "打开文档库", roomNo);
            } else {
                addImage.setImageResource(R.mipmap.add_image_s);
                imageView.setVisibility(View.VISIBLE);
                ClassCourseCache.saveSmallClassMongoLog(33,"");
                WriteOperFile.saveLog(this, "关闭文档库", roomNo);
            }
        } else if (view == imageGone) {
            imageView.setVisibility(View.GONE);
            addImage.setImageResource(R.mipmap.add_image_icon);
            ClassCourseCache.saveSmallClassMongoLog(33,"");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
        } else if (view == endAnwerBtn) {
            ClassCourseCache.saveSmallClassMongoLog(31,"");
            WriteOperFile.saveLog(this, "关闭解答室", roomNo);

            closeRoomDialog();

        } else if (view == left) {
            // Both page buttons are disabled before the page changes, and message 16 is queued 500
            // ms later. This method never enables them again.
            left.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.previousPage(pageNum,rightImage);
            handler.sendEmptyMessageDelayed(16,500);
        } else if (view == rightImage) {
            left.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.nextPage(pageNum,rightImage);
            handler.sendEmptyMessageDelayed(16,500);
        } else if (view == closeWhite) {/*关闭引导*/
            hintVideo.setVisibility(View.GONE);

        } else if (view == choosePenColor) {
            WriteOperFile.saveLog(this, "点击选择颜色", roomNo);
            chooseColorArea.setVisibility(View.VISIBLE);
        } else if (view == blackColorImage) {//选择黑色
            ClassCourseCache.saveSmallClassMongoLog(49,"");
            WriteOperFile.saveLog(this, "选择黑色", roomNo);
            colorImage.setImageResource(R.drawable.black_circle_shape);
            // colorMap is keyed by the tapped view's id. Each color button needs an entry, or
            // unboxing the missing value fails.
            int penColor = colorMap.get(view.getId());
            doodleView.setPenColor(penColor);
            blackColorImage.setImageResource(R.drawable.circle_border);

            redColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);

            chooseColorArea.setVisibility(View.GONE);

        } else if (view == redColorImage) {//红色
            ClassCourseCache.saveSmallClassMongoLog(51,"");
            WriteOperFile.saveLog(this, "选择红色", roomNo);
            colorImage.setImageResource(R.drawable.red_circle_shape);
            int penColor = colorMap.get(view.getId());
            doodleView.setPenColor(penColor);
            redColorImage.setImageResource(R.drawable.circle_border);

            blackColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);

            chooseColorArea.setVisibility(View.GONE);

        } else if (view == blueColorImage) {//蓝色
            ClassCourseCache.saveSmallClassMongoLog(50,"");
            WriteOperFile.saveLog(this, "选择蓝色", roomNo);
            colorImage.setImageResource(R.drawable.blue_circle_shape);
            int penColor = colorMap.get(view.getId());
            doodleView.setPenColor(penColor);
            blueColorImage.setImageResource(R.drawable.circle_border);

            redColorImage.setImageDrawable(null);
            blackColorImage.setImageDrawable(null);

            chooseColorArea.setVisibility(View.GONE);

        }else if(view == arrowLeft) {
            // mPos stays within 0..mList.size()-1. An alpha of 0.2 marks the end reached. With 3
            // items and mPos 1, tapping left gives mPos 0, the label "1/3" and a dimmed left
            // arrow. changeImg takes the 1-based page number.
            if(mPos>0){
                arrowLeft.setAlpha(0.8f);
                arrowRight.setAlpha(0.8f);
                mPos--;
                ClassCourseCache.saveSmallClassMongoLog(172,""+mPos);
                if(mPos==0){
                    arrowLeft.setAlpha(0.2f);
                    arrowRight.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos+1)+"/"+mList.size());
                doodleView.changeImg(mList.get(mPos),mPos+1);
            }

        }else if(view == arrowRight){
            // With an empty mList the bound is -1, so the condition is false and nothing happens.
            if(mPos<mList.size()-1){
                arrowRight.setAlpha(0.8f);
                arrowLeft.setAlpha(0.8f);
                mPos++;
                ClassCourseCache.saveSmallClassMongoLog(173,""+mPos);
                if(mPos==mList.size()-1){
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos+1)+"/"+mList.size());
                doodleView.changeImg(mList.get(mPos),mPos+1);
            }

        }else if(view == imageRefresh){/*刷新*/
            // isClick is cleared here and not set again in this method, so later taps do nothing
            // until it is set elsewhere. Message 11 is queued 5000 ms out, while the loading gif
            // replaces the refresh icon.
            if(isClick){
                ClassCourseCache.saveSmallClassMongoLog(174,"");
                isClick = false;
                isRefresh = true;
                Message message = Message.obtain();
                message.what =11;
                Glide.with(this).asGif().load(R.drawable.loading).into(imageRefresh);
                Toast.makeText(this, "正在刷新文档库，请稍后...", Toast.LENGTH_SHORT).show();
                handler.sendMessageDelayed(message,5000);
            }

        }else if(view == palyPause){
            // isAudioPlay flips after either branch, so it always ends opposite to the branch just
            // taken.
            if (isAudioPlay) {
                WriteOperFile.saveLog(this, "暂停播放", roomNo);
                stopTimer();
                mRtcEngine.pauseAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_play);
            } else {
                WriteOperFile.saveLog(this, "恢复播放", roomNo);
                startTimer();
                mRtcEngine.resumeAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_pause);
            }
            isAudioPlay = !isAudioPlay;

        }else if(view == closePlayer){/*关闭播放器*/
            WriteOperFile.saveLog(this, "关闭播放", roomNo);
            stopTimer();
            // The play-time counter is reset only when the player closes, not on pause, so
            // resuming continues the count.
            audioTimeCuont = 0;
            mRtcEngine.stopAudioMixing();
            isAudioPlay = false;
            audioPlayer.setVisibility(View.GONE);

        }else if(view == inputText){/*文字输入*/

            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            WriteOperFile.saveLog(this, "点击输入文字", roomNo);
            hideImageLeftOrRight();
            doodleView.setInvalidate();
            clickInputText();

        }else if(view == remarkOn){//点评模式
            clickRemarkOn();
            // The menu and the helper arrow are hidden after entering comment mode.
            moreViewThree.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);

        }else if(view == doubleCamera){//双摄模式
            clickDoubleCamera();

        }else if(view == invitationCode){//邀请码
            showInvitationCodeDialog(ClassCourseCache.getInvitationCode());
            moreViewThree.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);

        }else if(view == doubleCameraMainSwitch){//主摄像头转换
            mRtcEngine.switchCamera();

        }else if(view == doubleCameraMainAmplification){//放大主面板
            clickMainAmplification();

        }else if(view == doubleCameraViceAmplification){//放大副面板
            clickViceAmplification();

        }else if(view == doubleCameraViceSwitch){//通知副摄像头切换
            // The vice camera is not switched here. Only a notification is sent.
            sendNotification("","double_camera_vice_switch");
        }else if(view == doubleCameraViceCheckCode){//显示邀请码
            showInvitationCodeDialog(ClassCourseCache.getInvitationCode());

        }else if(view == remarkOnOne){//点评一
            // The selection popup opens only when the slot has no video child yet. An occupied
            // slot ignores the tap.
            if(remarkOnOneVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnTwo){//点评二
            if(remarkOnTwoVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnThree){//点评三
            if(remarkOnThreeVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnFour){//点评四
            if(remarkOnFourVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnOneAmplification){//点评一放大
            // Slot numbers 1 to 4 are passed together with the area's tag.
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),1);

        }else if(view == remarkOnTwoAmplification){//点评二放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),2);

        }else if(view == remarkOnThreeAmplification){//点评三放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),3);

        }else if(view == remarkOnFourAmplification){//点评四放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),4);

        }else if(view == remarkOnOneMirror){//点评一镜像
            clickRemarkOnMirror(remarkOnOneMirror,remarkOnOneVideo);

        }else if(view == remarkOnTwoMirror){//点评二镜像
            clickRemarkOnMirror(remarkOnTwoMirror,remarkOnTwoVideo);

        }else if(view == remarkOnThreeMirror){//点评三镜像
            clickRemarkOnMirror(remarkOnThreeMirror,remarkOnThreeVideo);

        }else if(view == remarkOnFourMirror){//点评四镜像
            clickRemarkOnMirror(remarkOnFourMirror,remarkOnFourVideo);

        }else if(view == remarkOnOneExchange || view == remarkOnTwoExchange
                ||view == remarkOnThreeExchange ||view == remarkOnFourExchange){//点评交换
            // All four exchange buttons do the same thing: they reopen the selection popup for the
            // area.
            showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnOneCapture){//点评一截图
            // Capture reads each video container's own tag, unlike the popup and enlarge calls,
            // which read the area's tag.
            clickCapture(Integer.parseInt(String.valueOf(remarkOnOneVideo.getTag())),remarkOnOneVideo,remarkOnOneCapture);

        }else if(view == remarkOnTwoCapture){//点评二截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnTwoVideo.getTag())),remarkOnTwoVideo,remarkOnTwoCapture);

        }else if(view == remarkOnThreeCapture){//点评三截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnThreeVideo.getTag())),remarkOnThreeVideo,remarkOnThreeCapture);

        }else if(view == remarkOnFourCapture){//点评四截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnFourVideo.getTag())),remarkOnFourVideo,remarkOnFourCapture);

        }else if(view == doubleCameraMainShow){//点击后主画面显示
            clickShowMain();

        }else if(view == doubleCameraMainHide){//点击后主画面隐藏
            clickHideMain();

        }
    }

}
