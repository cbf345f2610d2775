/*
 * Shows a notice that the session time is over, with the remaining time taken from the constructor
 * and shown in minutes. onCreate sizes the window, and init fills the text and wires the single
 * close button. Touches outside are ignored, so only the button or back close it.
 */
package com.veldenor.wangyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldenor.R;

public class OverTimeDialog  extends Dialog{
    private TextView overContent;
    private TextView overBtn;
    /**
     * A count of seconds, judging by the division by 60 when it is shown.
     */
    private int overTime=0;

    public OverTimeDialog(@NonNull Context context, int overTime) {
        super(context);
        this.overTime=overTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_time_dialog);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int width = (screenSize.x * 60) / 100;
        int height = (screenSize.y * 50) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setAttributes(lp);

        init();
    }

    private void init() {
        overContent=(TextView)findViewById(R.id.over_content);
        overBtn=(TextView)findViewById(R.id.over_btn);
        // overTime / 60 is integer division, so 150 shows as 2 and anything under 60 shows as 0.
        // The number sits inside a coloured font span that Html.fromHtml renders.
        overContent.setText(Html.fromHtml("已经到下课时间啦,还有<font color=\"#F36C33\">"+overTime/60+"分钟</font>解答室将自动关闭"));
        overBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverTimeDialog.this.dismiss();
            }
        });
    }
}
