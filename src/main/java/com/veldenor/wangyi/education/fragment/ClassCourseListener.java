/*
 * Two callbacks: open, which receives a SurfaceView, and close, which takes nothing.
 */
package com.veldenor.wangyi.education.fragment;

import android.view.SurfaceView;

public interface ClassCourseListener {
    void open(SurfaceView surfaceView);

    void close();

}
