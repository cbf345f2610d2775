package com.veldenor.wangyi.base.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldenor.wangyi.education.model.MessageBean;

/**
 * 解答室基类。The whiteboard, the RTM transaction manager and the chat fragment reach whichever room
 * hosts them through the hooks below; a room overrides the ones it supports and the rest do nothing.
 */
public class TActivity extends AppCompatActivity {

    private Handler handler;

    /**
     * Handler on the main thread, made on first use.
     */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * 发送白板数据（RTM 频道消息）
     */
    public void sendIMMessage(String json) {
    }

    /**
     * 发送同步消息
     */
    public void sendSyncMessage(String json) {
    }

    public void sendRTMMessage(String json) {
    }

    public void sendAllow(String value) {
    }

    public void sendInteractionState(String value) {
    }

    /**
     * 保存本地聊天记录
     */
    public void saveLocalMessage(MessageBean messageBean) {
    }

    public void addPhoto(String path, boolean isAddPhoto) {
    }

    /**
     * Offsets of the whiteboard inside the window: the palette's height and the left bar's width.
     */
    public int[] getLeftAndTop() {
        return new int[]{0, 0};
    }

    public void clickInputText() {
    }

    public void clickMovebtn() {
    }

    public void setImageData(int fileId, int page, int total) {
    }

    public void showImageLeftOrRight() {
    }

    public void hideImageLeftOrRight() {
    }

    public void getFileById(int fileId) {
    }

    public void changeImgHis(int fileId, String url) {
    }
}
