/*
 * Builds and immediately shows a small delete popup near a touch point on the given view; a click
 * on delete dismisses the popup and then calls clickDelete. The size scales with the view's width,
 * and the popup sits centered above the point, clamped at the left and top edges.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.veldenor.R;

public class LongClickGraphPopupWindow extends PopupWindow {

    private View menuview;

    public LongClickGraphPopupWindow(Context context , View view, int x, int y,LongClickListener longClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.long_click_graph_window, null);
        this.setContentView(menuview);
        menuview.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                longClickListener.clickDelete();

            }
        });
        // The multiplication runs before the divisions. A width of 1334 gives 1334*146/667/2 = 146,
        // while 1000 gives 1000*146/667/2 = 109.
        int width=view.getWidth()*146/667/2;
        // With a width of 1000: 1000/1.7 = 588.2, divided by 375 gives 1.569, times 42 gives 65.9,
        // truncated to 65.
        int height=(int) (view.getWidth() / 1.7 / 375 * 42);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(cd);
        int mOffsetX;
        int mOffsetY;
        // Centers the popup horizontally on x and puts its bottom edge at y; offsets below zero
        // are clamped to 0, so the popup never starts left of or above the window origin.
        mOffsetX=x-width/2;
        mOffsetY=y-height;
        if(mOffsetX<0){
              mOffsetX=0;
        }
        if(mOffsetY<0){
            mOffsetY=0;
        }
        this.showAtLocation(view, Gravity.LEFT | Gravity.TOP, mOffsetX, mOffsetY);
    }
    public interface LongClickListener{
        void clickDelete();
    }
}
