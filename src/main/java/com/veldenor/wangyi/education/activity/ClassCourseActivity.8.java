package com.veldenor.wangyi.education.activity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ClassCourseActivity extends TActivity{

    private static final String TAG;
    @BindView(R.id.double_camera_main_video)
    RelativeLayout doubleCameraMainVideo;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.more_teacher_video)
    FrameLayout moreTeacherVideo;


    private SurfaceView interactionSurface;
    private SurfaceView doubleCameraViceView;
    public boolean isDoubleCameraState;
    private String roomNo;
    private RtcEngine mRtcEngine;
    private SurfaceView mLocalView;
    private boolean isPenSize;
    private ClassVideoListFragment classPeopleVideoFragment;
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;
    private Map<Integer,List<String>> mMap;
    private ArrayList<FileBean> mFile;
    private List<String> mList;
    private int mPos;
    private ArrayList<StudentInfo> studentInfoList;

    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(this);
        // Shown for 3 seconds over a transparent background, and it cannot be dismissed by back or
        // an outside tap.
        builder.setShowTime(3000);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(0x0);
        builder.setOutsideBackgroundColor(0x0);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.setText("解答室正常关闭中，请稍后！");
        builder.setTextColor(Color.DKGRAY);
        builder.show();
    }

    /**
     * Builds a summary in the fixed order microphone, camera, storage, joined with commas, each
     * marked as granted or not.
     */
    private String checkCloseAnswerPermiss() {
        StringBuffer permiss = new StringBuffer();
        if (chekPermiss(Manifest.permission.RECORD_AUDIO)) {
            permiss.append("麦克风:有权限");
        }else {
            permiss.append("麦克风:无权限");
        }
        if (chekPermiss(Manifest.permission.CAMERA)) {
            permiss.append(",相机:有权限");
        }else {
            permiss.append(",相机:无权限");
        }
        if (chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permiss.append(",存储:有权限");
        }else {
            permiss.append(",存储:无权限");
        }
        return permiss.toString();
    }
    private boolean chekPermiss(String permission) {
        boolean result = getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    public void hideImageLeftOrRight() {
        llArrow.setVisibility(View.GONE);
    }

    @Override
    public void showImageLeftOrRight() {
        llArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageData(int fileId, int mCurrentPosition, int mCount) {
        for (FileBean fileBean:mFile) {
            if (fileBean.getFileId() == fileId) {
                mList = mMap.get(fileId);
                // mPos is zero-based while mCurrentPosition is one-based, so page 3 of 7 gives
                // mPos 2 and the label "3/7". The first page dims the left arrow and the last page
                // dims the right one; with a single page (1 of 1) the first branch wins, so the
                // right arrow stays bright.
                mPos = mCurrentPosition -1;
                if (mCurrentPosition == 1) {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.2f);
                }else if (mCurrentPosition == mCount) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }else {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.8f);
                }
            }
        }
        text_pageIndex.setText(mCurrentPosition+"/"+mCount);
    }

    @Override
    public void getFileById(int fileId) {
        for (FileBean fileBean:mFile) {
            if (fileBean.getFileId() == fileId) {
                mList = mMap.get(fileId);
                llArrow.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                arrowLeft.setAlpha(0.3f);
                arrowRight.setAlpha(0.7f);
                break;
            }
        }
    }

    @Override
    public void changeImgHis(final int mCurrentPosition, final String fileUrl) {
        doodleView.changeImg(fileUrl, mCurrentPosition);
    }


    private void clickPen() {
        // A second tap on the active pen, outside move mode, opens the size panel. Any other state
        // switches to draw mode and resets the toolbar icons.
        if (doodleView.getmMode() == DoodleViewRTM.Mode.DRAW && !doodleView.getIsMove()) {
            choosePenArea();
        }else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.DRAW);
            pen.setImageResource(R.mipmap.pen_s);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
        }
    }

    private void clickEraser() {
        // Same toggle rule as the pen: a second tap opens the eraser size panel.
        if (doodleView.getmMode() == DoodleViewRTM.Mode.ERASER && !doodleView.getIsMove()) {
            chooseEraserArea();
        }else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.ERASER);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_s);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
        }
    }



    private void chooseEraserArea() {
        isPenSize = false;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        // Same placement as the pen panel, measured from the eraser instead.
        int top = eraser.getTop() + (eraser.getBottom() - eraser.getTop()) / 2 - arrowPen.getHeight() / 2;
        params.topMargin = top;
        // Moves the arrow 10 px left so it overlaps the eraser's right edge.
        params.leftMargin = eraser.getRight() - 10;
        arrowPen.setLayoutParams(params);

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        parms.topMargin = eraser.getTop();
        int left = eraser.getRight() - 10 + arrowPen.getWidth() - 3;
        parms.leftMargin = left;
        chooseSize.setLayoutParams(parms);
        chooseSize.setVisibility(View.VISIBLE);
    }



    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    private void choosePenArea() {
        isPenSize = true;
        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        // Centres the arrow on the pen vertically. With pen top 100, bottom 160 and arrow height
        // 20, top = 100 + 30 - 10 = 120. Views that have not been laid out yet report 0 for these
        // values, so this must run after layout.
        int top = pen.getTop() + (pen.getBottom() - pen.getTop()) / 2 - arrowPen.getHeight() / 2;
        params.topMargin = top;
        params.leftMargin = pen.getRight() - 10;
        arrowPen.setLayoutParams(params);

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        parms.topMargin = pen.getTop();
        // The panel starts where the arrow ends, less 3 px of overlap. With pen right 80 and arrow
        // width 16, the arrow sits at 70 and the panel at 83.
        int left = pen.getRight() - 10 + arrowPen.getWidth() - 3;
        parms.leftMargin = left;
        chooseSize.setLayoutParams(parms);
        chooseSize.setVisibility(View.VISIBLE);
    }


    // Shows the arrow and the option panel next to the trigger view
    private void clickAddShow(View trigger,View triggerArrow,View triggerChoose) {
        triggerArrow.setVisibility(View.VISIBLE);
        triggerChoose.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) triggerArrow.getLayoutParams();
        // Shared form of the pen and eraser placement, except the panel is raised 10 px above the
        // trigger's top.
        int top = trigger.getTop() + (trigger.getBottom() - trigger.getTop()) / 2 - triggerArrow.getHeight() / 2;
        params.topMargin = top;
        params.leftMargin = trigger.getRight() - 10;
        triggerArrow.setLayoutParams(params);

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) triggerChoose.getLayoutParams();
        parms.topMargin = trigger.getTop() - 10;
        int left = trigger.getRight() - 10 + triggerArrow.getWidth() - 3;
        parms.leftMargin = left;
        triggerChoose.setLayoutParams(parms);
    }

    @Override
    public void clickMovebtn() {
        // The first tap enters move mode and closes the size panel. Later taps only toggle the
        // rotation area.
        if (doodleView.getIsMove()) {
            chooseRotationArea();
        }else {
            doodleView.setMove(true);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_s);
            chooseSize.setVisibility(View.GONE);
        }
    }



    private void chooseRotationArea() {
        // Any visibility other than GONE, including INVISIBLE, counts as shown, so the tap hides
        // it.
        if (rotationArea.getVisibility() == View.GONE) {
            arrowPen.setVisibility(View.VISIBLE);
            rotationArea.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
            int arrowTop = moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2 - arrowPen.getHeight() / 2;
            params.topMargin = arrowTop;
            params.leftMargin = moveBtn.getRight() - 10;
            arrowPen.setLayoutParams(params);

            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) rotationArea.getLayoutParams();
            // Unlike the size panels, the rotation area is centred on the move button rather than
            // aligned to its top.
            int top = moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2 - rotationArea.getHeight() / 2;
            parms.topMargin = top;
            int left = moveBtn.getRight() - 10 + arrowPen.getWidth() - 3;
            parms.leftMargin = left;
            rotationArea.setLayoutParams(parms);
        }else {
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }



    private Controller controller;
    HighlightOptions options;


    private void requestPermissions () {
        List<String> mPermissionList = new ArrayList<>();
        PackageManager mPackMgr = getPackageManager();
        // Only permissions not yet granted are requested. If all three are already granted, the
        // array is empty.
        if (mPackMgr.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (mPackMgr.checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.CAMERA);
        }
        if (mPackMgr.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> showRationale = new ArrayList<>();
        for (String permission : mPermissionList) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e(TAG, "onRequestPermissionsResult: permission"+permission );
                showRationale.add(permission);
            }
        }
        Log.e(TAG, "showRationale.size(): "+showRationale.size() );
        ClassCourseCache.saveSmallClassMongoLog(162, "");
        if (showRationale.size() > 0) {
            // Request code 10 has to match the code checked when the result comes back.
            ActivityCompat.requestPermissions(ClassCourseActivity.this,
                    mPermissionList.toArray(new String[mPermissionList.size()]), 10);
        } else {
            ActivityCompat.requestPermissions(this,
                    mPermissionList.toArray(new String[mPermissionList.size()]), 10);
        }
    }


    private void guide() {
        // Every page is closed only by its own button, because taps elsewhere are ignored. The
        // jump button is visible only while the guide is on screen.
        controller = NewbieGuide.with(this)
                .setLabel("guide")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        jump.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        jump.setVisibility(View.GONE);
                    }
                })
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_first_small_class,R.id.know)
                )
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_second_small_class,R.id.know_second)
                )
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_third_small_class,R.id.know_third)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_four_small_class,R.id.know_four)
                )
                .build();
        controller.show();
    }
    private void setupRemoteMasterVideo(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        // HIDDEN fills the view and crops the video, while the other views use FIT and letterbox
        // instead.
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        surfaceView.setTag(uid);
        classPeopleVideoFragment.addMasterVideo(surfaceView);
    }

    private SurfaceView setupRemoteViceVideoView(int uid) {
        // Only the first call creates the view. Later calls return it unchanged, so the uid passed
        // then is ignored.
        if (doubleCameraViceView != null) return doubleCameraViceView;
        doubleCameraViceView = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(doubleCameraViceView, VideoCanvas.RENDER_MODE_FIT, uid));
        doubleCameraViceView.setTag(uid);
        return doubleCameraViceView;
    }


    private SurfaceView setupRemoteVideoView(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
        surfaceView.setTag(uid);
        return surfaceView;
    }

    private SurfaceView setupLocalVideoView(int localUid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, localUid));
        return surfaceView;
    }

    private void setupRemoteInterVideo(int uid) {
        // Each call replaces the stored interaction view with a new one bound to this uid.
        interactionSurface = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(interactionSurface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        interactionSurface.setTag(uid);
        classPeopleVideoFragment.addStudioVideo(interactionSurface);
    }

    private void joinSuccess(String roomNo) {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 25);
        // The room number itself is used as a key with value 1. The "roomNo" entry takes the
        // field, not the parameter.
        params.putInt(roomNo,1);
        params.putString("roomNo", this.roomNo);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    public void initClassRoom() {
        // The engine has to exist before it is configured, and it must be configured before
        // joining. Without all permissions this call only requests them and does not create the
        // engine.
        if (checkPermission()) {
            initializeEngine();
            setupVideoConfig();
            joinChannel();
        } else {
            requestPermissions();
        }
    }

    private final IRtcEngineEventHandler mRtcEventHandler;

    private String getNickNameForUid(int uid) {
        // Returns the first matching student. An unknown uid falls back to a fixed label.
        // studentInfoList must be set before this is called.
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getRtcUid() == uid) {
                return studentInfo.getNickName();
            }
        }return "提问人";
    }

    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            // requireNonNull turns an unavailable external files dir into an exception. It is
            // caught below like any SDK failure and rethrown as an unchecked exception.
            String path = Objects.requireNonNull(this.getExternalFilesDir("")).getAbsolutePath() + "/ajdFile/agoraSdkLog/";
            File fileQ = new File(path);
            if(!fileQ.exists()){
                fileQ.mkdirs();
            }
            mRtcEngine.setLogFile(path+"/"+"agorasdk.log");
        } catch (Exception e) {
            Log.e(TAG, "initializeEngine: "+e );
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoConfig() {
        // The broadcaster role in the live profile is what lets this client publish its own audio
        // and video. This must run before joinChannel.
        mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        mRtcEngine.enableVideo();
        // Contrast level 1 with lightening 0.7, smoothness 0.5 and redness 0.4.
        BeautyOptions beautyOptions = new BeautyOptions(1, 0.7f, 0.5f,0.4f);
        mRtcEngine.setBeautyEffectOptions(true,beautyOptions);
        // Sends 180x180 video at 15 fps, fixed to landscape.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_180x180,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));
    }

    private void joinChannel() {
        // The token from the cache has to match both this uid and roomNo, or the join is rejected.
        mRtcEngine.joinChannel(ClassCourseCache.getRtcToken(), roomNo, "Extra Optional Data",ClassCourseCache.getRtcUid());
    }

    public void setVideoUI(boolean isVideo) {
        // Only this user's own entry, matched by the cached uid, is updated before the list is
        // refreshed.
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getRtcUid() == ClassCourseCache.getRtcUid()) {
                studentInfo.setOpenVideo(isVideo);
                classCoursesShowPeopleFragment.notifyDataSetChanged();
                break;
            }
        }
        if (isVideo) {
            mRtcEngine.enableLocalVideo(true);
            mRtcEngine.muteLocalVideoStream(false);
            // Each enable creates a new renderer view. Earlier ones are removed only when video is
            // turned off.
            if (isDoubleCameraState) {
                doubleCameraMainVideo.addView(setupLocalVideoView(ClassCourseCache.getRtcUid()));
            }else {
                setupLocalVideo(ClassCourseCache.getRtcUid());
            }
            videoPermissionBtn.setImageResource(R.mipmap.video_open);
        } else {
            // Clears both containers and stops sending, but capture stays enabled because
            // enableLocalVideo(false) is never called.
            doubleCameraMainVideo.removeAllViews();
            moreTeacherVideo.removeAllViews();
            mRtcEngine.muteLocalVideoStream(true);
            videoPermissionBtn.setImageResource(R.mipmap.video_close);
        }
    }

    public void setAudioUI(boolean isAudio) {
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getRtcUid() == ClassCourseCache.getRtcUid()) {
                studentInfo.setOpenAudio(isAudio);
                classCoursesShowPeopleFragment.notifyDataSetChanged();
                break;
            }
        }
        if (isAudio) {
            // Only mutes or unmutes sending. The microphone itself is not disabled.
            mRtcEngine.muteLocalAudioStream(false);
            audioPermissionBtn.setImageResource(R.mipmap.audio_open);
        } else {
            mRtcEngine.muteLocalAudioStream(true);
            audioPermissionBtn.setImageResource(R.mipmap.audio_close);
        }
    }

    private void setupLocalVideo(int uid) {
        mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_FIT, uid));
        moreTeacherVideo.addView(mLocalView);
    }

}
