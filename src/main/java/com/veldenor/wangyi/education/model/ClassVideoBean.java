/*
 * Holds one video tile's state: a SurfaceView, nickname, photo, audio and video flags, and a uid.
 * It is Parcelable, but writeToParcel and the Parcel constructor carry only nickName, the two
 * flags and uid, so a copy rebuilt from a Parcel has a null surfaceView and a null photo.
 */
package com.veldenor.wangyi.education.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceView;

public class ClassVideoBean implements Parcelable {
    private SurfaceView surfaceView;
    private String nickName;
    private String photo;
    private boolean isOpenAd;
    private boolean isOpenVd;
    private int uid;

    public ClassVideoBean(SurfaceView surfaceView, String nickName, boolean isOpenAd, boolean isOpenVd, int uid, String photo) {
        this.surfaceView = surfaceView;
        this.nickName = nickName;
        this.isOpenAd = isOpenAd;
        this.isOpenVd = isOpenVd;
        this.uid = uid;
        this.photo=photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, two bytes, then an int; changing
     * one side without the other misreads every later field, and any non-zero byte reads back as
     * true.
     */
    protected ClassVideoBean(Parcel in) {
        nickName = in.readString();
        isOpenAd = in.readByte() != 0;
        isOpenVd = in.readByte() != 0;
        uid = in.readInt();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isOpenAd() {
        return isOpenAd;
    }

    public void setOpenAd(boolean openAd) {
        isOpenAd = openAd;
    }

    public boolean isOpenVd() {
        return isOpenVd;
    }

    public void setOpenVd(boolean openVd) {
        isOpenVd = openVd;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Lets the platform rebuild instances through the Parcel constructor and allocate typed
     * arrays.
     */
    public static final Creator<ClassVideoBean> CREATOR = new Creator<ClassVideoBean>() {
        @Override
        public ClassVideoBean createFromParcel(Parcel in) {
            return new ClassVideoBean(in);
        }

        @Override
        public ClassVideoBean[] newArray(int size) {
            return new ClassVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nickName, isOpenAd as 1 or 0, isOpenVd as 1 or 0, then uid; surfaceView and photo are
     * not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeByte((byte) (isOpenAd ? 1 : 0));
        dest.writeByte((byte) (isOpenVd ? 1 : 0));
        dest.writeInt(uid);
    }
}
