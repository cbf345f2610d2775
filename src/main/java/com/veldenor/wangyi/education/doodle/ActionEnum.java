/*
 * Maps integer shape codes to drawing Action objects for the doodle board. Each public int
 * constant names one shape or tool, numbered consecutively from 0 to 16. getGraphType switches on
 * such a code and builds a new instance of the matching Action class. A code outside the listed
 * constants matches no case and produces null.
 */
package com.veldenor.wangyi.education.doodle;

import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.doodle.action.MyALOne;
import com.veldenor.wangyi.education.doodle.action.MyALTwo;
import com.veldenor.wangyi.education.doodle.action.MyBall;
import com.veldenor.wangyi.education.doodle.action.MyCircle;
import com.veldenor.wangyi.education.doodle.action.MyCone;
import com.veldenor.wangyi.education.doodle.action.MyCoordinateAxis;
import com.veldenor.wangyi.education.doodle.action.MyCube;
import com.veldenor.wangyi.education.doodle.action.MyCylinder;
import com.veldenor.wangyi.education.doodle.action.MyIsoscelesTrapezoid;
import com.veldenor.wangyi.education.doodle.action.MyIsoscelesTriangle;
import com.veldenor.wangyi.education.doodle.action.MyLine;
import com.veldenor.wangyi.education.doodle.action.MyRect;
import com.veldenor.wangyi.education.doodle.action.MyRegularHexagon;
import com.veldenor.wangyi.education.doodle.action.MyRegularPentagon;
import com.veldenor.wangyi.education.doodle.action.MyRhomboid;
import com.veldenor.wangyi.education.doodle.action.MyRhombus;
import com.veldenor.wangyi.education.doodle.action.MyRightTriangle;

public class ActionEnum {
    /**
     * 线
     */
    public static final int LINE = 0;
    /**
     * 左角
     */
    public static final int ALONE = 1;
    /**
     * 右角
     */
    public static final int ALTWO = 2;
    /**
     * 矩形
     */
    public static final int RECT = 3;
    /**
     * 圆形
     */
    public static final int CIRCLE = 4;
    /**
     * 等腰三角形
     */
    public static final int ISOSCELESTRIANGLE = 5;
    /**
     * 直角三角形
     */
    public static final int RIGHTTRIANGLE = 6;
    /**
     * 平行四边形
     */
    public static final int RHOMBOID = 7;
    /**
     * 等腰梯形
     */
    public static final int ISOSCELESTRAPEZOID = 8;
    /**
     * 菱形
     */
    public static final int RHOMBUS = 9;
    /**
     * 正五边形
     */
    public static final int REGULARPENTAGON = 10;
    /**
     * 正六边形
     */
    public static final int REGULARHEXAGON = 11;
    /**
     * 圆柱
     */
    public static final int CYLINDER = 12;
    /**
     * 正方体
     */
    public static final int CUBE = 13;
    /**
     * 圆锥
     */
    public static final int CONE = 14;
    /**
     * 球
     */
    public static final int BALL = 15;
    /**
     * 坐标轴
     */
    public static final int COORDINATEAXIS = 16;

    /**
     * Returns a fresh Action on every call, so callers never share drawing state through this
     * factory. For example, getGraphType(CUBE), which is 13, yields a new MyCube. The switch has
     * no default branch, so a value such as -1 or 17 leaves action at null and returns it, and
     * callers must check for null before using the result.
     */
    public static final Action getGraphType(int type) {
        // Starts as null so that an unmatched code falls through the whole switch and is returned
        // unchanged.
        Action action = null;
        switch (type) {
            //直线
            case LINE:
                action = new MyLine();
                break;
            //左角
            case ALONE:
                action = new MyALOne();
                break;
            //右角
            case ALTWO:
                action = new MyALTwo();
                break;
            //矩形
            case RECT:
                action = new MyRect();
                break;
            //圆形
            case CIRCLE:
                action = new MyCircle();
                break;
            //等腰三角形
            case ISOSCELESTRIANGLE:
                action = new MyIsoscelesTriangle();
                break;
            //直角三角形
            case RIGHTTRIANGLE:
                action = new MyRightTriangle();
                break;
            //平行四边形
            case RHOMBOID:
                action = new MyRhomboid();
                break;
            //等腰梯形
            case ISOSCELESTRAPEZOID:
                action = new MyIsoscelesTrapezoid();
                break;
            //菱形
            case RHOMBUS:
                action = new MyRhombus();
                break;
            //正五边形
            case REGULARPENTAGON:
                action = new MyRegularPentagon();
                break;
            //正六边形
            case REGULARHEXAGON:
                action = new MyRegularHexagon();
                break;
            //圆柱
            case CYLINDER:
                action = new MyCylinder();
                break;
            //正方体
            case CUBE:
                action = new MyCube();
                break;
            //圆锥
            case CONE:
                action = new MyCone();
                break;
            //球
            case BALL:
                action = new MyBall();
                break;
            //坐标轴
            case COORDINATEAXIS:
                action = new MyCoordinateAxis();
                break;

        }
        return action;
    }
}
