/*
 * Binds the views of EchoActivity's layout, including the doodle view, the surface views, the
 * playback controls and the loading overlay, to the activity's fields through ButterKnife lookups.
 * Only the control button gets a click listener, which calls the activity's no-argument
 * onViewClicked(). Any missing id or wrong view type makes the constructor throw. unbind nulls
 * every bound field and detaches that one listener, and it can succeed only once.
 */
package com.veldenor.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.EchoDoodleView;

public class EchoActivity_ViewBinding implements Unbinder {
  private EchoActivity target;

  /**
   * Kept only so that unbind can later detach the control button's listener.
   */
  private View view2131296659;

  @UiThread
  public EchoActivity_ViewBinding(EchoActivity target) {
    // Uses the decor view as the search root, so this constructor must run after the activity has
    // set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EchoActivity_ViewBinding(final EchoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call finds the view and checks its type in one step, and the
    // description string is used in the exception message if either check fails.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.theLayout = Utils.findRequiredViewAsType(source, R.id.echo_theLayout, "field 'theLayout'", FrameLayout.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.echo_textLayout, "field 'textLayout'", FrameLayout.class);
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.echo_doodle, "field 'doodleView'", EchoDoodleView.class);
    target.echoBack = Utils.findRequiredViewAsType(source, R.id.echo_back, "field 'echoBack'", ImageView.class);
    target.echoTvControl = Utils.findRequiredViewAsType(source, R.id.echo_tv_control, "field 'echoTvControl'", TextView.class);
    target.echoTvScale = Utils.findRequiredViewAsType(source, R.id.echo_tv_scale, "field 'echoTvScale'", TextView.class);
    target.echoSurfaceView = Utils.findRequiredViewAsType(source, R.id.echo_surfaceView, "field 'echoSurfaceView'", SurfaceView.class);
    // Looked up untyped first, because the same View is stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.echo_button_control, "field 'echoButtonControl' and method 'onViewClicked'");
    target.echoButtonControl = Utils.castView(view, R.id.echo_button_control, "field 'echoButtonControl'", ImageView.class);
    view2131296659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only one view routes here, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.echoTvTime = Utils.findRequiredViewAsType(source, R.id.echo_tv_time, "field 'echoTvTime'", TextView.class);
    // The seek bar is bound without a listener, so the activity must attach its own change
    // handling.
    target.echoSeekBar = Utils.findRequiredViewAsType(source, R.id.echo_seekBar, "field 'echoSeekBar'", SeekBar.class);
    target.echoTvTotalTime = Utils.findRequiredViewAsType(source, R.id.echo_tv_total_time, "field 'echoTvTotalTime'", TextView.class);
    target.echoBottomRelative = Utils.findRequiredViewAsType(source, R.id.echo_bottom_relative, "field 'echoBottomRelative'", RelativeLayout.class);
    target.echoSurfaceViewParent = Utils.findRequiredViewAsType(source, R.id.echo_surfaceView_parent, "field 'echoSurfaceViewParent'", RelativeLayout.class);
    target.echoTvCourseTitle = Utils.findRequiredViewAsType(source, R.id.echo_tv_course_title, "field 'echoTvCourseTitle'", TextView.class);
    target.echoLoadImg = Utils.findRequiredViewAsType(source, R.id.echo_load_img, "field 'echoLoadImg'", ImageView.class);
    target.echoLoad = Utils.findRequiredViewAsType(source, R.id.echo_load, "field 'echoLoad'", FrameLayout.class);
    // A second SurfaceView, separate from echoSurfaceView, is bound into surfaceHead.
    target.surfaceHead = Utils.findRequiredViewAsType(source, R.id.surface_head, "field 'surfaceHead'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EchoActivity target = this.target;
    // The target is cleared on the first call, so a repeated unbind throws instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.theLayout = null;
    target.textLayout = null;
    target.doodleView = null;
    target.echoBack = null;
    target.echoTvControl = null;
    target.echoTvScale = null;
    target.echoSurfaceView = null;
    target.echoButtonControl = null;
    target.echoTvTime = null;
    target.echoSeekBar = null;
    target.echoTvTotalTime = null;
    target.echoBottomRelative = null;
    target.echoSurfaceViewParent = null;
    target.echoTvCourseTitle = null;
    target.echoLoadImg = null;
    target.echoLoad = null;
    target.surfaceHead = null;

    // Detaching the listener drops the anonymous class's captured reference to the activity.
    view2131296659.setOnClickListener(null);
    view2131296659 = null;
  }
}
