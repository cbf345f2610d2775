/*
 * Subclasses ViewPager only to override its two touch entry points so that neither reports a touch
 * as handled.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped; its page changes only through setCurrentItem.
 */
public class NonScrollViewPager extends ViewPager {

    public NonScrollViewPager(Context context) {
        super(context);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes a gesture away from the child pages, so taps still reach
        // them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false handles no touch, so a drag never turns into a page scroll.
        return false;
    }
}
