/*
 * Shows a centred alert whose single right button reports to a caller-supplied listener and then
 * closes the dialog. onCreate sizes the window to a fraction of the screen and wires the button. A
 * tap outside does not close it, so the button or back are the only ways out.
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
import android.widget.TextView;

import com.veldenor.R;

public class LoginWangyiDialog extends Dialog implements View.OnClickListener {
    private TextView alert_title;
    private TextView alert_content;
    private TextView right_btn;
    private ClickListener clickListener;

    public LoginWangyiDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_wangyi_dialog);
        // Outside touches are ignored so that the user has to act on the alert instead of brushing
        // it away.
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager manager = dialogWindow.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Sixty percent of the screen width and half its height, for example 1152 by 540 on a 1920
        // by 1080 screen.
        int width = (screenSize.x * 60) / 100;
        int height = (screenSize.y * 50) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    /**
     * Only the right button gets a click handler. The title and content views are looked up, but
     * nothing in this class sets their text.
     */
    private void initView() {
        alert_title = (TextView) findViewById(R.id.alert_title);
        alert_content = (TextView) findViewById(R.id.alert_content);
        right_btn = (TextView) findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so set it with setClickListener before the user can
        // tap. Closing with back does not call it.
        if (v == right_btn) {
            clickListener.clickRightBtn();
            dismiss();
        }
    }

    /**
     * Implemented by the caller to react to the right button. It is called once per tap, before
     * the dialog closes.
     */
    public interface ClickListener {
        void clickRightBtn();
    }



    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
