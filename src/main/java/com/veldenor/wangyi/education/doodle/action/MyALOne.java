/*
 * Draws a single-headed arrow from the start point to the last point, rotated about the segment's
 * midpoint, into the caller's Path. It then records the bounding box of the rotated ends. The
 * rotation is applied to copies held in locals that shadow the fields, so the stored points stay
 * unrotated.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;

public class MyALOne extends Action{
 public MyALOne(){
     icon= R.mipmap.alone_icon;
     iconSelsect= R.mipmap.alone_s;
     type=1;
 }
    @Override
    public void onDraw(Path mPath) {
        Matrix matrix=new Matrix();
        float[] newarr=new float[]{startX,startY,lastX,lastY};
        //基于中心点旋转
        matrix.postRotate(rotation,startX+(lastX-startX)/2,startY+(lastY-startY)/2);
        matrix.mapPoints(newarr);
        float startX=newarr[0];
        float startY=newarr[1];
        float lastX=newarr[2];
        float lastY=newarr[3];

        mPath.reset();
        double line=Math.sqrt(Math.pow(Math.abs(lastX-startX),2)+Math.pow(Math.abs(lastY-startY),2));//长度

        double l;//箭头边长
        double b;//箭头边的水平边长。
        // Short arrows get a head scaled to the shaft. For example, line=120 gives l=30 and b=20.
        // From 160 up, the head is fixed at 40 and 25.
        if (line<160){
            l=line/4;
            b=line/6;
        }else{
            l=40;
            b=25;
        }
        // b/l is the tangent of half the head angle. cos is the length of each barb, e.g.
        // sqrt(25²+40²)≈47.2.
        double sinPI=b/l;//半个角的正切
        double cos = Math.sqrt(b*b+l*l);//箭头边

        //返回旋转后的坐标点
        double[] points1=rotateAndGetPoint(lastX-startX,lastY-startY,+Math.atan(sinPI),true,cos);
        double[] points2=rotateAndGetPoint(lastX-startX,lastY-startY,-Math.atan(sinPI),true,cos);

        int x3=(int)(lastX-points1[0]);
        int y3=(int)(lastY-points1[1]);
        int x4=(int)(lastX-points2[0]);
        int y4=(int)(lastY-points2[1]);

        //绘制箭头两边
        mPath.moveTo(startX, startY);
        mPath.lineTo(lastX,lastY);
        mPath.moveTo(x3,y3);
        mPath.lineTo(lastX,lastY);
        mPath.lineTo(x4, y4);


         // The box covers only the shaft ends. The barbs can reach past it before setLocation
         // widens it.
         left=startX<lastX?startX:lastX;//设置区域
         top=startY<lastY?startY:lastY;
         right=startX<lastX?lastX:startX;
         bottom=startY<lastY?lastY:startY;

        setLocation(left,top,right,bottom);

    }

    /**
     * 旋转的角度。
     * @param x 横向长度(lastX-start)
     * @param y 纵向长度(lastY-QstartY)
     * @param rotateVecX 旋转弧度。
     */
    private double[] rotateAndGetPoint(float  x, float y, double rotateVecX,boolean flag,double l) {
        // Applies the standard 2D rotation by rotateVecX radians. When flag is set, the result is
        // rescaled to length l. A zero vector yields (0,0), and flag false yields zeros.
        double[] points=new double[2];
        double px = Math.cos(rotateVecX) * x - Math.sin(rotateVecX) * y;
        double py = x * Math.sin(rotateVecX) + y * Math.cos(rotateVecX);
        if(flag){
            double length=Math.sqrt(px*px+py*py);
            points[0]=length>0?px/length*l:0;
            points[1]=length>0?py/length*l:0;
        }

      return points;
    }




}
