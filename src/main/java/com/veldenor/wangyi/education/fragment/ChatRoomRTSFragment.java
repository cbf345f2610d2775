/*
 * Hosts the shared whiteboard of a team room and wires its buttons and status callbacks. The
 * lifecycle fixes the order: onCreateView hands ChatRoomFragment a listener bound to this
 * instance, and onActivityCreated reads teamId and finds the views. initView, called from outside,
 * then starts the board and replays cached records, and onDestroy ends the board and drops the
 * team's observers. Once a static mDataListener is set, button taps go out through it, apart from
 * clear-all, which acts on the board itself. OnDataListener brings mute states and join events
 * back into the buttons and the wait hint.
 */
package com.veldenor.wangyi.education.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.R;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.NIMDemoCache;
import com.veldenor.wangyi.base.ui.TFragment;
import com.veldenor.wangyi.education.doodle.DoodleView;
import com.veldenor.wangyi.education.doodle.OnlineStatusObserver;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.doodle.TransactionCenter;

import java.util.List;
import java.util.Map;

/**
 * 白板页：the whiteboard pane of ChatRoomActivity. Its bar drives the AV fragment through the static
 * RTSDataListener (video, audio, chat, close), and the AV fragment reports back through the DataListener set here.
 */
public class ChatRoomRTSFragment extends TFragment implements View.OnClickListener, DoodleView.FlipListener, OnlineStatusObserver {

    /**
     * This field is static, so one listener serves every instance and the last setOnDataListener
     * call wins. While it is null, onClick and the retry in onAcceptConfirm do nothing.
     */
    private static RTSDataListener mDataListener;

    public static void setOnDataListener(RTSDataListener dataListener) {
        mDataListener = dataListener;
    }

    private String teamId;
    private DoodleView doodleView;
    private TextView page;
    private TextView pageCount;
    private ImageView videoBtn;
    private ImageView audioBtn;
    private Dialog connectDialog;
    /**
     * Turns true when the request account joins and is not reset in this class, so a later
     * showDialog no longer shows the wait hint.
     */
    private boolean requestJoined = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatRoomFragment.setOnDataListener(new OnDataListener());
        return inflater.inflate(R.layout.chat_room_rts_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments holding teamId. The same id keys the board, the observer
        // registration, the sync cache and the unregistering in onDestroy.
        teamId = getArguments().getString("teamId");
        doodleView = findView(R.id.doodle_view);
        page = findView(R.id.page);
        pageCount = findView(R.id.page_count);
        videoBtn = findView(R.id.video_permission_btn);
        audioBtn = findView(R.id.audio_permission_btn);
        for (int id : new int[]{R.id.video_permission_btn, R.id.audio_permission_btn, R.id.message_btn, R.id.end_anwer_btn, R.id.clear_all_btn}) {
            findView(id).setOnClickListener(this);
        }
    }

    /**
     * Called once the whiteboard session is joined: the board starts sending and receiving in the session, and the
     * records that arrived before it was open are handed to it.
     */
    public void initView() {
        // Without a view, the call returns without starting the board or registering the observer.
        if (getView() == null) {
            return;
        }
        doodleView.init(teamId, DemoCache.getAccount(), this, getContext(), this, getActivity(), (FrameLayout) findView(R.id.theLayout),
                page, pageCount, (ImageView) findView(R.id.arrow_pen), (RelativeLayout) findView(R.id.choose_size));
        TransactionCenter.getInstance().registerOnlineStatusObserver(teamId, this);
        // remove takes the team's cached records out of the cache, so each is replayed once. A
        // null result means nothing arrived before the board opened.
        Map<String, List<Transaction>> cached = TransactionCenter.getInstance().getSyncCache().remove(teamId);
        if (cached != null) {
            for (Map.Entry<String, List<Transaction>> e : cached.entrySet()) {
                doodleView.onTransaction(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doodleView stays null if onActivityCreated never ran.
        if (doodleView != null) {
            doodleView.end();
        }
        TransactionCenter.getInstance().unregisterObservers(teamId);
    }

    /**
     * Without camera and microphone the room cannot connect; the prompt says so and retries on confirm.
     */
    public void showConnectDialog() {
        dismissConnectDialog();
        // The dialog is not cancelable, so the only way out is the retry button, which dismisses
        // it and calls initVideo on the listener.
        connectDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.connect_fail)
                .setPositiveButton(R.string.retry, (dialog, which) -> onAcceptConfirm())
                .setCancelable(false)
                .create();
        connectDialog.show();
    }

    public void onAcceptConfirm() {
        dismissConnectDialog();
        if (mDataListener != null) {
            mDataListener.initVideo();
        }
    }

    private void dismissConnectDialog() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
    }

    /**
     * Puts a picture (already loaded from path) on the board, which also sends it to the others, when send is set; the
     * board hands in the question picture of a step-22 record this way.
     */
    public void addPhoto(Bitmap bitmap, String path, boolean send) {
        if (send) {
            doodleView.addImageView((FrameLayout) findView(R.id.theLayout), bitmap, path);
        }
    }

    @Override
    public void onFlipPage(Transaction transaction) {
    }

    @Override
    public boolean onNetWorkChange(boolean newStatus) {
        // Only a regained connection redraws history; the method returns true either way.
        if (newStatus) {
            doodleView.drawHistory();
        }
        return true;
    }

    @Override
    public void drawHistory() {
        doodleView.drawHistory();
    }

    @Override
    public void onClick(View v) {
        // This check comes first, so without a listener even the clear-all button does nothing.
        if (mDataListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.video_permission_btn:
                mDataListener.clickVideo();
                break;
            case R.id.audio_permission_btn:
                mDataListener.clickAudio();
                break;
            case R.id.message_btn:
                mDataListener.messageShow();
                break;
            case R.id.end_anwer_btn:
                mDataListener.onBackPress();
                break;
            case R.id.clear_all_btn:
                // Clearing goes to the board itself rather than through the listener.
                doodleView.clearData();
                break;
        }
    }

    /**
     * The class is non-static so its callbacks reach this fragment's buttons and views; the empty
     * methods ignore those events.
     */
    class OnDataListener implements DataListener {
        @Override
        public void joinChannelMe(boolean isClick) {
        }

        @Override
        public void joinChannelYou(boolean isClick) {
        }

        @Override
        public void setVideoUI(boolean isMute) {
            // Selected shows the muted state. The button fields come from onActivityCreated, so
            // this expects that method to have run.
            videoBtn.setSelected(isMute);
        }

        @Override
        public void setAudioUI(boolean isMute) {
            audioBtn.setSelected(isMute);
        }

        @Override
        public void setConnectTitleFail() {
        }

        @Override
        public void againHintFail() {
        }

        /**
         * Joined: until the asker is in the room the board says it is waiting.
         */
        @Override
        public void showDialog() {
            // The getView check keeps a callback that arrives without a view from touching it.
            if (!requestJoined && getView() != null) {
                findView(R.id.wait_hint).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void userJoin(String account) {
            // account must be non-null. Only the request account's arrival hides the hint and
            // stops showDialog from showing it again.
            if (account.equals(NIMDemoCache.getRequestAccount()) && getView() != null) {
                requestJoined = true;
                findView(R.id.wait_hint).setVisibility(View.GONE);
            }
        }
    }
}
