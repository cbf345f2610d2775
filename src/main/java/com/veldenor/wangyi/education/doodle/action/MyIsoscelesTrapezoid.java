/*
 * Builds the four trapezoid corners from the start/last box, rotates them about the box centre
 * together with the two box corners, and joins them into a closed path; the rotated box corners
 * set the drawn area.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Isosceles trapezoid: the bottom edge is the box width, the top edge half of it, centred.
 */
public class MyIsoscelesTrapezoid extends Action {

    public MyIsoscelesTrapezoid() {
        icon = R.mipmap.isoscelestrapezoid_icon;
        iconSelsect = R.mipmap.isoscelestrapezoid_s;
        type = ActionEnum.ISOSCELESTRAPEZOID;
    }

    @Override
    public void onDraw(Path mPath) {
        // With startX 100 and lastX 300 the offset is 50, giving a top edge from 150 to 250; if
        // lastX is left of startX the offset is negative and the edge stays centred.
        float offset = (lastX - startX) / 4; // 上底两端各缩进
        Matrix matrix = new Matrix();
        // The narrow edge lies on startY, so dragging upward puts it at the bottom of the shape.
        float[] point = new float[]{
                startX, startY,
                lastX, lastY,
                startX + offset, startY, // 上底左端
                lastX - offset, startY, // 上底右端
                lastX, lastY, // 下底右端
                startX, lastY // 下底左端
        };
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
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
