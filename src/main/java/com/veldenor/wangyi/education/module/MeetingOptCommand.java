/*
 * Pairs each meeting control command with the int code getValue hands out, here GET_STATUS with 1.
 */
package com.veldenor.wangyi.education.module;

/**
 * 会议控制指令，作为群自定义通知发给房间成员
 */
public enum MeetingOptCommand {
    /**
     * 请求成员状态
     */
    GET_STATUS(1);

    private final int value;

    MeetingOptCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
