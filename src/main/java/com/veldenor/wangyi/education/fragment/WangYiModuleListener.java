package com.veldenor.wangyi.education.fragment;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

/**
 * Calls from the React Native side into the native session screen: closing, file and image paths,
 * props, billing, the countdown and its popup.
 */
public interface WangYiModuleListener {


    /**
     * 互动结束 程序退出
     */
    void closeRoom();

    /**
     * @param title
     * @param url
     */
    void getFliePath(String title,String url);

    /**
     * 接收的图片
     * @param imagePath
     */
    void getImagePath(ArrayList imagePath);
    /**
     * 文件
     * @param imagePath
     */
    void getFiles(ArrayList imagePath);


    /**
     * 显示课程道具
     *   @param arr
     *
     */
    void getProps( ArrayList  arr);

    /**
     * RN计费插件
     * @param billingInfo
     */
    void setBillingInfo(ReadableMap billingInfo,final int timeManage, final int endMessageState);



    /**
     * @param boo
     */
    void justClose(Boolean boo);
    /**
     * An overload with no flag. Implementers must provide both justClose variants.
     */
    void justClose();



    /**
     * 剩余时间
     * @param timeMinute
     */
    void setCloseTime(int timeMinute);

    /**
     * 弹窗显示时间控制
     * @param isShow
     */
    void startTime(boolean isShow);
    void orderNoEffective();
    void returnImage(String imageViewString);

}
