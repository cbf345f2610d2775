/*
 * Exposes SelfSlider to React Native as the native component SelfSlider. Props from JS go to
 * setters on the slider or become colour filters on its thumb and track drawables. Drags by the
 * user return to JS as onValueChange direct events. A custom shadow node gives Yoga a fixed
 * intrinsic size, measured once from a throwaway slider built with the same style as real
 * instances.
 */
package com.veldenor.slider;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import java.util.Map;

public class SelfSliderManager extends SimpleViewManager<SelfSlider> {


    private static final String REACT_CLASS = "SelfSlider"; // 组件名称

    private static final String EVENT_NAME = "onValueChange";

    /**
     * Shared by createViewInstance and the shadow node's measuring slider, so the measured size
     * matches the rendered one.
     */
    private static final int STYLE = android.R.attr.seekBarStyle;

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new ReactSliderShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return ReactSliderShadowNode.class;
    }

    @Override
    protected SelfSlider createViewInstance(ThemedReactContext themedReactContext) {
        SelfSlider selfSlider = new SelfSlider(themedReactContext, null, STYLE);
        return selfSlider;
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(SelfSlider slider, boolean enabled) {
        slider.setEnabled(enabled);
    }

    @ReactProp(name = "value", defaultDouble = 0)
    public void setValue(SelfSlider slider, double value) {
        slider.setValue(value);
    }

    @ReactProp(name = "minimumValue", defaultDouble = 0)
    public void setMinimumValue(SelfSlider slider, double value) {
        slider.setMinValue(value);
    }

    /**
     * When JS drops a prop, React Native calls its setter with the default shown, so removing
     * maximumValue resets it to 1.
     */
    @ReactProp(name = "maximumValue", defaultDouble = 1)
    public void setMaximumValue(SelfSlider slider, double value) {
        slider.setMaxValue(value);
    }

    @ReactProp(name = "step", defaultDouble = 0)
    public void setStep(SelfSlider slider, double value) {
        slider.setStep(value);
    }

    @ReactProp(name = "thumbTintColor", customType = "Color")
    public void setThumbTintColor(SelfSlider slider, @Nullable Integer color) {

        // A null colour, as when the prop is removed, clears the filter; otherwise SRC_IN paints
        // the thumb's shape in the solid colour.
        if (color == null) {
            slider.getThumb().clearColorFilter();
        } else {
            slider.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }

    @ReactProp(name = "minimumTrackTintColor", customType = "Color")
    public void setMinimumTrackTintColor(SelfSlider slider, @Nullable Integer color) {

        // Assumes the progress drawable's current state is a LayerDrawable; the progress layer is
        // the filled portion of the track.
        Drawable drawable = ((LayerDrawable) slider.getProgressDrawable().getCurrent())
                .findDrawableByLayerId(android.R.id.progress);

        if (color == null) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }

    @ReactProp(name = "maximumTrackTintColor", customType = "Color")
    public void setMaximumTrackTintColor(SelfSlider slider, @Nullable Integer color) {

        // Same lookup as above, but the background layer is the unfilled remainder of the track.
        Drawable drawable = ((LayerDrawable) slider.getProgressDrawable().getCurrent())
                .findDrawableByLayerId(android.R.id.background);

        if (color == null) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final SelfSlider selfSlider) {
        super.addEventEmitters(reactContext, selfSlider);
        selfSlider.setOnSeekBarChangeListener(new SelfSlider.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes, such as those from the value prop, arrive with
                // fromUser false and are not sent back to JS.
                if (fromUser) {
                    WritableMap event = Arguments.createMap();
                    // toRealProgress turns the integer SeekBar progress back into the value scale;
                    // JS handlers must read it under the key porgress.
                    event.putDouble("porgress", ((SelfSlider) seekBar).toRealProgress(progress));
                    // Sent as a direct event to the view's tag, matching the registration exported
                    // below.
                    reactContext.getJSModule(RCTEventEmitter.class)
                            .receiveEvent(
                                    selfSlider.getId(),
                                    EVENT_NAME,
                                    event
                            );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps onValueChange to a JS prop of the same name.
        return MapBuilder.of(EVENT_NAME, MapBuilder.of("registrationName", EVENT_NAME));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    static class ReactSliderShadowNode extends LayoutShadowNode implements YogaMeasureFunction {

        /**
         * Set after the first measure, so later layout passes reuse the cached width and height.
         */
        private boolean mMeasured;

        private int mWidth;

        private int mHeight;

        private ReactSliderShadowNode() {
            initMeasureFunction();
        }

        /**
         * Used by mutableCopy; the copy keeps the cached size and registers itself as its own
         * measure function.
         */
        private ReactSliderShadowNode(ReactSliderShadowNode node) {
            super(node);
            this.mWidth = node.mWidth;
            this.mHeight = node.mHeight;
            this.mMeasured = node.mMeasured;
            initMeasureFunction();
        }

        private void initMeasureFunction() {
            setMeasureFunction(this);
        }

        @Override
        public ReactSliderShadowNode mutableCopy() {
            return new ReactSliderShadowNode(this);
        }

        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            // Measures a new SelfSlider with UNSPECIFIED specs to get its natural size; the width,
            // height and modes offered by Yoga are ignored, so the result is the same whatever
            // space the parent gives.
            if (!this.mMeasured) {
                SeekBar skb = new SelfSlider(getThemedContext(), null, STYLE);
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                skb.measure(spec, spec);
                this.mWidth = skb.getMeasuredWidth();
                this.mHeight = skb.getMeasuredHeight();
                this.mMeasured = true;
            }
            return YogaMeasureOutput.make(this.mWidth, this.mHeight);
        }
    }
}
