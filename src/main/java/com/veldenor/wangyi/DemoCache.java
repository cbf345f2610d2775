/*
 * Keeps process-wide static state for a one-to-one session: the answering and asking sides each
 * have their own RTC token, RTM token, RTC uid and RTM uid, plus nickname, sex code and photo,
 * alongside order, course, timing and screen details. Every field is reached through a plain
 * static getter and setter with no validation and no reset method, so values persist until
 * overwritten. The two logging helpers build a map with an operation code, a target and a
 * millisecond timestamp and pass it through WangYiModule with the React context stored here; that
 * is null if setMcontext was never called.
 */
package com.veldenor.wangyi;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缓存类
 */
public class DemoCache {

    /**
     * A plain Context kept separately from the React context further down; each has its own
     * setter, and the logging helpers read only the React one.
     */
    private static Context context;
    /**
     * Static reference held until replaced, since nothing here clears it.
     */
    private static Activity activity;
    /**
     * Starts as true and is independent of ClassCourseCache's flag of the same name; setting one
     * does not affect the other.
     */
    private static boolean loginFlag = true;
    /**
     * Tokens and ids come in ans and qus pairs, one per side of the session; the RTC uids are ints
     * while the RTM uids are strings.
     */
    private static String ansRtcToken;
    private static String qusRtcToken;

    private static String ansRtmToken;
    private static String qusRtmToken;


    private static String roomNo;
    private static int ansRtcUid;
    private static int qusRtcUid;
    private static String ansRtmUid;
    private static String qusRtmUid;

    private static String answerNickName;
    /**
     * Stored as a plain int code with no range check; the same holds for questSex.
     */
    private static int answerSex;
    private static String questNickName;
    private static int questSex;
    private static String answerPhoto;
    private static String questionPhoto;
    private static String qtype;


    /**
     * Set and read only through setAccount and getAccount.
     */
    private static String account;

    /**
     * The timing values are ints except serverTime, which is a long, so the other ones must fit in
     * int range.
     */
    private static int time;
    private static int leftSecond;
    private static int overSecond;
    private static long serverTime;
    private static int answerType;

    /**
     * Its getter is named isIsScreenOn because the field name already carries the "is" prefix.
     */
    private static boolean isScreenOn;

    private static String orderId;
    /**
     * Held as a String here, while ClassCourseCache keeps its course id as an int, so values moved
     * between the two must be converted.
     */
    private static String courseId;
    private static String courseNum;
    private static String subjectName;
    private static int courseSection;
    private static String audioFileLast;
    private static String videoRtcToken;
    private static String gradeName;
    private static String courseTitle;
    /**
     * Used by both logging helpers below; until setMcontext runs they pass null to WangYiModule.
     */
    private static ReactApplicationContext mcontext;
    private static String remoteRec;
    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAnswerType(int answerType) {
        DemoCache.answerType = answerType;
    }

    public static int getAnswerType() {
        return answerType;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        DemoCache.activity = activity;
    }

    public static String getRemoteRec() {
        return remoteRec;
    }

    public static void setRemoteRec(String remoteRec) {
        DemoCache.remoteRec = remoteRec;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        DemoCache.loginFlag = loginFlag;
    }

    public static String getSubjectName() {
        return subjectName;
    }

    public static void setSubjectName(String subjectName) {
        DemoCache.subjectName = subjectName;
    }

    public static String getGradeName() {
        return gradeName;
    }

    public static void setGradeName(String gradeName) {
        DemoCache.gradeName = gradeName;
    }

    public static boolean isIsScreenOn() {
        return isScreenOn;
    }

    public static void setIsScreenOn(boolean isScreenOn) {
        DemoCache.isScreenOn = isScreenOn;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        DemoCache.orderId = orderId;
    }

    public static String getCourseId() {
        return courseId;
    }

    public static void setCourseId(String courseId) {
        DemoCache.courseId = courseId;
    }

    public static String getCourseNum() {
        return courseNum;
    }

    public static void setCourseNum(String courseNum) {
        DemoCache.courseNum = courseNum;
    }

    public static String getCourseTitle() {
        return courseTitle;
    }

    public static void setCourseTitle(String courseTitle) {
        DemoCache.courseTitle = courseTitle;
    }

    public static int getCourseSection() {
        return courseSection;
    }

    public static void setCourseSection(int courseSection) {
        DemoCache.courseSection = courseSection;
    }

    public static String getAudioFileLast() {
        return audioFileLast;
    }

    public static void setAudioFileLast(String audioFileLast) {
        DemoCache.audioFileLast = audioFileLast;
    }

    public static String getVideoRtcToken() {
        return videoRtcToken;
    }

    public static void setVideoRtcToken(String videoRtcToken) {
        DemoCache.videoRtcToken = videoRtcToken;
    }

    public static String getAnsRtcToken() {
        return ansRtcToken;
    }

    public static void setAnsRtcToken(String ansRtcToken) {
        DemoCache.ansRtcToken = ansRtcToken;
    }

    public static String getQusRtcToken() {
        return qusRtcToken;
    }

    public static void setQusRtcToken(String qusRtcToken) {
        DemoCache.qusRtcToken = qusRtcToken;
    }

    public static String getAnsRtmToken() {
        return ansRtmToken;
    }

    public static void setAnsRtmToken(String ansRtmToken) {
        DemoCache.ansRtmToken = ansRtmToken;
    }

    public static String getQusRtmToken() {
        return qusRtmToken;
    }

    public static void setQusRtmToken(String qusRtmToken) {
        DemoCache.qusRtmToken = qusRtmToken;
    }

    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        DemoCache.roomNo = roomNo;
    }

    public static int getAnsRtcUid() {
        return ansRtcUid;
    }

    public static void setAnsRtcUid(int ansRtcUid) {
        DemoCache.ansRtcUid = ansRtcUid;
    }

    public static int getQusRtcUid() {
        return qusRtcUid;
    }

    public static void setQusRtcUid(int qusRtcUid) {
        DemoCache.qusRtcUid = qusRtcUid;
    }

    public static String getAnsRtmUid() {
        return ansRtmUid;
    }

    public static void setAnsRtmUid(String ansRtmUid) {
        DemoCache.ansRtmUid = ansRtmUid;
    }

    public static String getQusRtmUid() {
        return qusRtmUid;
    }

    public static void setQusRtmUid(String qusRtmUid) {
        DemoCache.qusRtmUid = qusRtmUid;
    }

    public static int getAnswerSex() {
        return answerSex;
    }

    public static void setAnswerSex(int answerSex) {
        DemoCache.answerSex = answerSex;
    }

    public static String getAnswerNickName() {
        return answerNickName;
    }

    public static void setAnswerNickName(String answerNickName) {
        DemoCache.answerNickName = answerNickName;
    }

    public static int getQuestSex() {
        return questSex;
    }

    public static void setQuestSex(int questSex) {
        DemoCache.questSex = questSex;
    }

    public static String getQuestNickName() {
        return questNickName;
    }

    public static void setQuestNickName(String questNickName) {
        DemoCache.questNickName = questNickName;
    }

    public static String getAnswerPhoto() {
        return answerPhoto;
    }

    public static void setAnswerPhoto(String answerPhoto) {
        DemoCache.answerPhoto = answerPhoto;
    }

    public static String getQuestionPhoto() {
        return questionPhoto;
    }

    public static void setQuestionPhoto(String questionPhoto) {
        DemoCache.questionPhoto = questionPhoto;
    }

    public static String getQtype() {
        return qtype;
    }

    public static void setQtype(String qtype) {
        DemoCache.qtype = qtype;
    }


    public static int getTime() {
        return time;
    }

    public static void setTime(int time) {
        DemoCache.time = time;
    }

    public static int getLeftSecond() {
        return leftSecond;
    }

    public static void setLeftSecond(int leftSecond) {
        DemoCache.leftSecond = leftSecond;
    }

    public static int getOverSecond() {
        return overSecond;
    }

    public static void setOverSecond(int overSecond) {
        DemoCache.overSecond = overSecond;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        DemoCache.serverTime = serverTime;
    }

    public static void setMcontext(ReactApplicationContext mcontext) {
        DemoCache.mcontext = mcontext;
    }

    public static ReactApplicationContext getMcontext() {
        return mcontext;
    }

    //设置mongo通知
    public static void saveMongoLog(int operate, String target) {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads, since it is
        // not thread-safe.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        WritableMap params = Arguments.createMap();
        // Key 17 sets these records apart from the key 6 ones sent by the small-class helpers.
        params.putInt("key", 17);
        params.putInt("operate", operate);
        params.putString("target", target);
        // Unlike ClassCourseCache.saveSmallClassMongoLog, no room number is added, so the record
        // holds only key, operate, target and requestTm.
        params.putString("requestTm", simpleDateFormat2.format(new Date()));
        WangYiModule.sendMsgToRN(getMcontext(), params);
    }

    /**
     * Builds the same four-entry record as saveMongoLog, but with key 6, and sends it through
     * sendMsgSmallClassToRN instead of sendMsgToRN.
     */
    public static void saveMongoLogSmallClass(int operate, String target) {
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        WritableMap params = Arguments.createMap();
        // The key matches ClassCourseCache.saveSmallClassMongoLog, but that method also adds
        // roomNo and sends through sendMsgToRN.
        params.putInt("key", 6);
        params.putInt("operate", operate);
        params.putString("target", target);
        params.putString("requestTm", simpleDateFormat2.format(new Date()));
        WangYiModule.sendMsgSmallClassToRN(getMcontext(), params);
    }
}
