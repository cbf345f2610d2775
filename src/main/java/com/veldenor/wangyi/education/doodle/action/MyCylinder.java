package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Cylinder: a top and a bottom oval, each a third of the box high, joined by two side lines.
 */
public class MyCylinder extends Action {

    public MyCylinder() {
        icon = R.mipmap.cylinder_icon;
        iconSelsect = R.mipmap.cylinder_s;
        type = ActionEnum.CYLINDER;
    }

    @Override
    public void onDraw(Path mPath) {
        float minX = Math.min(startX, lastX);
        float maxX = Math.max(startX, lastX);
        float minY = Math.min(startY, lastY);
        float maxY = Math.max(startY, lastY);
        float ovalHeight = (maxY - minY) / 3; // 椭圆高度

        Matrix matrix = new Matrix();
        float[] point = new float[]{startX, startY, lastX, lastY};
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        //顶部椭圆
        mPath.addOval(minX, minY, maxX, minY + ovalHeight, Path.Direction.CW);
        //底部椭圆
        mPath.addOval(minX, maxY - ovalHeight, maxX, maxY, Path.Direction.CW);
        //两条侧边，连接两个椭圆的左右端点
        mPath.moveTo(minX, minY + ovalHeight / 2);
        mPath.lineTo(minX, maxY - ovalHeight / 2);
        mPath.moveTo(maxX, minY + ovalHeight / 2);
        mPath.lineTo(maxX, maxY - ovalHeight / 2);
        // The outline is built in the unrotated box and then rotated as a whole, so the ovals keep
        // their shape at any angle.
        mPath.transform(matrix);

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
