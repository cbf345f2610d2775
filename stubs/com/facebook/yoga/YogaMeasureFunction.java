// Stand-in for Yoga's YogaMeasureFunction (part of the React Native host).
package com.facebook.yoga;

public interface YogaMeasureFunction {

    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
