/*
 * Draws the drag box as a four-sided outline, turned by rotation about its centre. The bounds
 * given to setLocation come only from the rotated start and last corners.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Rectangle with start and last as opposite corners.
 */
public class MyRect extends Action {

    public MyRect() {
        icon = R.mipmap.rect_icon;
        iconSelsect = R.mipmap.rect_s;
        type = ActionEnum.RECT;
    }

    @Override
    public void onDraw(Path mPath) {
        Matrix matrix = new Matrix();
        // Box corners in 0-3, the other two corners in 4-7.
        float[] point = new float[]{
                startX, startY, // 左上
                lastX, lastY, // 右下
                lastX, startY, // 右上
                startX, lastY // 左下
        };
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        // The path visits start, top-right, last and bottom-left so that it walks round the edges.
        // Taking the array in its own order would join opposite corners and make the outline cross
        // itself.
        mPath.moveTo(point[0], point[1]);
        mPath.lineTo(point[4], point[5]);
        mPath.lineTo(point[2], point[3]);
        mPath.lineTo(point[6], point[7]);
        mPath.close();

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
