/*
 * Records a freehand stroke as a Path built from touch points and draws it with a stroke paint
 * created on first use. The constructor starts the path, onMove extends it, onDraw paints it, and
 * onCanvas sets up the pan and zoom for drawing.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

public class MyPath extends Action {

    private Float x, y;
    private Paint paint;
    private Path path;
    private Float rate = 1f;
    private Float transientX = 0f;
    private Float transientY = 0f;

    public MyPath(Float startX, Float startY, Integer color, Integer size) {
        super(startX, startY, color, size);
        this.x = startX;
        this.y = startY;
        path = new Path();
        // The zero-length line means a tap with no movement still leaves a drawable path.
        path.moveTo(startX, startY);
        path.lineTo(startX, startY);
    }

    @Override
    public void onDraw(Canvas canvas, boolean isFlag) {
        if (canvas == null) {
            return;
        }
        // The paint is built only once, so color and size are read on the first draw only.
        if (paint == null) {
            paint = new Paint();
            /**
             * 抗锯齿
             */
            paint.setAntiAlias(true);
            /**
             * 防抖动
             */
            paint.setDither(true);
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            Log.e("onDraw", "onDraw:isEraser: "+isFlag+" size"+size );
            // A size of 30 turns the stroke into an eraser: DST_IN with a source alpha of zero
            // clears the destination pixels under the stroke.
            if (size == 30) {
                paint.setAlpha(0);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));//橡皮擦
            }
        }
        canvas.drawPath(path, paint);//画轨迹
        // The round cap makes this point show as a dot at the start position.
        canvas.drawPoint(x, y, paint);//点的时候才起作用
    }

    @Override
    public void onMove(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void onCanvas(Canvas canvas, float rate, float tranX, float tranY) {
        // The translation is applied before the scale, which pivots on the canvas centre. The
        // canvas is not saved here, so the caller has to save and restore around this call.
        canvas.translate(transientX + tranX, transientY + tranY);
        canvas.scale(rate * this.rate, rate * this.rate, canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Override
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public float getRate() {
        return rate;
    }

    @Override
    public void setTransientX(float transientX) {
        this.transientX = transientX;
    }

    @Override
    public float getTransientX() {
        return transientX;
    }

    @Override
    public void setTransientY(float transientY) {
        this.transientY = transientY;
    }

    @Override
    public float getTransientY() {
        return transientY;
    }

    @Override
    public boolean isSequentialAction() {
        return true;
    }

}
