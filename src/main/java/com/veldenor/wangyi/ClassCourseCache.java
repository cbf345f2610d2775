/*
 * Holds the current class session in static fields shared across the process, read and written
 * through plain static getters and setters with no validation. clear resets most fields between
 * sessions but leaves the React context, nickname, class name, start time, master uid, left
 * seconds and server time untouched. saveSmallClassMongoLog builds a map with key 6, the
 * operation, the target, the cached room number and a millisecond timestamp, then hands it to
 * WangYiModule.sendMsgToRN with the context held by DemoCache rather than the one held here.
 */
package com.veldenor.wangyi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassCourseCache {

    private static String coursesTitle;
    private static int coursesCount;
    private static int courseId;
    private static String roomNo;
    private static int coursesSum;
    private static boolean open;
    private static int startTime;
    private static String className;
    private static int rtcUid;
    private static String rtcToken;
    private static String rtmUid;
    private static String rtmToken;
    private static String videoRtcToken;
    private static int videoUid;
    private static int classMarstUid;
    /**
     * Starts as true, and clear sets it back to true rather than false; it is separate from the
     * flag of the same name in DemoCache.
     */
    private static boolean loginFlag = true;
    private static List<StudentInfo> studentInfoList;
    /**
     * Static reference kept for the life of the process; clear does not release it, and the
     * logging method below does not use it.
     */
    private static ReactApplicationContext mcontext;
    private static String nickName;
    private static int leftSecond;
    /**
     * Not reset by clear, so a value from a previous session stays until overwritten.
     */
    private static long serverTime;

    private static String invitationCode;

    /**
     * Reset to zero by clear along with allowDoubleCamera, so a new session starts with the second
     * camera disallowed.
     */
    private static int doubleCameraUid;
    private static boolean allowDoubleCamera;

    public static String getInvitationCode() {
        return invitationCode;
    }

    public static void setInvitationCode(String invitationCode) {
        ClassCourseCache.invitationCode = invitationCode;
    }

    public static int getDoubleCameraUid() {
        return doubleCameraUid;
    }

    public static void setDoubleCameraUid(int doubleCameraUid) {
        ClassCourseCache.doubleCameraUid = doubleCameraUid;
    }

    public static boolean isAllowDoubleCamera() {
        return allowDoubleCamera;
    }

    public static void setAllowDoubleCamera(boolean allowDoubleCamera) {
        ClassCourseCache.allowDoubleCamera = allowDoubleCamera;
    }


    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        ClassCourseCache.serverTime = serverTime;
    }

    public static int getLeftSecond() {
        return leftSecond;
    }

    public static void setLeftSecond(int leftSecond) {
        ClassCourseCache.leftSecond = leftSecond;
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String nickName) {
        ClassCourseCache.nickName = nickName;
    }

    public static ReactApplicationContext getMcontext() {
        return mcontext;
    }

    public static void setMcontext(ReactApplicationContext mcontext) {
        ClassCourseCache.mcontext = mcontext;
    }

    public static String getRtcToken() {
        return rtcToken;
    }

    public static void setRtcToken(String rtcToken) {
        ClassCourseCache.rtcToken = rtcToken;
    }

    public static String getRtmToken() {
        return rtmToken;
    }

    public static void setRtmToken(String rtmToken) {
        ClassCourseCache.rtmToken = rtmToken;
    }

    public static String getVideoRtcToken() {
        return videoRtcToken;
    }

    public static void setVideoRtcToken(String videoRtcToken) {
        ClassCourseCache.videoRtcToken = videoRtcToken;
    }

    public static int getRtcUid() {
        return rtcUid;
    }

    public static void setRtcUid(int rtcUid) {
        ClassCourseCache.rtcUid = rtcUid;
    }

    public static String getRtmUid() {
        return rtmUid;
    }

    public static void setRtmUid(String rtmUid) {
        ClassCourseCache.rtmUid = rtmUid;
    }

    public static int getVideoUid() {
        return videoUid;
    }

    public static void setVideoUid(int videoUid) {
        ClassCourseCache.videoUid = videoUid;
    }

    public static int getClassMarstUid() {
        return classMarstUid;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        ClassCourseCache.loginFlag = loginFlag;
    }

    public static void setClassMarstUid(int classMarstUid) {
        ClassCourseCache.classMarstUid = classMarstUid;
    }

    public static String getClassName() {
        return className;
    }

    public static void setClassName(String className) {
        ClassCourseCache.className = className;
    }

    public static int getStartTime() {
        return startTime;
    }

    public static void setStartTime(int startTime) {
        ClassCourseCache.startTime = startTime;
    }

    public static String getCoursesTitle() {
        return coursesTitle;
    }

    public static void setCoursesTitle(String coursesTitle) {
        ClassCourseCache.coursesTitle = coursesTitle;
    }

    public static int getCoursesCount() {
        return coursesCount;
    }

    public static void setCoursesCount(int coursesCount) {
        ClassCourseCache.coursesCount = coursesCount;
    }

    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        ClassCourseCache.roomNo = roomNo;
    }


    public static int getCoursesSum() {
        return coursesSum;
    }

    public static void setCoursesSum(int coursesSum) {
        ClassCourseCache.coursesSum = coursesSum;
    }

    public static int getCourseId() {
        return courseId;
    }

    public static void setCourseId(int courseId) {
        ClassCourseCache.courseId = courseId;
    }

    public static boolean isOpen() {
        return open;
    }

    public static void setOpen(boolean open) {
        ClassCourseCache.open = open;
    }

    /**
     * A null field yields a fresh empty list that is not stored, so anything added to it is lost;
     * a non-null field is returned as the stored list itself, so changes to it change the cache.
     */
    public static List<StudentInfo> getStudentInfoList() {

        if (studentInfoList == null) {
            return new ArrayList<StudentInfo>();
        }
        return studentInfoList;
    }

    public static void setStudentInfoList(List<StudentInfo> studentInfoList) {
        ClassCourseCache.studentInfoList = studentInfoList;
    }

    /**
     * Zero, null or false for each listed field; loginFlag is the exception and goes back to true.
     * Fields missing from this list survive a clear.
     */
    public static void clear() {
        coursesTitle = null;
        coursesCount = 0;
        roomNo = null;
        coursesSum = 0;
        courseId = 0;
        open = false;

        rtcUid = 0;
        rtcToken = null;
        rtmUid = null;

        videoUid = 0;
        videoRtcToken = null;
        rtmToken = null;
        studentInfoList = null;
        loginFlag = true;
        invitationCode = null;

        doubleCameraUid = 0;
        allowDoubleCamera = false;
    }


    public static void saveSmallClassMongoLog(int operate, String target) {
        // A new formatter on each call keeps a SimpleDateFormat, which is not thread-safe, from
        // being shared between callers; the pattern uses a 24-hour clock and puts milliseconds
        // after a colon rather than a dot.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        WritableMap params = Arguments.createMap();
        params.putInt("key", 6);
        params.putInt("operate", operate);
        params.putString("target", target);
        // Reads this class's room number, so after clear the record carries null here until
        // setRoomNo is called again.
        params.putString("roomNo", getRoomNo());
        params.putString("requestTm", simpleDateFormat2.format(new Date()));
        // Sent with DemoCache's React context, so it relies on DemoCache.setMcontext having been
        // called, not ClassCourseCache.setMcontext.
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), params);
    }

}
