/*
 * Base class for the doodle shapes. It holds the start and end points, rotation, translation and
 * scale, creates its Path and Paint only when first requested, and stores a bounding box.
 * Subclasses implement onDraw to rebuild a given Path from the points and rotation. At the end
 * they call setLocation, which stores the box and widens it to at least 84 units on each axis
 * around its center.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Paint;
import android.graphics.Path;

public abstract class Action {
    protected float bottom;
    protected float right;
    protected float left;
    protected float top;
    /**
     * A second set of points, set through setOPoint and read back by getOpoints. The shown onDraw
     * implementations draw only from startX..lastY.
     */
    protected float oStartX,oStartY,oLastX,oLlastY;
    protected float startX,startY,lastX,lastY;
    protected Path mPath;
    protected Paint mPaint;
    protected int type;
    protected float translateX=0;
    protected float translateY=0;
    protected float rate=1f;
    protected float rotation=0f;


    public void setTranslate(float translateX,float translateY,float rate){
        this.translateX=translateX;
        this.translateY=translateY;
        this.rate=rate;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getRate() {
        return rate;
    }

    protected int icon;
    protected int iconSelsect;

    public int getIcon() {
        return icon;
    }

    public int getIconSelsect() {
        return iconSelsect;
    }

    public int getType() {
        return type;
    }

    /**
     * 设置 初始坐标
     */
    public void setOPoint(float oStartX, float oStartY, float oLastX, float oLlastY) {
        this.oStartX=oStartX;
        this.oStartY=oStartY;
        this.oLastX=oLastX;
        this.oLlastY=oLlastY;
    }

    public void setPoint(float startX, float startY, float lastX, float lastY) {
        this.startX=startX;
        this.startY=startY;
        this.lastX=lastX;
        this.lastY=lastY;
    }

    /**
     * Returns a fresh array on each call, so writing into it leaves the fields unchanged.
     */
    public float[] getPoint() {
        return new float[]{startX, startY, lastX, lastY};
    }


    /**
     * Creates an empty Path on first access. If setmPaintAndPath stores null, the next call
     * creates a new one.
     */
    public Path getmPath() {
        if(mPath==null){
            mPath=new Path();
        }
        return mPath;
    }

    public Paint getmPaint() {

        if(mPaint==null){
            mPaint=new Paint();
        }
        return mPaint;
    }

    /**
     *  path 和 paint 赋值
     */
    public void setmPaintAndPath(Path mPath,Paint mPaint) {
       this.mPath=mPath;
       this.mPaint=mPaint;
    }

    public float[] getLocation() {
        return  new float[]{left,top,right,bottom};
    }

    /**
     * 取初始化的 路径
     */
    public float[] getOpoints(){
        return new float[]{oStartX,oStartY,oLastX,oLlastY};

    }

    /**
     * 设置绘制区域
     */
    public void setLocation(float l, float t, float r, float b){
        // Each axis is widened separately. For example, l=100 and r=130 give width 30, which is
        // under 84, so the center is 115 and the box runs from 73 to 157. A reversed pair (r<l)
        // also has width under 84 and is centered the same way.
        if(r-l<84){
            float center=l+(r-l)/2f;
            this.left=center-42;
            this.right=center+42;
        }else{
            this.left=l;
            this.right=r;
        }

        if(b-t<84){
            float center=t+(b-t)/2f;
            this.top=center-42;
            this.bottom=center+42;
        }else{
            this.top=t;
            this.bottom=b;
        }
    }

    /**
     * The shown subclasses reset the passed path, add their geometry, then update the bounding box
     * through setLocation.
     */
    abstract public void onDraw(Path mPath);
}
