/*
 * Defines named int codes for user actions and session events, grouped by feature: connecting and
 * joining a channel, camera and audio streams, whiteboard paging, pens and erasers, photo upload,
 * billing, reports, screen recording, network checks, permissions, courseware and gifts. Every
 * member is a public static final int with a literal value, so each use site compiles the number
 * in directly, and changing a value means recompiling its callers. The values fit the int operate
 * argument that OneToOneCache.saveMongoLog and saveMongoLogSmallClass put into the map they send.
 */
package com.veldenor.wangyi;

/**
 * Values are not declared in numeric order, so before choosing a number for a new code, check it
 * against every line here, not only its neighbours.
 */
public class MongoStage {

    /**
     * Codes 14 through 28 run without gaps through the connect flow: start, login and its failure,
     * creating and joining channels, the connect dialog with confirm or timeout, then opening and
     * closing video and audio.
     */
    public static final int START_CHAT = 14;
    public static final int LOGIN_WANGYI = 15;
    public static final int LOGIN_WANGYI_FAIL = 16;
    public static final int CREATE_CHANNEL = 17;
    public static final int INIT_RTS = 18;
    public static final int JOIN_CHANNEL = 19;
    public static final int JOIN_RTS = 20;
    public static final int SHOW_CONNECT_DIALOG = 21;
    public static final int GIVE_CONNECT = 22;
    public static final int CONFIRM_CONNECT = 23;
    public static final int TIME_OVER_CONNECT = 24;             //读秒CONNECT完
    public static final int OPEN_VIDEO = 25;                    //视频流上麦
    public static final int CLOSE_VIDEO = 26;
    public static final int OPEN_AUDIO = 27;                    //音频流上麦
    public static final int CLOSE_AUDIO = 28;
    /**
     * Paging, answer-panel, image, camera, pen and billing codes continue the run without gaps
     * from 29 up to 64.
     */
    public static final int PREVIOUS_PAGE = 29;
    public static final int NEXT_PAGE = 30;
    public static final int OPEN_CLOSE_ANSWER = 31;             //主动展开、收回点滚动条
    public static final int IMAGE_OPEN = 32;
    public static final int IMAGE_CLOSE = 33;
    public static final int OPEN_PHOTO_CAMERA = 34;
    public static final int UPLOAD_CAMERA = 35;
    public static final int CHOOSE_CAMERA = 36;
    public static final int CHOOSE_PHOTO = 37;
    public static final int UPLOAD_PHOTO = 38;
    public static final int CANCEL_PHOTO_CAMERA = 39;
    public static final int HAND = 40;                          //点手型
    public static final int ROTATION_IMAGE = 41;
    public static final int REMOVE_IMAGE = 42;
    public static final int OPEN_CHAT = 43;                     //点聊天tab字上传打点
    public static final int CLOSE_CHAT = 44;                    //点聊天tab × 上传打点
    /**
     * Pen and eraser follow one pattern: the tool code, then fine, centre and thick, so PEN 45 is
     * followed by 46 to 48 and ERASER 52 by 53 to 55.
     */
    public static final int PEN = 45;
    public static final int FINE_PEN = 46;
    public static final int CENTRE_PEN = 47;
    public static final int THICK_PEN = 48;
    public static final int CHOOSE_BLACK = 49;
    public static final int CHOOSE_BLUE = 50;
    public static final int CHOOSE_RED = 51;
    public static final int ERASER = 52;
    public static final int FINE_ERASER = 53;
    public static final int CENTRE_ERASER = 54;
    public static final int THICK_ERASER = 55;
    public static final int BACK = 56;                          //点箭头，主动返回
    public static final int PLUS_SIGN = 57;                     //点加号（增加白板）
    public static final int CLEAR_LINE_YES = 58;                //点弹框确认
    public static final int CLEAR_LINE_NO = 59;                 //点弹框取消
    public static final int OPEN_BILLING = 60;                  //点固定计时
    public static final int CLOSE_BILLING = 61;                 //点计时内下课
    public static final int SHOW_CLOSE_ANSWER_DIALOG = 62;
    public static final int CLOSE_ANSWER_YES = 63;
    public static final int CLOSE_ANSWER_NO = 64;
    /**
     * The double-confirm codes jump to 89 to 91 and are declared above the report codes 82 to 84.
     */
    public static final int SHOW_AFFIRM_CONNECT = 89;           //点按钮双确认弹框
    public static final int AFFIRM_GIVE_CONNECT = 90;          //双确认弹框确认
    public static final int AFFIRM_CONFIRM_CONNECT = 91;
    public static final int OPEN_REPORT = 82;                   //点投诉
    public static final int CLICK_COMPLAIN = 82;                //上传投诉打点
    public static final int CLICK_CLOSE_GIFT = 186;
    public static final int REPORT_NO = 84;                     //点投诉内取消
    public static final int REPORT_YES = 83;

    /**
     * Recording results come as adjacent success and fail pairs: 116 and 117 for the screen
     * recording, 118 and 119 for the recorded file.
     */
    public static final  int NETWORK = 120;
    public static final int RECORD_FILE_SUCCESS = 118;          //录屏上传成功
    public static final int RECORD_FILE_FAIL = 119;             //反之
    public static final int SCREEN_RECORD_SUCCESS = 116;
    public static final int SCREEN_RECORD_FAIL = 117;
    public static final int RECORD_COURSE_VIDEO_COMPOSER = 149;   //组合视频
    public static final int CLEAR_LINE = 87;
    public static final int RECORD_FILE_FULL = 149;

    /**
     * Codes 140 to 145 belong together; T4_4, T5_15 and T6_20 take 140 to 142.
     */
    public static final int JOIN_CHANNEL_AGORA = 145;
    public static final int LOCAL_CONNECT = 143;                      //小班课麦上连接
    public static final int REMOTE_CONNECT = 144;                     //小班课看到链接的那个人
    public static final int T4_4 = 140;
    public static final int T5_15 = 141;
    public static final int T6_20 = 142;

    public static final int AGAIN_CONNECTION = 150;
    public static final int AUDIO_ROUTE = 157;
    /**
     * Permission codes take 161 to 169, with PERMISSION_TO_SET 166 declared before
     * PERMISSION_DIALOG_LOG 165.
     */
    public static final int  CHECK_PERMISSION = 161;
    public static final int  PERMISSION_DIALOG = 162;
    public static final int  PERMISSION_DIALOG_YES = 163;
    public static final int  PERMISSION_DIALOG_NO = 164;
    public static final int  PERMISSION_TO_SET = 166;
    public static final int  PERMISSION_DIALOG_LOG = 165;
    public static final int  CLICK_HELP = 167;
    public static final int  CLICK_BACK = 168;
    public static final int  CLICK_CHOOSE_FILE = 169;

    /**
     * Network detection and the class or wait choices use the run 131 to 137.
     */
    public static final int NETDETECT_START = 131;
    public static final int NETDETECT_RESULT = 132;
    public static final int SHOW_NETBAD = 133;
    public static final int CLICK_CLASS = 134;
    public static final int CLICK_WAIT = 135;
    public static final int START_DOWNINT = 136;
    public static final int STOP_DOWNINT = 137;

    /**
     * Upload results, courseware navigation and refresh with its yes and no answers run in order
     * from 170 to 176.
     */
    public static final int UP_FILE_SUCCESS = 170;             //上传文件打点
    public static final int UP_FILE_FAILED = 171;
    public static final int CLICK_COURSEWARE_LAST = 172;             //上一个模块
    public static final int CLICK_COURSEWARE_NEXT = 173;

    public static final int COURSEWARE_REFRESH = 174;             //课件刷新打点
    public static final int COURSEWARE_REFRESH_YES = 175;
    public static final int COURSEWARE_REFRESH_NO = 176;

    public static final int CLOSE_VIDEO_ANSWER = 191;
    public static final int OPEN_VIDEO_ANSWER = 191;
    public static final int CLOSE_VIDEO_QUEST = 192;
    public static final int OPEN_VIDEO_QUEST = 192;

    /**
     * 146 marks the consent prompt; 147 and 148 are its two answers.
     */
    public static final int SCREEN_RECORD_AUTHORIZATION = 146; //弹框是否同意录屏打点
    public static final int SCREEN_RECORD_CONSENT = 147; //弹框选同意
    public static final int SCREEN_RECORD_REFUSE = 148; //弹框选拒绝

    /**
     * This block runs mostly downward, from 190 to 180, with interaction start and stop at 180 and
     * 181 and the send family at 182 to 185.
     */
    public static final int LOCAL_AUDIO_STATE = 189;
    public static final int LOCAL_VIDEO_STATE = 190;
    public static final int AUDIO_MODE = 188;
    public static final int CLICK_SEND_DIPLOMA = 185;
    public static final int CLICK_SEND_FLOWER = 184;
    public static final int CLICK_SEND_LIKE = 183;
    public static final int CLICK_SEND_GIFT = 182;
    public static final int CLICK_INTERACTION_STOP = 181;
    public static final int CLICK_INTERACTION_START = 180;
}
