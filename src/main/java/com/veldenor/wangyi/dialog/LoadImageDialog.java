/*
 * Shows a centred message dialog that only its "know" view or a timed call can close, since
 * touches outside are ignored. onCreate sizes the window and finds the views. setTitle and
 * goneKnow work on those views, so they only take effect once the dialog has been shown.
 * show(long) shows the dialog and schedules its own dismissal.
 */
package com.veldenor.wangyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.R;

public class LoadImageDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView know;

    public LoadImageDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.load_image_dialog);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager manager = dialogWindow.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // On a 1920 by 1080 screen this gives a 1152 by 540 window.
        int width = (screenSize.x * 60) / 100;
        int height = (screenSize.y * 50) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);
        know = (TextView) findViewById(R.id.know);
        know.setOnClickListener(this);
    }

    /**
     * Before the first show the title view is still null, so the text is dropped rather than
     * stored for later.
     */
    public void setTitle(String content){
        if(title!=null){
            title.setText(content);
        }
    }

    /**
     * Hiding "know" leaves no button that closes the dialog, so it then closes only on back or
     * through a timed show. The title is re-centred in its parent to fill the freed space.
     */
    public void goneKnow() {
        know.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) title.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if(v==know){
            this.dismiss();
        }
    }

    /**
     * The Handler is bound to the looper of the calling thread, so call this from the UI thread.
     * hideTime is in milliseconds. An IllegalArgumentException from a dismiss that comes after the
     * window has gone is caught, so the delayed task cannot crash the app.
     */
    public void show(long hideTime) {
        show();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LoadImageDialog.this.dismiss();
                } catch (IllegalArgumentException e1) {
                    e1.getStackTrace();
                }
            }
        }, hideTime);
    }
}
