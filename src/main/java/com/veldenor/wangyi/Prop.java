/*
 * Mutable value object for a prop with an id, a name, a still-image URL, a GIF URL and a maximum
 * count, filled by the constructor and changed through setters.
 */
package com.veldenor.wangyi;

public class Prop {
    /**
     * id and maxNum are boxed Integer and may be null; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer id;
    private String propName;
    private String propImageUrl;
    private String propImageGifUrl;
    private Integer maxNum;

    public Prop(Integer id,String propName, String propImageUrl,String propImageGifUrl,Integer maxNum){
        this.id=id;
        this.propName=propName;
        this.propImageUrl=propImageUrl;
        this.propImageGifUrl=propImageGifUrl;
        this.maxNum=maxNum;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPropName() {
        return this.propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getPropImageUrl() {
        return this.propImageUrl;
    }

    public void setPropImageUrl(String propImageUrl) {
        this.propImageUrl = propImageUrl;
    }

    public String getPropImageGifUrl() {
        return this.propImageGifUrl;
    }

    public void setPropImageGifUrl(String propImageGifUrl) {
        this.propImageGifUrl = propImageGifUrl;
    }

    /**
     * getMaxnum and setMaxnum read and write the maxNum field despite the lowercase n in their
     * names.
     */
    public Integer getMaxnum() {
        return this.maxNum;
    }

    public void setMaxnum(Integer maxNum) {
        this.maxNum = maxNum;
    }
}
