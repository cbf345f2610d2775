/*
 * Binds EaseWorkOpenActivity's view fields to views found under a root view, and sends clicks on
 * the back, type and edit views to its onViewClicked. Each lookup is required, so a layout without
 * one of these ids fails when binding. unbind undoes this once, clearing the fields and the
 * listeners it attached.
 */
package com.veldenor.easeim.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenor.R;

public class EaseWorkOpenActivity_ViewBinding implements Unbinder {
  private EaseWorkOpenActivity target;

  /**
   * The clickable views are kept so unbind can remove the listeners attached to them.
   */
  private View workOpenBackView;

  private View workOpenTypeView;

  private View workOpenEditView;

  @UiThread
  public EaseWorkOpenActivity_ViewBinding(EaseWorkOpenActivity target) {
    // Uses the window's decor view as root, so the content view must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EaseWorkOpenActivity_ViewBinding(final EaseWorkOpenActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.work_open_back, "field 'workOpenBack' and method 'onViewClicked'");
    target.workOpenBack = Utils.castView(view, R.id.work_open_back, "field 'workOpenBack'", ImageView.class);
    workOpenBackView = view;
    // DebouncingOnClickListener ignores repeat clicks until the first has been handled, so a
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_open_type, "field 'workOpenType' and method 'onViewClicked'");
    target.workOpenType = Utils.castView(view, R.id.work_open_type, "field 'workOpenType'", TextView.class);
    workOpenTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.workOpenHead = Utils.findRequiredViewAsType(source, R.id.work_open_head, "field 'workOpenHead'", ImageView.class);
    target.workOpenName = Utils.findRequiredViewAsType(source, R.id.work_open_name, "field 'workOpenName'", TextView.class);
    target.workOpenJob = Utils.findRequiredViewAsType(source, R.id.work_open_job, "field 'workOpenJob'", TextView.class);
    target.workOpenTime = Utils.findRequiredViewAsType(source, R.id.work_open_time, "field 'workOpenTime'", TextView.class);
    target.workOpenText = Utils.findRequiredViewAsType(source, R.id.work_open_text, "field 'workOpenText'", TextView.class);
    target.workOpenImages = Utils.findRequiredViewAsType(source, R.id.work_open_images, "field 'workOpenImages'", GridLayout.class);
    target.workOpenVideos = Utils.findRequiredViewAsType(source, R.id.work_open_videos, "field 'workOpenVideos'", LinearLayout.class);
    target.workOpenFiles = Utils.findRequiredViewAsType(source, R.id.work_open_files, "field 'workOpenFiles'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.work_open_edit, "field 'workOpenEdit' and method 'onViewClicked'");
    target.workOpenEdit = Utils.castView(view, R.id.work_open_edit, "field 'workOpenEdit'", TextView.class);
    workOpenEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EaseWorkOpenActivity target = this.target;
    // A second call throws, because the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workOpenBack = null;
    target.workOpenType = null;
    target.workOpenHead = null;
    target.workOpenName = null;
    target.workOpenJob = null;
    target.workOpenTime = null;
    target.workOpenText = null;
    target.workOpenImages = null;
    target.workOpenVideos = null;
    target.workOpenFiles = null;
    target.workOpenEdit = null;

    // Removing the listeners stops these views from keeping references to the activity.
    workOpenBackView.setOnClickListener(null);
    workOpenBackView = null;
    workOpenTypeView.setOnClickListener(null);
    workOpenTypeView = null;
    workOpenEditView.setOnClickListener(null);
    workOpenEditView = null;
  }
}
