package com.veldenor.wangyi.education.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldenor.R;

/**
 * 选择图片：full-screen popup with a translucent backdrop and, at the bottom, camera, album and
 * cancel. Camera and album clicks go to the caller's listener; cancel and a tap above the buttons
 * only close it.
 */
public class SelectPicPopupWindow extends PopupWindow {
    private TextView item_popupwindows_camera;
    private TextView item_popupwindows_Photo;
    private TextView item_popupwindows_cancel;
    private View menuview;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.item_popupwindows, null);

        item_popupwindows_camera = (TextView) menuview.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_Photo = (TextView) menuview.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_cancel = (TextView) menuview.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置按键监听
        item_popupwindows_camera.setOnClickListener(itemsOnClick);
        item_popupwindows_Photo.setOnClickListener(itemsOnClick);
        this.setContentView(menuview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // About 69% opaque black behind the buttons.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A release above the buttons closes the popup.
        menuview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = menuview.findViewById(R.id.item_popupwindows_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
