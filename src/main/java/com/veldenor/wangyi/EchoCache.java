/*
 * Holds static, process-wide values for a file path, a video path, a course title and count, a
 * server time, a numeric channel id, a room number and a list of strings. Plain static getters and
 * setters read and write them, and clearCache returns every field to null or zero.
 */
package com.veldenor.wangyi;

import java.util.ArrayList;

public class EchoCache  {
    private static String filePath;    //文件路径
    private static String videoPath;     //视频文件路径
    private static String coursesTitle;
    private static  int coursesCount;
    private static long serverTime;
    /**
     * An int here, while the video chat classes take their channel id as a String.
     */
    private static int channelId;

    private static ArrayList<String> arrayList;
    private static String roomNo;

    /**
     * Returns the stored list itself, or null before it is set and after clearCache, so callers
     * must check for null; ClassCourseCache.getStudentInfoList substitutes an empty list instead.
     */
    public static ArrayList<String> getArrayList() {
        return arrayList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public static void setArrayList(ArrayList<String> arrayList) {
        EchoCache.arrayList = arrayList;
    }
    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        EchoCache.roomNo = roomNo;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String filePath) {
        EchoCache.filePath = filePath;
    }

    public static String getVideoPath() {
        return videoPath;
    }

    public static void setVideoPath(String videoPath) {
        EchoCache.videoPath = videoPath;
    }

    public static String getCoursesTitle() {
        return coursesTitle;
    }

    public static void setCoursesTitle(String coursesTitle) {
        EchoCache.coursesTitle = coursesTitle;
    }

    public static int getCoursesCount() {
        return coursesCount;
    }

    public static void setCoursesCount(int coursesCount) {
        EchoCache.coursesCount = coursesCount;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        EchoCache.serverTime = serverTime;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static void setChannelId(int channelId) {
        EchoCache.channelId = channelId;
    }


    /**
     * Covers all eight fields, so after this call every getter returns null or zero.
     */
    public static void clearCache(){
        arrayList = null;
        roomNo = null;
        filePath = null;
        videoPath = null;
        coursesTitle = null;
        coursesCount = 0;
        serverTime = 0;
        channelId = 0;
    }


}
