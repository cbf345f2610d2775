package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Regular hexagon with flat top and bottom, stretched so that it touches all four box edges. It
 * is exactly regular when the box is about 1.15 times as wide as it is high.
 */
public class MyRegularHexagon extends Action {

    public MyRegularHexagon() {
        icon = R.mipmap.regularhexagon_icon;
        iconSelsect = R.mipmap.regularhexagon_s;
        type = ActionEnum.REGULARHEXAGON;
    }

    @Override
    public void onDraw(Path mPath) {
        // On a unit circle the vertices span x in [-1, 1] and y in [-sin60, sin60]; both ranges
        // are mapped onto the box.
        double halfHeight = Math.sin(Math.toRadians(60));
        float[] point = new float[4 + 6 * 2];
        point[0] = startX;
        point[1] = startY;
        point[2] = lastX;
        point[3] = lastY;
        for (int i = 0; i < 6; i++) {
            //顶点从右端开始，每隔60度一个
            double angle = Math.toRadians(60 * i);
            point[4 + i * 2] = (float) (startX + (Math.cos(angle) + 1) / 2 * (lastX - startX));
            point[5 + i * 2] = (float) (startY + (Math.sin(angle) + halfHeight) / (2 * halfHeight) * (lastY - startY));
        }

        Matrix matrix = new Matrix();
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        mPath.moveTo(point[4], point[5]);
        for (int i = 1; i < 6; i++) {
            mPath.lineTo(point[4 + i * 2], point[5 + i * 2]);
        }
        mPath.close();

        //设置绘制区域
        left = point[0] < point[2] ? point[0] : point[2];
        top = point[1] < point[3] ? point[1] : point[3];
        right = point[0] < point[2] ? point[2] : point[0];
        bottom = point[1] < point[3] ? point[3] : point[1];
        setLocation(left, top, right, bottom);
    }
}
