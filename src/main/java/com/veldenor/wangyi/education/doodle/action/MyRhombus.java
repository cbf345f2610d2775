/*
 * Draws a diamond whose corners are the midpoints of the drag box edges, rotated about the box
 * centre. The bounds passed to setLocation come from the rotated start and last corners.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Rhombus through the midpoints of the four box edges.
 */
public class MyRhombus extends Action {

    public MyRhombus() {
        icon = R.mipmap.rhombus_icon;
        iconSelsect = R.mipmap.rhombus_s;
        type = ActionEnum.RHOMBUS;
    }

    @Override
    public void onDraw(Path mPath) {
        // The centre serves both as the diamond's midpoint coordinates and as the rotation pivot.
        // Start (0,0) and last (100,60) give centre (50,30) and corners (50,0), (100,30), (50,60),
        // (0,30).
        float centerX = startX + (lastX - startX) / 2;
        float centerY = startY + (lastY - startY) / 2;
        Matrix matrix = new Matrix();
        float[] point = new float[]{
                startX, startY,
                lastX, lastY,
                centerX, startY, // 上
                lastX, centerY, // 右
                centerX, lastY, // 下
                startX, centerY // 左
        };
        //基于中心点旋转
        matrix.postRotate(rotation, centerX, centerY);
        matrix.mapPoints(point);

        mPath.reset();
        // Points 0-3 are skipped here; the outline uses only the four edge midpoints, going top,
        // right, bottom, left.
        mPath.moveTo(point[4], point[5]);
        mPath.lineTo(point[6], point[7]);
        mPath.lineTo(point[8], point[9]);
        mPath.lineTo(point[10], point[11]);
        mPath.close();

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
