/*
 * Binds the views of ClassCourseActivity's layout to the activity's fields and sends clicks on
 * some of them to the activity's single onViewClicked method. The binding can also undo all of
 * this on request. The constructor looks up each view by resource id under a root view, casts it
 * to the field's declared type and stores it on the target. For views that take clicks, it also
 * keeps its own reference and installs a debouncing listener that forwards to
 * target.onViewClicked. unbind() may run only once after construction: it nulls the target's view
 * fields, then detaches the stored listeners and drops the references. The state shared across
 * calls is the target pointer, which records whether the binding is live, plus the click-debounce
 * flag that the library keeps for all its listeners.
 */
package com.veldenor.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Implements the library's Unbinder contract. One instance exists per successful bind of one
 * activity. The caller keeps it and calls unbind() when the views should no longer be used,
 * usually when the activity is torn down. If the constructor throws partway, no instance is
 * returned, so unbind() cannot clean up whatever was already assigned or attached.
 */
public class ClassCourseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity while the binding is live and is set to null by unbind(). A null
   * value is what unbind() tests to reject a second call, so this field must not be cleared
   * anywhere else.
   */
  private ClassCourseActivity target;

  /**
   * Each field below keeps the exact View instance that received a click listener in the
   * constructor. unbind() needs these to detach the listeners after the target's own fields have
   * been nulled. Only views that got a listener have a field here. Views bound purely as fields
   * (text labels, containers, the seek bar) have no counterpart, because there is nothing to
   * detach from them.
   */
  private View choosePenColorView;
  private View endAnwerBtnView;
  private View leftView;
  private View rightImageView;
  private View videoPermissionBtnView;
  private View audioPermissionBtnView;
  private View addImageView;
  private View moveBtnView;
  private View penView;
  private View eraserView;
  private View backoutView;
  private View backoutOneView;
  private View addView;
  private View clearAllBtnView;
  private View doubleCameraView;
  private View remarkOnView;
  private View invitationCodeView;
  private View moreWindowView;
  private View jumpView;
  private View fineView;
  private View centreView;
  private View thickView;
  private View chooseSizeView;
  private View rotationAreaView;
  private View closeWhiteView;
  private View redColorImageView;
  private View blueColorImageView;
  private View blackColorImageView;
  private View chooseColorAreaView;
  private View imageGoneView;
  private View imageRefreshView;
  private View arrowLeftView;
  private View arrowRightView;
  private View classCourseTvSendView;
  private View classHandsUpListView;
  private View classClickChatView;
  private View classClickPeopleView;
  private View classClickVideoView;
  private View closeListView;
  private View classSwitchVideoView;
  private View classInteractionToastStopView;
  private View inputTextView;
  private View doubleCameraMainSwitchView;
  private View doubleCameraMainAmplificationView;
  private View doubleCameraMainHideView;
  private View doubleCameraMainShowView;
  private View doubleCameraViceSwitchView;
  private View doubleCameraViceAmplificationView;
  private View doubleCameraViceCheckCodeView;
  private View remarkOnOneView;
  private View remarkOnTwoView;
  private View remarkOnThreeView;
  private View remarkOnFourView;
  private View remarkOnOneMirrorView;
  private View remarkOnTwoMirrorView;
  private View remarkOnThreeMirrorView;
  private View remarkOnFourMirrorView;
  private View remarkOnOneCaptureView;
  private View remarkOnTwoCaptureView;
  private View remarkOnThreeCaptureView;
  private View remarkOnFourCaptureView;
  private View remarkOnOneAmplificationView;
  private View remarkOnTwoAmplificationView;
  private View remarkOnThreeAmplificationView;
  private View remarkOnFourAmplificationView;
  private View remarkOnOneExchangeView;
  private View remarkOnTwoExchangeView;
  private View remarkOnThreeExchangeView;
  private View remarkOnFourExchangeView;
  private View palyPauseView;
  private View closePlayerView;

  /**
   * Convenience entry point for binding an activity to its own window. It must run on the main
   * thread, and only after the activity has set its content view. Before that, the decor view has
   * no children with these ids, and the first required lookup throws.
   */
  @UiThread
  public ClassCourseActivity_ViewBinding(ClassCourseActivity target) {
    // Uses the window's decor view as the search root, so every id is resolved anywhere in the
    // full window hierarchy. If two views in that hierarchy share an id, findViewById returns
    // whichever it meets first in a depth-first search, and that view is the one bound.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Performs the actual binding against an explicit root view. This lets the same wiring be
   * applied to any view tree that contains the expected ids. Lookups run strictly in source order.
   * A failure at any step throws IllegalStateException and leaves the fields and listeners from
   * earlier steps already in place on the target.
   */
  @UiThread
  public ClassCourseActivity_ViewBinding(final ClassCourseActivity target, View source) {
    // Stored first so the binding knows its target even though the rest of the constructor only
    // writes through the parameter. unbind() reads this field rather than any local.
    this.target = target;

    // Scratch variable reused for each clickable view. It holds the uncast view just long enough
    // to cast it for the target field, record it in this binding's own field and attach the
    // listener.
    View view;
    // findRequiredViewAsType is findRequiredView followed by castView. If the id is absent under
    // source, it throws IllegalStateException. If the view is not an instance of the given class,
    // the ClassCastException is converted to IllegalStateException. The quoted string is used only
    // to build that exception's message, so it does not affect binding.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.theLayout = Utils.findRequiredViewAsType(source, R.id.theLayout, "field 'theLayout'", FrameLayout.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.textLayout, "field 'textLayout'", FrameLayout.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", FrameLayout.class);
    // The layout must declare this id with DoodleViewRTM or a subclass of it. A plain View with
    // the same id passes the lookup but fails the cast, and that failure stops the whole bind.
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'doodleView'", DoodleViewRTM.class);
    target.colorImage = Utils.findRequiredViewAsType(source, R.id.color_image, "field 'colorImage'", ImageView.class);
    // Starts the pattern repeated for every clickable view: find uncast, cast for the target
    // field, keep the uncast reference here, then install the listener. The message string names
    // both the field and onViewClicked, so an error for a missing id says that the click handler
    // depends on it too.
    view = Utils.findRequiredView(source, R.id.choose_pen_color, "field 'choosePenColor' and method 'onViewClicked'");
    target.choosePenColor = Utils.castView(view, R.id.choose_pen_color, "field 'choosePenColor'", LinearLayout.class);
    // The same object as target.choosePenColor. A separate copy is kept because unbind() nulls the
    // target field before it detaches listeners, and it needs a reference that survives that step.
    choosePenColorView = view;
    // The library's DebouncingOnClickListener forwards a click only while a static flag, shared by
    // every such listener, is set. Forwarding clears the flag and posts its reset to the clicked
    // view's queue. A second tap on this view, or on any other debounced view, that arrives before
    // the posted reset runs is therefore dropped. Android's setOnClickListener also marks the view
    // clickable, which is what lets the LinearLayout and RelativeLayout containers here receive
    // taps at all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same method with the clicked view.
        // onViewClicked must tell the sources apart from the view passed in, typically by getId(),
        // and adding a new clickable id here needs a matching branch there. The anonymous listener
        // captures the final target parameter, so the view holds a reference to the activity until
        // unbind() removes the listener.
        target.onViewClicked(p0);
      }
    });
    // MyChronometer is bound with no click listener. The layout element for this id must be that
    // class or a subclass of it, or the cast fails.
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", MyChronometer.class);
    view = Utils.findRequiredView(source, R.id.end_anwer_btn, "field 'endAnwerBtn' and method 'onViewClicked'");
    // The id end_anwer_btn and the field endAnwerBtn are used as spelled. Lookups go only by the
    // R.id constant, so renaming the field alone changes nothing here unless this line is edited
    // to match.
    target.endAnwerBtn = Utils.castView(view, R.id.end_anwer_btn, "field 'endAnwerBtn'", LinearLayout.class);
    endAnwerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A click on this ImageView and a click on right_image below both reach onViewClicked. The
    // only difference between them is the view argument.
    view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = Utils.castView(view, R.id.left, "field 'left'", ImageView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener. Only the activity's own code writes to this TextView. Taps on it
    // fall through to whatever parent is clickable.
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.page_num, "field 'pageNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_image, "field 'rightImage' and method 'onViewClicked'");
    target.rightImage = Utils.castView(view, R.id.right_image, "field 'rightImage'", ImageView.class);
    rightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A listener is attached to this view and to audio_permission_btn below exactly as for the
    // other buttons. Whatever these views stand for in the UI is decided in onViewClicked, not
    // here.
    view = Utils.findRequiredView(source, R.id.video_permission_btn, "field 'videoPermissionBtn' and method 'onViewClicked'");
    target.videoPermissionBtn = Utils.castView(view, R.id.video_permission_btn, "field 'videoPermissionBtn'", ImageView.class);
    videoPermissionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_permission_btn, "field 'audioPermissionBtn' and method 'onViewClicked'");
    target.audioPermissionBtn = Utils.castView(view, R.id.audio_permission_btn, "field 'audioPermissionBtn'", ImageView.class);
    audioPermissionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The resource id show_count differs from the field name showMessageCount. The binding follows
    // the id, so a layout edit that renames this id must also update this line or the bind throws.
    target.showMessageCount = Utils.findRequiredViewAsType(source, R.id.show_count, "field 'showMessageCount'", TextView.class);
    // Bound as a plain LinearLayout with no listener. Its clickable children, such as pen and
    // eraser below, are bound separately, so taps on them go to their own listeners rather than to
    // this container.
    target.paletteLayout = Utils.findRequiredViewAsType(source, R.id.palette_layout, "field 'paletteLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_image, "field 'addImage' and method 'onViewClicked'");
    target.addImage = Utils.castView(view, R.id.add_image, "field 'addImage'", ImageView.class);
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.move_btn, "field 'moveBtn' and method 'onViewClicked'");
    target.moveBtn = Utils.castView(view, R.id.move_btn, "field 'moveBtn'", ImageView.class);
    moveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // pen and eraser get the same handler in the same way. If both are tapped within the debounce
    // window, only the first tap is delivered.
    view = Utils.findRequiredView(source, R.id.pen, "field 'pen' and method 'onViewClicked'");
    target.pen = Utils.castView(view, R.id.pen, "field 'pen'", ImageView.class);
    penView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eraser, "field 'eraser' and method 'onViewClicked'");
    target.eraser = Utils.castView(view, R.id.eraser, "field 'eraser'", ImageView.class);
    eraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // backout is a LinearLayout, while backoutOne below is an ImageView with a different id. Both
    // reach onViewClicked, so the handler must not assume that the view it receives is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.backout, "field 'backout' and method 'onViewClicked'");
    target.backout = Utils.castView(view, R.id.backout, "field 'backout'", LinearLayout.class);
    backoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backout_one, "field 'backoutOne' and method 'onViewClicked'");
    target.backoutOne = Utils.castView(view, R.id.backout_one, "field 'backoutOne'", ImageView.class);
    backoutOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field named add shares the single handler like every other clickable view. Its click
    // arrives with the view whose id is R.id.add.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A clickable LinearLayout. If a child inside it is also clickable, a tap on that child is
    // consumed by the child and never reaches this listener.
    view = Utils.findRequiredView(source, R.id.clear_all_btn, "field 'clearAllBtn' and method 'onViewClicked'");
    target.clearAllBtn = Utils.castView(view, R.id.clear_all_btn, "field 'clearAllBtn'", LinearLayout.class);
    clearAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Four consecutive lookups with no listeners. They only need the ids to exist with the stated
    // types, and each one can stop the bind if its layout element is missing.
    target.interactionText = Utils.findRequiredViewAsType(source, R.id.interaction_text, "field 'interactionText'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more_view, "field 'moreView'", LinearLayout.class);
    target.moreViewTwo = Utils.findRequiredViewAsType(source, R.id.more_view_two, "field 'moreViewTwo'", LinearLayout.class);
    target.moreViewThree = Utils.findRequiredViewAsType(source, R.id.more_view_three, "field 'moreViewThree'", LinearLayout.class);
    // Listener first, label second: doubleCamera is clickable, while doubleCameraText is bound on
    // the following line as a plain TextView. Code that changes the label text leaves click
    // handling untouched.
    view = Utils.findRequiredView(source, R.id.double_camera, "field 'doubleCamera' and method 'onViewClicked'");
    target.doubleCamera = Utils.castView(view, R.id.double_camera, "field 'doubleCamera'", LinearLayout.class);
    doubleCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.doubleCameraText = Utils.findRequiredViewAsType(source, R.id.double_camera_text, "field 'doubleCameraText'", TextView.class);
    // remarkOn and its label remarkOnText follow the same split: the container is clickable and
    // the text is a plain field.
    view = Utils.findRequiredView(source, R.id.remark_on, "field 'remarkOn' and method 'onViewClicked'");
    target.remarkOn = Utils.castView(view, R.id.remark_on, "field 'remarkOn'", LinearLayout.class);
    remarkOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.remarkOnText = Utils.findRequiredViewAsType(source, R.id.remark_on_text, "field 'remarkOnText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invitation_code, "field 'invitationCode' and method 'onViewClicked'");
    target.invitationCode = Utils.castView(view, R.id.invitation_code, "field 'invitationCode'", LinearLayout.class);
    invitationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // An ImageView with its own id. Clicking it sends this view, not the moreView containers bound
    // above, to onViewClicked.
    view = Utils.findRequiredView(source, R.id.more_window, "field 'moreWindow' and method 'onViewClicked'");
    target.moreWindow = Utils.castView(view, R.id.more_window, "field 'moreWindow'", ImageView.class);
    moreWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump, "field 'jump' and method 'onViewClicked'");
    target.jump = Utils.castView(view, R.id.jump, "field 'jump'", ImageView.class);
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // fine, centre and thick are three RelativeLayouts with separate ids and listeners.
    // onViewClicked receives exactly one of them per tap and must branch on the id to tell which
    // was chosen.
    view = Utils.findRequiredView(source, R.id.fine, "field 'fine' and method 'onViewClicked'");
    target.fine = Utils.castView(view, R.id.fine, "field 'fine'", RelativeLayout.class);
    fineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.centre, "field 'centre' and method 'onViewClicked'");
    target.centre = Utils.castView(view, R.id.centre, "field 'centre'", RelativeLayout.class);
    centreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thick, "field 'thick' and method 'onViewClicked'");
    target.thick = Utils.castView(view, R.id.thick, "field 'thick'", RelativeLayout.class);
    thickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // chooseSize is a fourth clickable RelativeLayout next to the three above. Its clicks likewise
    // arrive as a separate id in onViewClicked.
    view = Utils.findRequiredView(source, R.id.choose_size, "field 'chooseSize' and method 'onViewClicked'");
    target.chooseSize = Utils.castView(view, R.id.choose_size, "field 'chooseSize'", RelativeLayout.class);
    chooseSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rotationArea is a clickable LinearLayout. Its listener is detached in unbind() through
    // rotationAreaView, not through the target field.
    view = Utils.findRequiredView(source, R.id.rotation_area, "field 'rotationArea' and method 'onViewClicked'");
    target.rotationArea = Utils.castView(view, R.id.rotation_area, "field 'rotationArea'", LinearLayout.class);
    rotationAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as an ImageView with no listener, like triangleMore further down. Taps on it go to the
    // nearest clickable ancestor, if there is one.
    target.triangle = Utils.findRequiredViewAsType(source, R.id.triangle, "field 'triangle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_white, "field 'closeWhite' and method 'onViewClicked'");
    target.closeWhite = Utils.castView(view, R.id.close_white, "field 'closeWhite'", ImageView.class);
    closeWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.hintVideo = Utils.findRequiredViewAsType(source, R.id.hint_video, "field 'hintVideo'", RelativeLayout.class);
    // Three ImageViews, one per id, each with its own debounced listener. Because the debounce
    // flag is shared, a rapid second selection among them within the same frame is discarded.
    view = Utils.findRequiredView(source, R.id.red_color_image, "field 'redColorImage' and method 'onViewClicked'");
    target.redColorImage = Utils.castView(view, R.id.red_color_image, "field 'redColorImage'", ImageView.class);
    redColorImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blue_color_image, "field 'blueColorImage' and method 'onViewClicked'");
    target.blueColorImage = Utils.castView(view, R.id.blue_color_image, "field 'blueColorImage'", ImageView.class);
    blueColorImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_color_image, "field 'blackColorImage' and method 'onViewClicked'");
    target.blackColorImage = Utils.castView(view, R.id.black_color_image, "field 'blackColorImage'", ImageView.class);
    blackColorImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.triangleMore = Utils.findRequiredViewAsType(source, R.id.triangle_more, "field 'triangleMore'", ImageView.class);
    // A clickable RelativeLayout that is bound after its sibling color images. Taps inside it that
    // land on one of those clickable children are consumed by the child and do not reach this
    // listener.
    view = Utils.findRequiredView(source, R.id.choose_color_area, "field 'chooseColorArea' and method 'onViewClicked'");
    target.chooseColorArea = Utils.castView(view, R.id.choose_color_area, "field 'chooseColorArea'", RelativeLayout.class);
    chooseColorAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // imageGone and imageRefresh are ImageViews wired identically. The only branching between them
    // happens in onViewClicked.
    view = Utils.findRequiredView(source, R.id.image_gone, "field 'imageGone' and method 'onViewClicked'");
    target.imageGone = Utils.castView(view, R.id.image_gone, "field 'imageGone'", ImageView.class);
    imageGoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_refresh, "field 'imageRefresh' and method 'onViewClicked'");
    target.imageRefresh = Utils.castView(view, R.id.image_refresh, "field 'imageRefresh'", ImageView.class);
    imageRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The cast target is the support-library RecyclerView imported above. A layout that declares a
    // RecyclerView from a different package under this id passes the lookup but fails the cast,
    // which stops the bind.
    target.messageNoticeListItem = Utils.findRequiredViewAsType(source, R.id.message_notice_list_item, "field 'messageNoticeListItem'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", LinearLayout.class);
    // LeftALView is a custom class from the doodle package. The layout element must be that class
    // or a subclass of it.
    target.arrowPen = Utils.findRequiredViewAsType(source, R.id.arrow_pen, "field 'arrowPen'", LeftALView.class);
    // arrowLeft and arrowRight are paired ImageViews with separate listeners. llArrow, bound after
    // them, is their container and has no listener of its own.
    view = Utils.findRequiredView(source, R.id.arrow_left, "field 'arrowLeft' and method 'onViewClicked'");
    target.arrowLeft = Utils.castView(view, R.id.arrow_left, "field 'arrowLeft'", ImageView.class);
    arrowLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_right, "field 'arrowRight' and method 'onViewClicked'");
    target.arrowRight = Utils.castView(view, R.id.arrow_right, "field 'arrowRight'", ImageView.class);
    arrowRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llArrow = Utils.findRequiredViewAsType(source, R.id.ll_arrow, "field 'llArrow'", LinearLayout.class);
    // Despite its name, this field is typed as a FrameLayout, and the lookup checks only that. The
    // layout element must therefore be a FrameLayout or a subclass of it.
    target.chatRoomViewpager = Utils.findRequiredViewAsType(source, R.id.chat_room_viewpager, "field 'chatRoomViewpager'", FrameLayout.class);
    target.roomNews = Utils.findRequiredViewAsType(source, R.id.room_news, "field 'roomNews'", TextView.class);
    // These status texts and icons are bound for reading and updating only. None of them gets a
    // listener, so they have no entries in this binding's View fields.
    target.downStatus = Utils.findRequiredViewAsType(source, R.id.down_status, "field 'downStatus'", TextView.class);
    target.downIcon = Utils.findRequiredViewAsType(source, R.id.down_icon, "field 'downIcon'", ImageView.class);
    target.upStatus = Utils.findRequiredViewAsType(source, R.id.up_status, "field 'upStatus'", TextView.class);
    target.upIcon = Utils.findRequiredViewAsType(source, R.id.up_icon, "field 'upIcon'", ImageView.class);
    target.moneyArrows = Utils.findRequiredViewAsType(source, R.id.money_arrows, "field 'moneyArrows'", ImageView.class);
    target.paletteLayoutLeft = Utils.findRequiredViewAsType(source, R.id.palette_layout_left, "field 'paletteLayoutLeft'", RelativeLayout.class);
    // The field text_pageIndex is filled from the id arrow_pageIndex. The two names differ, and
    // only the id matters for the lookup.
    target.text_pageIndex = Utils.findRequiredViewAsType(source, R.id.arrow_pageIndex, "field 'text_pageIndex'", TextView.class);
    // A TextView with a click listener. Any view, not only a button, can be made clickable this
    // way, and onViewClicked receives it typed as a plain View.
    view = Utils.findRequiredView(source, R.id.class_course_tv_send, "field 'classCourseTvSend' and method 'onViewClicked'");
    target.classCourseTvSend = Utils.castView(view, R.id.class_course_tv_send, "field 'classCourseTvSend'", TextView.class);
    classCourseTvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The EditText has no listener here. Text changes and keyboard actions are not delivered
    // through onViewClicked.
    target.classCourseEditIn = Utils.findRequiredViewAsType(source, R.id.class_course_edit_in, "field 'classCourseEditIn'", EditText.class);
    // The id is class_courses_relative_input while the field is classCourseRelativeInput. A layout
    // that drops the extra letter from the id would make this lookup throw.
    target.classCourseRelativeInput = Utils.findRequiredViewAsType(source, R.id.class_courses_relative_input, "field 'classCourseRelativeInput'", RelativeLayout.class);
    // The clickable icon here and the ListView bound below as handsUpList are different objects
    // with different ids. Only the icon is wired to onViewClicked.
    view = Utils.findRequiredView(source, R.id.class_hands_up_list, "field 'classHandsUpList' and method 'onViewClicked'");
    target.classHandsUpList = Utils.castView(view, R.id.class_hands_up_list, "field 'classHandsUpList'", ImageView.class);
    classHandsUpListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classMessageIcon = Utils.findRequiredViewAsType(source, R.id.class_message_icon, "field 'classMessageIcon'", ImageView.class);
    target.classMessageText = Utils.findRequiredViewAsType(source, R.id.class_message_text, "field 'classMessageText'", TextView.class);
    // classClickChat, classClickPeople and classClickVideo are three clickable LinearLayouts. Each
    // is bound next to its own icon and text fields, and those children have no listeners.
    view = Utils.findRequiredView(source, R.id.class_click_chat, "field 'classClickChat' and method 'onViewClicked'");
    target.classClickChat = Utils.castView(view, R.id.class_click_chat, "field 'classClickChat'", LinearLayout.class);
    classClickChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classPeopleCount = Utils.findRequiredViewAsType(source, R.id.class_people_count, "field 'classPeopleCount'", TextView.class);
    target.classPeopleText = Utils.findRequiredViewAsType(source, R.id.class_people_text, "field 'classPeopleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.class_click_people, "field 'classClickPeople' and method 'onViewClicked'");
    target.classClickPeople = Utils.castView(view, R.id.class_click_people, "field 'classClickPeople'", LinearLayout.class);
    classClickPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classVideoIcon = Utils.findRequiredViewAsType(source, R.id.class_video_icon, "field 'classVideoIcon'", ImageView.class);
    target.classVideoText = Utils.findRequiredViewAsType(source, R.id.class_video_text, "field 'classVideoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.class_click_video, "field 'classClickVideo' and method 'onViewClicked'");
    target.classClickVideo = Utils.castView(view, R.id.class_click_video, "field 'classClickVideo'", LinearLayout.class);
    classClickVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classCourseFrameHolder = Utils.findRequiredViewAsType(source, R.id.class_course_frame_holder, "field 'classCourseFrameHolder'", RelativeLayout.class);
    target.itemPeopleVideoImg = Utils.findRequiredViewAsType(source, R.id.item_people_video_img, "field 'itemPeopleVideoImg'", ImageView.class);
    target.moreTeacherVideo = Utils.findRequiredViewAsType(source, R.id.more_teacher_video, "field 'moreTeacherVideo'", FrameLayout.class);
    target.moreFragmentHolder = Utils.findRequiredViewAsType(source, R.id.more_fragment_holder, "field 'moreFragmentHolder'", FrameLayout.class);
    target.moreOneLinear = Utils.findRequiredViewAsType(source, R.id.more_one_linear, "field 'moreOneLinear'", LinearLayout.class);
    // closeList is clickable. The ListView handsUpList bound right after it gets no click or item
    // listener from this binding.
    view = Utils.findRequiredView(source, R.id.close_list, "field 'closeList' and method 'onViewClicked'");
    target.closeList = Utils.castView(view, R.id.close_list, "field 'closeList'", ImageView.class);
    closeListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a ListView without an adapter or item listener. Those have to be provided by the
    // activity after binding.
    target.handsUpList = Utils.findRequiredViewAsType(source, R.id.hands_up_list, "field 'handsUpList'", ListView.class);
    target.moreTwoLinear = Utils.findRequiredViewAsType(source, R.id.more_two_linear, "field 'moreTwoLinear'", LinearLayout.class);
    target.classTeacherName = Utils.findRequiredViewAsType(source, R.id.class_teacher_name, "field 'classTeacherName'", TextView.class);
    // classSwitchVideo sits among plain fields such as classTeacherName and gets its own listener,
    // which is recorded in classSwitchVideoView.
    view = Utils.findRequiredView(source, R.id.class_switch_video, "field 'classSwitchVideo' and method 'onViewClicked'");
    target.classSwitchVideo = Utils.castView(view, R.id.class_switch_video, "field 'classSwitchVideo'", ImageView.class);
    classSwitchVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classInteractionToastName = Utils.findRequiredViewAsType(source, R.id.class_interaction_toast_name, "field 'classInteractionToastName'", TextView.class);
    // The stop TextView is clickable, while classInteractionToast, bound after it, is its plain
    // LinearLayout container with no listener.
    view = Utils.findRequiredView(source, R.id.class_interaction_toast_stop, "field 'classInteractionToastStop' and method 'onViewClicked'");
    target.classInteractionToastStop = Utils.castView(view, R.id.class_interaction_toast_stop, "field 'classInteractionToastStop'", TextView.class);
    classInteractionToastStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classInteractionToast = Utils.findRequiredViewAsType(source, R.id.class_interaction_toast, "field 'classInteractionToast'", LinearLayout.class);
    // The field name inputText belongs to a clickable LinearLayout, not to the EditText, which is
    // bound separately as classCourseEditIn.
    view = Utils.findRequiredView(source, R.id.input_text, "field 'inputText' and method 'onViewClicked'");
    target.inputText = Utils.castView(view, R.id.input_text, "field 'inputText'", LinearLayout.class);
    inputTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The "main" group and the "vice" group below each consist of a container, a video holder and
    // a nick TextView bound as plain fields, followed by clickable ImageViews. The main group has
    // four clickable views, including the hide/show pair. The vice group has three, including
    // check_code.
    target.doubleCameraAllArea = Utils.findRequiredViewAsType(source, R.id.double_camera_all_area, "field 'doubleCameraAllArea'", LinearLayout.class);
    target.doubleCameraMainArea = Utils.findRequiredViewAsType(source, R.id.double_camera_main_area, "field 'doubleCameraMainArea'", RelativeLayout.class);
    target.doubleCameraMainVideo = Utils.findRequiredViewAsType(source, R.id.double_camera_main_video, "field 'doubleCameraMainVideo'", RelativeLayout.class);
    target.doubleCameraMainNick = Utils.findRequiredViewAsType(source, R.id.double_camera_main_nick, "field 'doubleCameraMainNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.double_camera_main_switch, "field 'doubleCameraMainSwitch' and method 'onViewClicked'");
    target.doubleCameraMainSwitch = Utils.castView(view, R.id.double_camera_main_switch, "field 'doubleCameraMainSwitch'", ImageView.class);
    doubleCameraMainSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_main_amplification, "field 'doubleCameraMainAmplification' and method 'onViewClicked'");
    target.doubleCameraMainAmplification = Utils.castView(view, R.id.double_camera_main_amplification, "field 'doubleCameraMainAmplification'", ImageView.class);
    doubleCameraMainAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Hide and show are separate ImageViews with separate ids and listeners. If the layout makes
    // only one visible at a time, only the visible one can receive taps.
    view = Utils.findRequiredView(source, R.id.double_camera_main_hide, "field 'doubleCameraMainHide' and method 'onViewClicked'");
    target.doubleCameraMainHide = Utils.castView(view, R.id.double_camera_main_hide, "field 'doubleCameraMainHide'", ImageView.class);
    doubleCameraMainHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_main_show, "field 'doubleCameraMainShow' and method 'onViewClicked'");
    target.doubleCameraMainShow = Utils.castView(view, R.id.double_camera_main_show, "field 'doubleCameraMainShow'", ImageView.class);
    doubleCameraMainShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The vice group's plain fields mirror the main group's. Its clickable set differs, though: it
    // has no hide/show pair and adds a check-code view.
    target.doubleCameraViceArea = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_area, "field 'doubleCameraViceArea'", RelativeLayout.class);
    target.doubleCameraViceVideo = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_video, "field 'doubleCameraViceVideo'", RelativeLayout.class);
    target.doubleCameraViceNick = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_nick, "field 'doubleCameraViceNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.double_camera_vice_switch, "field 'doubleCameraViceSwitch' and method 'onViewClicked'");
    target.doubleCameraViceSwitch = Utils.castView(view, R.id.double_camera_vice_switch, "field 'doubleCameraViceSwitch'", ImageView.class);
    doubleCameraViceSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_vice_amplification, "field 'doubleCameraViceAmplification' and method 'onViewClicked'");
    target.doubleCameraViceAmplification = Utils.castView(view, R.id.double_camera_vice_amplification, "field 'doubleCameraViceAmplification'", ImageView.class);
    doubleCameraViceAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_vice_check_code, "field 'doubleCameraViceCheckCode' and method 'onViewClicked'");
    target.doubleCameraViceCheckCode = Utils.castView(view, R.id.double_camera_vice_check_code, "field 'doubleCameraViceCheckCode'", ImageView.class);
    doubleCameraViceCheckCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Begins the remark-on grid: one area container plus top and bottom rows, then four slots (One
    // to Four). Each slot is bound in the same field pattern: a clickable slot container, a canvas
    // area, a video holder, a nick, and clickable mirror, capture, amplification and exchange
    // ImageViews.
    target.remarkOnArea = Utils.findRequiredViewAsType(source, R.id.remark_on_area, "field 'remarkOnArea'", LinearLayout.class);
    target.remarkOnTop = Utils.findRequiredViewAsType(source, R.id.remark_on_top, "field 'remarkOnTop'", LinearLayout.class);
    target.remarkOnDown = Utils.findRequiredViewAsType(source, R.id.remark_on_down, "field 'remarkOnDown'", LinearLayout.class);
    // Each of the four slot containers is itself clickable. Taps on the slot's clickable children
    // stay with those children, so onViewClicked sees the child's id, not the slot's.
    view = Utils.findRequiredView(source, R.id.remark_on_one, "field 'remarkOnOne' and method 'onViewClicked'");
    target.remarkOnOne = Utils.castView(view, R.id.remark_on_one, "field 'remarkOnOne'", RelativeLayout.class);
    remarkOnOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_two, "field 'remarkOnTwo' and method 'onViewClicked'");
    target.remarkOnTwo = Utils.castView(view, R.id.remark_on_two, "field 'remarkOnTwo'", RelativeLayout.class);
    remarkOnTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_three, "field 'remarkOnThree' and method 'onViewClicked'");
    target.remarkOnThree = Utils.castView(view, R.id.remark_on_three, "field 'remarkOnThree'", RelativeLayout.class);
    remarkOnThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_four, "field 'remarkOnFour' and method 'onViewClicked'");
    target.remarkOnFour = Utils.castView(view, R.id.remark_on_four, "field 'remarkOnFour'", RelativeLayout.class);
    remarkOnFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Canvas areas, video holders and nicks for all four slots are bound in three blocks with no
    // listeners. A missing element for any slot fails the whole bind, not just that slot.
    target.remarkOnOneCanvasArea = Utils.findRequiredViewAsType(source, R.id.remark_on_one_canvas_area, "field 'remarkOnOneCanvasArea'", RelativeLayout.class);
    target.remarkOnTwoCanvasArea = Utils.findRequiredViewAsType(source, R.id.remark_on_two_canvas_area, "field 'remarkOnTwoCanvasArea'", RelativeLayout.class);
    target.remarkOnThreeCanvasArea = Utils.findRequiredViewAsType(source, R.id.remark_on_three_canvas_area, "field 'remarkOnThreeCanvasArea'", RelativeLayout.class);
    target.remarkOnFourCanvasArea = Utils.findRequiredViewAsType(source, R.id.remark_on_four_canvas_area, "field 'remarkOnFourCanvasArea'", RelativeLayout.class);
    target.remarkOnOneVideo = Utils.findRequiredViewAsType(source, R.id.remark_on_one_video, "field 'remarkOnOneVideo'", RelativeLayout.class);
    target.remarkOnTwoVideo = Utils.findRequiredViewAsType(source, R.id.remark_on_two_video, "field 'remarkOnTwoVideo'", RelativeLayout.class);
    target.remarkOnThreeVideo = Utils.findRequiredViewAsType(source, R.id.remark_on_three_video, "field 'remarkOnThreeVideo'", RelativeLayout.class);
    target.remarkOnFourVideo = Utils.findRequiredViewAsType(source, R.id.remark_on_four_video, "field 'remarkOnFourVideo'", RelativeLayout.class);
    target.remarkOnOneNick = Utils.findRequiredViewAsType(source, R.id.remark_on_one_nick, "field 'remarkOnOneNick'", TextView.class);
    target.remarkOnTwoNick = Utils.findRequiredViewAsType(source, R.id.remark_on_two_nick, "field 'remarkOnTwoNick'", TextView.class);
    target.remarkOnThreeNick = Utils.findRequiredViewAsType(source, R.id.remark_on_three_nick, "field 'remarkOnThreeNick'", TextView.class);
    target.remarkOnFourNick = Utils.findRequiredViewAsType(source, R.id.remark_on_four_nick, "field 'remarkOnFourNick'", TextView.class);
    // From here on, the four per-slot ImageView groups (mirror, capture, amplification, exchange)
    // are each bound slot by slot. That gives sixteen distinct ids, all routed to the one handler.
    view = Utils.findRequiredView(source, R.id.remark_on_one_mirror, "field 'remarkOnOneMirror' and method 'onViewClicked'");
    target.remarkOnOneMirror = Utils.castView(view, R.id.remark_on_one_mirror, "field 'remarkOnOneMirror'", ImageView.class);
    remarkOnOneMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_two_mirror, "field 'remarkOnTwoMirror' and method 'onViewClicked'");
    target.remarkOnTwoMirror = Utils.castView(view, R.id.remark_on_two_mirror, "field 'remarkOnTwoMirror'", ImageView.class);
    remarkOnTwoMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_three_mirror, "field 'remarkOnThreeMirror' and method 'onViewClicked'");
    target.remarkOnThreeMirror = Utils.castView(view, R.id.remark_on_three_mirror, "field 'remarkOnThreeMirror'", ImageView.class);
    remarkOnThreeMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_four_mirror, "field 'remarkOnFourMirror' and method 'onViewClicked'");
    target.remarkOnFourMirror = Utils.castView(view, R.id.remark_on_four_mirror, "field 'remarkOnFourMirror'", ImageView.class);
    remarkOnFourMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The capture views follow the same pattern as the mirror views above. onViewClicked must
    // recognise the slot as well as the action from the id alone, because the view object carries
    // no other binding data.
    view = Utils.findRequiredView(source, R.id.remark_on_one_capture, "field 'remarkOnOneCapture' and method 'onViewClicked'");
    target.remarkOnOneCapture = Utils.castView(view, R.id.remark_on_one_capture, "field 'remarkOnOneCapture'", ImageView.class);
    remarkOnOneCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_two_capture, "field 'remarkOnTwoCapture' and method 'onViewClicked'");
    target.remarkOnTwoCapture = Utils.castView(view, R.id.remark_on_two_capture, "field 'remarkOnTwoCapture'", ImageView.class);
    remarkOnTwoCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_three_capture, "field 'remarkOnThreeCapture' and method 'onViewClicked'");
    target.remarkOnThreeCapture = Utils.castView(view, R.id.remark_on_three_capture, "field 'remarkOnThreeCapture'", ImageView.class);
    remarkOnThreeCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_four_capture, "field 'remarkOnFourCapture' and method 'onViewClicked'");
    target.remarkOnFourCapture = Utils.castView(view, R.id.remark_on_four_capture, "field 'remarkOnFourCapture'", ImageView.class);
    remarkOnFourCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_one_amplification, "field 'remarkOnOneAmplification' and method 'onViewClicked'");
    target.remarkOnOneAmplification = Utils.castView(view, R.id.remark_on_one_amplification, "field 'remarkOnOneAmplification'", ImageView.class);
    remarkOnOneAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_two_amplification, "field 'remarkOnTwoAmplification' and method 'onViewClicked'");
    target.remarkOnTwoAmplification = Utils.castView(view, R.id.remark_on_two_amplification, "field 'remarkOnTwoAmplification'", ImageView.class);
    remarkOnTwoAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_three_amplification, "field 'remarkOnThreeAmplification' and method 'onViewClicked'");
    target.remarkOnThreeAmplification = Utils.castView(view, R.id.remark_on_three_amplification, "field 'remarkOnThreeAmplification'", ImageView.class);
    remarkOnThreeAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_four_amplification, "field 'remarkOnFourAmplification' and method 'onViewClicked'");
    target.remarkOnFourAmplification = Utils.castView(view, R.id.remark_on_four_amplification, "field 'remarkOnFourAmplification'", ImageView.class);
    remarkOnFourAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The exchange group is the last four-slot set. Its View fields are detached last among the
    // remark-on listeners in unbind().
    view = Utils.findRequiredView(source, R.id.remark_on_one_exchange, "field 'remarkOnOneExchange' and method 'onViewClicked'");
    target.remarkOnOneExchange = Utils.castView(view, R.id.remark_on_one_exchange, "field 'remarkOnOneExchange'", ImageView.class);
    remarkOnOneExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_two_exchange, "field 'remarkOnTwoExchange' and method 'onViewClicked'");
    target.remarkOnTwoExchange = Utils.castView(view, R.id.remark_on_two_exchange, "field 'remarkOnTwoExchange'", ImageView.class);
    remarkOnTwoExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_three_exchange, "field 'remarkOnThreeExchange' and method 'onViewClicked'");
    target.remarkOnThreeExchange = Utils.castView(view, R.id.remark_on_three_exchange, "field 'remarkOnThreeExchange'", ImageView.class);
    remarkOnThreeExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_on_four_exchange, "field 'remarkOnFourExchange' and method 'onViewClicked'");
    target.remarkOnFourExchange = Utils.castView(view, R.id.remark_on_four_exchange, "field 'remarkOnFourExchange'", ImageView.class);
    remarkOnFourExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // One of the last two clickable views, alongside closePlayer. Its listener is kept in
    // palyPauseView, so the id, field and handler field must stay consistent if any of them is
    // renamed.
    view = Utils.findRequiredView(source, R.id.paly_pause, "field 'palyPause' and method 'onViewClicked'");
    target.palyPause = Utils.castView(view, R.id.paly_pause, "field 'palyPause'", ImageView.class);
    palyPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.audioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'audioName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_player, "field 'closePlayer' and method 'onViewClicked'");
    target.closePlayer = Utils.castView(view, R.id.close_player, "field 'closePlayer'", ImageView.class);
    closePlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The SeekBar gets no listener from this binding. Seek changes are not routed through
    // onViewClicked and need a listener set on target.auidoSeekBar after binding.
    target.auidoSeekBar = Utils.findRequiredViewAsType(source, R.id.auido_seekBar, "field 'auidoSeekBar'", SeekBar.class);
    target.playTime = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'playTime'", TextView.class);
    target.audioTime = Utils.findRequiredViewAsType(source, R.id.audio_time, "field 'audioTime'", TextView.class);
    // The last lookup. Only once the constructor reaches the end without throwing are all the
    // target fields it assigned non-null and all the listeners attached.
    target.audioPlayer = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'audioPlayer'", LinearLayout.class);
  }

  /**
   * Releases the binding on the main thread. Subclasses that override it must call super, because
   * this implementation alone clears the target fields and detaches these listeners. After it
   * returns, the binding cannot be reused.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassCourseActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException. Callers must
    // therefore make sure unbind() runs only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, the binding still counts as
    // released and a retry fails fast instead of running half the cleanup again.
    this.target = null;

    // Nulls the activity's view fields in bind order. After this, any activity code that still
    // reads one of these fields gets null, so callbacks still pending from elsewhere, such as
    // posted runnables, must check for null or be cancelled before unbind().
    target.tvVersion = null;
    target.theLayout = null;
    target.textLayout = null;
    target.editLayout = null;
    target.doodleView = null;
    target.colorImage = null;
    target.choosePenColor = null;
    target.chronometer = null;
    target.endAnwerBtn = null;
    target.left = null;
    target.pageNum = null;
    target.rightImage = null;
    target.videoPermissionBtn = null;
    target.audioPermissionBtn = null;
    target.showMessageCount = null;
    target.paletteLayout = null;
    target.addImage = null;
    target.moveBtn = null;
    target.pen = null;
    target.eraser = null;
    target.backout = null;
    target.backoutOne = null;
    target.add = null;
    target.clearAllBtn = null;
    target.interactionText = null;
    target.moreView = null;
    target.moreViewTwo = null;
    target.moreViewThree = null;
    target.doubleCamera = null;
    target.doubleCameraText = null;
    target.remarkOn = null;
    target.remarkOnText = null;
    target.invitationCode = null;
    target.moreWindow = null;
    target.jump = null;
    target.fine = null;
    target.centre = null;
    target.thick = null;
    target.chooseSize = null;
    target.rotationArea = null;
    target.triangle = null;
    target.closeWhite = null;
    target.hintVideo = null;
    target.redColorImage = null;
    target.blueColorImage = null;
    target.blackColorImage = null;
    target.triangleMore = null;
    target.chooseColorArea = null;
    target.imageGone = null;
    target.imageRefresh = null;
    target.messageNoticeListItem = null;
    target.imageView = null;
    target.arrowPen = null;
    target.arrowLeft = null;
    target.arrowRight = null;
    target.llArrow = null;
    target.chatRoomViewpager = null;
    target.roomNews = null;
    target.downStatus = null;
    target.downIcon = null;
    target.upStatus = null;
    target.upIcon = null;
    target.moneyArrows = null;
    target.paletteLayoutLeft = null;
    target.text_pageIndex = null;
    target.classCourseTvSend = null;
    target.classCourseEditIn = null;
    target.classCourseRelativeInput = null;
    target.classHandsUpList = null;
    target.classMessageIcon = null;
    target.classMessageText = null;
    target.classClickChat = null;
    target.classPeopleCount = null;
    target.classPeopleText = null;
    target.classClickPeople = null;
    target.classVideoIcon = null;
    target.classVideoText = null;
    target.classClickVideo = null;
    target.classCourseFrameHolder = null;
    target.itemPeopleVideoImg = null;
    target.moreTeacherVideo = null;
    target.moreFragmentHolder = null;
    target.moreOneLinear = null;
    target.closeList = null;
    target.handsUpList = null;
    target.moreTwoLinear = null;
    target.classTeacherName = null;
    target.classSwitchVideo = null;
    target.classInteractionToastName = null;
    target.classInteractionToastStop = null;
    target.classInteractionToast = null;
    target.inputText = null;
    target.doubleCameraAllArea = null;
    target.doubleCameraMainArea = null;
    target.doubleCameraMainVideo = null;
    target.doubleCameraMainNick = null;
    target.doubleCameraMainSwitch = null;
    target.doubleCameraMainAmplification = null;
    target.doubleCameraMainHide = null;
    target.doubleCameraMainShow = null;
    target.doubleCameraViceArea = null;
    target.doubleCameraViceVideo = null;
    target.doubleCameraViceNick = null;
    target.doubleCameraViceSwitch = null;
    target.doubleCameraViceAmplification = null;
    target.doubleCameraViceCheckCode = null;
    target.remarkOnArea = null;
    target.remarkOnTop = null;
    target.remarkOnDown = null;
    target.remarkOnOne = null;
    target.remarkOnTwo = null;
    target.remarkOnThree = null;
    target.remarkOnFour = null;
    target.remarkOnOneCanvasArea = null;
    target.remarkOnTwoCanvasArea = null;
    target.remarkOnThreeCanvasArea = null;
    target.remarkOnFourCanvasArea = null;
    target.remarkOnOneVideo = null;
    target.remarkOnTwoVideo = null;
    target.remarkOnThreeVideo = null;
    target.remarkOnFourVideo = null;
    target.remarkOnOneNick = null;
    target.remarkOnTwoNick = null;
    target.remarkOnThreeNick = null;
    target.remarkOnFourNick = null;
    target.remarkOnOneMirror = null;
    target.remarkOnTwoMirror = null;
    target.remarkOnThreeMirror = null;
    target.remarkOnFourMirror = null;
    target.remarkOnOneCapture = null;
    target.remarkOnTwoCapture = null;
    target.remarkOnThreeCapture = null;
    target.remarkOnFourCapture = null;
    target.remarkOnOneAmplification = null;
    target.remarkOnTwoAmplification = null;
    target.remarkOnThreeAmplification = null;
    target.remarkOnFourAmplification = null;
    target.remarkOnOneExchange = null;
    target.remarkOnTwoExchange = null;
    target.remarkOnThreeExchange = null;
    target.remarkOnFourExchange = null;
    target.palyPause = null;
    target.audioName = null;
    target.closePlayer = null;
    target.auidoSeekBar = null;
    target.playTime = null;
    target.audioTime = null;
    target.audioPlayer = null;

    // Listener removal goes through this binding's own View fields, because the target's fields
    // were just nulled. Detaching breaks the chain from each view to its listener and from there
    // to the activity. The views themselves stay clickable, since setOnClickListener(null) does
    // not undo the clickable flag.
    choosePenColorView.setOnClickListener(null);
    choosePenColorView = null;
    endAnwerBtnView.setOnClickListener(null);
    endAnwerBtnView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightImageView.setOnClickListener(null);
    rightImageView = null;
    videoPermissionBtnView.setOnClickListener(null);
    videoPermissionBtnView = null;
    audioPermissionBtnView.setOnClickListener(null);
    audioPermissionBtnView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
    moveBtnView.setOnClickListener(null);
    moveBtnView = null;
    penView.setOnClickListener(null);
    penView = null;
    eraserView.setOnClickListener(null);
    eraserView = null;
    backoutView.setOnClickListener(null);
    backoutView = null;
    backoutOneView.setOnClickListener(null);
    backoutOneView = null;
    addView.setOnClickListener(null);
    addView = null;
    clearAllBtnView.setOnClickListener(null);
    clearAllBtnView = null;
    doubleCameraView.setOnClickListener(null);
    doubleCameraView = null;
    remarkOnView.setOnClickListener(null);
    remarkOnView = null;
    invitationCodeView.setOnClickListener(null);
    invitationCodeView = null;
    moreWindowView.setOnClickListener(null);
    moreWindowView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
    fineView.setOnClickListener(null);
    fineView = null;
    centreView.setOnClickListener(null);
    centreView = null;
    thickView.setOnClickListener(null);
    thickView = null;
    chooseSizeView.setOnClickListener(null);
    chooseSizeView = null;
    rotationAreaView.setOnClickListener(null);
    rotationAreaView = null;
    closeWhiteView.setOnClickListener(null);
    closeWhiteView = null;
    redColorImageView.setOnClickListener(null);
    redColorImageView = null;
    blueColorImageView.setOnClickListener(null);
    blueColorImageView = null;
    blackColorImageView.setOnClickListener(null);
    blackColorImageView = null;
    chooseColorAreaView.setOnClickListener(null);
    chooseColorAreaView = null;
    imageGoneView.setOnClickListener(null);
    imageGoneView = null;
    imageRefreshView.setOnClickListener(null);
    imageRefreshView = null;
    arrowLeftView.setOnClickListener(null);
    arrowLeftView = null;
    arrowRightView.setOnClickListener(null);
    arrowRightView = null;
    classCourseTvSendView.setOnClickListener(null);
    classCourseTvSendView = null;
    classHandsUpListView.setOnClickListener(null);
    classHandsUpListView = null;
    classClickChatView.setOnClickListener(null);
    classClickChatView = null;
    classClickPeopleView.setOnClickListener(null);
    classClickPeopleView = null;
    classClickVideoView.setOnClickListener(null);
    classClickVideoView = null;
    closeListView.setOnClickListener(null);
    closeListView = null;
    classSwitchVideoView.setOnClickListener(null);
    classSwitchVideoView = null;
    classInteractionToastStopView.setOnClickListener(null);
    classInteractionToastStopView = null;
    inputTextView.setOnClickListener(null);
    inputTextView = null;
    doubleCameraMainSwitchView.setOnClickListener(null);
    doubleCameraMainSwitchView = null;
    doubleCameraMainAmplificationView.setOnClickListener(null);
    doubleCameraMainAmplificationView = null;
    doubleCameraMainHideView.setOnClickListener(null);
    doubleCameraMainHideView = null;
    doubleCameraMainShowView.setOnClickListener(null);
    doubleCameraMainShowView = null;
    doubleCameraViceSwitchView.setOnClickListener(null);
    doubleCameraViceSwitchView = null;
    doubleCameraViceAmplificationView.setOnClickListener(null);
    doubleCameraViceAmplificationView = null;
    doubleCameraViceCheckCodeView.setOnClickListener(null);
    doubleCameraViceCheckCodeView = null;
    // The sixteen slot-action listeners and the four slot containers are detached in the same
    // order in which they were attached, each through its own recorded View field.
    remarkOnOneView.setOnClickListener(null);
    remarkOnOneView = null;
    remarkOnTwoView.setOnClickListener(null);
    remarkOnTwoView = null;
    remarkOnThreeView.setOnClickListener(null);
    remarkOnThreeView = null;
    remarkOnFourView.setOnClickListener(null);
    remarkOnFourView = null;
    remarkOnOneMirrorView.setOnClickListener(null);
    remarkOnOneMirrorView = null;
    remarkOnTwoMirrorView.setOnClickListener(null);
    remarkOnTwoMirrorView = null;
    remarkOnThreeMirrorView.setOnClickListener(null);
    remarkOnThreeMirrorView = null;
    remarkOnFourMirrorView.setOnClickListener(null);
    remarkOnFourMirrorView = null;
    remarkOnOneCaptureView.setOnClickListener(null);
    remarkOnOneCaptureView = null;
    remarkOnTwoCaptureView.setOnClickListener(null);
    remarkOnTwoCaptureView = null;
    remarkOnThreeCaptureView.setOnClickListener(null);
    remarkOnThreeCaptureView = null;
    remarkOnFourCaptureView.setOnClickListener(null);
    remarkOnFourCaptureView = null;
    remarkOnOneAmplificationView.setOnClickListener(null);
    remarkOnOneAmplificationView = null;
    remarkOnTwoAmplificationView.setOnClickListener(null);
    remarkOnTwoAmplificationView = null;
    remarkOnThreeAmplificationView.setOnClickListener(null);
    remarkOnThreeAmplificationView = null;
    remarkOnFourAmplificationView.setOnClickListener(null);
    remarkOnFourAmplificationView = null;
    remarkOnOneExchangeView.setOnClickListener(null);
    remarkOnOneExchangeView = null;
    remarkOnTwoExchangeView.setOnClickListener(null);
    remarkOnTwoExchangeView = null;
    remarkOnThreeExchangeView.setOnClickListener(null);
    remarkOnThreeExchangeView = null;
    remarkOnFourExchangeView.setOnClickListener(null);
    remarkOnFourExchangeView = null;
    palyPauseView.setOnClickListener(null);
    palyPauseView = null;
    // The last detach. After it returns, this binding holds no view or activity references, and
    // every later call to unbind() throws at the null-target check.
    closePlayerView.setOnClickListener(null);
    closePlayerView = null;
  }
}
