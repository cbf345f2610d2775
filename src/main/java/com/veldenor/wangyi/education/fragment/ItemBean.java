package com.veldenor.wangyi.education.fragment;

/**
 * One entry of the picture and document strip. For a picture imagePath is its url or local path;
 * for a document it is the icon's drawable id as a decimal string and fileName is set, so a null
 * fileName marks a picture.
 */
public class ItemBean {

    private String imagePath;
    private String type;
    private String fileName;
    private int fileId;

    public ItemBean(String imagePath, String type) {
        this.imagePath = imagePath;
        this.type = type;
    }

    public ItemBean(String imagePath, String type, String fileName, int fileId) {
        this.imagePath = imagePath;
        this.type = type;
        this.fileName = fileName;
        this.fileId = fileId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileId() {
        return fileId;
    }
}
