/*
 * Keeps process-wide session values in static fields: the account, the application context,
 * nicknames, photos, sex codes, a request account and two flags. Each value is read and written
 * through plain static getters and setters, and the class also holds a fixed list of quick chat
 * phrases. clear() resets only the account, photos, nicknames and nickname map; every other field
 * keeps its value until it is set again.
 */
package com.veldenor.wangyi;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NIMDemoCache {

    // context
    private static Context context;

    private static String account;

    /**
     * Starts false and changes only through setMainTaskLaunching.
     */
    private static boolean mainTaskLaunching;

    /**
     * Stored and returned by reference, so every reader sees changes made to the map that was
     * passed in; null before the first set and after clear().
     */
    private static Map<String, String> nickNameMap;

    private static String questionPhoto;
    private static String answerPhoto;

    private static String answerNickName;
    private static String questNickName;

     private static String requestAccount;

    /**
     * Both sex codes read 0 until set and, unlike the names and photos, survive clear().
     */
    private static int questSex;
    private static int answerSex;

    public static Map<String, String> getNickNameMap() {
        return nickNameMap;
    }

    public static void setNickNameMap(Map<String, String> nickNameMap) {
        NIMDemoCache.nickNameMap = nickNameMap;
    }

    public static String getAnswerPhoto() {
        return answerPhoto;
    }

    public static void setAnswerPhoto(String answerPhoto) {
        NIMDemoCache.answerPhoto = answerPhoto;
    }

    public static String getQuestionPhoto() {
        return questionPhoto;
    }

    public static void setQuestionPhoto(String questionPhoto) {
        NIMDemoCache.questionPhoto = questionPhoto;
    }

    private static boolean isMessageShow;

    public static boolean getIsMessageShow() {
        return isMessageShow;
    }
    public static void setIsMessageShow(boolean  isMessageShow) {
        NIMDemoCache.isMessageShow = isMessageShow;
    }

     public static String getRequestAccount() {
        return requestAccount;
    }

    public static void setRequestAccount(String   requestAccount) {
        NIMDemoCache.requestAccount = requestAccount;
    }

    public static int getAnswerSex() {
        return answerSex;
    }

    public static void setAnswerSex(int   answerSex) {
        NIMDemoCache.answerSex = answerSex;
    }

    public static String getAnswerNickName() {
        return answerNickName;
    }

    public static void setAnswerNickName(String   answerNickName) {
        NIMDemoCache.answerNickName = answerNickName;
    }

    public static int getQuestSex() {
        return questSex;
    }

    public static void setQuestSex(int   questSex) {
        NIMDemoCache.questSex = questSex;
    }

    public static String getQuestNickName() {
        return questNickName;
    }

    public static void setQuestNickName(String    questNickName) {
        NIMDemoCache.questNickName = questNickName;
    }

    /**
     * Leaves context, mainTaskLaunching, isMessageShow, requestAccount and both sex codes
     * unchanged.
     */
    public static void clear() {
        account = null;
        questionPhoto = null;
        answerPhoto = null;
        answerNickName = null;
        questNickName = null;
        nickNameMap = null;
    }

    public static String getAccount() {
        return account;
    }
    public static void setAccount(String account) {
        NIMDemoCache.account = account;
    }
    public static Context getContext() {
        return context;
    }
    /**
     * Stores getApplicationContext() rather than the argument, so this static field never holds an
     * Activity; a null argument throws NullPointerException here.
     */
    public static void setContext(Context context) {
        NIMDemoCache.context = context.getApplicationContext();
    }


    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        NIMDemoCache.mainTaskLaunching = mainTaskLaunching;
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }



    /**
     * Arrays.asList gives a fixed-size list of seven phrases: add or remove throws
     * UnsupportedOperationException, but set still replaces an entry in place.
     */
    public static final List<String> QUICK_LANGUAGE = Arrays.asList(
            "听不见你说话",
            "稍等，我离开一会儿",
            "我回来了",
            "稍等，我在重新连接",
            "是否能听见我说话",
            "是否能看到白板内容",
            "是否能看到我的摄像头");


}
