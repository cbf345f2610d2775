/*
 * Draws a single dot at the start position, once in onStart and again on each onDraw call. Moves
 * leave it unchanged.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MyPoint extends Action {
    public MyPoint(Float startX, Float startY, Integer color, Integer size) {
        super(startX, startY, color, size);
    }

    private boolean isFlag = false;

    @Override
    public void onDraw(Canvas canvas, boolean b) {
        // A new plain paint is made on every call; with the default cap the point is drawn as a
        // square whose side is size.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(size);
        canvas.drawPoint(startX, startY, paint);

    }

    @Override
    public void onMove(float x, float y) {

    }

    @Override
    public void onStart(Canvas canvas) {
        super.onStart(canvas);

        onDraw(canvas,false);
    }


    private float transientX;
    private float transientY;

    @Override
    public void onCanvas(Canvas canvas, float rate, float tranX, float tranY) {

        // Scales by the stored rate only, about the canvas centre. The rate, tranX and tranY
        // arguments are not used, and no translation is applied.
        canvas.scale(this.rate, this.rate, canvas.getWidth() / 2, canvas.getHeight() / 2);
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


}
