/*
 * Draws a bitmap sized as a fraction of the canvas, then pans and zooms it and records where its
 * edges landed on screen. The type string chooses whether the width or the height follows the
 * canvas. drawBitmap combines the stored rate and offsets with the caller's values. The four bound
 * fields hold meaningful values only after drawBitmap has run.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

public class BitmapAction {
    /**
     * Only the exact value "x" selects width-based sizing; any other value, including null,
     * selects height-based sizing.
     */
    private String type;  //x  y
    private Bitmap bitmap;
    private Float rate = 1f;
    private Float transientX = 0f;
    private Float transientY = 0f;
    private Float firstX = 0f;//绘制后的边界坐标
    private Float lastX = 0f;//绘制后的边界坐标
    private Float firstY = 0f;//绘制后的边界坐标
    private Float lastY = 0f;//绘制后的边界坐标
    /**
     * Must be non-null before drawBitmap or getSizeRate is called, because both unbox it.
     */
    private Float sizeRate;//百分比
    private Boolean flag = false;

    public BitmapAction(Bitmap bitmap, String type, Float sizeRate) {
        this.bitmap = bitmap;
        this.type = type;
        this.sizeRate = sizeRate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getSizeRate() {
        return sizeRate;
    }

    public void setSizeRate(Float sizeRate) {
        this.sizeRate = sizeRate;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Float getFirstX() {
        return firstX;
    }

    public void setFirstX(Float firstX) {
        this.firstX = firstX;
    }


    public Float getLastX() {
        return lastX;
    }

    public void setLastX(Float lastX) {
        this.lastX = lastX;
    }

    public Float getFirstY() {
        return firstY;
    }

    public void setFirstY(Float firstY) {
        this.firstY = firstY;
    }


    public Float getLastY() {
        return lastY;
    }

    public void setLastY(Float lastY) {
        this.lastY = lastY;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }

    public void setTransientX(float transientX) {
        this.transientX = transientX;
    }

    public void setTransientY(float transientY) {
        this.transientY = transientY;
    }

    public float getTransientX() {
        return transientX;
    }

    public float getTransientY() {
        return transientY;
    }



    public void drawBitmap(Canvas canvas, float rate, float tranX, float tranY) {
        Rect dest;
        int n1;
        int n2;
        Log.e("type", "drawBitmap: "+type);

        // Example: a canvas width of 1000, a sizeRate of 0.5 and a 200x100 bitmap give n1 = 500
        // and n2 = 100*500/200 = 250, which keeps the aspect ratio. Integer division truncates,
        // and a bitmap with zero width or height throws ArithmeticException.
        if ("x".equals(type)) {
            //bitmap图片 按照宽度变化
            n1 = new Float(canvas.getWidth() * sizeRate).intValue();
            n2 = bitmap.getHeight() * n1 / bitmap.getWidth();
            dest = new Rect(0, 0, n1,n2);
        } else{
            //bitmap图片 按照高度变化
            n2 = new Float(canvas.getHeight() * sizeRate).intValue();
            n1 = bitmap.getWidth() * n2 / bitmap.getHeight();
            dest = new Rect(0, 0, n1, n2);
        }
         Log.e("x", "drawBitmap: "+n1 );
         Log.e("y", "drawBitmap: "+n2);
         // The save here and the restore at the end keep this translate and scale from affecting
         // anything drawn later on the same canvas.
         canvas.save();
         canvas.translate(transientX + tranX, transientY + tranY);
         canvas.scale(rate * this.rate, rate * this.rate, n1 / 2, n2 / 2);
         canvas.drawBitmap(bitmap, null, dest, null);

        // The matrix repeats the canvas transform so the corners can be computed. postScale pivots
        // on the centre moved by the same offset the canvas applied first. Example with no offset
        // and a total scale of 2 on a 500x250 rect: the pivot is (250,125), so (0,0) maps to
        // (-250,-125) and (500,250) maps to (750,375).
        Matrix matrix = new Matrix();
        float[] src = new float[]{0, 0, n1, n2};
        matrix.setTranslate(transientX + tranX, transientY + tranY);
        matrix.postScale(rate * this.rate, rate * this.rate, n1 / 2 + transientX + tranX, n2 / 2 + transientY + tranY);
        //记录四个位置
        matrix.mapPoints(src);
        firstX = src[0];
        lastX = src[2];
        firstY = src[1];
        lastY = src[3];

        canvas.restore();
    }

}
