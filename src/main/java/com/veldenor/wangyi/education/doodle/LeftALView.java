/*
 * Draws a left-pointing triangle. The apex sits at the middle of the left edge and the base runs
 * along the full right edge. The triangle is filled white, and then only its two slanted sides are
 * stroked in the leftAL colour.
 */
package com.veldenor.wangyi.education.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veldenor.R;

public class LeftALView extends View {

    /**
     * Outline paint, a 3 px stroke in the leftAL colour, used for mPath.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Fill paint, solid white, used for the closed triangle in path.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Holds only the two slanted sides, so the vertical right edge is left unstroked.
     */
    private Path mPath = new Path();
    private Path path = new Path();

    public LeftALView(Context context) {
        super(context);
    }

    public LeftALView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftALView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftALView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both paints are reconfigured and both paths are reset on every draw, so each frame is
     * rebuilt from the current width and height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStrokeWidth(3);
        mPaint.setColor(getResources().getColor(R.color.leftAL));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        path.reset();
        mPath.reset();

        // getHeight() / 2 is integer division, so for a height of 41 the apex lands at y = 20.
        path.moveTo(0, getHeight() / 2);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.close();

        // Each slanted side starts its own subpath from the apex, and neither one is closed, so no
        // line is drawn back along the right edge.
        mPath.moveTo(0, getHeight() / 2);
        mPath.lineTo(getWidth(), 0);

        mPath.moveTo(0, getHeight() / 2);
        mPath.lineTo(getWidth(), getHeight());
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());

        // The fill is drawn first so that the outline is painted on top of it.
        canvas.drawPath(path, paint);
        canvas.drawPath(mPath, mPaint);
    }
}
