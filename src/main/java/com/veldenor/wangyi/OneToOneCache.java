/*
 * Holds one-to-one session state in static fields shared across the process: React and Android
 * contexts, the current Activity, room and course details, paired tokens and uids for the qus and
 * ans sides, counters, fault lists and profile data. Callers store values through the static
 * setters before other code reads them back through the getters, and nothing is copied or checked
 * on the way. saveMongoLog and saveMongoLogSmallClass turn an operation code and a target into a
 * timestamped map and push it to the React side through WangYiModule, using the cached React
 * context. clear() resets only four fields.
 */
package com.veldenor.wangyi;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.wangyi.education.model.MalfunctionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * All members are static, so there is one copy per process, and a later session overwrites the
 * values of an earlier one.
 */
public class OneToOneCache {

    // context
    private static Context context;

    /**
     * Both log methods pass this to WangYiModule, so setMcontext must run before either is called;
     * until then getMcontext returns null.
     */
    private static ReactApplicationContext mcontext;

    /**
     * clear() sets this to null, unlike context, which keeps whatever was set last.
     */
    private static Activity activity;

    private static String subjectName;

    public static int getDoubleCameraUid() {
        return doubleCameraUid;
    }

    public static void setDoubleCameraUid(int doubleCameraUid) {
        OneToOneCache.doubleCameraUid = doubleCameraUid;
    }

    /**
     * Reads 0 until setDoubleCameraUid runs; allowDoubleCamera below starts false.
     */
    private  static int doubleCameraUid;
    public static boolean isAllowDoubleCamera() {
        return allowDoubleCamera;
    }
    public static void setAllowDoubleCamera(boolean allowDoubleCamera) {
        OneToOneCache.allowDoubleCamera = allowDoubleCamera;
    }

    private  static boolean allowDoubleCamera;

    public static String getInvitationCode() {
        return invitationCode;
    }

    public static void setInvitationCode(String invitationCode) {
        OneToOneCache.invitationCode = invitationCode;
    }

    private  static String invitationCode;

    public static int getAvType() {
        return avType;
    }

    public static void setAvType(int avType) {
        OneToOneCache.avType = avType;
    }

    private  static int avType;

    /**
     * A long, unlike the int counters overSecond, leftSecond and time, so it can hold values above
     * 2147483647.
     */
    private static long serverTime;

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        OneToOneCache.serverTime = serverTime;
    }

    private static int overSecond;

    public static int getOverSecond() {
        return overSecond;
    }

    public static void setOverSecond(int   overSecond) {
        OneToOneCache.overSecond = overSecond;
    }

    /**
     * Both lists are stored and returned by reference, so callers share the same list object; null
     * before the setter runs.
     */
    private static List<MalfunctionInfo> qusFaults;
    private static List<MalfunctionInfo> ansFaults;
    public static List<MalfunctionInfo> getQusFaults() {
        return qusFaults;
    }

    public static void setQusFaults(List<MalfunctionInfo> qusFaults) {
        OneToOneCache.qusFaults = qusFaults;
    }

    public static List<MalfunctionInfo> getAnsFaults() {
        return ansFaults;
    }

    public static void setAnsFaults(List<MalfunctionInfo> ansFaults) {
        OneToOneCache.ansFaults = ansFaults;
    }

    private static int leftSecond;

    public static int getLeftSecond() {
        return leftSecond;
    }

    public static void setLeftSecond(int leftSecond) {
        OneToOneCache.leftSecond = leftSecond;
    }

    private static int time;

    public static int getTime() {
        return time;
    }

    public static void setTime(int time) {
        OneToOneCache.time = time;
    }

    private static String qtype;

    public static String getQtype() {
        return qtype;
    }

    public static void setQtype(String qtype) {
        OneToOneCache.qtype  = qtype;
    }
    private static int answerType;

    public static void setAnswerType(int answerType) {
        OneToOneCache.answerType = answerType;
    }

    public static int getAnswerType() {
        return answerType;
    }

    public static ReactApplicationContext getMcontext() {
        return mcontext;
    }

    public static void setMcontext(ReactApplicationContext mcontext) {
        OneToOneCache.mcontext = mcontext;
    }

        public static Context getContext() {
        return context;
    }
    /**
     * Stores the Context as given, unlike NIMDemoCache.setContext, which keeps only the
     * application context; an Activity passed here stays reachable until replaced, and clear()
     * does not reset it.
     */
    public static void setContext(Context context) {
        OneToOneCache.context = context;
    }

    public static Activity getActivity() {
        return activity;
    }
    public static void setActivity(Activity activity) {
        OneToOneCache.activity = activity;
    }

    private static String remoteRec;

    public static String getRemoteRec() {
        return remoteRec;
    }

    public static void setRemoteRec(String remoteRec) {
        OneToOneCache.remoteRec = remoteRec;
    }

    /**
     * Starts true, and clear() sets it back to true, so after a reset isLoginFlag reports its
     * first-use value.
     */
    private static boolean loginFlag = true;

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        OneToOneCache.loginFlag = loginFlag;
    }

    public static String getSubjectName() {
        return subjectName;
    }

    public static void setSubjectName(String  subjectName) {
        OneToOneCache.subjectName = subjectName;
    }

    private static String gradeName;

    public static String   getGradeName() {
        return gradeName;
    }

    public static void setGradeName(String  gradeName) {
        OneToOneCache.gradeName = gradeName;
    }

    private static boolean  isScreenOn;

    /**
     * Defaults to false until setIsScreenOn runs.
     */
    public static boolean isIsScreenOn() {
        return isScreenOn;
    }

    public static void setIsScreenOn(boolean  isScreenOn) {
        OneToOneCache.isScreenOn = isScreenOn;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        OneToOneCache.orderId = orderId;
    }

    private static String orderId;

    public static String getCourseId() {
        return courseId;
    }

    public static void setCourseId(String courseId) {
        OneToOneCache.courseId = courseId;
    }

    private static String courseId;

    public static String getCourseNum() {
        return courseNum;
    }

    public static void setCourseNum(String courseNum) {
        OneToOneCache.courseNum = courseNum;
    }

    private static String courseNum;

    public static String getCourseTitle() {
        return courseTitle;
    }

    public static void setCourseTitle(String courseTitle) {
        OneToOneCache.courseTitle = courseTitle;
    }

    private static String courseTitle;

    public static int getCourseSection() {
        return courseSection;
    }

    public static void setCourseSection(int courseSection) {
        OneToOneCache.courseSection = courseSection;
    }

    private static int courseSection;

    public static String getAudioFileLast() {
        return audioFileLast;
    }

    public static void setAudioFileLast(String audioFileLast) {
        OneToOneCache.audioFileLast = audioFileLast;
    }

    private static String audioFileLast;

    public static String getVideoRtcToken() {
        return videoRtcToken;
    }

    public static void setVideoRtcToken(String videoRtcToken) {
        OneToOneCache.videoRtcToken = videoRtcToken;
    }

    /**
     * Token and uid fields come in qus and ans pairs; the rtc uids are int and read 0 until set,
     * the rtm uids are String and read null; videoRtcToken has no pair.
     */
    private static String videoRtcToken;

    public static String getAnsRtcToken() {
        return ansRtcToken;
    }

    public static void setAnsRtcToken(String ansRtcToken) {
        OneToOneCache.ansRtcToken = ansRtcToken;
    }

    private static String ansRtcToken;

    public static String getQusRtcToken() {
        return qusRtcToken;
    }

    public static void setQusRtcToken(String qusRtcToken) {
        OneToOneCache.qusRtcToken = qusRtcToken;
    }

    private static String qusRtcToken;

    public static String getAnsRtmToken() {
        return ansRtmToken;
    }

    public static void setAnsRtmToken(String ansRtmToken) {
        OneToOneCache.ansRtmToken = ansRtmToken;
    }

    private static String ansRtmToken;

    public static String getQusRtmToken() {
        return qusRtmToken;
    }

    public static void setQusRtmToken(String qusRtmToken) {
        OneToOneCache.qusRtmToken = qusRtmToken;
    }

    private static String qusRtmToken;

    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        OneToOneCache.roomNo = roomNo;
    }

    private static String roomNo;

    public static int getAnsRtcUid() {
        return ansRtcUid;
    }

    public static void setAnsRtcUid(int ansRtcUid) {
        OneToOneCache.ansRtcUid = ansRtcUid;
    }

    private static int ansRtcUid;

    public static int getQusRtcUid() {
        return qusRtcUid;
    }

    public static void setQusRtcUid(int qusRtcUid) {
        OneToOneCache.qusRtcUid = qusRtcUid;
    }

    private static int qusRtcUid;

    public static String getAnsRtmUid() {
        return ansRtmUid;
    }

    public static void setAnsRtmUid(String ansRtmUid) {
        OneToOneCache.ansRtmUid = ansRtmUid;
    }

    private static String ansRtmUid;

    public static String getQusRtmUid() {
        return qusRtmUid;
    }

    public static void setQusRtmUid(String qusRtmUid) {
        OneToOneCache.qusRtmUid = qusRtmUid;
    }

    private static String qusRtmUid;

    public static int getAnswerSex() {
        return answerSex;
    }

    public static void setAnswerSex(int   answerSex) {
        OneToOneCache.answerSex = answerSex;
    }

    public static String getAnswerNickName() {
        return answerNickName;
    }

    public static void setAnswerNickName(String   answerNickName) {
        OneToOneCache.answerNickName = answerNickName;
    }

    public static int getQuestSex() {
        return questSex;
    }

    public static void setQuestSex(int   questSex) {
        OneToOneCache.questSex = questSex;
    }

    public static String getQuestNickName() {
        return questNickName;
    }

    public static void setQuestNickName(String    questNickName) {
        OneToOneCache.questNickName = questNickName;
    }

    public static String getAnswerPhoto() {
        return answerPhoto;
    }

    public static void setAnswerPhoto(String answerPhoto) {
        OneToOneCache.answerPhoto = answerPhoto;
    }

    public static String getQuestionPhoto() {
        return questionPhoto;
    }

    public static void setQuestionPhoto(String questionPhoto) {
        OneToOneCache.questionPhoto = questionPhoto;
    }

    /**
     * These are separate from the same-named fields in NIMDemoCache, so setting answerSex or a
     * photo here leaves that class unchanged.
     */
    private static int answerSex;

    private static int questSex;

    private static String answerNickName;

    private static String questNickName;

    private static String answerPhoto;

    private static String questionPhoto;

    /**
     * Resets only activity, loginFlag, audioFileLast and ansRtmToken; qusRtmToken, the rtc tokens
     * and uids, roomNo, course data, both contexts and the counters keep their last values until
     * set again.
     */
    public static void clear() {
        activity = null;
        loginFlag = true;
        audioFileLast = null;
        ansRtmToken = null;
    }

    // Sends an operation log entry to the RN side
    public static void saveMongoLog(int operate,String target) {
        // A new formatter on each call, since SimpleDateFormat holds mutable state and must not be
        // shared across threads; the pattern puts a colon before the milliseconds, so the time
        // part reads like 09:05:07:042.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        WritableMap params = Arguments.createMap();
        // Every entry from this method carries key 17, while saveMongoLogSmallClass uses 6, so a
        // receiver can tell the two senders apart by key.
        params.putInt("key", 17);
        params.putInt("operate",operate);
        // Read from the cached field at send time, so it reflects the latest setRoomNo, and
        // clear() does not reset it.
        params.putString("roomNo", getRoomNo());
        params.putString("target",target );
        // Uses the device clock through new Date(), not the cached serverTime.
        params.putString("requestTm", sdf.format(new Date()));
        // Returns nothing, so the caller gets no result from the send.
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }
    /**
     * Small-class variant: key 6, no roomNo field, sent through sendMsgSmallClassToRN instead of
     * sendMsgToRN. Same timestamp format as saveMongoLog.
     */
    public static void saveMongoLogSmallClass(int operate,String target) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        WritableMap params = Arguments.createMap();
        params.putInt("key", 6);
        params.putInt("operate",operate);
        params.putString("target",target );
        params.putString("requestTm", sdf.format(new Date()));
        // Relies on the same cached mcontext as saveMongoLog, so it also needs setMcontext to have
        // run first.
        WangYiModule.sendMsgSmallClassToRN(OneToOneCache.getMcontext(), params);
    }
}
