package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Cube: a front face at the lower left and a back face at the upper right, each three quarters
 * of the box, with their four corners joined.
 */
public class MyCube extends Action {

    public MyCube() {
        icon = R.mipmap.cube_icon;
        iconSelsect = R.mipmap.cube_s;
        type = ActionEnum.CUBE;
    }

    @Override
    public void onDraw(Path mPath) {
        float minX = Math.min(startX, lastX);
        float maxX = Math.max(startX, lastX);
        float minY = Math.min(startY, lastY);
        float maxY = Math.max(startY, lastY);
        float dx = (maxX - minX) / 4; // 后面向右偏移
        float dy = (maxY - minY) / 4; // 后面向上偏移

        Matrix matrix = new Matrix();
        // Box corners in 0-3, front face in 4-11, back face in 12-19, each face listed top-left,
        // top-right, bottom-right, bottom-left.
        float[] point = new float[]{
                startX, startY,
                lastX, lastY,
                minX, minY + dy, maxX - dx, minY + dy, maxX - dx, maxY, minX, maxY, // 前面
                minX + dx, minY, maxX, minY, maxX, maxY - dy, minX + dx, maxY - dy // 后面
        };
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        //前后两个面
        for (int face = 4; face <= 12; face += 8) {
            mPath.moveTo(point[face], point[face + 1]);
            mPath.lineTo(point[face + 2], point[face + 3]);
            mPath.lineTo(point[face + 4], point[face + 5]);
            mPath.lineTo(point[face + 6], point[face + 7]);
            mPath.close();
        }
        //连接对应的四个角
        for (int i = 0; i < 4; i++) {
            mPath.moveTo(point[4 + i * 2], point[5 + i * 2]);
            mPath.lineTo(point[12 + i * 2], point[13 + i * 2]);
        }

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
