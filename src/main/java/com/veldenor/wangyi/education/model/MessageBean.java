/*
 * Carries one chat message: its sender, text or file, sent state and display details. Each shorter
 * constructor is reached by the longer ones, so fields a constructor does not take keep their
 * defaults. Only nickName, type, state, jobType, background and fileSize can change later.
 */
package com.veldenor.wangyi.education.model;

import java.io.Serializable;

/**
 * 聊天消息。Saved as JSON in the local chat history and passed whole to the download screen.
 */
public class MessageBean implements Serializable {

    /**
     * 0 文本，1 文件，2 其他
     */
    private int type;
    private String account;
    /**
     * Text, or the path or url of a file.
     */
    private String message;
    /**
     * Set only through the constructors and never changed afterwards.
     */
    private boolean beSelf;
    /**
     * 0 文本，1 故障/HTML，2 图片
     */
    private int contentType;
    /**
     * 1 已发送
     */
    private int state;
    /**
     * Null unless set by one of the two longest constructors.
     */
    private String fileName;
    private String nickName;
    /**
     * 0, 1 or 2: picks the colour of the nickname.
     */
    private int jobType;
    /**
     * Stays 0 until setBackground is called, since no constructor takes it.
     */
    private int background;
    /**
     * KB
     */
    private float fileSize;

    /**
     * contentType is 0 here, the text case.
     */
    public MessageBean(String account, String message, boolean beSelf) {
        this(account, message, beSelf, 0);
    }

    public MessageBean(String account, String message, boolean beSelf, int contentType) {
        this.account = account;
        this.message = message;
        this.beSelf = beSelf;
        this.contentType = contentType;
    }

    /**
     * Goes through the three-argument constructor, so contentType stays 0 whatever type is given.
     */
    public MessageBean(int type, String account, String message, boolean beSelf, int state, String fileName) {
        this(account, message, beSelf);
        this.type = type;
        this.state = state;
        this.fileName = fileName;
    }

    /**
     * Adds nickName and jobType on top of the six-argument form. contentType is 0 here too, and
     * background and fileSize stay 0 until their setters run.
     */
    public MessageBean(int type, String account, String message, boolean beSelf, int state, String fileName,
                       String nickName, int jobType) {
        this(type, account, message, beSelf, state, fileName);
        this.nickName = nickName;
        this.jobType = jobType;
    }

    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isBeSelf() {
        return beSelf;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }
}
