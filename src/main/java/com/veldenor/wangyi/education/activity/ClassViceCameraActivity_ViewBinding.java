/*
 * Binds the views of ClassViceCameraActivity's layout to the activity's fields with ButterKnife
 * lookups, and routes clicks on three of them to the activity's onViewClicked(View). Each lookup
 * fails with an exception if the id is missing from the layout or the view has another type, so
 * construction succeeds only when every listed view is present. unbind reverses the work: it
 * clears the activity's fields and detaches the listeners it stored. It may run only once per
 * instance.
 */
package com.veldenor.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenor.R;
import com.veldenor.wangyi.education.fragment.MyChronometer;

/**
 * Holds the bound activity and the clickable views, so that unbind can find them again.
 */
public class ClassViceCameraActivity_ViewBinding implements Unbinder {
  private ClassViceCameraActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View view2131296524;

  private View view2131296522;

  private View view2131296525;

  @UiThread
  public ClassViceCameraActivity_ViewBinding(ClassViceCameraActivity target) {
    // Searches from the window's decor view, so the whole inflated content is searched;
    // setContentView must have run first or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassViceCameraActivity_ViewBinding(final ClassViceCameraActivity target, View source) {
    this.target = target;

    View view;
    // Fetches the raw View first and casts it afterwards, because the untyped view is also needed
    // for storing and for the listener.
    view = Utils.findRequiredView(source, R.id.class_vice_camera_off, "field 'classViceCameraOff' and method 'onViewClicked'");
    target.classViceCameraOff = Utils.castView(view, R.id.class_vice_camera_off, "field 'classViceCameraOff'", ImageView.class);
    view2131296524 = view;
    // The debouncing listener drops rapid repeat clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views call the same method with the clicked view, so onViewClicked
        // must tell them apart, for example by id.
        target.onViewClicked(p0);
      }
    });
    target.classViceCameraTime = Utils.findRequiredViewAsType(source, R.id.class_vice_camera_time, "field 'classViceCameraTime'", MyChronometer.class);
    view = Utils.findRequiredView(source, R.id.class_vice_camera_finish, "field 'classViceCameraFinish' and method 'onViewClicked'");
    target.classViceCameraFinish = Utils.castView(view, R.id.class_vice_camera_finish, "field 'classViceCameraFinish'", Button.class);
    view2131296522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classViceCameraNick = Utils.findRequiredViewAsType(source, R.id.class_vice_camera_nick, "field 'classViceCameraNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.class_vice_camera_switch, "field 'classViceCameraSwitch' and method 'onViewClicked'");
    target.classViceCameraSwitch = Utils.castView(view, R.id.class_vice_camera_switch, "field 'classViceCameraSwitch'", ImageView.class);
    view2131296525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classViceCameraVideo = Utils.findRequiredViewAsType(source, R.id.class_vice_camera_video, "field 'classViceCameraVideo'", RelativeLayout.class);
    target.roomNews = Utils.findRequiredViewAsType(source, R.id.room_news, "field 'roomNews'", TextView.class);
    target.downIcon = Utils.findRequiredViewAsType(source, R.id.down_icon, "field 'downIcon'", ImageView.class);
    target.upIcon = Utils.findRequiredViewAsType(source, R.id.up_icon, "field 'upIcon'", ImageView.class);
    target.downStatus = Utils.findRequiredViewAsType(source, R.id.down_status, "field 'downStatus'", TextView.class);
    target.upStatus = Utils.findRequiredViewAsType(source, R.id.up_status, "field 'upStatus'", TextView.class);
    // The zoom SeekBar is only bound here; no listener is attached, so the activity must set its
    // own.
    target.seekBarZoomFactor = Utils.findRequiredViewAsType(source, R.id.zoom_factor, "field 'seekBarZoomFactor'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassViceCameraActivity target = this.target;
    // this.target is cleared right below, so a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of the torn-down layout.
    target.classViceCameraOff = null;
    target.classViceCameraTime = null;
    target.classViceCameraFinish = null;
    target.classViceCameraNick = null;
    target.classViceCameraSwitch = null;
    target.classViceCameraVideo = null;
    target.roomNews = null;
    target.downIcon = null;
    target.upIcon = null;
    target.downStatus = null;
    target.upStatus = null;
    target.seekBarZoomFactor = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
  }
}
