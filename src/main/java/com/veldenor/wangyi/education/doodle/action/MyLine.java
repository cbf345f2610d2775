/*
 * Draws the drag as a single segment from start to last, turned by rotation about its midpoint,
 * and reports the box of the rotated ends through setLocation.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Straight segment from the start point to the last point.
 */
public class MyLine extends Action {

    public MyLine() {
        icon = R.mipmap.line_icon;
        iconSelsect = R.mipmap.line_s;
        type = ActionEnum.LINE;
    }

    @Override
    public void onDraw(Path mPath) {
        Matrix matrix = new Matrix();
        float[] point = new float[]{startX, startY, lastX, lastY};
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        // The pivot is the segment's midpoint, so rotating changes the direction but not the
        // centre. With start (0,0), last (100,0) and rotation 90, the ends become (50,-50) and
        // (50,50), which gives a box of zero width.
        matrix.mapPoints(point);

        mPath.reset();
        //绘制直线
        mPath.moveTo(point[0], point[1]);
        mPath.lineTo(point[2], point[3]);

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
