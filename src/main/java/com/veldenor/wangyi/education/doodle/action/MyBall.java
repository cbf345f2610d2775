/*
 * Draws a ball as a circle plus a flattened ellipse across it, into the given Path. The circle's
 * diameter is the distance between the two points, and its center is their midpoint. The rotation
 * only decides whether the ellipse lies horizontal or vertical.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Path;

import com.veldenor.R;

public class MyBall extends Action {

    public MyBall() {
        icon= R.mipmap.ball_icon;
        iconSelsect= R.mipmap.ball_s;
        type=15;
    }

    @Override
    public void onDraw(Path mPath) {
        // For example, start (0,0) and last (60,80) give distance 100, radius 50 and center
        // (30,40).
        float mr=(float)Math.sqrt(Math.pow((lastX-startX),2)+Math.pow((lastY-startY),2))/2;
        float circlex=startX+(lastX-startX)/2;
        float circley=startY+(lastY-startY)/2;

        mPath.reset();
        mPath.addCircle(circlex,circley,mr,android.graphics.Path.Direction.CW);

        // Any rotation that is not a multiple of 180, such as 90 or 45, gives a vertical ellipse
        // one third of the radius wide. Rotations 0, 180 and 360 keep it horizontal.
        if(rotation!=0f&&rotation%180f!=0){
            mPath.addOval(circlex-mr/3,circley-mr,circlex+mr/3,circley+mr,android.graphics.Path.Direction.CW);
        }else{
            mPath.addOval(circlex-mr,circley-mr/3,circlex+mr,circley+mr/3,android.graphics.Path.Direction.CW);
        }
        //设置区域
        left=circlex-mr;
        top=circley-mr;
        right=circlex+mr;
        bottom=circley+mr;

        setLocation(left,top,right,bottom);
    }
}
