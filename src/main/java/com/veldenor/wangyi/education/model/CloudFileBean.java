/*
 * Holds one cloud document record: upload, creation and modification times, type, size, URL,
 * delete and transcoding state, plus a checked flag. Its natural ordering sorts records by
 * uploadTm with the newest first, so Collections.sort on a list puts the latest upload at index 0.
 */
package com.veldenor.wangyi.education.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class CloudFileBean implements Serializable,Comparable<CloudFileBean>{

    private int id;
    private int answererId;
    private String documentName;
    /**
     * uploadTm is the only field compareTo orders by.
     */
    private long uploadTm;
    private String documentType;
    private double documentSize;
    private String documentUrl;
    private int deleteFlag;
    /**
     * createBy and lastModifyBy are typed Object, so they accept any value and callers must cast
     * what they read.
     */
    private Object createBy;
    private long createTm;
    private Object lastModifyBy;
    private long lastModifyTm;
    private int transcodingState;
    /**
     * Selection flag kept alongside the record's data; it is not transient, so it is serialized
     * with the other fields.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnswererId() {
        return answererId;
    }

    public void setAnswererId(int answererId) {
        this.answererId = answererId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public long getUploadTm() {
        return uploadTm;
    }

    public void setUploadTm(long uploadTm) {
        this.uploadTm = uploadTm;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public double getDocumentSize() {
        return documentSize;
    }

    public void setDocumentSize(double documentSize) {
        this.documentSize = documentSize;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public long getCreateTm() {
        return createTm;
    }

    public void setCreateTm(long createTm) {
        this.createTm = createTm;
    }

    public Object getLastModifyBy() {
        return lastModifyBy;
    }

    public void setLastModifyBy(Object lastModifyBy) {
        this.lastModifyBy = lastModifyBy;
    }

    public long getLastModifyTm() {
        return lastModifyTm;
    }

    public void setLastModifyTm(long lastModifyTm) {
        this.lastModifyTm = lastModifyTm;
    }

    public int getTranscodingState() {
        return transcodingState;
    }

    public void setTranscodingState(int transcodingState) {
        this.transcodingState = transcodingState;
    }

    /**
     * Compares o's uploadTm to this one's, which reverses the usual order: with this at 100 and o
     * at 200 the result is positive, so o sorts first. Equal times return 0. Both longs are
     * widened to double before the comparison.
     */
    @Override
    public int compareTo(@NonNull CloudFileBean o) {
        return Double.compare(o.uploadTm,uploadTm);
    }
}
