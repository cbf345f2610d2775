/*
 * Draws a slanted four-sided shape inside the drag box, rotated about the box centre. The first
 * two points are kept only to give setLocation the rotated box bounds.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Parallelogram in the box: the top edge is pushed right and the bottom edge left by a quarter of
 * the width.
 */
public class MyRhomboid extends Action {

    public MyRhomboid() {
        icon = R.mipmap.rhomboid_icon;
        iconSelsect = R.mipmap.rhomboid_s;
        type = ActionEnum.RHOMBOID;
    }

    @Override
    public void onDraw(Path mPath) {
        // The offset follows the sign of the width. Start (0,0) and last (80,40) give offset 20
        // and corners (20,0), (80,0), (60,40), (0,40). Dragging leftwards makes the offset
        // negative, which mirrors the slant.
        float offset = (lastX - startX) / 4; // 倾斜量
        Matrix matrix = new Matrix();
        float[] point = new float[]{
                startX, startY,
                lastX, lastY,
                startX + offset, startY, // 左上
                lastX, startY, // 右上
                lastX - offset, lastY, // 右下
                startX, lastY // 左下
        };
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        // The outline uses only points 4-11, going top-left, top-right, bottom-right, bottom-left.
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
