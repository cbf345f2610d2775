package com.veldenor.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over a real-valued range. The integer progress counts steps from the minimum, so
 * progress p stands for minimum + p * step; the last step ends exactly on the maximum.
 */
public class SelfSlider extends SeekBar {

    /**
     * Listener for SelfSlider changes; the progress it receives is the integer step, which
     * toRealProgress turns back into a value.
     */
    public interface OnIndicatorSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    }

    // With no step given, the range is split into this many steps.
    private static final int DEFAULT_TOTAL_STEPS = 128;

    private double mMinValue = 0;

    private double mMaxValue = 0;

    private double mValue = 0;

    private double mStep = 0;

    public SelfSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMinValue(double min) {
        mMinValue = min;
        updateAll();
    }

    public void setMaxValue(double max) {
        mMaxValue = max;
        updateAll();
    }

    public void setStep(double step) {
        mStep = step;
        updateAll();
    }

    public void setValue(double value) {
        mValue = value;
        updateValue();
    }

    /** Turns an integer progress into the value it stands for. */
    public double toRealProgress(int progress) {
        if (progress == getMax()) {
            return mMaxValue;
        }
        return progress * getStepValue() + mMinValue;
    }

    private double getStepValue() {
        return mStep > 0 ? mStep : (mMaxValue - mMinValue) / DEFAULT_TOTAL_STEPS;
    }

    private void updateAll() {
        double stepValue = getStepValue();
        setMax(stepValue > 0 ? (int) Math.ceil((mMaxValue - mMinValue) / stepValue) : 0);
        updateValue();
    }

    private void updateValue() {
        double stepValue = getStepValue();
        int progress = stepValue > 0 ? (int) Math.round((mValue - mMinValue) / stepValue) : 0;
        progress = Math.max(0, Math.min(getMax(), progress));
        if (progress == getMax() - 1
                && Math.abs(mMaxValue - mValue) < Math.abs(mValue - toRealProgress(progress))) {
            progress = getMax();
        }
        setProgress(progress);
    }
}
