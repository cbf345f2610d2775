// Stand-in for the NewbieGuide library's highlight: a view left uncovered by a guide page, in a shape, with its
// options (what a tap on it does).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE
    }

    private final View view;
    private final Shape shape;
    private final HighlightOptions options;

    HighLight(View view, Shape shape, HighlightOptions options) {
        this.view = view;
        this.shape = shape;
        this.options = options;
    }

    public View getView() {
        return view;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /**
     * The area left uncovered, in the coordinates of the given layer: for CIRCLE, the square around the circle
     * that encloses the view. Null while the view is not shown (nothing to uncover or tap).
     */
    public RectF getRect(View layer) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        int[] viewPos = new int[2];
        int[] layerPos = new int[2];
        view.getLocationInWindow(viewPos);
        layer.getLocationInWindow(layerPos);
        float cx = viewPos[0] - layerPos[0] + view.getWidth() / 2f;
        float cy = viewPos[1] - layerPos[1] + view.getHeight() / 2f;
        float r = (float) Math.hypot(view.getWidth(), view.getHeight()) / 2f;
        return new RectF(cx - r, cy - r, cx + r, cy + r);
    }
}
