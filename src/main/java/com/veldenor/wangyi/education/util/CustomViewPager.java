/*
 * ViewPager that reports every finger release to a registered callback and then dispatches as
 * usual, so swiping still works. setCallBack must run before the first touch reaches the pager.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean isClick =false;
    private OnClickCallBack callBack;

    public void setCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
        }
        // Fires on every ACTION_UP, including the end of a swipe, so onClick is not limited to
        // taps.
        if(ev.getAction()==MotionEvent.ACTION_UP){
            callBack.onClick();
        }
        return super.dispatchTouchEvent(ev);


    }

    public interface OnClickCallBack{
         void onClick();
    }
}
