package com.veldenor.wangyi.education.doodle;

/**
 * 在线状态观察接口
 */
public interface OnlineStatusObserver {

    /**
     * 状态发生变化
     * @return 是否响应了当前状态变化
     */
     boolean onNetWorkChange(boolean newStatus);

    /**
     * 绘制历史记录
     */
     void drawHistory();
}
