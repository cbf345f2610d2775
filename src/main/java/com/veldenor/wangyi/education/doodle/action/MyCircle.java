package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Circle, or oval, filling the start/last box.
 */
public class MyCircle extends Action {

    public MyCircle() {
        icon = R.mipmap.circle_icon;
        iconSelsect = R.mipmap.circle_s;
        type = ActionEnum.CIRCLE;
    }

    @Override
    public void onDraw(Path mPath) {
        Matrix matrix = new Matrix();
        float[] point = new float[]{startX, startY, lastX, lastY};
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        // The oval is added in the unrotated box, then the whole path is rotated, so any angle
        // keeps its shape.
        mPath.addOval(Math.min(startX, lastX), Math.min(startY, lastY),
                Math.max(startX, lastX), Math.max(startY, lastY), Path.Direction.CW);//顺时针画
        mPath.transform(matrix);

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
