/*
 * Full-screen, focusable popup menu over a translucent dark background, with five action rows plus
 * cancel. All five action rows share the click listener passed in, so that listener tells them
 * apart by view id, while cancel only dismisses. Callers relabel and recolor rows through the
 * setters and can keep an int in nowUid for later reading. A release outside the pup_linear block
 * dismisses the menu.
 */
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

public class ClassCoursesMorePopupWindow extends PopupWindow {
    private Context context;
    private TextView item_hidden_vedio;
    private TextView item_send_prop;
    private TextView item_hands_up;
    private TextView item_no_message;
    private TextView item_pen_state;
    private TextView item_popupwindows_cancel;
    private View menuview;
    private int nowUid;
    public ClassCoursesMorePopupWindow(Activity context, View.OnClickListener itemsClick){
        super(context);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.popwindow_more, null);

        item_hidden_vedio=menuview.findViewById(R.id.pup_tv_hidden_video);
        item_send_prop = (TextView) menuview.findViewById(R.id.pup_tv_send_prop);
        item_hands_up = (TextView) menuview.findViewById(R.id.pup_tv_hands_up);
        item_no_message = (TextView) menuview.findViewById(R.id.pup_tv_no_message);
        item_popupwindows_cancel = (TextView) menuview.findViewById(R.id.pup_tv_cancel);
        item_pen_state=menuview.findViewById(R.id.pup_tv_pen);
        // Cancel is the only row handled here; it closes the menu without calling itemsClick.
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置按键监听
        item_hidden_vedio.setOnClickListener(itemsClick);
        item_hands_up.setOnClickListener(itemsClick);
        item_no_message.setOnClickListener(itemsClick);
        item_send_prop.setOnClickListener(itemsClick);
        item_pen_state.setOnClickListener(itemsClick);
        this.setContentView(menuview);
        // FILL_PARENT on both axes makes the popup cover the whole window, so its touch listener
        // also sees taps outside the menu block.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        // 0xb0000000 is black with alpha 0xb0, about 69 percent opacity, which dims what lies
        // beneath.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);
        menuview.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Bounds are read again on every event. A release above the block's top, left of
                // its left edge or right of its right edge dismisses the menu; with a top of 800,
                // a release at y 300 closes it. Returning true consumes every touch on the root
                // view.
                int height = menuview.findViewById(R.id.pup_linear).getTop();
                int left = menuview.findViewById(R.id.pup_linear).getLeft();
                int right = menuview.findViewById(R.id.pup_linear).getRight();
                int y=(int) event.getY();
                int x=(int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height||x<left||x>right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * colorId is a color resource id resolved through the Activity's resources, not a raw ARGB
     * value; the other setters that take colorId work the same way.
     */
    public void setHandsText(String text,int colorId){
        item_hands_up.setText(text);
        item_hands_up.setTextColor(context.getResources().getColor(colorId));
    }
    public void setNameText(String text){
        item_hidden_vedio.setText(text);
    }
    public void setForbidText(String text,int colorId){
        item_no_message.setText(text);
        item_no_message.setTextColor(context.getResources().getColor(colorId));
    }

    public int getNowUid() {
        return nowUid;
    }

    public void setNowUid(int nowUid) {
        this.nowUid = nowUid;
    }
    /**
     * Concatenating an empty string turns the CharSequence into a String.
     */
    public String getNameText(){
        return item_hidden_vedio.getText()+"";
    }

    public void setPenStateText(String text,int colorId) {
        item_pen_state.setText(text);
        item_pen_state.setTextColor(context.getResources().getColor(colorId));
    }
}
