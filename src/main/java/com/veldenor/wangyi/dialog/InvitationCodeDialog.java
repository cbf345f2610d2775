/*
 * Shows a passed code in a small centred dialog, with a space after each character but the last.
 * The window is sized in onCreate from the screen width, and the text is filled in by initView.
 * Tapping outside or the close area dismisses the dialog.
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

public class InvitationCodeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView textView;
    private RelativeLayout close_prop;

    private String showCode;

    /**
     * The code is kept here and only read in onCreate, so a null code fails when the dialog is
     * first shown, not at construction.
     */
    public InvitationCodeDialog(Context context, String code) {
        super(context);
        mContext = context;
        this.showCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invitation_code_dialog);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Height follows width, not screen height, so the box keeps its shape: a 1920-pixel-wide
        // screen gives 768 by 345, since 768 * 45 / 100 = 345.6 truncates to 345.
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
        textView = (TextView) findViewById(R.id.show_code_tv);
        close_prop.setOnClickListener(this);

        // Each character after the first gets a leading space, so "AB12" shows as "A B 1 2" and an
        // empty code shows nothing.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < showCode.length(); i++) {
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(showCode.charAt(i));
        }
        textView.setText(builder);
    }

    @Override
    public void onClick(View view) {
        if (view == close_prop) {
            this.dismiss();
        }
    }
}
