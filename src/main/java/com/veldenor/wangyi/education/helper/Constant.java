/*
 * Shared constants: three fixed integer uids (1, 2 and 3) and the string key EXTRA_DATA_PATH.
 */
package com.veldenor.wangyi.education.helper;

public class Constant {
    public static final int CAMERA_UID = 1;
    public static final int SCREEN_SHARE_UID = 2;
    public static final int AUDIENCE_UID = 3;
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";
}
