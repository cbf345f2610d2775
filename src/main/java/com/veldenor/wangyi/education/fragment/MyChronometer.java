package com.veldenor.wangyi.education.fragment;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 计时器。A TextView that counts up from a base in SystemClock.elapsedRealtime() time, like
 * android.widget.Chronometer: MM:SS under an hour and H:MM:SS from then on, put through the format
 * when one is set ("00:%s" turns 05:07 into 00:05:07). While started it updates the text once a
 * second and then calls the tick listener, so text the listener sets stays until the next tick.
 */
public class MyChronometer extends TextView {

    private long mBase;
    private String mFormat;
    private boolean mStarted;
    private OnChronometerTickListener mOnChronometerTickListener;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStarted) {
                updateText(SystemClock.elapsedRealtime());
                if (mOnChronometerTickListener != null) {
                    mOnChronometerTickListener.onChronometerTick(MyChronometer.this);
                }
                postDelayed(mTickRunnable, 1000);
            }
        }
    };

    public MyChronometer(Context context) {
        this(context, null);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBase = SystemClock.elapsedRealtime();
        updateText(mBase);
    }

    /**
     * The time the count started from, in elapsedRealtime() milliseconds; a base in the past shows
     * that much time already gone.
     */
    public void setBase(long base) {
        mBase = base;
        updateText(SystemClock.elapsedRealtime());
    }

    public long getBase() {
        return mBase;
    }

    /**
     * A String.format pattern with one %s for the time; null shows the time alone.
     */
    public void setFormat(String format) {
        mFormat = format;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            updateText(SystemClock.elapsedRealtime());
            postDelayed(mTickRunnable, 1000);
        }
    }

    public void stop() {
        mStarted = false;
        removeCallbacks(mTickRunnable);
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            removeCallbacks(mTickRunnable);
            postDelayed(mTickRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view keeps its started state and ticks again once it is back in a window.
        removeCallbacks(mTickRunnable);
    }

    private void updateText(long now) {
        long seconds = Math.max(0, (now - mBase) / 1000);
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        String text;
        if (hours > 0) {
            text = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        } else {
            text = String.format(Locale.US, "%02d:%02d", minutes, secs);
        }
        if (mFormat != null) {
            text = String.format(Locale.US, mFormat, text);
        }
        setText(text);
    }

    /**
     * 每秒回调一次
     */
    public interface OnChronometerTickListener {
        void onChronometerTick(MyChronometer chronometer);
    }
}
