package com.veldenor.wangyi.education.model;

import java.util.List;

/**
 * A courseware file of the room: its id, name and type (e.g. "pdf", "mp3") and the urls of its
 * transcoded pages in page order.
 */
public class FileBean {

    private int fileId;
    private String fileName;
    private String fileType;
    private List<String> imageList;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String toString() {
        return "FileBean{fileId=" + fileId + ", fileName='" + fileName + "', fileType='" + fileType
                + "', imageList=" + imageList + "}";
    }
}
