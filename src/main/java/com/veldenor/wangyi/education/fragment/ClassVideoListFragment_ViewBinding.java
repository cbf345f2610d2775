/*
 * Connects a ClassVideoListFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it and stores it in the fragment's fields. The close, pen and mirror image
 * views get click listeners that all forward to the fragment's single onViewClicked handler. Those
 * three views are also kept here so unbind can detach their listeners. Construction must come
 * before unbind, and unbind may run only once; after it, the fragment's view fields are null.
 */
package com.veldenor.wangyi.education.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenor.R;

public class ClassVideoListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ClassVideoListFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View closeInteractionView;

  private View sendPenView;

  private View cameraMirrorView;

  @UiThread
  public ClassVideoListFragment_ViewBinding(final ClassVideoListFragment target, View source) {
    this.target = target;

    View view;
   
    // findRequiredViewAsType throws if the id is absent from source or has another type; the
    // quoted field name goes into that error message.
    target.masterFrame = Utils.findRequiredViewAsType(source, R.id.master_frame, "field 'masterFrame'", FrameLayout.class);
    target.classMasterName = Utils.findRequiredViewAsType(source, R.id.class_master_name, "field 'classMasterName'", TextView.class);
   
    target.interactionFrame = Utils.findRequiredViewAsType(source, R.id.interaction_frame, "field 'interactionFrame'", FrameLayout.class);
    target.classStudioName = Utils.findRequiredViewAsType(source, R.id.class_studio_name, "field 'classStudioName'", TextView.class);
    target.interactionStudioAudioState = Utils.findRequiredViewAsType(source, R.id.interaction_studio_audio_state, "field 'interactionStudioAudioState'", ImageView.class);
   
    view = Utils.findRequiredView(source, R.id.close_interaction, "field 'closeInteraction' and method 'onViewClicked'");
    target.closeInteraction = Utils.castView(view, R.id.close_interaction, "field 'closeInteraction'", ImageView.class);
    closeInteractionView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // calls onViewClicked once; the handler tells the three buttons apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_pen, "field 'sendPen' and method 'onViewClicked'");
    target.sendPen = Utils.castView(view, R.id.send_pen, "field 'sendPen'", ImageView.class);
    sendPenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_mirror, "field 'cameraMirror' and method 'onViewClicked'");
    target.cameraMirror = Utils.castView(view, R.id.camera_mirror, "field 'cameraMirror'", ImageView.class);
    cameraMirrorView = view;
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
    ClassVideoListFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.masterFrame = null;
    target.classMasterName = null;
    
    target.interactionFrame = null;
    target.classStudioName = null;
    target.interactionStudioAudioState = null;
    target.closeInteraction = null;
    target.sendPen = null;
    target.cameraMirror = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so these views no
    // longer keep it reachable.
    closeInteractionView.setOnClickListener(null);
    closeInteractionView = null;
    sendPenView.setOnClickListener(null);
    sendPenView = null;
    cameraMirrorView.setOnClickListener(null);
    cameraMirrorView = null;
  }
}
