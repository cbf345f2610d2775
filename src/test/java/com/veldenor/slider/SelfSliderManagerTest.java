/*
 * Finds the SelfSlider view manager among the app's registered React view managers and sets range,
 * step and value through it as JavaScript props would. It then checks that the native seek bar
 * counts in steps, and that a user drag reports the value back on the range's scale. Setting props
 * alone must send no onValueChange event; only the touch does.
 */
package com.veldenor.slider;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.veldenor.JsSide;
import com.veldenor.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelfSliderManagerTest {

    @Test
    public void propsPlaceTheThumbAndADragSendsTheRealValue() {
        JsSide js = JsSide.start();
        SelfSliderManager manager = null;
        for (ViewManager m : ((MainApplication) js.activity.get().getApplication()).getReactNativeHost()
                .getReactInstanceManager().getViewManagers()) {
            // The manager is looked up by its registered name; if no name matches, manager stays
            // null and createView below throws.
            if (m.getName().equals("SelfSlider")) manager = (SelfSliderManager) m;
        }
        SelfSlider slider = manager.createView(new ThemedReactContext(js.context, js.activity.get()));
        slider.setId(7);
        manager.setMinimumValue(slider, 10);
        manager.setMaximumValue(slider, 20);
        manager.setStep(slider, 0.5);
        manager.setValue(slider, 12.5);
        // 20 steps of 0.5 from 10; 12.5 is step 5
        assertEquals(20, slider.getMax());
        assertEquals(5, slider.getProgress());
        assertEquals(0, js.events("onValueChange").size());

        // A fixed 400-pixel width is needed so that the touch x below maps to a known fraction of
        // the track.
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 400, slider.getMeasuredHeight());
        // the user drags the thumb to three quarters of the track: step 15, value 17.5
        float x = slider.getPaddingLeft() + 0.75f * (400 - slider.getPaddingLeft() - slider.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(15, slider.getProgress());
        ReadableMap event = (ReadableMap) js.events("onValueChange").get(0).data;
        // The event carries the value on the 10–20 scale, 10 + 15 × 0.5 = 17.5, not the step
        // count, under the key porgress as it stands.
        assertEquals(17.5, event.getDouble("porgress"), 1e-9);
    }
}
