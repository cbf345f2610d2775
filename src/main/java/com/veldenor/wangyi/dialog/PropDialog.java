/*
 * Lets the user pick one of three props (like, flower, diploma), each shown with a count. onCreate
 * sizes the window and finds the views, and the three setters write the counts and grey out any
 * prop whose count is "0". A prop tap goes to the ClickListener supplied through setListener and
 * leaves the dialog open. Only the close area or a tap outside closes it. The setters and
 * setListener must all be called after the dialog has been shown, because the views only exist
 * from onCreate on.
 */
package com.veldenor.wangyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.R;

public class PropDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView like_text;
    private TextView flower_text;
    private TextView diploma_text;
    private RelativeLayout like_btn;
    private TextView like_textTv;
    private RelativeLayout flower_btn;
    private TextView flower_textTv;
    private RelativeLayout diploma_btn;
    private TextView diploma_textTv;
    private RelativeLayout close_prop;
    private PropDialog.ClickListener clickListener;

    public PropDialog(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prop_dialog);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The wider 70 percent leaves room for three prop buttons: 1344 by 540 on a 1920 by 1080
        // screen.
        int width = (screenSize.x * 70) / 100;
        int height = (screenSize.y * 50) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {

        like_text = (TextView) findViewById(R.id.like_text);
        flower_text = (TextView) findViewById(R.id.flower_text);
        diploma_text = (TextView) findViewById(R.id.diploma_text);
        like_btn = (RelativeLayout) findViewById(R.id.like_btn);
        like_textTv = (TextView) findViewById(R.id.like_btn_tv);
        flower_btn = (RelativeLayout) findViewById(R.id.flower_btn);
        flower_textTv = (TextView) findViewById(R.id.flower_btn_tv);
        diploma_btn = (RelativeLayout)findViewById(R.id.diploma_btn);
        diploma_textTv = (TextView) findViewById(R.id.diploma_btn_tv);
        close_prop = (RelativeLayout) findViewById(R.id.close_prop);
        // Clicks are caught on the inner text views, not on the surrounding like_btn, flower_btn
        // and diploma_btn layouts, so taps on a layout's padding do nothing.
        close_prop.setOnClickListener(this);
        like_textTv.setOnClickListener(this);
        flower_textTv.setOnClickListener(this);
        diploma_textTv.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v == close_prop) {
            this.dismiss();
        } else if (v == like_textTv) {
            clickListener.clickLike();
        } else if (v == flower_textTv) {
            clickListener.clickFlower();
        } else if (v == diploma_textTv) {
            clickListener.clickDiploma();
        }
    }

    /**
     * Only the exact string "0" triggers the greyed style, so "00" or " 0" keep the normal look.
     * Nothing here brings the original background back, so once a count of "0" has greyed a button
     * it stays grey even after a later non-zero count. A null argument throws on equals.
     */
    public void setLike_text(String likesText) {
        like_text.setText(likesText);
        if (likesText.equals("0")) {
            like_textTv.setBackground(mContext.getResources().getDrawable(R.drawable.no_prop_shap));
            like_textTv.setTextColor(mContext.getResources().getColor(R.color.color_black_999999));
        }
    }

    public void setFlower_text(String flower_text) {
        this.flower_text.setText(flower_text);
        if (flower_text.equals("0")) {
            flower_textTv.setBackground(mContext.getResources().getDrawable(R.drawable.no_prop_shap));
            flower_textTv.setTextColor(mContext.getResources().getColor(R.color.color_black_999999));
        }
    }

    public void setDiploma_text(String diploma_text) {
        this.diploma_text.setText(diploma_text);
        if (diploma_text.equals("0")) {
            diploma_textTv.setBackground(mContext.getResources().getDrawable(R.drawable.no_prop_shap));
            diploma_textTv.setTextColor(mContext.getResources().getColor(R.color.color_black_999999));
        }
    }

    /**
     * Implemented by the caller. There is one callback per prop, and each fires on every tap, with
     * no check of the shown count.
     */
    public interface ClickListener {
        void clickLike();

        void clickFlower();

        void clickDiploma();

    }

    public void setListener(PropDialog.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
