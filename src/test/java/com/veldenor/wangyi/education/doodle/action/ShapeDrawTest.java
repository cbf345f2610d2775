/*
 * A Robolectric test with native graphics draws each closed shape type for the box (100, 100) to
 * (300, 200) and checks its geometry. draw sets the box and rotation on the action, has it draw
 * into its own path and measures that path's exact bounds. Each shape must be closed and lie
 * inside the box, and a 90 degree turn must keep its centre and swap its width and height.
 */
package com.veldenor.wangyi.education.doodle.action;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.veldenor.wangyi.education.doodle.ActionEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeDrawTest {

    /**
     * The shape types that are expected to draw closed outlines.
     */
    private static final int[] CLOSED = {ActionEnum.RECT, ActionEnum.CIRCLE, ActionEnum.ISOSCELESTRIANGLE,
            ActionEnum.RHOMBOID, ActionEnum.ISOSCELESTRAPEZOID, ActionEnum.RHOMBUS, ActionEnum.REGULARPENTAGON,
            ActionEnum.REGULARHEXAGON};

    private static RectF draw(Action action, float rotation) {
        // The box and rotation are both set before onDraw, which fills the action's own path.
        action.setPoint(100, 100, 300, 200);
        action.setRotation(rotation);
        Path path = action.getmPath();
        action.onDraw(path);
        RectF bounds = new RectF();
        // Exact bounds follow the curve rather than its control points, which matters for the
        // circle.
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void closedShapesStayInTheirBoxAndTurnAboutItsCentre() {
        for (int type : CLOSED) {
            // One action per type serves both the upright and the turned draw.
            Action action = ActionEnum.getGraphType(type);
            RectF upright = draw(action, 0);
            String name = action.getClass().getSimpleName();
            assertTrue(name + " closed", new PathMeasure(action.getmPath(), false).isClosed());
            // The 0.1 px margin absorbs float rounding at the box edges.
            assertTrue(name + " inside " + upright, upright.left >= 99.9f && upright.top >= 99.9f
                    && upright.right <= 300.1f && upright.bottom <= 200.1f);

            // a quarter turn about the box centre (200, 150) swaps width and height about that centre
            RectF turned = draw(action, 90);
            assertEquals(name, upright.centerX(), turned.centerX(), 0.5f);
            assertEquals(name, upright.centerY(), turned.centerY(), 0.5f);
            assertEquals(name, upright.width(), turned.height(), 0.5f);
            assertEquals(name, upright.height(), turned.width(), 0.5f);
        }
    }
}
