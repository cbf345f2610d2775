/*
 * Asks a yes-or-no question in a centred dialog and passes the answer to a caller-supplied
 * ClickListener. onCreate loads the record_page layout, sizes the window, wires both buttons and
 * then writes the stored title if there is one. Touches outside are ignored, so the user has to
 * answer or press back.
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

public class SelfDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView no;
    private TextView yes;
    private TextView titleRecord;
    private ClickListener clickListener;
    private String title;

    public SelfDialog(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.record_page);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Sixty percent of the width and half the height, for example 1152 by 540 on a 1920 by
        // 1080 screen.
        int width = (screenSize.x * 60) / 100;
        int height = (screenSize.y * 50) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        // initData must come after initView, because it writes into titleRecord, which initView
        // looks up.
        initData();
    }

    private void initData() {
        // With no title stored, the layout's own title text stays in place.
        if (title != null) {
            titleRecord.setText(title);
        }
    }

    private void initView() {
        titleRecord = (TextView) findViewById(R.id.title_record);
        yes = (TextView) findViewById(R.id.yes_btn);
        no = (TextView) findViewById(R.id.no_btn);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // setClickListener must be called before show, because both branches call the listener
        // directly.
        if (v == yes) {
            clickListener.clickYes();
            dismiss();
        } else if (v == no) {
            clickListener.clickNo();
            dismiss();
        }
    }

    /**
     * One of the two callbacks fires on each button tap, always just before the dialog closes.
     */
    public interface ClickListener {
        void clickYes();

        void clickNo();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
