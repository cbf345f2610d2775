/*
 * Builds the closed outline of a right-angled triangle from the drag's start and end points,
 * rotated about their midpoint, and records the bounds of the rotated shape. The right angle sits
 * at the third corner, (startX, lastY).
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;

/**
 * 工具Action
 */
public class MyRightTriangle extends Action {

    public MyRightTriangle() {
        this.icon = R.mipmap.righttriangle_icon;
        this.iconSelsect = R.mipmap.righttriangle_s;
        this.type = 6;
    }

    @Override
    public void onDraw(Path mPath) {
        Matrix matrix = new Matrix();
        float[] point = new float[]{
                startX, // 起始点X坐标
                startY, // 起始点Y坐标
                lastX, // 终止点X坐标
                lastY, // 终止点Y坐标
                startX, // 三角形第三个点的坐标X
                lastY // 三角形第三个点的坐标Y
        };

        // The pivot is the centre of the start/end box. For example, start (0,0) and end (4,2)
        // rotate about (2,1), so the triangle turns in place rather than around the canvas origin.
        matrix.postRotate(this.rotation,
                startX + (lastX - startX) / 2.0f,
                startY + (lastY - startY) / 2.0f);
        matrix.mapPoints(point);
        // Reset so that each redraw replaces the previous outline instead of appending to it.
        mPath.reset();
        mPath.moveTo(point[0], point[1]);
        mPath.lineTo(point[2], point[3]);
        mPath.lineTo(point[4], point[5]);
        mPath.close();

        //将图形轮廓范围上下左右赋值给left,right,top,bottom
        left = Math.min(Math.min(point[0], point[2]), point[4]);
        top = Math.min(Math.min(point[1], point[3]), point[5]);
        right = Math.max(Math.max(point[0], point[2]), point[4]);
        bottom = Math.max(Math.max(point[1], point[3]), point[5]);

        // The bounds are taken from the rotated corners. Unrotated corners (0,0), (4,2) and (0,2)
        // give left 0, top 0, right 4 and bottom 2.
        setLocation(left, top, right, bottom);
    }
}
