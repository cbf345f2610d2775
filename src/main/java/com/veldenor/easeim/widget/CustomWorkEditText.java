/*
 * An AppCompatEditText with only the attribute-set constructor, so it can be inflated from XML but
 * cannot be built from code with just a context.
 */
package com.veldenor.easeim.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 作业正文输入框
 */
public class CustomWorkEditText extends AppCompatEditText {

    public CustomWorkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
