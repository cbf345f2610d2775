/*
 * Draws a double-headed arrow. The shaft is rotated about its midpoint, the tip gets two barbs,
 * and the same barb offsets are mirrored at the start. It then records the bounding box of the
 * rotated ends. The rotated copies use n-prefixed names, so the fields stay unrotated.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;

public class MyALTwo extends Action{
    public MyALTwo(){
        icon= R.mipmap.altwo_icon;
        iconSelsect= R.mipmap.altwo_s;
        type=2;
    }
    @Override
    public void onDraw(Path mPath) {

        Matrix matrix=new Matrix();
        float[] newarr=new float[]{startX,startY,lastX,lastY};
        //基于中心点旋转
        matrix.postRotate(rotation,startX+(lastX-startX)/2,startY+(lastY-startY)/2);
        matrix.mapPoints(newarr);
        float nstartX=newarr[0];
        float nstartY=newarr[1];
        float nlastX=newarr[2];
        float nlastY=newarr[3];

        mPath.reset();
        double line=Math.sqrt(Math.pow(Math.abs(nlastX-nstartX),2)+Math.pow(Math.abs(nlastY-nstartY),2));//长度

        double l;//箭头边长
        double b;//箭头边的水平边长。
        // The head size follows the same rule as the single arrow. For example, line=90 gives
        // l=22.5 and b=15. Longer shafts use a fixed 40 by 25.
        if (line<160){
            l=line/4;
            b=line/6;
        }else{
            l=40;
            b=25;
        }
        double sinPI=b/l;//半个角的正切
        double cos = Math.sqrt(b*b+l*l);//箭头边

        //返回旋转后的坐标点
        double[] points1=rotateAndGetPoint(nlastX-nstartX,nlastY-nstartY,+Math.atan(sinPI),true,cos);
        double[] points2=rotateAndGetPoint(nlastX-nstartX,nlastY-nstartY,-Math.atan(sinPI),true,cos);

        int x3=(int)(nlastX-points1[0]);
        int y3=(int)(nlastY-points1[1]);
        int x4=(int)(nlastX-points2[0]);
        int y4=(int)(nlastY-points2[1]);

        //绘制箭头两边
        mPath.moveTo(nstartX, nstartY);
        mPath.lineTo(nlastX,nlastY);
        mPath.moveTo(x3,y3);
        mPath.lineTo(nlastX,nlastY);
        mPath.lineTo(x4, y4);

        //起点三角
        int x5=(int)(nstartX+points1[0]);
        int y5=(int)(nstartY+points1[1]);
        int x6=(int)(nstartX+points2[0]);
        int y6=(int)(nstartY+points2[1]);

        mPath.moveTo(x5,y5);//起点箭头左
        mPath.lineTo(nstartX, nstartY);
        mPath.lineTo(x6,y6);//起点箭头右

        left=nstartX<nlastX?nstartX:nlastX;//设置区域
        top=nstartY<nlastY?nstartY:nlastY;
        right=nstartX<nlastX?nlastX:nstartX;
        bottom=nstartY<nlastY?nlastY:nstartY;
        setLocation(left,top,right,bottom);

    }

    /**
     * 旋转的角度。
     * @param x 横向长度(lastX-start)
     * @param y 纵向长度(lastY-QstartY)
     * @param rotateVecX 旋转弧度。
     */
    private double[] rotateAndGetPoint(float  x, float y, double rotateVecX,boolean flag,double l) {
        double[] points=new double[2];
        double px = Math.cos(rotateVecX) * x - Math.sin(rotateVecX) * y;
        double py = x * Math.sin(rotateVecX) + y * Math.cos(rotateVecX);
        // A zero-length shaft gives l=0, so this guard skips the normalization that would divide
        // by zero. The method then returns (0,0).
        if(flag&&l>0){
            double length=Math.sqrt(px*px+py*py);
            points[0]=px/length*l;
            points[1]=py/length*l;
        }

        return points;
    }

    /**
     * Returns the same box as the base class, as a new array.
     */
    @Override
    public float[] getLocation() {

        return  new float[]{left,top,right,bottom};
    }




}
