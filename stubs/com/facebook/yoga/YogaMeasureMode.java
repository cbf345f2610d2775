// Stand-in for Yoga's YogaMeasureMode (part of the React Native host).
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED, EXACTLY, AT_MOST
}
