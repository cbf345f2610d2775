/*
 * Holds one participant's state: rtmUid and rtcUid, nickname, photo, sex, type, online and
 * applyForAudio values, and flags for video, audio, pen interaction, forbid-message and remark
 * selection. The constructor derives a sort rank from type, and setSort changes the rank only
 * while the current rank is 4 or above, so a rank below 4 stays fixed.
 */
package com.veldenor.wangyi.education.model;

import java.io.Serializable;

public class StudentInfo implements Serializable {
    private String rtmUid;
    private  int rtcUid;
    private String nickName;
    private int sex;
    private int type;
    private int onLine;
    private int applyForAudio;
    /**
     * These flags all start false, and only their setters change them.
     */
    private boolean isOpenVideo = false;
    private boolean isOpenAudio = false;
    private boolean isPenInteraction = false;
    private boolean isForbidMessage = false;
    private String photo;
    /**
     * Rank defaults to 5, which is also what the constructor leaves for type 2 and for any type
     * other than 0 or 1.
     */
    private int sort = 5;
    private boolean remarkOnCheck=false;

    public boolean isRemarkOnCheck() {
        return remarkOnCheck;
    }

    public void setRemarkOnCheck(boolean remarkOnCheck) {
        this.remarkOnCheck = remarkOnCheck;
    }

    public boolean isPenInteraction() {
        return isPenInteraction;
    }

    public void setPenInteraction(boolean penInteraction) {
        isPenInteraction = penInteraction;
    }

    public boolean isForbidMessage() {
        return isForbidMessage;
    }

    public void setForbidMessage(boolean forbidMessage) {
        isForbidMessage = forbidMessage;
    }

    public int getSort() {
        return sort;
    }

    /**
     * The guard checks the current rank, not the new one: starting from 5, setSort(3) stores 3,
     * and a later setSort(6) is ignored because 3 is below 4. For type 0 (rank 2) or type 1 (rank
     * 1), every call is ignored.
     */
    public void setSort(int sort) {
        if(this.sort>=4){
            this.sort = sort;
        }

    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public StudentInfo(String rtmUid, String nickName, int type, int onLine, int applyForAudio, int sex,int rtcUid, String photo) {
        this.rtmUid = rtmUid;
        this.nickName = nickName;
        this.type = type;
        this.onLine = onLine;
        this.applyForAudio = applyForAudio;
        this.sex = sex;
        this.rtcUid=rtcUid;
        this.photo=photo;
        // Maps type to rank: 0 gives 2, 1 gives 1 and 2 gives 5; any other value keeps the default
        // 5.
        if (type == 0) {
            sort = 2;
        }else if(type==1){
            sort = 1;
        }else if(type==2){
            sort = 5;
        }
    }

    public String getRtmUid() {
        return rtmUid;
    }

    public void setRtmUid(String rtmUid) {
        this.rtmUid = rtmUid;
    }

    public int getRtcUid() {
        return rtcUid;
    }

    public void setRtcUid(int rtcUid) {
        this.rtcUid = rtcUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public int getApplyForAudio() {
        return applyForAudio;
    }

    public void setApplyForAudio(int applyForAudio) {
        this.applyForAudio = applyForAudio;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Leaves out rtcUid, photo, sort and every boolean flag.
     */
    @Override
    public String toString() {
        return "StudentInfo{" +
                "rtmUid='" + rtmUid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", type=" + type +
                ", onLine=" + onLine +
                ", applyForAudio=" + applyForAudio +
                ", sex=" + sex  +
                '}';
    }
}
