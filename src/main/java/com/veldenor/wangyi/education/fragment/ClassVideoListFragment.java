/*
 * Holds two video frames, a master video and one interaction video, and shows the controls for
 * that interaction. The hosting ClassCourseActivity adds and removes SurfaceViews through the add
 * and remove methods. It calls showInteraction with the student's nickname and RTM uid, and these
 * two values are kept and passed back to the activity when the mirror, close or pen button is
 * clicked. ButterKnife binds the views in onCreateView and unbinds them in onDestroyView, so the
 * view methods need a live view.
 */
package com.veldenor.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldenor.R;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;

public class ClassVideoListFragment extends Fragment {


    private ClassCourseActivity activity;
    private View inflate;

    /**
     * Set by showInteraction and used by the click handlers; it stays null until the first
     * interaction is shown.
     */
    private String nickName;
    private String rtmUid;

    @BindView(R.id.interaction_frame)
    FrameLayout interactionFrame;
    @BindView(R.id.master_frame)
    FrameLayout masterFrame;
    @BindView(R.id.class_studio_name)
    TextView classStudioName;
    @BindView(R.id.class_master_name)
    TextView classMasterName;
    @BindView(R.id.send_pen)
    ImageView sendPen;
    @BindView(R.id.camera_mirror)
    ImageView cameraMirror;
    @BindView(R.id.close_interaction)
    ImageView closeInteraction;
    Unbinder unbinder;
    @BindView(R.id.interaction_studio_audio_state)
    ImageView interactionStudioAudioState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_class_video, container, false);
        // Binding has to follow inflation, because it looks up ids in the inflated view; the
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ClassCourseActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void addMasterVideo(SurfaceView surfaceView) {
        masterFrame.addView(surfaceView);
    }

    public void addStudioVideo(SurfaceView surfaceView) {
        interactionFrame.addView(surfaceView);
    }

    public void showInteraction(String nickName,
                                String rtmUid) {
        this.nickName = nickName;
        this.rtmUid = rtmUid;
        classStudioName.setText(nickName);
        classStudioName.setVisibility(View.VISIBLE);
        interactionStudioAudioState.setVisibility(View.VISIBLE);
        // The pen button appears only when activity.isAllow is false; showPen and hidePen switch
        // it on its own.
        if (!activity.isAllow) {
            sendPen.setVisibility(View.VISIBLE);
        }
        cameraMirror.setVisibility(View.VISIBLE);
        closeInteraction.setVisibility(View.VISIBLE);
    }

    /**
     * Also removes the interaction video, and hides every control that showInteraction revealed.
     */
    public void hideInteraction() {
        removeStudioVideo();
        classStudioName.setVisibility(View.GONE);
        sendPen.setVisibility(View.GONE);
        cameraMirror.setVisibility(View.GONE);
        closeInteraction.setVisibility(View.GONE);
        interactionStudioAudioState.setVisibility(View.GONE);
    }

    public void showPen() {
        sendPen.setVisibility(View.VISIBLE);
    }

    public void hidePen() {
        sendPen.setVisibility(View.GONE);
    }

    public void removeMasterVideo() {
        masterFrame.removeAllViews();
    }

    public void removeStudioVideo() {
        interactionFrame.removeAllViews();
    }

    public void setStudioAudioState(boolean enable) {
        // Posted to the UI thread so it can be called from non-UI callbacks. It switches between
        // the class_ad_open and class_ad_mute images.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    interactionStudioAudioState.setImageResource(R.mipmap.class_ad_open);
                } else {
                    interactionStudioAudioState.setImageResource(R.mipmap.class_ad_mute);
                }
            }
        });

    }

    @OnClick({R.id.camera_mirror, R.id.close_interaction, R.id.send_pen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.camera_mirror:
                // rtmUid must hold a decimal integer set by showInteraction, otherwise parseInt
                // throws.
                activity.setInteractionMirror(Integer.parseInt(rtmUid), view);
                break;
            case R.id.close_interaction:
                activity.closeInteractionAv(rtmUid);
                break;
            case R.id.send_pen:
                activity.allowVideoListWhiteBoardInteraction(nickName, rtmUid);
                break;
        }
    }
}
