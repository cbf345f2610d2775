/*
 * Draws a cone inside the start/last rectangle: an oval in the bottom third and two side lines
 * from the top-center apex to the oval's ends. All points go through one rotation about the
 * rectangle's center. The box is then set from the rotated corners.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Matrix;
import android.graphics.Path;

import com.veldenor.R;

public class MyCone extends Action {


    public MyCone() {
        icon= R.mipmap.cone_icon;
        iconSelsect= R.mipmap.cone_s;
        type=14;
    }
    @Override
    public void onDraw(Path mPath) {

        //圆锥下半部分。
        float ovalstartX=startX;
        float ovalstartY=startY+(lastY-startY)/3*2;
        float ovallastX=lastX;
        float ovallastY=lastY;

        //圆锥的尖部。
        float vertexX=startX+(lastX-startX)/2;
        float vertexY=startY;

        //圆锥底部椭圆左右两点坐标
        float vlx=startX;
        float vly=startY+(lastY-startY)/3*2+((lastY-startY)/3)/2;
        float vrx=lastX;
        float vry=startY+(lastY-startY)/3*2+((lastY-startY)/3)/2;

        Matrix matrix=new Matrix();
        // Index layout: 0-3 are the rectangle corners, 4-7 the oval corners, 8-9 the apex, and
        // 10-13 the side-line ends. One mapPoints call rotates them all.
        float[] newarr=new float[]{startX,startY,lastX,lastY,ovalstartX,ovalstartY,ovallastX,ovallastY,vertexX,vertexY,vlx,vly,vrx,vry};
        //基于中心点旋转
        matrix.postRotate(rotation,startX+(lastX-startX)/2,startY+(lastY-startY)/2);
        matrix.mapPoints(newarr);// 转换坐标点

        mPath.reset();
        //绘制底部椭圆
        //绘制椭圆的画先要画一个矩形的两个点：（ovalstartX，ovalstartY），（ovallastX，ovallastY）
        if(rotation!=0&&rotation%360!=0){
            if(rotation%270==0){
                mPath.addOval(newarr[4],newarr[7],newarr[6],newarr[5],android.graphics.Path.Direction.CW);//顺时针画
            }else if(rotation%180==0){
                mPath.addOval(newarr[6],newarr[7],newarr[4],newarr[5],android.graphics.Path.Direction.CW);//顺时针画

            }else{
                mPath.addOval(newarr[6],newarr[5],newarr[4],newarr[7],android.graphics.Path.Direction.CW);//顺时针画
            }
        }else{
            mPath.addOval(newarr[4],newarr[5],newarr[6],newarr[7],android.graphics.Path.Direction.CW);//顺时针画
        }

        //绘制锥的两条侧边。
        mPath.moveTo(newarr[8],newarr[9]);
        mPath.lineTo(newarr[10],newarr[11]);
        mPath.moveTo(newarr[8],newarr[9]);
        mPath.lineTo(newarr[12],newarr[13]);

        //设置绘制区域
        left=newarr[0]<newarr[2]?newarr[0]:newarr[2];
        top=newarr[1]<newarr[3]?newarr[1]:newarr[3];
        right=newarr[0]<newarr[2]?newarr[2]:newarr[0];
        bottom=newarr[1]<newarr[3]?newarr[3]:newarr[1];
        setLocation(left,top,right,bottom);

    }
}
