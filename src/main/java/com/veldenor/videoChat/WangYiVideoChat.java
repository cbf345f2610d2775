/*
 * Extends the video-chat base class and copies the context and channel id into its own fields,
 * keeping the first view group as the questioner layout and the second as the master layout. The
 * constructor finishes by calling registerObserver(true). Most overrides are empty or delegate
 * straight to the base class. openVideo also sends a log record with operate 25 through DemoCache
 * and writes a local log entry tagged with the channel id.
 */
package com.veldenor.videoChat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.DemoCache;

public class WangYiVideoChat extends VideoChat {
    private final String TAG = "WangYiVideoChat";
    private Context mContext;
    private ViewGroup questVideoLayout, masterVideoLayout;
    private Listener listener;
    private String channelId;

    public WangYiVideoChat(Context mContext, ViewGroup wangyiViewLayout, ViewGroup ksViewLayout, String channelId) {
        super(mContext, wangyiViewLayout, ksViewLayout, channelId);

        this.mContext = mContext;
        this.channelId = channelId;
        this.questVideoLayout = wangyiViewLayout;
        this.masterVideoLayout = ksViewLayout;


        // Runs the overridden registerObserver from inside the constructor, after the fields above
        // are set, so the override can already use the context, channel id and layouts.
        registerObserver(true);
    }

    @Override
    public void registerObserver(boolean register) {
    }





    private void onMasterJoin(String s) {
        Log.d(TAG, "onMasterJoin: s:" + s);
    }


    private boolean setupMasterRender(String account, int uid) {
        // An empty or null account ends the method with false before any render setup.
        if (TextUtils.isEmpty(account)) {
            return false;
        }


        return false;
    }


    @Override
    public void clearChatRoom(String roomId) {
        super.clearChatRoom(roomId);
    }


    @Override
    public void startAudioRecord() {
        super.startAudioRecord();
    }

    @Override
    public void stopAudioRecord(){
        super.stopAudioRecord();
    }


    private int createChannelCount = 0;
    private int joinChannelCount = 0;
    @Override
    public void openVideo() {
        super.openVideo();
        // Goes through DemoCache.saveMongoLog, so the record carries key 17 and an empty target.
        DemoCache.saveMongoLog(25,"");
        WriteOperFile.saveLog(mContext,"视频刷新",channelId);
    }

    @Override
    public void onVideoOn(final String account) {
    }


    /**
     * Moves a surface into the given layout; a null surface is ignored.
     */
    private void addIntoPreviewLayout(SurfaceView surfaceView, ViewGroup viewGroup) {
        if (surfaceView == null) {
            return;
        }

        // Android throws an IllegalStateException when a view that already has a parent is added
        // elsewhere, so the surface is detached from its current parent first.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        viewGroup.addView(surfaceView);
    }
}
