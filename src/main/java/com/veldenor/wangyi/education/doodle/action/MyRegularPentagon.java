package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Regular pentagon, point up, stretched so that it touches all four box edges. It is exactly
 * regular when the box is about 1.05 times as wide as it is high.
 */
public class MyRegularPentagon extends Action {

    public MyRegularPentagon() {
        icon = R.mipmap.regularpentagon_icon;
        iconSelsect = R.mipmap.regularpentagon_s;
        type = ActionEnum.REGULARPENTAGON;
    }

    @Override
    public void onDraw(Path mPath) {
        // On a unit circle the vertices span x in [-sin72, sin72] and y in [-1, cos36]; both
        // ranges are mapped onto the box.
        double halfWidth = Math.sin(Math.toRadians(72));
        double lowY = Math.cos(Math.toRadians(36));
        float[] point = new float[4 + 5 * 2];
        point[0] = startX;
        point[1] = startY;
        point[2] = lastX;
        point[3] = lastY;
        for (int i = 0; i < 5; i++) {
            //顶点从正上方开始，每隔72度一个
            double angle = Math.toRadians(-90 + 72 * i);
            point[4 + i * 2] = (float) (startX + (Math.cos(angle) + halfWidth) / (2 * halfWidth) * (lastX - startX));
            point[5 + i * 2] = (float) (startY + (Math.sin(angle) + 1) / (1 + lowY) * (lastY - startY));
        }

        Matrix matrix = new Matrix();
        //基于中心点旋转
        matrix.postRotate(rotation, startX + (lastX - startX) / 2, startY + (lastY - startY) / 2);
        matrix.mapPoints(point);

        mPath.reset();
        mPath.moveTo(point[4], point[5]);
        for (int i = 1; i < 5; i++) {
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
