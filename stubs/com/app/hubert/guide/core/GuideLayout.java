// Stand-in for the NewbieGuide library's guide layer: the full-screen view that paints a page's background colour
// with its highlights cut out, holds the page's layout, and takes every touch (the screen below gets none). A tap
// in a highlight calls that highlight's click listener; a tap elsewhere closes the page if it is everywhere
// cancelable; a click on one of the page's close ids closes the page.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

class GuideLayout extends FrameLayout {

    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GuidePage page;

    GuideLayout(Context context, Controller controller) {
        super(context);
        this.controller = controller;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);
    }

    void showPage(GuidePage page) {
        this.page = page;
        removeAllViews();
        if (page.getLayoutResId() != 0) {
            View content = LayoutInflater.from(getContext()).inflate(page.getLayoutResId(), this, false);
            addView(content);
            for (int id : page.getClickToDismissIds()) {
                View close = content.findViewById(id);
                if (close != null) {
                    close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controller.showNextOrRemove();
                        }
                    });
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null) {
            return;
        }
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(page.getBackgroundColor());
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = highLight.getRect(this);
            if (rect != null) {
                canvas.drawOval(rect, clearPaint);
            }
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (page != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRect(this);
                if (rect != null && Math.hypot(event.getX() - rect.centerX(), event.getY() - rect.centerY())
                        <= rect.width() / 2) {
                    if (highLight.getOptions() != null && highLight.getOptions().onClickListener != null) {
                        highLight.getOptions().onClickListener.onClick(highLight.getView());
                    }
                    return true;
                }
            }
            if (page.isEverywhereCancelable()) {
                controller.showNextOrRemove();
            }
        }
        return true;
    }
}
