/*
 * Rotates the box corners and both axis end points together about the box centre with one Matrix,
 * then draws each axis as a line plus a two-stroke arrowhead at its end. drawArrow sizes the head
 * from the axis length, and rotateAndGetPoint turns the axis direction by plus and minus a half
 * angle to place the head's two outer points. The area passed to setLocation comes from the
 * rotated start/last corners only.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.ActionEnum;

/**
 * Coordinate axes through the box centre: the x axis points right and the y axis points up, each
 * ending in an arrowhead sized as in MyALOne (below 160 scaled, otherwise l=40 and b=25).
 */
public class MyCoordinateAxis extends Action {

    public MyCoordinateAxis() {
        icon = R.mipmap.coordinateaxis_icon;
        iconSelsect = R.mipmap.coordinateaxis_s;
        type = ActionEnum.COORDINATEAXIS;
    }

    @Override
    public void onDraw(Path mPath) {
        float minX = Math.min(startX, lastX);
        float maxX = Math.max(startX, lastX);
        float minY = Math.min(startY, lastY);
        float maxY = Math.max(startY, lastY);
        float centerX = startX + (lastX - startX) / 2;
        float centerY = startY + (lastY - startY) / 2;

        Matrix matrix = new Matrix();
        float[] newarr = new float[]{
                startX, startY,
                lastX, lastY,
                minX, centerY, maxX, centerY, // x轴，由左到右
                centerX, maxY, centerX, minY // y轴，由下到上
        };
        //基于中心点旋转
        matrix.postRotate(rotation, centerX, centerY);
        // Rotates all twelve values in place, so indices 4 to 11 then hold the rotated axis ends.
        matrix.mapPoints(newarr);

        mPath.reset();
        drawArrow(mPath, newarr[4], newarr[5], newarr[6], newarr[7]);
        // Goes from maxY to minY; since screen y grows downward, this arrow points up before
        // rotation.
        drawArrow(mPath, newarr[8], newarr[9], newarr[10], newarr[11]);

        //设置绘制区域
        left = newarr[0] < newarr[2] ? newarr[0] : newarr[2];
        top = newarr[1] < newarr[3] ? newarr[1] : newarr[3];
        right = newarr[0] < newarr[2] ? newarr[2] : newarr[0];
        bottom = newarr[1] < newarr[3] ? newarr[3] : newarr[1];
        setLocation(left, top, right, bottom);
    }

    /**
     * 绘制一条带箭头的轴，箭头在终点
     */
    private void drawArrow(Path mPath, float startX, float startY, float lastX, float lastY) {
        mPath.moveTo(startX, startY);
        mPath.lineTo(lastX, lastY);

        double line = Math.sqrt(Math.pow(Math.abs(lastX - startX), 2) + Math.pow(Math.abs(lastY - startY), 2));//长度
        // A zero-length axis has no direction, so no head is drawn.
        if (line == 0) {
            return;
        }
        double l;//箭头边长
        double b;//箭头边的水平边长。
        // For an axis 120 long, l is 30 and b is 20; for one 200 long, the fixed 40 and 25 apply.
        if (line < 160) {
            l = line / 4;
            b = line / 6;
        } else {
            l = 40;
            b = 25;
        }
        // With l 40 and b 25, atan of the ratio is about 0.559 rad (32 degrees) and cos, the head
        // side length, is about 47.2.
        double sinPI = b / l;//半个角的正切
        double cos = Math.sqrt(b * b + l * l);//箭头边

        //返回旋转后的坐标点
        double[] points1 = rotateAndGetPoint(lastX - startX, lastY - startY, +Math.atan(sinPI), true, cos);
        double[] points2 = rotateAndGetPoint(lastX - startX, lastY - startY, -Math.atan(sinPI), true, cos);

        // Tip minus a turned, scaled vector steps back from the tip; for an axis from (100,100) to
        // (300,100) this gives (260,75) and (260,125).
        int x3 = (int) (lastX - points1[0]);
        int y3 = (int) (lastY - points1[1]);
        int x4 = (int) (lastX - points2[0]);
        int y4 = (int) (lastY - points2[1]);

        //绘制箭头两边
        mPath.moveTo(x3, y3);
        mPath.lineTo(lastX, lastY);
        mPath.lineTo(x4, y4);
    }

    /**
     * 旋转的角度。
     * @param x 横向长度(lastX-start)
     * @param y 纵向长度(lastY-QstartY)
     * @param rotateVecX 旋转弧度。
     */
    private double[] rotateAndGetPoint(float x, float y, double rotateVecX, boolean flag, double l) {
        double[] points = new double[2];
        // Standard 2D rotation of (x, y) by rotateVecX radians.
        double px = Math.cos(rotateVecX) * x - Math.sin(rotateVecX) * y;
        double py = x * Math.sin(rotateVecX) + y * Math.cos(rotateVecX);
        // When flag is false both values stay 0; drawArrow always passes true.
        if (flag) {
            double length = Math.sqrt(px * px + py * py);
            // Normalizing then scaling makes the vector length l whatever the axis length; length
            // is never zero here, since rotation keeps length and drawArrow returns early on
            // zero-length axes.
            points[0] = px / length * l;
            points[1] = py / length * l;
        }

        return points;
    }
}
