/*
 * Binds every view that ChatRoomSpecialtyActivity reads from its layout to a field on that
 * activity, and routes taps on most of those views into one handler, onViewClicked. The
 * constructor looks each id up under a root view, checks and casts its type, stores it on the
 * activity, and keeps a private reference to each view that gets a listener. unbind() undoes that
 * work in reverse: it clears the activity's view fields, detaches every listener through the kept
 * references, and then drops those references. An instance is meant to be built once per bind on
 * the main thread. After that it must be unbound at most once.
 */
package com.veldenor.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.MyChronometer;

/**
 * Implements ButterKnife's Unbinder, so the caller keeps this object and calls unbind() when the
 * activity's views should be released. Between construction and unbind the instance owns two kinds
 * of state. The first is the target activity. The second is one View reference for each view that
 * had a click listener attached.
 */
public class ChatRoomSpecialtyActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared as the first real step of unbind(). A null value here means
   * the bindings are already cleared, and unbind() uses exactly that check to reject a second
   * call.
   */
  private ChatRoomSpecialtyActivity target;

  /**
   * Each *ViewRef field holds the same view object that was also stored on the activity. unbind()
   * nulls the activity's fields before it removes listeners, so the views that still need their
   * listeners removed can only be reached through these private copies. Only views that received a
   * listener have one. Plain lookups such as textLayout or pageNum do not.
   */
  private View tvVersionViewRef;
  private View theLayoutViewRef;
  private View inputTextViewRef;
  private View doodleViewViewRef;
  private View colorImageViewRef;
  private View choosePenColorViewRef;
  private View videoPermissionBtnViewRef;
  private View audioPermissionBtnViewRef;
  private View serviceBtnViewRef;
  private View messageShowViewRef;
  private View showCountViewRef;
  private View messageShowAreaViewRef;
  private View leftImageViewRef;
  private View rightImageViewRef;
  private View endAnwerBtnViewRef;
  private View chronometerViewRef;
  private View paletteLayoutViewRef;
  private View addImageViewRef;
  private View imageCleanViewRef;
  private View moveBtnViewRef;
  private View penViewRef;
  private View eraserViewRef;
  private View backoutViewRef;
  private View addViewRef;
  private View clearAllBtnViewRef;
  private View reportViewRef;
  private View interactionTextViewRef;
  private View interactionViewRef;
  private View moreViewViewRef;
  private View jumpViewRef;
  private View fineViewRef;
  private View centreViewRef;
  private View thickViewRef;
  private View chooseSizeViewRef;
  private View rotationAreaViewRef;
  private View triangleViewRef;
  private View closeWhiteViewRef;
  private View videoHintViewRef;
  private View malfunctionLeftViewRef;
  private View malfunctionRightViewRef;
  private View redColorImageViewRef;
  private View blueColorImageViewRef;
  private View blackColorImageViewRef;
  private View triangleMoreViewRef;
  private View chooseColorAreaViewRef;
  private View imageGoneViewRef;
  private View imageRefreshViewRef;
  private View messageNoticeListItemViewRef;
  private View imageViewViewRef;
  private View arrowPenViewRef;
  private View arrowLeftViewRef;
  private View arrowRightViewRef;
  private View llArrowViewRef;
  private View chatRoomViewpagerViewRef;
  private View showMasterVideoViewRef;
  private View showQuestVideoViewRef;
  private View masterVideoLayoutViewRef;
  private View switchCameraViewRef;
  private View hideMasterViewRef;
  private View refreshMasterViewRef;
  private View masterVideoAreaViewRef;
  private View questVideoLayoutViewRef;
  private View hideQuestViewRef;
  private View refreshQuestViewRef;
  private View questVideoAreaViewRef;
  private View palyPauseViewRef;
  private View closePlayerViewRef;
  private View roomNewsViewRef;
  private View imgViewRef;
  private View img1ViewRef;
  private View img2ViewRef;
  private View img3ViewRef;
  private View img4ViewRef;
  private View llViewRef;
  private View netStatusViewRef;
  private View downStatusViewRef;
  private View downIconViewRef;
  private View upStatusViewRef;
  private View upIconViewRef;
  private View moneyArrowsViewRef;
  private View chatRoomsActivityViewRef;
  private View oneToOneBtnChatRoomHideViewRef;

  /**
   * Convenience entry point for binding an activity to its own window. It delegates to the
   * two-argument constructor with the decor view as the lookup root.
   */
  @UiThread
  public ChatRoomSpecialtyActivity_ViewBinding(ChatRoomSpecialtyActivity target) {
    // The decor view is the top of the window's view tree, so every id below is searched for under
    // it. The activity's content layout therefore has to be set before this runs. Otherwise the
    // first required lookup (tv_version) is not found and the constructor throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Performs the actual binding against an arbitrary root view. For each id it either binds the
   * field only, or binds the field and attaches a debounced click listener. `target` is declared
   * final because each anonymous listener captures it. Every listener therefore holds the activity
   * until unbind() removes the listener from its view.
   */
  @UiThread
  public ChatRoomSpecialtyActivity_ViewBinding(final ChatRoomSpecialtyActivity target, View source) {
    // Stored before any lookup. If a later required view is missing or has the wrong type, the
    // exception leaves the activity partly bound: earlier fields are assigned and earlier
    // listeners are attached. The caller receives no Unbinder to clean that up with.
    this.target = target;

    // Reused scratch variable. Each clickable binding first assigns the found view here, then
    // casts it, saves it into the matching *ViewRef field, and attaches the listener to it, all
    // before moving on to the next id.
    View view;
    // findRequiredView throws IllegalStateException when the id is absent under `source`, rather
    // than returning null. The quoted description is used only to build that error message, so it
    // names both the field and the handler that would have been wired.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onViewClicked'");
    // castView checks that the found view is an instance of the given class, here TextView, and
    // throws IllegalStateException naming the field if it is not. The raw `view` local is kept
    // unchanged for the listener and the ViewRef field.
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    tvVersionViewRef = view;
    // DebouncingOnClickListener is ButterKnife's click wrapper. Once it accepts a click, it
    // ignores further clicks on any debounced view until the main loop has run again, and only
    // then calls doClick. Two fast taps on two different bound views within that window deliver
    // only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views in this binding call this same method with the tapped view. Any
        // difference in behaviour between sources has to come from the View argument that
        // onViewClicked receives.
        target.onViewClicked(v);
      }
    });
    // Attaching a click listener to a container such as this FrameLayout makes it clickable. Taps
    // on its empty area are then consumed by it and reported to onViewClicked instead of passing
    // to its parent.
    view = Utils.findRequiredView(source, R.id.theLayout, "field 'theLayout' and method 'onViewClicked'");
    target.theLayout = Utils.castView(view, R.id.theLayout, "field 'theLayout'", FrameLayout.class);
    theLayoutViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check in one call. Views bound this
    // way (textLayout, editLayout and the others like them) get no listener and no ViewRef field,
    // so unbind() only nulls them on the activity.
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.textLayout, "field 'textLayout'", FrameLayout.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.input_text, "field 'inputText' and method 'onViewClicked'");
    target.inputText = Utils.castView(view, R.id.input_text, "field 'inputText'", RelativeLayout.class);
    inputTextViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The drawing surface also receives a debounced click listener. Its touch handling and this
    // click path both act on the same view, so changing one may affect when the other fires.
    view = Utils.findRequiredView(source, R.id.doodle_view, "field 'doodleView' and method 'onViewClicked'");
    // Cast to DoodleViewRTM rather than a plain View, so the activity's doodleView field can use
    // that class's own methods directly.
    target.doodleView = Utils.castView(view, R.id.doodle_view, "field 'doodleView'", DoodleViewRTM.class);
    doodleViewViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_image, "field 'colorImage' and method 'onViewClicked'");
    target.colorImage = Utils.castView(view, R.id.color_image, "field 'colorImage'", ImageView.class);
    colorImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // choosePenColor is typed as LinearLayout, and its tap goes through the shared handler like
    // the individual colour images bound further down.
    view = Utils.findRequiredView(source, R.id.choose_pen_color, "field 'choosePenColor' and method 'onViewClicked'");
    target.choosePenColor = Utils.castView(view, R.id.choose_pen_color, "field 'choosePenColor'", LinearLayout.class);
    choosePenColorViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two permission views are both bound as ImageView with listeners. Any state they show
    // comes from the activity; nothing here sets it.
    view = Utils.findRequiredView(source, R.id.video_permission_btn, "field 'videoPermissionBtn' and method 'onViewClicked'");
    target.videoPermissionBtn = Utils.castView(view, R.id.video_permission_btn, "field 'videoPermissionBtn'", ImageView.class);
    videoPermissionBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_permission_btn, "field 'audioPermissionBtn' and method 'onViewClicked'");
    target.audioPermissionBtn = Utils.castView(view, R.id.audio_permission_btn, "field 'audioPermissionBtn'", ImageView.class);
    audioPermissionBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // serviceBtn is bound as a RelativeLayout, so the whole group is the tap target, including any
    // children that do not handle clicks themselves.
    view = Utils.findRequiredView(source, R.id.service_btn, "field 'serviceBtn' and method 'onViewClicked'");
    target.serviceBtn = Utils.castView(view, R.id.service_btn, "field 'serviceBtn'", RelativeLayout.class);
    serviceBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // showUnicornCount is bound without a listener, unlike the message_show views around it, so
    // taps on it are not reported to onViewClicked.
    target.showUnicornCount = Utils.findRequiredViewAsType(source, R.id.show_unicorn_count, "field 'showUnicornCount'", TextView.class);
    // messageShow, showCount and messageShowArea are three separate tap sources bound one after
    // another. If they overlap on screen, the innermost clickable view receives the tap, and
    // onViewClicked sees that view's id.
    view = Utils.findRequiredView(source, R.id.message_show, "field 'messageShow' and method 'onViewClicked'");
    target.messageShow = Utils.castView(view, R.id.message_show, "field 'messageShow'", ImageView.class);
    messageShowViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_count, "field 'showCount' and method 'onViewClicked'");
    target.showCount = Utils.castView(view, R.id.show_count, "field 'showCount'", TextView.class);
    showCountViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_show_area, "field 'messageShowArea' and method 'onViewClicked'");
    target.messageShowArea = Utils.castView(view, R.id.message_show_area, "field 'messageShowArea'", RelativeLayout.class);
    messageShowAreaViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // leftImage and rightImage are clickable, while pageNum between them is only looked up. These
    // fields are assigned in source order, so the activity's fields fill in the same sequence as
    // these calls.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'leftImage' and method 'onViewClicked'");
    target.leftImage = Utils.castView(view, R.id.left_image, "field 'leftImage'", ImageView.class);
    leftImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.page_num, "field 'pageNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_image, "field 'rightImage' and method 'onViewClicked'");
    target.rightImage = Utils.castView(view, R.id.right_image, "field 'rightImage'", ImageView.class);
    rightImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field keeps the layout's spelling endAnwerBtn. Renaming it on the activity needs the
    // matching change here and in the description strings used for error messages.
    view = Utils.findRequiredView(source, R.id.end_anwer_btn, "field 'endAnwerBtn' and method 'onViewClicked'");
    target.endAnwerBtn = Utils.castView(view, R.id.end_anwer_btn, "field 'endAnwerBtn'", TextView.class);
    endAnwerBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The chronometer is cast to MyChronometer and also gets a click listener, so a tap on the
    // timer reaches onViewClicked like any button.
    view = Utils.findRequiredView(source, R.id.chronometer, "field 'chronometer' and method 'onViewClicked'");
    target.chronometer = Utils.castView(view, R.id.chronometer, "field 'chronometer'", MyChronometer.class);
    chronometerViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.palette_layout, "field 'paletteLayout' and method 'onViewClicked'");
    target.paletteLayout = Utils.castView(view, R.id.palette_layout, "field 'paletteLayout'", LinearLayout.class);
    paletteLayoutViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // addImage, imageClean and backout are typed as Button. A layout change that turns any of them
    // into another widget type makes castView throw during binding.
    view = Utils.findRequiredView(source, R.id.add_image, "field 'addImage' and method 'onViewClicked'");
    target.addImage = Utils.castView(view, R.id.add_image, "field 'addImage'", Button.class);
    addImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_clean, "field 'imageClean' and method 'onViewClicked'");
    target.imageClean = Utils.castView(view, R.id.image_clean, "field 'imageClean'", Button.class);
    imageCleanViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // moveBtn, pen and eraser are each clickable ImageViews. The RelativeLayout around each one
    // (moveArea, penArea, eraserArea) is bound without a listener, so taps on a wrapper outside
    // its icon are not delivered to onViewClicked.
    view = Utils.findRequiredView(source, R.id.move_btn, "field 'moveBtn' and method 'onViewClicked'");
    target.moveBtn = Utils.castView(view, R.id.move_btn, "field 'moveBtn'", ImageView.class);
    moveBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.moveArea = Utils.findRequiredViewAsType(source, R.id.move_area, "field 'moveArea'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.pen, "field 'pen' and method 'onViewClicked'");
    target.pen = Utils.castView(view, R.id.pen, "field 'pen'", ImageView.class);
    penViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.penArea = Utils.findRequiredViewAsType(source, R.id.pen_area, "field 'penArea'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.eraser, "field 'eraser' and method 'onViewClicked'");
    target.eraser = Utils.castView(view, R.id.eraser, "field 'eraser'", ImageView.class);
    eraserViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.eraserArea = Utils.findRequiredViewAsType(source, R.id.eraser_area, "field 'eraserArea'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.backout, "field 'backout' and method 'onViewClicked'");
    target.backout = Utils.castView(view, R.id.backout, "field 'backout'", Button.class);
    backoutViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addRelative = Utils.findRequiredViewAsType(source, R.id.add_relative, "field 'addRelative'", RelativeLayout.class);
    // The field is named `add` and bound to R.id.add as an ImageView. The RelativeLayout
    // addRelative just above is a separate, non-clickable lookup.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    addViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // clearAllBtn and report are bound as RelativeLayouts with listeners, so the id of the layout
    // itself, not of anything inside it, reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.clear_all_btn, "field 'clearAllBtn' and method 'onViewClicked'");
    target.clearAllBtn = Utils.castView(view, R.id.clear_all_btn, "field 'clearAllBtn'", RelativeLayout.class);
    clearAllBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'onViewClicked'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", RelativeLayout.class);
    reportViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction_text, "field 'interactionText' and method 'onViewClicked'");
    target.interactionText = Utils.castView(view, R.id.interaction_text, "field 'interactionText'", TextView.class);
    interactionTextViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interaction, "field 'interaction' and method 'onViewClicked'");
    target.interaction = Utils.castView(view, R.id.interaction, "field 'interaction'", RelativeLayout.class);
    interactionViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // moreView is a LinearLayout and jump an ImageView. Both share the same handler, so their
    // order here does not affect which one fires.
    view = Utils.findRequiredView(source, R.id.more_view, "field 'moreView' and method 'onViewClicked'");
    target.moreView = Utils.castView(view, R.id.more_view, "field 'moreView'", LinearLayout.class);
    moreViewViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump, "field 'jump' and method 'onViewClicked'");
    target.jump = Utils.castView(view, R.id.jump, "field 'jump'", ImageView.class);
    jumpViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // fine, centre and thick are three RelativeLayouts with identical binding. chooseSize, bound
    // next, is their sibling-level view under its own id. A new size option would need the same
    // lookup, cast, ref-field and listener steps, plus matching lines in unbind().
    view = Utils.findRequiredView(source, R.id.fine, "field 'fine' and method 'onViewClicked'");
    target.fine = Utils.castView(view, R.id.fine, "field 'fine'", RelativeLayout.class);
    fineViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.centre, "field 'centre' and method 'onViewClicked'");
    target.centre = Utils.castView(view, R.id.centre, "field 'centre'", RelativeLayout.class);
    centreViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.thick, "field 'thick' and method 'onViewClicked'");
    target.thick = Utils.castView(view, R.id.thick, "field 'thick'", RelativeLayout.class);
    thickViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_size, "field 'chooseSize' and method 'onViewClicked'");
    target.chooseSize = Utils.castView(view, R.id.choose_size, "field 'chooseSize'", RelativeLayout.class);
    chooseSizeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rotationArea, triangle and closeWhite are each clickable on their own. A tap on triangle
    // inside rotationArea reports triangle's id, not rotationArea's.
    view = Utils.findRequiredView(source, R.id.rotation_area, "field 'rotationArea' and method 'onViewClicked'");
    target.rotationArea = Utils.castView(view, R.id.rotation_area, "field 'rotationArea'", LinearLayout.class);
    rotationAreaViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.triangle, "field 'triangle' and method 'onViewClicked'");
    target.triangle = Utils.castView(view, R.id.triangle, "field 'triangle'", ImageView.class);
    triangleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_white, "field 'closeWhite' and method 'onViewClicked'");
    target.closeWhite = Utils.castView(view, R.id.close_white, "field 'closeWhite'", ImageView.class);
    closeWhiteViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // videoHint is a clickable LinearLayout. The two TextViews bound next are clickable, but the
    // malfunctionArea that follows them is looked up without a listener.
    view = Utils.findRequiredView(source, R.id.video_hint, "field 'videoHint' and method 'onViewClicked'");
    target.videoHint = Utils.castView(view, R.id.video_hint, "field 'videoHint'", LinearLayout.class);
    videoHintViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.malfunction_left, "field 'malfunctionLeft' and method 'onViewClicked'");
    target.malfunctionLeft = Utils.castView(view, R.id.malfunction_left, "field 'malfunctionLeft'", TextView.class);
    malfunctionLeftViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.malfunction_right, "field 'malfunctionRight' and method 'onViewClicked'");
    target.malfunctionRight = Utils.castView(view, R.id.malfunction_right, "field 'malfunctionRight'", TextView.class);
    malfunctionRightViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // malfunctionArea is bound between the malfunction text views and the colour images without a
    // listener. Its position in this sequence only matters if a lookup before it throws.
    target.malfunctionArea = Utils.findRequiredViewAsType(source, R.id.malfunction_area, "field 'malfunctionArea'", LinearLayout.class);
    // The red, blue and black colour images are three separate tap sources with the same binding.
    // chooseColorArea after them is also clickable, so an inner image and the area around it
    // report different ids.
    view = Utils.findRequiredView(source, R.id.red_color_image, "field 'redColorImage' and method 'onViewClicked'");
    target.redColorImage = Utils.castView(view, R.id.red_color_image, "field 'redColorImage'", ImageView.class);
    redColorImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.blue_color_image, "field 'blueColorImage' and method 'onViewClicked'");
    target.blueColorImage = Utils.castView(view, R.id.blue_color_image, "field 'blueColorImage'", ImageView.class);
    blueColorImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_color_image, "field 'blackColorImage' and method 'onViewClicked'");
    target.blackColorImage = Utils.castView(view, R.id.black_color_image, "field 'blackColorImage'", ImageView.class);
    blackColorImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // triangleMore is a separate ImageView from triangle above. Both feed the same handler.
    view = Utils.findRequiredView(source, R.id.triangle_more, "field 'triangleMore' and method 'onViewClicked'");
    target.triangleMore = Utils.castView(view, R.id.triangle_more, "field 'triangleMore'", ImageView.class);
    triangleMoreViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_color_area, "field 'chooseColorArea' and method 'onViewClicked'");
    target.chooseColorArea = Utils.castView(view, R.id.choose_color_area, "field 'chooseColorArea'", RelativeLayout.class);
    chooseColorAreaViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imageGone and imageRefresh are plain ImageViews with listeners. What each tap does is
    // decided entirely inside onViewClicked.
    view = Utils.findRequiredView(source, R.id.image_gone, "field 'imageGone' and method 'onViewClicked'");
    target.imageGone = Utils.castView(view, R.id.image_gone, "field 'imageGone'", ImageView.class);
    imageGoneViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_refresh, "field 'imageRefresh' and method 'onViewClicked'");
    target.imageRefresh = Utils.castView(view, R.id.image_refresh, "field 'imageRefresh'", ImageView.class);
    imageRefreshViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The listener is set on the RecyclerView itself, not on its item views. Items that handle
    // touches themselves keep those taps, and only touches the list handles as a plain view reach
    // this listener.
    view = Utils.findRequiredView(source, R.id.message_notice_list_item, "field 'messageNoticeListItem' and method 'onViewClicked'");
    target.messageNoticeListItem = Utils.castView(view, R.id.message_notice_list_item, "field 'messageNoticeListItem'", RecyclerView.class);
    messageNoticeListItemViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The imageView field is a LinearLayout, not an ImageView. Code on the activity has to treat
    // it as a layout container.
    view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'onViewClicked'");
    target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", LinearLayout.class);
    imageViewViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // graphList is a second RecyclerView. It is bound without any listener, so nothing here
    // reports taps on it.
    target.graphList = Utils.findRequiredViewAsType(source, R.id.graph_list, "field 'graphList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.arrow_pen, "field 'arrowPen' and method 'onViewClicked'");
    // arrowPen is cast to LeftALView. The cast fails at bind time if the layout holds a different
    // class under arrow_pen.
    target.arrowPen = Utils.castView(view, R.id.arrow_pen, "field 'arrowPen'", LeftALView.class);
    arrowPenViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_left, "field 'arrowLeft' and method 'onViewClicked'");
    target.arrowLeft = Utils.castView(view, R.id.arrow_left, "field 'arrowLeft'", ImageView.class);
    arrowLeftViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field text_pageIndex is filled from id arrow_pageIndex. Field name and id differ, so a
    // search by either name alone misses this binding.
    target.text_pageIndex = Utils.findRequiredViewAsType(source, R.id.arrow_pageIndex, "field 'text_pageIndex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.arrow_right, "field 'arrowRight' and method 'onViewClicked'");
    target.arrowRight = Utils.castView(view, R.id.arrow_right, "field 'arrowRight'", ImageView.class);
    arrowRightViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llArrow is the LinearLayout that holds the arrow controls, and it is itself clickable. Taps
    // on its padding report llArrow's id, and taps on arrowLeft or arrowRight report their own.
    view = Utils.findRequiredView(source, R.id.ll_arrow, "field 'llArrow' and method 'onViewClicked'");
    target.llArrow = Utils.castView(view, R.id.ll_arrow, "field 'llArrow'", LinearLayout.class);
    llArrowViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // chatRoomViewpager is cast to FrameLayout. Activity code using it only gets FrameLayout
    // methods through this field.
    view = Utils.findRequiredView(source, R.id.chat_room_viewpager, "field 'chatRoomViewpager' and method 'onViewClicked'");
    target.chatRoomViewpager = Utils.castView(view, R.id.chat_room_viewpager, "field 'chatRoomViewpager'", FrameLayout.class);
    chatRoomViewpagerViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // paletteLayoutLeft is looked up as a RelativeLayout without a listener. The clickable
    // paletteLayout above is a different id.
    target.paletteLayoutLeft = Utils.findRequiredViewAsType(source, R.id.palette_layout_left, "field 'paletteLayoutLeft'", RelativeLayout.class);
    // The master and quest video blocks each bind a show view, a layout, hide and refresh icons
    // and an area. switchCamera exists only in the master block. Each view in both blocks gets its
    // own listener and ref field.
    view = Utils.findRequiredView(source, R.id.show_master_video, "field 'showMasterVideo' and method 'onViewClicked'");
    target.showMasterVideo = Utils.castView(view, R.id.show_master_video, "field 'showMasterVideo'", FrameLayout.class);
    showMasterVideoViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_quest_video, "field 'showQuestVideo' and method 'onViewClicked'");
    target.showQuestVideo = Utils.castView(view, R.id.show_quest_video, "field 'showQuestVideo'", FrameLayout.class);
    showQuestVideoViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.master_video_layout, "field 'masterVideoLayout' and method 'onViewClicked'");
    target.masterVideoLayout = Utils.castView(view, R.id.master_video_layout, "field 'masterVideoLayout'", FrameLayout.class);
    masterVideoLayoutViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // switchCamera sits between masterVideoLayout and hideMaster in binding order. It is the one
    // control with no counterpart in the quest block that follows.
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onViewClicked'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
    switchCameraViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_master, "field 'hideMaster' and method 'onViewClicked'");
    target.hideMaster = Utils.castView(view, R.id.hide_master, "field 'hideMaster'", ImageView.class);
    hideMasterViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_master, "field 'refreshMaster' and method 'onViewClicked'");
    target.refreshMaster = Utils.castView(view, R.id.refresh_master, "field 'refreshMaster'", ImageView.class);
    refreshMasterViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.master_video_area, "field 'masterVideoArea' and method 'onViewClicked'");
    target.masterVideoArea = Utils.castView(view, R.id.master_video_area, "field 'masterVideoArea'", FrameLayout.class);
    masterVideoAreaViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The quest block mirrors the master block without switchCamera. Its views are bound in the
    // same show, layout, hide, refresh, area order.
    view = Utils.findRequiredView(source, R.id.quest_video_layout, "field 'questVideoLayout' and method 'onViewClicked'");
    target.questVideoLayout = Utils.castView(view, R.id.quest_video_layout, "field 'questVideoLayout'", FrameLayout.class);
    questVideoLayoutViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_quest, "field 'hideQuest' and method 'onViewClicked'");
    target.hideQuest = Utils.castView(view, R.id.hide_quest, "field 'hideQuest'", ImageView.class);
    hideQuestViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_quest, "field 'refreshQuest' and method 'onViewClicked'");
    target.refreshQuest = Utils.castView(view, R.id.refresh_quest, "field 'refreshQuest'", ImageView.class);
    refreshQuestViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quest_video_area, "field 'questVideoArea' and method 'onViewClicked'");
    target.questVideoArea = Utils.castView(view, R.id.quest_video_area, "field 'questVideoArea'", FrameLayout.class);
    questVideoAreaViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field keeps the spelling palyPause to match id paly_pause. Both names must change
    // together.
    view = Utils.findRequiredView(source, R.id.paly_pause, "field 'palyPause' and method 'onViewClicked'");
    target.palyPause = Utils.castView(view, R.id.paly_pause, "field 'palyPause'", ImageView.class);
    palyPauseViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // audioName, auidoSeekBar, playTime, audioTime and audioPlayer are only looked up. No seek-bar
    // change listener is attached here, so seek handling has to be wired elsewhere on the
    // activity.
    target.audioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'audioName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_player, "field 'closePlayer' and method 'onViewClicked'");
    target.closePlayer = Utils.castView(view, R.id.close_player, "field 'closePlayer'", ImageView.class);
    closePlayerViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.auidoSeekBar = Utils.findRequiredViewAsType(source, R.id.auido_seekBar, "field 'auidoSeekBar'", SeekBar.class);
    target.playTime = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'playTime'", TextView.class);
    target.audioTime = Utils.findRequiredViewAsType(source, R.id.audio_time, "field 'audioTime'", TextView.class);
    target.audioPlayer = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'audioPlayer'", LinearLayout.class);
    // roomNews is a clickable TextView bound just after the audio player group.
    view = Utils.findRequiredView(source, R.id.room_news, "field 'roomNews' and method 'onViewClicked'");
    target.roomNews = Utils.castView(view, R.id.room_news, "field 'roomNews'", TextView.class);
    roomNewsViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Id img_ maps to field img. The four numbered ids img_1 to img_4 follow with fields img1 to
    // img4, all clickable ImageViews.
    view = Utils.findRequiredView(source, R.id.img_, "field 'img' and method 'onViewClicked'");
    target.img = Utils.castView(view, R.id.img_, "field 'img'", ImageView.class);
    imgViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onViewClicked'");
    target.img1 = Utils.castView(view, R.id.img_1, "field 'img1'", ImageView.class);
    img1ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onViewClicked'");
    target.img2 = Utils.castView(view, R.id.img_2, "field 'img2'", ImageView.class);
    img2ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onViewClicked'");
    target.img3 = Utils.castView(view, R.id.img_3, "field 'img3'", ImageView.class);
    img3ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_4, "field 'img4' and method 'onViewClicked'");
    target.img4 = Utils.castView(view, R.id.img_4, "field 'img4'", ImageView.class);
    img4ViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cast to LinearLayout with a listener, like the other grouped layouts.
    view = Utils.findRequiredView(source, R.id.ll, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.ll, "field 'll'", LinearLayout.class);
    llViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // netStatus, downStatus, downIcon, upStatus and upIcon are five separate clickable views. A
    // tap on any of them reaches onViewClicked with that view's own id.
    view = Utils.findRequiredView(source, R.id.net_status, "field 'netStatus' and method 'onViewClicked'");
    target.netStatus = Utils.castView(view, R.id.net_status, "field 'netStatus'", TextView.class);
    netStatusViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_status, "field 'downStatus' and method 'onViewClicked'");
    target.downStatus = Utils.castView(view, R.id.down_status, "field 'downStatus'", TextView.class);
    downStatusViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_icon, "field 'downIcon' and method 'onViewClicked'");
    target.downIcon = Utils.castView(view, R.id.down_icon, "field 'downIcon'", ImageView.class);
    downIconViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_status, "field 'upStatus' and method 'onViewClicked'");
    target.upStatus = Utils.castView(view, R.id.up_status, "field 'upStatus'", TextView.class);
    upStatusViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_icon, "field 'upIcon' and method 'onViewClicked'");
    target.upIcon = Utils.castView(view, R.id.up_icon, "field 'upIcon'", ImageView.class);
    upIconViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // moneyArrows is a clickable ImageView. chatRoomsActivity bound next is a LinearLayout that is
    // also clickable.
    view = Utils.findRequiredView(source, R.id.money_arrows, "field 'moneyArrows' and method 'onViewClicked'");
    target.moneyArrows = Utils.castView(view, R.id.money_arrows, "field 'moneyArrows'", ImageView.class);
    moneyArrowsViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // chatRoomsActivity is bound as a clickable LinearLayout. Taps that no inner clickable view
    // handles land here and are reported with this id.
    view = Utils.findRequiredView(source, R.id.chat_rooms_activity, "field 'chatRoomsActivity' and method 'onViewClicked'");
    target.chatRoomsActivity = Utils.castView(view, R.id.chat_rooms_activity, "field 'chatRoomsActivity'", LinearLayout.class);
    chatRoomsActivityViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // oneToOneRelativeChatRoom is only looked up, while the hide button inside the same id prefix
    // group gets a listener.
    target.oneToOneRelativeChatRoom = Utils.findRequiredViewAsType(source, R.id.oneToOne_relative_chatRoom, "field 'oneToOneRelativeChatRoom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.oneToOne_btn_chatRoomHide, "field 'oneToOneBtnChatRoomHide' and method 'onViewClicked'");
    target.oneToOneBtnChatRoomHide = Utils.castView(view, R.id.oneToOne_btn_chatRoomHide, "field 'oneToOneBtnChatRoomHide'", ImageView.class);
    oneToOneBtnChatRoomHideViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last three lookups have no listeners. If any of them is missing, the constructor throws
    // after every listener above has already been attached.
    target.oneToOneLinearMessage = Utils.findRequiredViewAsType(source, R.id.oneToOne_linear_Message, "field 'oneToOneLinearMessage'", LinearLayout.class);
    target.overArea = Utils.findRequiredViewAsType(source, R.id.over_area, "field 'overArea'", TextView.class);
    target.malfunctionList = Utils.findRequiredViewAsType(source, R.id.malfunction_list, "field 'malfunctionList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared right away while the activity is still reachable
    // for the nulling that follows.
    ChatRoomSpecialtyActivity target = this.target;
    // The target field doubles as the bound/unbound flag. A second unbind() finds null here and
    // throws IllegalStateException instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so even if a later step throws, a retry is rejected by
    // the check above.
    this.target = null;

    // Every view field assigned in the constructor is nulled here, both clickable and lookup-only
    // ones. A field added to the constructor needs a matching line in this list, or the activity
    // keeps that view after unbinding.
    target.tvVersion = null;
    target.theLayout = null;
    target.textLayout = null;
    target.editLayout = null;
    target.inputText = null;
    target.doodleView = null;
    target.colorImage = null;
    target.choosePenColor = null;
    target.videoPermissionBtn = null;
    target.audioPermissionBtn = null;
    target.serviceBtn = null;
    target.showUnicornCount = null;
    target.messageShow = null;
    target.showCount = null;
    target.messageShowArea = null;
    target.leftImage = null;
    target.pageNum = null;
    target.rightImage = null;
    target.endAnwerBtn = null;
    target.chronometer = null;
    target.paletteLayout = null;
    target.addImage = null;
    target.imageClean = null;
    target.moveBtn = null;
    target.moveArea = null;
    target.pen = null;
    target.penArea = null;
    target.eraser = null;
    target.eraserArea = null;
    target.backout = null;
    target.addRelative = null;
    target.add = null;
    target.clearAllBtn = null;
    target.report = null;
    target.interactionText = null;
    target.interaction = null;
    target.moreView = null;
    target.jump = null;
    target.fine = null;
    target.centre = null;
    target.thick = null;
    target.chooseSize = null;
    target.rotationArea = null;
    target.triangle = null;
    target.closeWhite = null;
    target.videoHint = null;
    target.malfunctionLeft = null;
    target.malfunctionRight = null;
    target.malfunctionArea = null;
    target.redColorImage = null;
    target.blueColorImage = null;
    target.blackColorImage = null;
    target.triangleMore = null;
    target.chooseColorArea = null;
    target.imageGone = null;
    target.imageRefresh = null;
    target.messageNoticeListItem = null;
    target.imageView = null;
    target.graphList = null;
    target.arrowPen = null;
    target.arrowLeft = null;
    target.text_pageIndex = null;
    target.arrowRight = null;
    target.llArrow = null;
    target.chatRoomViewpager = null;
    target.paletteLayoutLeft = null;
    target.showMasterVideo = null;
    target.showQuestVideo = null;
    target.masterVideoLayout = null;
    target.switchCamera = null;
    target.hideMaster = null;
    target.refreshMaster = null;
    target.masterVideoArea = null;
    target.questVideoLayout = null;
    target.hideQuest = null;
    target.refreshQuest = null;
    target.questVideoArea = null;
    target.palyPause = null;
    target.audioName = null;
    target.closePlayer = null;
    target.auidoSeekBar = null;
    target.playTime = null;
    target.audioTime = null;
    target.audioPlayer = null;
    target.roomNews = null;
    target.img = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.ll = null;
    target.netStatus = null;
    target.downStatus = null;
    target.downIcon = null;
    target.upStatus = null;
    target.upIcon = null;
    target.moneyArrows = null;
    target.chatRoomsActivity = null;
    target.oneToOneRelativeChatRoom = null;
    target.oneToOneBtnChatRoomHide = null;
    target.oneToOneLinearMessage = null;
    target.overArea = null;
    target.malfunctionList = null;

    // Listeners are removed through the binding's own references because the activity's fields
    // were just nulled. Removing each listener also drops the anonymous class, which had captured
    // `target`, from the view.
    tvVersionViewRef.setOnClickListener(null);
    // Nulling the reference after removing its listener leaves this object holding no views once
    // unbind() returns.
    tvVersionViewRef = null;
    theLayoutViewRef.setOnClickListener(null);
    theLayoutViewRef = null;
    inputTextViewRef.setOnClickListener(null);
    inputTextViewRef = null;
    doodleViewViewRef.setOnClickListener(null);
    doodleViewViewRef = null;
    colorImageViewRef.setOnClickListener(null);
    colorImageViewRef = null;
    choosePenColorViewRef.setOnClickListener(null);
    choosePenColorViewRef = null;
    videoPermissionBtnViewRef.setOnClickListener(null);
    videoPermissionBtnViewRef = null;
    audioPermissionBtnViewRef.setOnClickListener(null);
    audioPermissionBtnViewRef = null;
    serviceBtnViewRef.setOnClickListener(null);
    serviceBtnViewRef = null;
    messageShowViewRef.setOnClickListener(null);
    messageShowViewRef = null;
    showCountViewRef.setOnClickListener(null);
    showCountViewRef = null;
    messageShowAreaViewRef.setOnClickListener(null);
    messageShowAreaViewRef = null;
    leftImageViewRef.setOnClickListener(null);
    leftImageViewRef = null;
    rightImageViewRef.setOnClickListener(null);
    rightImageViewRef = null;
    endAnwerBtnViewRef.setOnClickListener(null);
    endAnwerBtnViewRef = null;
    chronometerViewRef.setOnClickListener(null);
    chronometerViewRef = null;
    paletteLayoutViewRef.setOnClickListener(null);
    paletteLayoutViewRef = null;
    addImageViewRef.setOnClickListener(null);
    addImageViewRef = null;
    imageCleanViewRef.setOnClickListener(null);
    imageCleanViewRef = null;
    moveBtnViewRef.setOnClickListener(null);
    moveBtnViewRef = null;
    penViewRef.setOnClickListener(null);
    penViewRef = null;
    eraserViewRef.setOnClickListener(null);
    eraserViewRef = null;
    backoutViewRef.setOnClickListener(null);
    backoutViewRef = null;
    addViewRef.setOnClickListener(null);
    addViewRef = null;
    clearAllBtnViewRef.setOnClickListener(null);
    clearAllBtnViewRef = null;
    reportViewRef.setOnClickListener(null);
    reportViewRef = null;
    interactionTextViewRef.setOnClickListener(null);
    interactionTextViewRef = null;
    interactionViewRef.setOnClickListener(null);
    interactionViewRef = null;
    moreViewViewRef.setOnClickListener(null);
    moreViewViewRef = null;
    jumpViewRef.setOnClickListener(null);
    jumpViewRef = null;
    fineViewRef.setOnClickListener(null);
    fineViewRef = null;
    centreViewRef.setOnClickListener(null);
    centreViewRef = null;
    thickViewRef.setOnClickListener(null);
    thickViewRef = null;
    chooseSizeViewRef.setOnClickListener(null);
    chooseSizeViewRef = null;
    rotationAreaViewRef.setOnClickListener(null);
    rotationAreaViewRef = null;
    triangleViewRef.setOnClickListener(null);
    triangleViewRef = null;
    closeWhiteViewRef.setOnClickListener(null);
    closeWhiteViewRef = null;
    videoHintViewRef.setOnClickListener(null);
    videoHintViewRef = null;
    malfunctionLeftViewRef.setOnClickListener(null);
    malfunctionLeftViewRef = null;
    malfunctionRightViewRef.setOnClickListener(null);
    malfunctionRightViewRef = null;
    redColorImageViewRef.setOnClickListener(null);
    redColorImageViewRef = null;
    blueColorImageViewRef.setOnClickListener(null);
    blueColorImageViewRef = null;
    blackColorImageViewRef.setOnClickListener(null);
    blackColorImageViewRef = null;
    triangleMoreViewRef.setOnClickListener(null);
    triangleMoreViewRef = null;
    chooseColorAreaViewRef.setOnClickListener(null);
    chooseColorAreaViewRef = null;
    imageGoneViewRef.setOnClickListener(null);
    imageGoneViewRef = null;
    imageRefreshViewRef.setOnClickListener(null);
    imageRefreshViewRef = null;
    // The RecyclerView's click listener is removed the same way as the others. Any adapter or item
    // listeners set on it elsewhere are left untouched.
    messageNoticeListItemViewRef.setOnClickListener(null);
    messageNoticeListItemViewRef = null;
    imageViewViewRef.setOnClickListener(null);
    imageViewViewRef = null;
    arrowPenViewRef.setOnClickListener(null);
    arrowPenViewRef = null;
    arrowLeftViewRef.setOnClickListener(null);
    arrowLeftViewRef = null;
    arrowRightViewRef.setOnClickListener(null);
    arrowRightViewRef = null;
    llArrowViewRef.setOnClickListener(null);
    llArrowViewRef = null;
    chatRoomViewpagerViewRef.setOnClickListener(null);
    chatRoomViewpagerViewRef = null;
    showMasterVideoViewRef.setOnClickListener(null);
    showMasterVideoViewRef = null;
    showQuestVideoViewRef.setOnClickListener(null);
    showQuestVideoViewRef = null;
    masterVideoLayoutViewRef.setOnClickListener(null);
    masterVideoLayoutViewRef = null;
    switchCameraViewRef.setOnClickListener(null);
    switchCameraViewRef = null;
    hideMasterViewRef.setOnClickListener(null);
    hideMasterViewRef = null;
    refreshMasterViewRef.setOnClickListener(null);
    refreshMasterViewRef = null;
    masterVideoAreaViewRef.setOnClickListener(null);
    masterVideoAreaViewRef = null;
    questVideoLayoutViewRef.setOnClickListener(null);
    questVideoLayoutViewRef = null;
    hideQuestViewRef.setOnClickListener(null);
    hideQuestViewRef = null;
    refreshQuestViewRef.setOnClickListener(null);
    refreshQuestViewRef = null;
    questVideoAreaViewRef.setOnClickListener(null);
    questVideoAreaViewRef = null;
    palyPauseViewRef.setOnClickListener(null);
    palyPauseViewRef = null;
    closePlayerViewRef.setOnClickListener(null);
    closePlayerViewRef = null;
    roomNewsViewRef.setOnClickListener(null);
    roomNewsViewRef = null;
    imgViewRef.setOnClickListener(null);
    imgViewRef = null;
    img1ViewRef.setOnClickListener(null);
    img1ViewRef = null;
    img2ViewRef.setOnClickListener(null);
    img2ViewRef = null;
    img3ViewRef.setOnClickListener(null);
    img3ViewRef = null;
    img4ViewRef.setOnClickListener(null);
    img4ViewRef = null;
    llViewRef.setOnClickListener(null);
    llViewRef = null;
    netStatusViewRef.setOnClickListener(null);
    netStatusViewRef = null;
    downStatusViewRef.setOnClickListener(null);
    downStatusViewRef = null;
    downIconViewRef.setOnClickListener(null);
    downIconViewRef = null;
    upStatusViewRef.setOnClickListener(null);
    upStatusViewRef = null;
    upIconViewRef.setOnClickListener(null);
    upIconViewRef = null;
    moneyArrowsViewRef.setOnClickListener(null);
    moneyArrowsViewRef = null;
    chatRoomsActivityViewRef.setOnClickListener(null);
    chatRoomsActivityViewRef = null;
    // The final pair mirrors the last listener attached in the constructor. Every *ViewRef field
    // declared above is cleared by one setOnClickListener(null) and one null assignment in this
    // method.
    oneToOneBtnChatRoomHideViewRef.setOnClickListener(null);
    oneToOneBtnChatRoomHideViewRef = null;
  }
}
