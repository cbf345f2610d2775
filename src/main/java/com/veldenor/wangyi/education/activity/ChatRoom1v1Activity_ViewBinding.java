/*
 * Binds ChatRoom1v1Activity's view fields and click handling to its layout. The constructor looks
 * up each resource id under a root view, casts the match to the field's declared type and stores
 * it on the activity. For clickable ids it also installs a debouncing listener that forwards every
 * tap to target.onViewClicked. The views that received listeners are also kept in this object's
 * own fields, so unbind can detach exactly those listeners after nulling the activity fields. The
 * required order is: construct once, after the layout exists under the root, then call unbind at
 * most once.
 */
package com.veldenor.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * Implements Unbinder so the activity can keep the returned object and call unbind() when its
 * views go away. This object holds the only references to the listener-bearing views outside the
 * activity fields, so unbind is the one path that releases those listeners.
 */
public class ChatRoom1v1Activity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, which sets it to null and
   * then uses that null as the marker that the binding has already been cleared.
   */
  private ChatRoom1v1Activity target;

  /**
   * Each ...ClickView field holds the exact View that received a DebouncingOnClickListener, taken
   * from the raw lookup rather than from the activity field. unbind can therefore still reach it
   * after the activity's fields are nulled. These names follow the layout ids, not the activity
   * fields, so fileCloudClickView pairs with target.fileCloudRelative.
   */
  private View choosePenColorClickView;
  private View endAnwerBtnClickView;
  private View leftImageClickView;
  private View rightImageClickView;
  private View serviceBtnClickView;
  private View messageShowClickView;
  private View videoPermissionBtnClickView;
  private View audioPermissionBtnClickView;
  private View addImageClickView;
  private View moveBtnClickView;
  private View penClickView;
  private View eraserClickView;
  private View backoutClickView;
  private View addClickView;
  private View clearAllBtnClickView;
  private View inputTextClickView;
  private View reportClickView;
  private View interactionClickView;
  private View propStartClickView;
  private View fineClickView;
  private View centreClickView;
  private View thickClickView;
  private View chooseSizeClickView;
  private View rotationAreaClickView;
  private View closeWhiteClickView;
  private View redColorImageClickView;
  private View blueColorImageClickView;
  private View blackColorImageClickView;
  private View imageGoneClickView;
  private View imageRefreshClickView;
  private View arrowLeftClickView;
  private View arrowRightClickView;
  private View switchCameraClickView;
  private View hideMasterClickView;
  private View refreshMasterClickView;
  private View questVideoLayoutClickView;
  private View hideQuestClickView;
  private View refreshQuestClickView;
  private View captureQuestClickView;
  private View oneToOneBtnChatRoomHideClickView;
  private View chooseGraphClickView;
  private View malfunctionLeftClickView;
  private View malfunctionRightClickView;
  private View palyPauseClickView;
  private View closePlayerClickView;
  private View fileCloudClickView;
  private View doubleCameraMainSwitchClickView;
  private View doubleCameraMainAmplificationClickView;
  private View doubleCameraMainHideClickView;
  private View doubleCameraMainShowClickView;
  private View doubleCameraViceSwitchClickView;
  private View doubleCameraViceAmplificationClickView;
  private View doubleCameraViceCheckCodeClickView;
  private View doubleCameraClickView;
  /**
   * Every handle from choosePenColorClickView down to here is assigned in the constructor and
   * cleared in unbind. Adding or removing a clickable id therefore means changing the field list,
   * the constructor block and the unbind pair together; missing the last step leaves a listener
   * attached after unbind.
   */
  private View invitationCodeClickView;

  @UiThread
  public ChatRoom1v1Activity_ViewBinding(ChatRoom1v1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view the caller passes, and every id below is searched only inside
   * source. Lookups run in the written order and stop at the first failure. A missing or wrongly
   * typed view therefore leaves the activity partly bound: fields assigned before the failure stay
   * set, and listeners already attached stay attached.
   */
  @UiThread
  public ChatRoom1v1Activity_ViewBinding(final ChatRoom1v1Activity target, View source) {
    // Stored first, but if a later lookup throws, the constructor never returns. No Unbinder then
    // exists for the partial binding, and nothing in this class will clear what was already
    // assigned.
    this.target = target;

    // Scratch variable reused by every clickable block. It carries the raw View from
    // findRequiredView into castView and setOnClickListener, and the next clickable block
    // overwrites it.
    View view;
    // Fields without a click handler use findRequiredViewAsType, which finds and casts in one
    // call. The quoted description only feeds the exception message: a layout lacking
    // R.id.tv_version fails with a message naming field 'tvVersion', and a non-TextView at that id
    // fails the cast the same way.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.theLayout = Utils.findRequiredViewAsType(source, R.id.theLayout, "field 'theLayout'", FrameLayout.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.textLayout, "field 'textLayout'", FrameLayout.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", FrameLayout.class);
    // DoodleViewRTM is a custom view class, so the layout must inflate that class or a subclass at
    // R.id.doodle_view. A plain View or another widget there makes the cast throw instead of
    // assigning.
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'doodleView'", DoodleViewRTM.class);
    target.colorImage = Utils.findRequiredViewAsType(source, R.id.color_image, "field 'colorImage'", ImageView.class);
    // Clickable ids are split into findRequiredView followed by castView, so one lookup serves
    // both the typed activity field and the listener target. The description names both the field
    // and onViewClicked, so a missing choose_pen_color reports both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.choose_pen_color, "field 'choosePenColor' and method 'onViewClicked'");
    // castView checks the runtime type against LinearLayout. The listener below is set on this
    // same view, so it covers the container's whole area rather than any one child.
    target.choosePenColor = Utils.castView(view, R.id.choose_pen_color, "field 'choosePenColor'", LinearLayout.class);
    // Saved before the listener is attached. This is the handle unbind later uses for
    // setOnClickListener(null).
    choosePenColorClickView = view;
    // DebouncingOnClickListener calls doClick only while its gate is open, then closes the gate
    // until a reset posted to the clicked view's queue runs. The gate is shared by all debouncing
    // listeners. Of two taps arriving before that reset, say on choose_pen_color and then
    // end_anwer_btn, only the first reaches doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable id routes to this same onViewClicked method with the tapped View, so the
        // activity must tell the views apart itself, for instance by id. The anonymous class
        // captures the constructor's final target parameter, not this.target, so nulling
        // this.target does not cut this reference.
        target.onViewClicked(clicked);
      }
    });
    // MyChronometer is a custom type. The view inflated at R.id.chronometer must be that class or
    // a subclass, or the cast throws IllegalStateException naming field 'chronometer'.
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", MyChronometer.class);
    // Same find, cast, store, listen sequence as above. The id spelling end_anwer_btn must match
    // the layout entry exactly, since the R.id constant is the only link between this lookup and
    // the layout.
    view = Utils.findRequiredView(source, R.id.end_anwer_btn, "field 'endAnwerBtn' and method 'onViewClicked'");
    // A TextView only needs to accept clicks here. setOnClickListener marks a view clickable if it
    // was not already, so the layout does not have to declare it clickable.
    target.endAnwerBtn = Utils.castView(view, R.id.end_anwer_btn, "field 'endAnwerBtn'", TextView.class);
    endAnwerBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // left_image and right_image get separate listeners, yet both call onViewClicked. The argument
    // passed in is the only thing that distinguishes a tap on one from a tap on the other.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'leftImage' and method 'onViewClicked'");
    target.leftImage = Utils.castView(view, R.id.left_image, "field 'leftImage'", ImageView.class);
    leftImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // page_num is bound between the two clickable images but gets no listener. Only ids whose
    // description mentions onViewClicked receive one, and a plain field like this is just found
    // and cast.
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.page_num, "field 'pageNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_image, "field 'rightImage' and method 'onViewClicked'");
    target.rightImage = Utils.castView(view, R.id.right_image, "field 'rightImage'", ImageView.class);
    rightImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // service_btn and message_show follow the same pattern with ImageView targets. Replacing
    // either with a non-ImageView in the layout breaks the cast before the listener is attached.
    view = Utils.findRequiredView(source, R.id.service_btn, "field 'serviceBtn' and method 'onViewClicked'");
    target.serviceBtn = Utils.castView(view, R.id.service_btn, "field 'serviceBtn'", ImageView.class);
    serviceBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_show, "field 'messageShow' and method 'onViewClicked'");
    target.messageShow = Utils.castView(view, R.id.message_show, "field 'messageShow'", ImageView.class);
    messageShowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Plain and clickable bindings are interleaved. Their order changes nothing at runtime except
    // which lookup fails first when the layout is incomplete, and therefore how much of the
    // activity is left bound at that point.
    target.showCount = Utils.findRequiredViewAsType(source, R.id.show_count, "field 'showCount'", TextView.class);
    target.messageShowArea = Utils.findRequiredViewAsType(source, R.id.message_show_area, "field 'messageShowArea'", RelativeLayout.class);
    // The two permission buttons are bound independently. Because the debounce gate is shared, a
    // tap on audio_permission_btn arriving right after one on video_permission_btn, before the
    // reset runs, is dropped.
    view = Utils.findRequiredView(source, R.id.video_permission_btn, "field 'videoPermissionBtn' and method 'onViewClicked'");
    target.videoPermissionBtn = Utils.castView(view, R.id.video_permission_btn, "field 'videoPermissionBtn'", ImageView.class);
    videoPermissionBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_permission_btn, "field 'audioPermissionBtn' and method 'onViewClicked'");
    target.audioPermissionBtn = Utils.castView(view, R.id.audio_permission_btn, "field 'audioPermissionBtn'", ImageView.class);
    audioPermissionBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // palette_layout is a LinearLayout with no listener. Taps inside it reach only the clickable
    // children bound below, such as pen or eraser, if those ids are inside it.
    target.paletteLayout = Utils.findRequiredViewAsType(source, R.id.palette_layout, "field 'paletteLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_image, "field 'addImage' and method 'onViewClicked'");
    target.addImage = Utils.castView(view, R.id.add_image, "field 'addImage'", ImageView.class);
    addImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // move_btn, pen and eraser all deliver their taps through the same single handler. Switching
    // tools is therefore decided entirely inside onViewClicked from the passed view.
    view = Utils.findRequiredView(source, R.id.move_btn, "field 'moveBtn' and method 'onViewClicked'");
    target.moveBtn = Utils.castView(view, R.id.move_btn, "field 'moveBtn'", ImageView.class);
    moveBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pen, "field 'pen' and method 'onViewClicked'");
    target.pen = Utils.castView(view, R.id.pen, "field 'pen'", ImageView.class);
    penClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.eraser, "field 'eraser' and method 'onViewClicked'");
    target.eraser = Utils.castView(view, R.id.eraser, "field 'eraser'", ImageView.class);
    eraserClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Typed as ImageButton, which is narrower than the ImageView used for the neighbouring icons.
    // An ImageView that is not an ImageButton at R.id.backout makes castView throw with field
    // 'backout' in the message.
    view = Utils.findRequiredView(source, R.id.backout, "field 'backout' and method 'onViewClicked'");
    target.backout = Utils.castView(view, R.id.backout, "field 'backout'", ImageButton.class);
    backoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The field is named add and the id is R.id.add. It is a separate binding from add_image
    // above, and each has its own handle for unbind.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    addClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Clickable containers such as this RelativeLayout receive taps over their whole area.
    // However, a child that consumes touches itself, for example one that is also clickable, keeps
    // those taps from reaching this listener.
    view = Utils.findRequiredView(source, R.id.clear_all_btn, "field 'clearAllBtn' and method 'onViewClicked'");
    target.clearAllBtn = Utils.castView(view, R.id.clear_all_btn, "field 'clearAllBtn'", RelativeLayout.class);
    clearAllBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_text, "field 'inputText' and method 'onViewClicked'");
    target.inputText = Utils.castView(view, R.id.input_text, "field 'inputText'", RelativeLayout.class);
    inputTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'onViewClicked'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", RelativeLayout.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // interaction_text is bound as a plain TextView beside the clickable interaction container.
    // Only interaction gets a listener here, so taps count as onViewClicked calls only when they
    // land on the container.
    target.interactionText = Utils.findRequiredViewAsType(source, R.id.interaction_text, "field 'interactionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.interaction, "field 'interaction' and method 'onViewClicked'");
    target.interaction = Utils.castView(view, R.id.interaction, "field 'interaction'", RelativeLayout.class);
    interactionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // prop_start is another RelativeLayout container bound with a listener. Its description names
    // field 'propStart', which is what an error message reports if the id is missing.
    view = Utils.findRequiredView(source, R.id.prop_start, "field 'propStart' and method 'onViewClicked'");
    target.propStart = Utils.castView(view, R.id.prop_start, "field 'propStart'", RelativeLayout.class);
    propStartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // more_view and jump are looked up but given no listener. Any behaviour they have must be
    // wired by the activity after this constructor returns.
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more_view, "field 'moreView'", LinearLayout.class);
    target.jump = Utils.findRequiredViewAsType(source, R.id.jump, "field 'jump'", ImageView.class);
    // fine, centre and thick each get their own listener yet call the same method. The activity
    // receives the specific container that was tapped as the argument, so the three can be handled
    // as distinct choices.
    view = Utils.findRequiredView(source, R.id.fine, "field 'fine' and method 'onViewClicked'");
    target.fine = Utils.castView(view, R.id.fine, "field 'fine'", RelativeLayout.class);
    fineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.centre, "field 'centre' and method 'onViewClicked'");
    target.centre = Utils.castView(view, R.id.centre, "field 'centre'", RelativeLayout.class);
    centreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.thick, "field 'thick' and method 'onViewClicked'");
    target.thick = Utils.castView(view, R.id.thick, "field 'thick'", RelativeLayout.class);
    thickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // choose_size is bound after the three containers above. If the layout lacks it, fine, centre
    // and thick are already bound and listening when the exception is thrown.
    view = Utils.findRequiredView(source, R.id.choose_size, "field 'chooseSize' and method 'onViewClicked'");
    target.chooseSize = Utils.castView(view, R.id.choose_size, "field 'chooseSize'", RelativeLayout.class);
    chooseSizeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // rotation_area is a clickable LinearLayout. Like the other containers, its listener fires for
    // taps anywhere in its bounds that no child consumes.
    view = Utils.findRequiredView(source, R.id.rotation_area, "field 'rotationArea' and method 'onViewClicked'");
    target.rotationArea = Utils.castView(view, R.id.rotation_area, "field 'rotationArea'", LinearLayout.class);
    rotationAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // triangle is a plain ImageView; triangle_more further down is bound the same way under a
    // different id.
    target.triangle = Utils.findRequiredViewAsType(source, R.id.triangle, "field 'triangle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_white, "field 'closeWhite' and method 'onViewClicked'");
    target.closeWhite = Utils.castView(view, R.id.close_white, "field 'closeWhite'", ImageView.class);
    closeWhiteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // video_hint is looked up only. A missing video_hint id stops the constructor before the three
    // colour images below are bound.
    target.videoHint = Utils.findRequiredViewAsType(source, R.id.video_hint, "field 'videoHint'", LinearLayout.class);
    // red_color_image, blue_color_image and black_color_image each get their own handle and
    // listener. A quick tap on red then blue, before the shared debounce reset runs, delivers only
    // the red view to onViewClicked.
    view = Utils.findRequiredView(source, R.id.red_color_image, "field 'redColorImage' and method 'onViewClicked'");
    target.redColorImage = Utils.castView(view, R.id.red_color_image, "field 'redColorImage'", ImageView.class);
    redColorImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.blue_color_image, "field 'blueColorImage' and method 'onViewClicked'");
    target.blueColorImage = Utils.castView(view, R.id.blue_color_image, "field 'blueColorImage'", ImageView.class);
    blueColorImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_color_image, "field 'blackColorImage' and method 'onViewClicked'");
    target.blackColorImage = Utils.castView(view, R.id.black_color_image, "field 'blackColorImage'", ImageView.class);
    blackColorImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.triangleMore = Utils.findRequiredViewAsType(source, R.id.triangle_more, "field 'triangleMore'", ImageView.class);
    // choose_color_area is a RelativeLayout bound without a listener, unlike the clickable
    // choose_pen_color LinearLayout bound earlier.
    target.chooseColorArea = Utils.findRequiredViewAsType(source, R.id.choose_color_area, "field 'chooseColorArea'", RelativeLayout.class);
    // image_gone and image_refresh follow the same clickable pattern, and each keeps its own
    // handle so unbind can clear the two independently.
    view = Utils.findRequiredView(source, R.id.image_gone, "field 'imageGone' and method 'onViewClicked'");
    target.imageGone = Utils.castView(view, R.id.image_gone, "field 'imageGone'", ImageView.class);
    imageGoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_refresh, "field 'imageRefresh' and method 'onViewClicked'");
    target.imageRefresh = Utils.castView(view, R.id.image_refresh, "field 'imageRefresh'", ImageView.class);
    imageRefreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // RecyclerView here is the support-library class android.support.v7.widget.RecyclerView. The
    // layout must inflate that class for the cast to pass; a view of another RecyclerView class
    // with the same simple name fails the cast.
    target.messageNoticeListItem = Utils.findRequiredViewAsType(source, R.id.message_notice_list_item, "field 'messageNoticeListItem'", RecyclerView.class);
    // image_view is typed as a LinearLayout despite the name, so the layout must declare a
    // LinearLayout at that id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", LinearLayout.class);
    // LeftALView is a custom class, and the layout must use it or a subclass at R.id.arrow_pen.
    target.arrowPen = Utils.findRequiredViewAsType(source, R.id.arrow_pen, "field 'arrowPen'", LeftALView.class);
    // arrow_left and arrow_right are clickable, while ll_arrow below is bound without a listener.
    view = Utils.findRequiredView(source, R.id.arrow_left, "field 'arrowLeft' and method 'onViewClicked'");
    target.arrowLeft = Utils.castView(view, R.id.arrow_left, "field 'arrowLeft'", ImageView.class);
    arrowLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_right, "field 'arrowRight' and method 'onViewClicked'");
    target.arrowRight = Utils.castView(view, R.id.arrow_right, "field 'arrowRight'", ImageView.class);
    arrowRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llArrow = Utils.findRequiredViewAsType(source, R.id.ll_arrow, "field 'llArrow'", LinearLayout.class);
    // Five FrameLayout fields are bound in a row with no listeners. Only the castable type is
    // checked, not the views' contents.
    target.chatRoomViewpager = Utils.findRequiredViewAsType(source, R.id.chat_room_viewpager, "field 'chatRoomViewpager'", FrameLayout.class);
    target.showMasterVideo = Utils.findRequiredViewAsType(source, R.id.show_master_video, "field 'showMasterVideo'", FrameLayout.class);
    target.showQuestVideo = Utils.findRequiredViewAsType(source, R.id.show_quest_video, "field 'showQuestVideo'", FrameLayout.class);
    target.masterVideoLayout = Utils.findRequiredViewAsType(source, R.id.master_video_layout, "field 'masterVideoLayout'", FrameLayout.class);
    // switch_camera, hide_master and refresh_master are three separate clickable ImageViews. Each
    // handle is released in the same order in unbind.
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onViewClicked'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
    switchCameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_master, "field 'hideMaster' and method 'onViewClicked'");
    target.hideMaster = Utils.castView(view, R.id.hide_master, "field 'hideMaster'", ImageView.class);
    hideMasterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_master, "field 'refreshMaster' and method 'onViewClicked'");
    target.refreshMaster = Utils.castView(view, R.id.refresh_master, "field 'refreshMaster'", ImageView.class);
    refreshMasterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.masterVideoArea = Utils.findRequiredViewAsType(source, R.id.master_video_area, "field 'masterVideoArea'", FrameLayout.class);
    // quest_video_layout is a clickable FrameLayout, whereas master_video_layout above is bound
    // without a listener, so only the first forwards taps to onViewClicked.
    view = Utils.findRequiredView(source, R.id.quest_video_layout, "field 'questVideoLayout' and method 'onViewClicked'");
    target.questVideoLayout = Utils.castView(view, R.id.quest_video_layout, "field 'questVideoLayout'", FrameLayout.class);
    questVideoLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_quest, "field 'hideQuest' and method 'onViewClicked'");
    target.hideQuest = Utils.castView(view, R.id.hide_quest, "field 'hideQuest'", ImageView.class);
    hideQuestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_quest, "field 'refreshQuest' and method 'onViewClicked'");
    target.refreshQuest = Utils.castView(view, R.id.refresh_quest, "field 'refreshQuest'", ImageView.class);
    refreshQuestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // capture_quest is the last of the quest controls given a listener. quest_video_area, bound
    // next, is only looked up.
    view = Utils.findRequiredView(source, R.id.capture_quest, "field 'captureQuest' and method 'onViewClicked'");
    target.captureQuest = Utils.castView(view, R.id.capture_quest, "field 'captureQuest'", ImageView.class);
    captureQuestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.questVideoArea = Utils.findRequiredViewAsType(source, R.id.quest_video_area, "field 'questVideoArea'", FrameLayout.class);
    target.roomNews = Utils.findRequiredViewAsType(source, R.id.room_news, "field 'roomNews'", TextView.class);
    // Field img binds R.id.img_ while img1 to img4 bind img_1 to img_4. The description quotes the
    // field name, so an error for the first one reads field 'img'.
    target.img = Utils.findRequiredViewAsType(source, R.id.img_, "field 'img'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    // The status TextViews and icons from net_status to up_icon are plain bindings. Any text or
    // image changes on them are left to the activity after binding.
    target.netStatus = Utils.findRequiredViewAsType(source, R.id.net_status, "field 'netStatus'", TextView.class);
    target.downStatus = Utils.findRequiredViewAsType(source, R.id.down_status, "field 'downStatus'", TextView.class);
    target.downIcon = Utils.findRequiredViewAsType(source, R.id.down_icon, "field 'downIcon'", ImageView.class);
    target.upStatus = Utils.findRequiredViewAsType(source, R.id.up_status, "field 'upStatus'", TextView.class);
    target.upIcon = Utils.findRequiredViewAsType(source, R.id.up_icon, "field 'upIcon'", ImageView.class);
    target.moneyArrows = Utils.findRequiredViewAsType(source, R.id.money_arrows, "field 'moneyArrows'", ImageView.class);
    target.chatRoomsActivity = Utils.findRequiredViewAsType(source, R.id.chat_rooms_activity, "field 'chatRoomsActivity'", LinearLayout.class);
    target.oneToOneRelativeChatRoom = Utils.findRequiredViewAsType(source, R.id.oneToOne_relative_chatRoom, "field 'oneToOneRelativeChatRoom'", RelativeLayout.class);
    // oneToOne_btn_chatRoomHide keeps the id's mixed case and underscores. The handle field uses
    // the camel-case form, oneToOneBtnChatRoomHideClickView.
    view = Utils.findRequiredView(source, R.id.oneToOne_btn_chatRoomHide, "field 'oneToOneBtnChatRoomHide' and method 'onViewClicked'");
    target.oneToOneBtnChatRoomHide = Utils.castView(view, R.id.oneToOne_btn_chatRoomHide, "field 'oneToOneBtnChatRoomHide'", ImageView.class);
    oneToOneBtnChatRoomHideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.oneToOneLinearMessage = Utils.findRequiredViewAsType(source, R.id.oneToOne_linear_Message, "field 'oneToOneLinearMessage'", LinearLayout.class);
    target.paletteLayoutLeft = Utils.findRequiredViewAsType(source, R.id.palette_layout_left, "field 'paletteLayoutLeft'", RelativeLayout.class);
    // choose_graph is clickable, while graph_list is a support-library RecyclerView bound without
    // a listener.
    view = Utils.findRequiredView(source, R.id.choose_graph, "field 'chooseGraph' and method 'onViewClicked'");
    target.chooseGraph = Utils.castView(view, R.id.choose_graph, "field 'chooseGraph'", ImageView.class);
    chooseGraphClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.graphList = Utils.findRequiredViewAsType(source, R.id.graph_list, "field 'graphList'", RecyclerView.class);
    target.malfunctionArea = Utils.findRequiredViewAsType(source, R.id.malfunction_area, "field 'malfunctionArea'", LinearLayout.class);
    // malfunction_left and malfunction_right are TextViews with listeners. setOnClickListener
    // makes them clickable even if the layout does not declare them so.
    view = Utils.findRequiredView(source, R.id.malfunction_left, "field 'malfunctionLeft' and method 'onViewClicked'");
    target.malfunctionLeft = Utils.castView(view, R.id.malfunction_left, "field 'malfunctionLeft'", TextView.class);
    malfunctionLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.malfunction_right, "field 'malfunctionRight' and method 'onViewClicked'");
    target.malfunctionRight = Utils.castView(view, R.id.malfunction_right, "field 'malfunctionRight'", TextView.class);
    malfunctionRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.overArea = Utils.findRequiredViewAsType(source, R.id.over_area, "field 'overArea'", TextView.class);
    // text_pageIndex is bound from R.id.arrow_pageIndex. The field and id names differ, so
    // searching the layout for text_pageIndex will not find this view.
    target.text_pageIndex = Utils.findRequiredViewAsType(source, R.id.arrow_pageIndex, "field 'text_pageIndex'", TextView.class);
    // The id and field are spelled paly_pause and palyPause. The lookup depends on the exact R.id
    // spelling, and the handle field uses the same spelling.
    view = Utils.findRequiredView(source, R.id.paly_pause, "field 'palyPause' and method 'onViewClicked'");
    target.palyPause = Utils.castView(view, R.id.paly_pause, "field 'palyPause'", ImageView.class);
    palyPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.audioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'audioName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_player, "field 'closePlayer' and method 'onViewClicked'");
    target.closePlayer = Utils.castView(view, R.id.close_player, "field 'closePlayer'", ImageView.class);
    closePlayerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The SeekBar only gets a field here; no click or progress listener is installed by this
    // binding. The field and id keep the spelling auido_seekBar.
    target.auidoSeekBar = Utils.findRequiredViewAsType(source, R.id.auido_seekBar, "field 'auidoSeekBar'", SeekBar.class);
    target.playTime = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'playTime'", TextView.class);
    target.audioTime = Utils.findRequiredViewAsType(source, R.id.audio_time, "field 'audioTime'", TextView.class);
    target.audioPlayer = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'audioPlayer'", LinearLayout.class);
    // Here the activity field is fileCloudRelative, while the id and handle use file_cloud and
    // fileCloudClickView. When renaming, keep the R.id, the field and the description string in
    // step; the description only affects error text.
    view = Utils.findRequiredView(source, R.id.file_cloud, "field 'fileCloudRelative' and method 'onViewClicked'");
    target.fileCloudRelative = Utils.castView(view, R.id.file_cloud, "field 'fileCloudRelative'", RelativeLayout.class);
    fileCloudClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The double_camera_* views come in main and vice groups, each with a plain area, video and
    // nick binding followed by clickable controls.
    target.doubleCameraAllArea = Utils.findRequiredViewAsType(source, R.id.double_camera_all_area, "field 'doubleCameraAllArea'", LinearLayout.class);
    target.doubleCameraMainArea = Utils.findRequiredViewAsType(source, R.id.double_camera_main_area, "field 'doubleCameraMainArea'", RelativeLayout.class);
    target.doubleCameraMainVideo = Utils.findRequiredViewAsType(source, R.id.double_camera_main_video, "field 'doubleCameraMainVideo'", RelativeLayout.class);
    target.doubleCameraMainNick = Utils.findRequiredViewAsType(source, R.id.double_camera_main_nick, "field 'doubleCameraMainNick'", TextView.class);
    // The four main-group controls are separate clickable ImageViews. Each one's tap arrives at
    // onViewClicked as that specific view.
    view = Utils.findRequiredView(source, R.id.double_camera_main_switch, "field 'doubleCameraMainSwitch' and method 'onViewClicked'");
    target.doubleCameraMainSwitch = Utils.castView(view, R.id.double_camera_main_switch, "field 'doubleCameraMainSwitch'", ImageView.class);
    doubleCameraMainSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_main_amplification, "field 'doubleCameraMainAmplification' and method 'onViewClicked'");
    target.doubleCameraMainAmplification = Utils.castView(view, R.id.double_camera_main_amplification, "field 'doubleCameraMainAmplification'", ImageView.class);
    doubleCameraMainAmplificationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_main_hide, "field 'doubleCameraMainHide' and method 'onViewClicked'");
    target.doubleCameraMainHide = Utils.castView(view, R.id.double_camera_main_hide, "field 'doubleCameraMainHide'", ImageView.class);
    doubleCameraMainHideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_main_show, "field 'doubleCameraMainShow' and method 'onViewClicked'");
    target.doubleCameraMainShow = Utils.castView(view, R.id.double_camera_main_show, "field 'doubleCameraMainShow'", ImageView.class);
    doubleCameraMainShowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The vice group binds its area, video container and nick the same way as the main group, but
    // has three clickable controls instead of four.
    target.doubleCameraViceArea = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_area, "field 'doubleCameraViceArea'", RelativeLayout.class);
    target.doubleCameraViceVideo = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_video, "field 'doubleCameraViceVideo'", RelativeLayout.class);
    target.doubleCameraViceNick = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_nick, "field 'doubleCameraViceNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.double_camera_vice_switch, "field 'doubleCameraViceSwitch' and method 'onViewClicked'");
    target.doubleCameraViceSwitch = Utils.castView(view, R.id.double_camera_vice_switch, "field 'doubleCameraViceSwitch'", ImageView.class);
    doubleCameraViceSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.double_camera_vice_amplification, "field 'doubleCameraViceAmplification' and method 'onViewClicked'");
    target.doubleCameraViceAmplification = Utils.castView(view, R.id.double_camera_vice_amplification, "field 'doubleCameraViceAmplification'", ImageView.class);
    doubleCameraViceAmplificationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // double_camera_vice_check_code completes the vice controls. Its handle is released just
    // before doubleCameraClickView in unbind.
    view = Utils.findRequiredView(source, R.id.double_camera_vice_check_code, "field 'doubleCameraViceCheckCode' and method 'onViewClicked'");
    target.doubleCameraViceCheckCode = Utils.castView(view, R.id.double_camera_vice_check_code, "field 'doubleCameraViceCheckCode'", ImageView.class);
    doubleCameraViceCheckCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // double_camera is a clickable RelativeLayout separate from the double_camera_* areas bound
    // above. double_camera_text, bound next, is only looked up.
    view = Utils.findRequiredView(source, R.id.double_camera, "field 'doubleCamera' and method 'onViewClicked'");
    target.doubleCamera = Utils.castView(view, R.id.double_camera, "field 'doubleCamera'", RelativeLayout.class);
    doubleCameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.doubleCameraText = Utils.findRequiredViewAsType(source, R.id.double_camera_text, "field 'doubleCameraText'", TextView.class);
    // invitation_code is the final lookup. If the layout lacks it, every binding above stays
    // assigned and the constructor still throws.
    view = Utils.findRequiredView(source, R.id.invitation_code, "field 'invitationCode' and method 'onViewClicked'");
    target.invitationCode = Utils.castView(view, R.id.invitation_code, "field 'invitationCode'", RelativeLayout.class);
    invitationCodeClickView = view;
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
    // Copied to a local so the fields below can still be cleared after this.target is set to null.
    ChatRoom1v1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the field clearing, so any later call fails at the guard above.
    this.target = null;

    // After this block, activity code that reads these fields gets null; for example, a late
    // callback using target.doodleView throws NullPointerException. unbind therefore has to run
    // after the last use of the bound views.
    target.tvVersion = null;
    target.theLayout = null;
    target.textLayout = null;
    target.editLayout = null;
    target.doodleView = null;
    target.colorImage = null;
    target.choosePenColor = null;
    target.chronometer = null;
    target.endAnwerBtn = null;
    target.leftImage = null;
    target.pageNum = null;
    target.rightImage = null;
    target.serviceBtn = null;
    target.messageShow = null;
    target.showCount = null;
    target.messageShowArea = null;
    target.videoPermissionBtn = null;
    target.audioPermissionBtn = null;
    target.paletteLayout = null;
    target.addImage = null;
    target.moveBtn = null;
    target.pen = null;
    target.eraser = null;
    target.backout = null;
    target.add = null;
    target.clearAllBtn = null;
    target.inputText = null;
    target.report = null;
    target.interactionText = null;
    target.interaction = null;
    target.propStart = null;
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
    target.captureQuest = null;
    target.questVideoArea = null;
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
    target.paletteLayoutLeft = null;
    target.chooseGraph = null;
    target.graphList = null;
    target.malfunctionArea = null;
    target.malfunctionLeft = null;
    target.malfunctionRight = null;
    target.overArea = null;
    target.text_pageIndex = null;
    target.palyPause = null;
    target.audioName = null;
    target.closePlayer = null;
    target.auidoSeekBar = null;
    target.playTime = null;
    target.audioTime = null;
    target.audioPlayer = null;
    // fileCloudRelative is cleared here under its field name, while its listener is removed later
    // through fileCloudClickView.
    target.fileCloudRelative = null;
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
    target.doubleCamera = null;
    target.doubleCameraText = null;
    // invitationCode is the last field cleared; the listener removals below run only after every
    // activity field is null.
    target.invitationCode = null;

    // Listeners are removed through the saved handles because the activity fields are already null
    // at this point. Removing a listener drops the anonymous class and with it the activity
    // reference that class captured.
    choosePenColorClickView.setOnClickListener(null);
    // Nulling the handle also drops this object's own reference to the view, so a retained
    // Unbinder no longer holds the view.
    choosePenColorClickView = null;
    endAnwerBtnClickView.setOnClickListener(null);
    endAnwerBtnClickView = null;
    leftImageClickView.setOnClickListener(null);
    leftImageClickView = null;
    rightImageClickView.setOnClickListener(null);
    rightImageClickView = null;
    serviceBtnClickView.setOnClickListener(null);
    serviceBtnClickView = null;
    messageShowClickView.setOnClickListener(null);
    messageShowClickView = null;
    videoPermissionBtnClickView.setOnClickListener(null);
    videoPermissionBtnClickView = null;
    audioPermissionBtnClickView.setOnClickListener(null);
    audioPermissionBtnClickView = null;
    addImageClickView.setOnClickListener(null);
    addImageClickView = null;
    moveBtnClickView.setOnClickListener(null);
    moveBtnClickView = null;
    penClickView.setOnClickListener(null);
    penClickView = null;
    eraserClickView.setOnClickListener(null);
    eraserClickView = null;
    backoutClickView.setOnClickListener(null);
    backoutClickView = null;
    addClickView.setOnClickListener(null);
    addClickView = null;
    clearAllBtnClickView.setOnClickListener(null);
    clearAllBtnClickView = null;
    inputTextClickView.setOnClickListener(null);
    inputTextClickView = null;
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    interactionClickView.setOnClickListener(null);
    interactionClickView = null;
    propStartClickView.setOnClickListener(null);
    propStartClickView = null;
    fineClickView.setOnClickListener(null);
    fineClickView = null;
    centreClickView.setOnClickListener(null);
    centreClickView = null;
    thickClickView.setOnClickListener(null);
    thickClickView = null;
    chooseSizeClickView.setOnClickListener(null);
    chooseSizeClickView = null;
    rotationAreaClickView.setOnClickListener(null);
    rotationAreaClickView = null;
    closeWhiteClickView.setOnClickListener(null);
    closeWhiteClickView = null;
    redColorImageClickView.setOnClickListener(null);
    redColorImageClickView = null;
    blueColorImageClickView.setOnClickListener(null);
    blueColorImageClickView = null;
    blackColorImageClickView.setOnClickListener(null);
    blackColorImageClickView = null;
    imageGoneClickView.setOnClickListener(null);
    imageGoneClickView = null;
    imageRefreshClickView.setOnClickListener(null);
    imageRefreshClickView = null;
    arrowLeftClickView.setOnClickListener(null);
    arrowLeftClickView = null;
    arrowRightClickView.setOnClickListener(null);
    arrowRightClickView = null;
    // The release order mirrors the binding order. Each pair touches only its own view, so
    // reordering the pairs would not change the result.
    switchCameraClickView.setOnClickListener(null);
    switchCameraClickView = null;
    hideMasterClickView.setOnClickListener(null);
    hideMasterClickView = null;
    refreshMasterClickView.setOnClickListener(null);
    refreshMasterClickView = null;
    questVideoLayoutClickView.setOnClickListener(null);
    questVideoLayoutClickView = null;
    hideQuestClickView.setOnClickListener(null);
    hideQuestClickView = null;
    refreshQuestClickView.setOnClickListener(null);
    refreshQuestClickView = null;
    captureQuestClickView.setOnClickListener(null);
    captureQuestClickView = null;
    oneToOneBtnChatRoomHideClickView.setOnClickListener(null);
    oneToOneBtnChatRoomHideClickView = null;
    chooseGraphClickView.setOnClickListener(null);
    chooseGraphClickView = null;
    malfunctionLeftClickView.setOnClickListener(null);
    malfunctionLeftClickView = null;
    malfunctionRightClickView.setOnClickListener(null);
    malfunctionRightClickView = null;
    palyPauseClickView.setOnClickListener(null);
    palyPauseClickView = null;
    closePlayerClickView.setOnClickListener(null);
    closePlayerClickView = null;
    fileCloudClickView.setOnClickListener(null);
    fileCloudClickView = null;
    doubleCameraMainSwitchClickView.setOnClickListener(null);
    doubleCameraMainSwitchClickView = null;
    doubleCameraMainAmplificationClickView.setOnClickListener(null);
    doubleCameraMainAmplificationClickView = null;
    doubleCameraMainHideClickView.setOnClickListener(null);
    doubleCameraMainHideClickView = null;
    doubleCameraMainShowClickView.setOnClickListener(null);
    doubleCameraMainShowClickView = null;
    doubleCameraViceSwitchClickView.setOnClickListener(null);
    doubleCameraViceSwitchClickView = null;
    doubleCameraViceAmplificationClickView.setOnClickListener(null);
    doubleCameraViceAmplificationClickView = null;
    doubleCameraViceCheckCodeClickView.setOnClickListener(null);
    doubleCameraViceCheckCodeClickView = null;
    doubleCameraClickView.setOnClickListener(null);
    doubleCameraClickView = null;
    // Every handle was assigned a non-null view in the constructor, because findRequiredView
    // throws rather than returning null. None of these setOnClickListener(null) calls can reach a
    // null handle on the first unbind.
    invitationCodeClickView.setOnClickListener(null);
    invitationCodeClickView = null;
  }
}
