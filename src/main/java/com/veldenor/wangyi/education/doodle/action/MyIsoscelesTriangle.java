/*
 * Builds a triangle from the drag box and turns the whole shape by rotation about the box centre.
 * The apex sits midway along the startY edge, and the base runs along the lastY edge from startX
 * to lastX. The bounds are then passed to setLocation.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Isosceles triangle: apex at the middle of the top edge, base along the bottom edge.
 */
public class MyIsoscelesTriangle extends Action {

    public MyIsoscelesTriangle() {
        icon = R.mipmap.isoscelestriangle_icon;
        iconSelsect = R.mipmap.isoscelestriangle_s;
        type = ActionEnum.ISOSCELESTRIANGLE;
    }

    @Override
    public void onDraw(Path mPath) {
        Matrix matrix = new Matrix();
        // With start (0,0) and last (100,60), the apex at 4-5 is (50,0) and the base ends are
        // (0,60) and last (100,60), which already sits at 2-3.
        float[] point = new float[]{
                startX, startY, // 起始点
                lastX, lastY, // 终止点
                startX + (lastX - startX) / 2, startY, // 顶点
                startX, lastY // 底边左端，右端为终止点
        };
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        // mapPoints rotates each x,y pair in place, so start and last are turned too and later
        // give the bounds.
        matrix.mapPoints(point);

        mPath.reset();
        mPath.moveTo(point[4], point[5]);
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
