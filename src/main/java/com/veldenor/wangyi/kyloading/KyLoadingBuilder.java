package com.veldenor.wangyi.kyloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.R;

/**
 * 加载框：a full-screen dialog with a turning icon and a line of text in a box. The setters only
 * record; show() builds and shows the dialog. With a show time set it closes itself after that
 * many milliseconds, otherwise it stays until its window goes or, where allowed, back or a tap
 * outside the box closes it.
 */
public class KyLoadingBuilder {

    private Context context;
    private long showTime;
    private int icon;
    private int backgroundColor = 0xCC000000;
    private int outsideBackgroundColor = 0x66000000;
    private boolean outsideTouchable = true;
    private boolean backTouchable = true;
    private String text;
    private int textColor = 0xFFFFFFFF;
    private Dialog dialog;

    public KyLoadingBuilder(Context context) {
        this.context = context;
    }

    /**
     * Milliseconds before the dialog closes itself; 0 keeps it open.
     */
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Colour of the box around the icon and text.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Colour of the rest of the screen.
     */
    public void setOutsideBackgroundColor(int outsideBackgroundColor) {
        this.outsideBackgroundColor = outsideBackgroundColor;
    }

    /**
     * Whether a tap outside the box closes the dialog.
     */
    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    /**
     * Whether back closes the dialog.
     */
    public void setBackTouchable(boolean backTouchable) {
        this.backTouchable = backTouchable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.ky_loading, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(outsideBackgroundColor));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(backTouchable);

        view.findViewById(R.id.ky_loading_box).setBackgroundColor(backgroundColor);
        if (outsideTouchable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        ImageView iconView = view.findViewById(R.id.ky_loading_icon);
        if (icon != 0) {
            iconView.setImageResource(icon);
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            iconView.startAnimation(rotate);
        } else {
            iconView.setVisibility(View.GONE);
        }
        TextView textView = view.findViewById(R.id.ky_loading_text);
        if (text != null) {
            textView.setText(text);
            textView.setTextColor(textColor);
        } else {
            textView.setVisibility(View.GONE);
        }
        dialog.show();
        if (showTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, showTime);
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
            }
        }
    }
}
