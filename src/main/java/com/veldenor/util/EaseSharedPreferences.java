package com.veldenor.util;

/**
 * 环信相关的 SharedPreferences 文件名
 */
public class EaseSharedPreferences {

    /**
     * IM user id to "name@@avatarUrl".
     */
    public static final String EASE_USER_DATA = "ease_user_data";

    /**
     * "AllGroup": the numbers of the groups with an unread @-mention, joined by '#'.
     */
    public static final String GROUP_AT_ME = "group_at_me";
}
