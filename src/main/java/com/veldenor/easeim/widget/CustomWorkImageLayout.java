package com.veldenor.easeim.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * 作业图片九宫格中的一格，tag 为本地图片路径
 */
public class CustomWorkImageLayout extends AppCompatImageView {

    public CustomWorkImageLayout(Context context) {
        super(context);
    }
}
