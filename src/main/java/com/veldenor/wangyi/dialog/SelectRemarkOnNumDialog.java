/*
 * Offers three images in a small centred dialog and reports which one was tapped as a number
 * through onItemClick. onCreate sizes the window from the screen width and wires the views.
 * Picking an image does not close the dialog; only the close area or a tap outside does.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldenor.R;

public class SelectRemarkOnNumDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout close_prop;
    private onItemClick onItemClick;

    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgThree;

    /**
     * Must be set before the dialog is shown, because every image tap calls it with no null check.
     */
    public void setOnItemClick(SelectRemarkOnNumDialog.onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public SelectRemarkOnNumDialog(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_remark_on_dialog);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Height is 45 percent of the computed width, so a 1920-pixel-wide screen gives 768 by
        // 345.
        int width = (screenSize.x * 40) / 100;
        int height = (width * 45) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }


    private void initView() {
        close_prop = (RelativeLayout) findViewById(R.id.close_prop);
        imgOne = (ImageView) findViewById(R.id.img_one);
        imgTwo = (ImageView) findViewById(R.id.img_two);
        imgThree = (ImageView) findViewById(R.id.img_three);
        close_prop.setOnClickListener(this);
        // The images report 1, 2 and 4 in order, so no tap ever passes 3.
        imgOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.clickItemNum(1);
            }
        });
        imgTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.clickItemNum(2);
            }
        });
        imgThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.clickItemNum(4);
            }
        });
    }

    /**
     * Only the close area goes through this method. The image taps use their own anonymous
     * listeners above.
     */
    @Override
    public void onClick(View v) {
        if (v == close_prop) {
            this.dismiss();
        }
    }

    /**
     * Receives the number of the tapped image: 1, 2 or 4.
     */
    public interface onItemClick {
        void clickItemNum(int itemNum);
    }
}
