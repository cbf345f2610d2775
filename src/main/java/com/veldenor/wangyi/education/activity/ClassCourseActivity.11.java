package com.veldenor.wangyi.education.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.veldenor.R;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.HTTPUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.InvitationCodeDialog;
import com.veldenor.wangyi.dialog.SelectRemarkOnNumDialog;
import com.veldenor.wangyi.education.model.StudentInfo;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Live class screen built on an RtcEngine instance. It has two exclusive-looking modes: double
 * camera (a local main view plus a remote vice view) and remark-on (点评), which lays out one, two
 * or four remote tiles. Entering either mode calls interruptAll first.
 */
public class ClassCourseActivity extends TActivity {
    private RtcEngine mRtcEngine;

    private String roomNo;

    /**
     * -1 means no interaction is open. interruptAll closes the interaction only when this is not
     * -1.
     */
    private int interactionUid;

    private boolean mMutedVideo;

    public boolean isDoubleCameraState;

    public boolean isRemarkOnState;

    /**
     * True while audio mixing plays. interruptAll pauses the mixing and flips this back to false.
     */
    private boolean isAudioPlay;

    /**
     * Must be non-null when remark-on mode ends, because clickRemarkOn iterates it to clear every
     * remark-on check.
     */
    private ArrayList<StudentInfo> studentInfoList2;

    @BindView(R.id.class_course_frame_holder)
    RelativeLayout classCourseFrameHolder;

    @BindView(R.id.more_teacher_video)
    FrameLayout moreTeacherVideo;

    @BindView(R.id.paly_pause)
    ImageView palyPause;

    @BindView(R.id.double_camera_text)
    TextView doubleCameraText;

    @BindView(R.id.double_camera_all_area)
    LinearLayout doubleCameraAllArea;

    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;

    @BindView(R.id.double_camera_main_area)
    RelativeLayout doubleCameraMainArea;

    @BindView(R.id.double_camera_main_video)
    RelativeLayout doubleCameraMainVideo;

    @BindView(R.id.double_camera_main_amplification)
    ImageView doubleCameraMainAmplification;


    @BindView(R.id.double_camera_main_hide)
    ImageView doubleCameraMainHide;

    @BindView(R.id.double_camera_vice_amplification)
    ImageView doubleCameraViceAmplification;

    @BindView(R.id.double_camera_vice_video)
    RelativeLayout doubleCameraViceVideo;

    @BindView(R.id.double_camera_vice_area)
    RelativeLayout doubleCameraViceArea;

    @BindView(R.id.remark_on_area)
    LinearLayout remarkOnArea;

    @BindView(R.id.remark_on_text)
    TextView remarkOnText;

    @BindView(R.id.remark_on_one)
    RelativeLayout remarkOnOne;

    @BindView(R.id.remark_on_one_video)
    RelativeLayout remarkOnOneVideo;

    @BindView(R.id.remark_on_one_amplification)
    ImageView remarkOnOneAmplification;

    @BindView(R.id.remark_on_one_canvas_area)
    RelativeLayout remarkOnOneCanvasArea;

    @BindView(R.id.remark_on_two)
    RelativeLayout remarkOnTwo;

    @BindView(R.id.remark_on_two_video)
    RelativeLayout remarkOnTwoVideo;

    @BindView(R.id.remark_on_two_amplification)
    ImageView remarkOnTwoAmplification;

    @BindView(R.id.remark_on_two_canvas_area)
    RelativeLayout remarkOnTwoCanvasArea;

    @BindView(R.id.remark_on_three)
    RelativeLayout remarkOnThree;

    @BindView(R.id.remark_on_three_video)
    RelativeLayout remarkOnThreeVideo;

    @BindView(R.id.remark_on_three_amplification)
    ImageView remarkOnThreeAmplification;

    @BindView(R.id.remark_on_three_canvas_area)
    RelativeLayout remarkOnThreeCanvasArea;


    @BindView(R.id.remark_on_four)
    RelativeLayout remarkOnFour;

    @BindView(R.id.remark_on_four_video)
    RelativeLayout remarkOnFourVideo;

    @BindView(R.id.remark_on_four_amplification)
    ImageView remarkOnFourAmplification;

    @BindView(R.id.remark_on_four_canvas_area)
    RelativeLayout remarkOnFourCanvasArea;

    @BindView(R.id.remark_on_top)
    LinearLayout remarkOnTop;

    @BindView(R.id.remark_on_down)
    LinearLayout remarkOnDown;

    private void clickHideMain(){

        // INVISIBLE, unlike GONE, keeps the area's space in the layout. clickViceAmplification
        // tests for GONE, so it still treats a hidden main area as shown.
        doubleCameraMainArea.setVisibility(View.INVISIBLE);

        // Child 0 of each video container is the video view. Every toggle in this class hides or
        // shows it together with its container.
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
        }

        doubleCameraMainShow.setVisibility(View.VISIBLE);

        // Peers get the hidden state as true here. clickShowMain and clickViceAmplification send
        // false.
        sendNotification("","double_camera_main_hide",true);
    }

    private void clickShowMain(){
        doubleCameraMainArea.setVisibility(View.VISIBLE);
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);

        }
        doubleCameraMainShow.setVisibility(View.GONE);


        sendNotification("","double_camera_main_hide",false);
    }

    /**
     * Toggles between a captured still and live video. When an overlay exists, it restores the
     * live view, deletes the overlay's file and puts back the capture icon. Otherwise it only asks
     * the engine for a snapshot of uid and adds no overlay itself.
     */
    private void clickCapture(int uid, RelativeLayout layout, ImageView imgView) {
        // A second child is the snapshot overlay; its tag holds the snapshot file path
        if (layout.getChildCount() >= 2) {
            layout.getChildAt(0).setVisibility(View.VISIBLE);
            new File(String.valueOf(layout.getChildAt(1).getTag())).delete();
            for (int i = 1; i < layout.getChildCount(); i++) {
                layout.removeViewAt(i);
            }
            imgView.setImageResource(R.drawable.remark_on_capture);
        } else {
            // Lives under the app's external files directory and is created on first capture.
            File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/ajdFile/classSnapshot/");
            if (!dir.exists()) dir.mkdirs();
            // Each file is named by the current time in milliseconds. Two captures in the same
            // millisecond would share a name.
            mRtcEngine.takeSnapshot(roomNo, uid, dir.getAbsolutePath() + "/" + new Date().getTime()
                            + ".png");
        }


    }

    // The button's tag ("1"/"2") tracks the current mirror mode; the video view's tag holds the uid
    private void clickRemarkOnMirror(View view, View tags) {
        // Any tag other than "1", including no tag at all, takes the else branch. So the first
        // click sets mirror value 1 and stores "1". The second argument stays 2, and only the
        // third alternates between 1 and 2. The video view's tag must parse as an int, or parseInt
        // throws.
        if ("1".equals(String.valueOf(view.getTag()))) {
            mRtcEngine.setRemoteRenderMode(Integer.parseInt(String.valueOf(tags.getTag())),
                    2, 2);
            view.setTag("2");
        } else {
            mRtcEngine.setRemoteRenderMode(Integer.parseInt(String.valueOf(tags.getTag())),
                    2, 1);
            view.setTag("1");
        }
    }

    /**
     * what is the tile count chosen in the dialog. Only 2 and 4 are handled, and any other count
     * does nothing. where is the tile (1 to 4) being enlarged. Tiles one and two sit in
     * remarkOnTop, and three and four in remarkOnDown. Enlarging hides the other tiles, and the
     * icon switches to double_camera_shrink. A second click restores them and sets
     * double_camera_amplification again.
     */
    private void clickRemarkOnItemAmplification(int what, int where) {
        switch (what) {
            case 2:
                // With two tiles, the other tile's visibility is the toggle state.
                if (where == 1) {
                    if (remarkOnTwo.getVisibility() == View.GONE) {
                        remarkOnTwo.setVisibility(View.VISIBLE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnTwo.setVisibility(View.GONE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else {
                    if (remarkOnOne.getVisibility() == View.GONE) {
                        remarkOnOne.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnOne.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                }
                break;
            case 4:
                if (where == 1) {
                    // With four tiles, the other row's visibility is the toggle state. Its sibling
                    // in the same row is hidden along with it.
                    if (remarkOnDown.getVisibility() == View.GONE) {
                        remarkOnTwo.setVisibility(View.VISIBLE);
                        remarkOnDown.setVisibility(View.VISIBLE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnTwo.setVisibility(View.GONE);
                        remarkOnDown.setVisibility(View.GONE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else if (where == 2) {
                    if (remarkOnDown.getVisibility() == View.GONE) {
                        remarkOnOne.setVisibility(View.VISIBLE);
                        remarkOnDown.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnOne.setVisibility(View.GONE);
                        remarkOnDown.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else if (where == 3) {
                    // Tiles three and four are in the lower row, so the top row is the one hidden
                    // here.
                    if (remarkOnTop.getVisibility() == View.GONE) {
                        remarkOnFour.setVisibility(View.VISIBLE);
                        remarkOnTop.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnThreeAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnFour.setVisibility(View.GONE);
                        remarkOnTop.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnThreeAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else if (where == 4) {
                    if (remarkOnTop.getVisibility() == View.GONE) {
                        remarkOnThree.setVisibility(View.VISIBLE);
                        remarkOnTop.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnFourAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnThree.setVisibility(View.GONE);
                        remarkOnTop.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnFourAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                }
                break;
        }
    }

    /**
     * Opening only shows the count dialog. The mode flag, label and layout are set when a count is
     * picked, so dismissing the dialog leaves remark-on mode off. Closing notifies peers and
     * empties all four tile containers. It also hides their canvases and unchecks every student.
     */
    private void clickRemarkOn() {
        if (remarkOnArea.getVisibility() == View.GONE) {
            showSelectRemarkOnNumDialog();
            hideImageLeftOrRight();
        } else {
            sendNotification("", "remark_off");
            remarkOnText.setText("点评");
            remarkOnArea.setVisibility(View.GONE);
            isRemarkOnState = false;

            remarkOnOneVideo.removeAllViews();
            remarkOnOneCanvasArea.setVisibility(View.GONE);

            remarkOnTwoVideo.removeAllViews();
            remarkOnTwoCanvasArea.setVisibility(View.GONE);

            remarkOnThreeVideo.removeAllViews();
            remarkOnThreeCanvasArea.setVisibility(View.GONE);

            remarkOnFourVideo.removeAllViews();
            remarkOnFourCanvasArea.setVisibility(View.GONE);
            for (StudentInfo info : studentInfoList2) {
                if (info.isRemarkOnCheck()) {
                    info.setRemarkOnCheck(false);
                }
            }
        }
    }

    /**
     * The else branch also runs when the main area was left INVISIBLE by clickHideMain. In that
     * case the show button is still up, so peers are first told the main view is no longer hidden.
     * Then the area collapses to GONE.
     */
    private void clickViceAmplification() {
        if (doubleCameraMainArea.getVisibility() == View.GONE) {
            doubleCameraMainArea.setVisibility(View.VISIBLE);
            if (doubleCameraMainVideo.getChildCount() > 0) {
                doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            doubleCameraViceAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
        } else {
            if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {

                sendNotification("", "double_camera_main_hide", false);

                doubleCameraMainShow.setVisibility(View.GONE);
            }

            doubleCameraMainArea.setVisibility(View.GONE);
            doubleCameraViceAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
            if (doubleCameraMainVideo.getChildCount() > 0) {
                doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
            }
        }

    }

    /**
     * The main-hide button is visible only while the vice area is visible, so hiding the main view
     * is offered only when both views are on screen.
     */
    private void clickMainAmplification() {
        if (doubleCameraViceArea.getVisibility() == View.GONE) {
            doubleCameraViceArea.setVisibility(View.VISIBLE);
            doubleCameraMainHide.setVisibility(View.VISIBLE);

            if (doubleCameraViceVideo.getChildCount() > 0) {
                doubleCameraViceVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }

            doubleCameraMainAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
        } else {
            doubleCameraViceArea.setVisibility(View.GONE);
            doubleCameraMainHide.setVisibility(View.GONE);

            if (doubleCameraViceVideo.getChildCount() > 0) {
                doubleCameraViceVideo.getChildAt(0).setVisibility(View.GONE);
            }

            doubleCameraMainAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
        }
    }

    private void clickDoubleCamera() {

        // The visibility of the whole double-camera area is the mode state. isDoubleCameraState
        // mirrors it for outside readers.
        if (doubleCameraAllArea.getVisibility() == View.GONE) {
            WriteOperFile.saveLog(this, "开启双摄模式", roomNo);
            isDoubleCameraState = true;

            // Runs before the double-camera views are added. This stops fragments, whiteboard
            // interaction, any open interaction and audio mixing.
            interruptAll();
            if (moreTeacherVideo.getChildCount() > 0) {
                moreTeacherVideo.getChildAt(0).setVisibility(View.GONE);
            }

            sendNotification("", "double_camera_on", "" + ClassCourseCache.getDoubleCameraUid());

            doubleCameraText.setText("结束双摄");
            doubleCameraAllArea.setVisibility(View.VISIBLE);

            // With local video muted, no local view is added, so the main container stays empty.
            // The child-count checks elsewhere guard this case.
            if (!mMutedVideo)
                doubleCameraMainVideo.addView(setupLocalVideoView(ClassCourseCache.getRtcUid()));

            doubleCameraViceVideo.addView(setupRemoteViceVideoView(ClassCourseCache.getDoubleCameraUid()));

            // The response is not inspected. The mode switches whether or not this request
            // succeeds.
            HTTPUtil.get("https://www.service.example/answer/pushCameraAccount.jhtml?code="
                    + ClassCourseCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });

        } else {
            if (moreTeacherVideo.getChildCount() > 0) {
                moreTeacherVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            WriteOperFile.saveLog(this, "关闭双摄模式", roomNo);
            isDoubleCameraState = false;

            sendNotification("", "double_camera_off");

            doubleCameraText.setText("双摄");
            doubleCameraAllArea.setVisibility(View.GONE);

            // The local view lived in the main container. Once it is removed, setupLocalVideo
            // below sets local video up again outside double-camera mode unless video is muted.
            doubleCameraMainVideo.removeAllViews();
            doubleCameraViceVideo.removeAllViews();

            if (!mMutedVideo)
                setupLocalVideo(ClassCourseCache.getRtcUid());

            HTTPUtil.get("https://www.service.example/answer/quitCameraAccount.jhtml?code="
                    + ClassCourseCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * Shared reset before entering double-camera or remark-on mode. It clears tab buttons 1 to 3,
     * hides the fragment holder, and blocks whiteboard interaction.
     */
    private void interruptAll() {
        hideAllFragment();
        setBtnBackground(1, false);
        setBtnBackground(2, false);
        setBtnBackground(3, false);
        classCourseFrameHolder.setVisibility(View.GONE);
        noAllowWhiteBoardInteraction();
        if (interactionUid != -1) {
            closeInteractionAv("" + interactionUid);
        }
        if (isAudioPlay) {
            WriteOperFile.saveLog(this, "暂停播放", roomNo);
            stopTimer();
            mRtcEngine.pauseAudioMixing();
            palyPause.setImageResource(R.mipmap.audio_play);
            isAudioPlay = !isAudioPlay;
        }
    }

    private void showInvitationCodeDialog(String invitationCode) {
        new InvitationCodeDialog(this, invitationCode).show();
    }

    private void showSelectRemarkOnNumDialog() {
        SelectRemarkOnNumDialog dialog = new SelectRemarkOnNumDialog(this);
        dialog.setOnItemClick(new SelectRemarkOnNumDialog.onItemClick() {
            @Override
            public void clickItemNum(int num) {
                // Count 1 shows only tile one in the top row, and count 2 shows both top tiles.
                // Any other count shows all four tiles.
                if (num == 1) {
                    remarkOnTop.setVisibility(View.VISIBLE);
                    remarkOnDown.setVisibility(View.GONE);
                    remarkOnTwo.setVisibility(View.GONE);
                } else if (num == 2) {
                    remarkOnTop.setVisibility(View.VISIBLE);
                    remarkOnDown.setVisibility(View.GONE);
                    remarkOnTwo.setVisibility(View.VISIBLE);
                } else {
                    remarkOnTwo.setVisibility(View.VISIBLE);
                    remarkOnTop.setVisibility(View.VISIBLE);
                    remarkOnDown.setVisibility(View.VISIBLE);
                }
                remarkOnText.setText("结束点评");
                remarkOnArea.setVisibility(View.VISIBLE);
                // Stores the count as an Integer, not a String, so a string comparison against
                // this tag never matches.
                remarkOnArea.setTag(num);
                // Runs after the layout is set. Everything interruptAll hides stays hidden while
                // remark-on mode is active.
                interruptAll();

                isRemarkOnState = true;

                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
