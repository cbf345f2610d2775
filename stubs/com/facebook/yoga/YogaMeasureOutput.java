// Stand-in for Yoga's YogaMeasureOutput (part of the React Native host): packs width and height in one long.
package com.facebook.yoga;

public class YogaMeasureOutput {

    public static long make(int width, int height) {
        return ((long) Float.floatToRawIntBits(width)) << 32 | Float.floatToRawIntBits(height);
    }
}
