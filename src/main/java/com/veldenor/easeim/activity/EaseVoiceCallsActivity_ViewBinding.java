/*
 * Binds the voice-call screen's views to the fields of an EaseVoiceCallsActivity and routes clicks
 * on six of them to its onViewClicked method through ButterKnife's debouncing listener.
 * Construction looks up each view by id under the given root, by default the window's decor view,
 * and ButterKnife raises an error if a required view is missing or has the wrong type. unbind
 * reverses the binding by clearing the fields and detaching the listeners, and it can be called
 * only once.
 */
package com.veldenor.easeim.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenor.R;
import com.veldenor.easeim.adapter.CirclePageIndicator;

public class EaseVoiceCallsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private EaseVoiceCallsActivity target;

  /**
   * Each of these six fields keeps one clickable view so that unbind can detach its listener
   * later.
   */
  private View view2131297442;

  private View view2131296901;

  private View view2131296900;

  private View view2131296554;

  private View view2131296557;

  private View view2131296555;

  @UiThread
  public EaseVoiceCallsActivity_ViewBinding(EaseVoiceCallsActivity target) {
    // Uses the decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EaseVoiceCallsActivity_ViewBinding(final EaseVoiceCallsActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the error that is raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_voice_calls_shrink, "field 'tvVoiceCallsShrink' and method 'onViewClicked'");
    target.tvVoiceCallsShrink = Utils.castView(view, R.id.tv_voice_calls_shrink, "field 'tvVoiceCallsShrink'", ImageView.class);
    view2131297442 = view;
    // The debouncing listener drops clicks that come too soon after an earlier one. All six
    // clickable views call the same onViewClicked method, which has to tell them apart by the id
    // of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.tvVoiceCallsInviteHead = Utils.findRequiredViewAsType(source, R.id.tv_voice_calls_invite_head, "field 'tvVoiceCallsInviteHead'", ImageView.class);
    target.tvVoiceCallsInviteName = Utils.findRequiredViewAsType(source, R.id.tv_voice_calls_invite_name, "field 'tvVoiceCallsInviteName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.voice_calls_invite_list, "field 'recyclerView'", RecyclerView.class);
    target.voiceCallsPeopleNumber = Utils.findRequiredViewAsType(source, R.id.voice_calls_people_number, "field 'voiceCallsPeopleNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_voice_calls_hand_up, "field 'ivVoiceCallsHandUp' and method 'onViewClicked'");
    target.ivVoiceCallsHandUp = Utils.castView(view, R.id.iv_voice_calls_hand_up, "field 'ivVoiceCallsHandUp'", ImageView.class);
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_calls_connect, "field 'ivVoiceCallsConnect' and method 'onViewClicked'");
    target.ivVoiceCallsConnect = Utils.castView(view, R.id.iv_voice_calls_connect, "field 'ivVoiceCallsConnect'", ImageView.class);
    view2131296900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.callingArea = Utils.findRequiredViewAsType(source, R.id.calling_area, "field 'callingArea'", LinearLayout.class);
    target.connectArea = Utils.findRequiredViewAsType(source, R.id.connect_area, "field 'connectArea'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.connect_ban_mc, "field 'connectBanMc' and method 'onViewClicked'");
    target.connectBanMc = Utils.castView(view, R.id.connect_ban_mc, "field 'connectBanMc'", ImageView.class);
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_speaker_phone, "field 'connectSpeakerPhone' and method 'onViewClicked'");
    target.connectSpeakerPhone = Utils.castView(view, R.id.connect_speaker_phone, "field 'connectSpeakerPhone'", ImageView.class);
    view2131296557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_hang_up, "field 'connectHangUp' and method 'onViewClicked'");
    target.connectHangUp = Utils.castView(view, R.id.connect_hang_up, "field 'connectHangUp'", ImageView.class);
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.voiceCallsVp = Utils.findRequiredViewAsType(source, R.id.voice_calls_vp, "field 'voiceCallsVp'", ViewPager.class);
    target.voiceCallsIndicator = Utils.findRequiredViewAsType(source, R.id.voice_calls_indicator, "field 'voiceCallsIndicator'", CirclePageIndicator.class);
    target.hangUpHint = Utils.findRequiredViewAsType(source, R.id.hang_up_hint, "field 'hangUpHint'", LinearLayout.class);
    target.sureBtn = Utils.findRequiredViewAsType(source, R.id.sure_btn, "field 'sureBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EaseVoiceCallsActivity target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's references to the bound views.
    target.tvVoiceCallsShrink = null;
    target.tvVoiceCallsInviteHead = null;
    target.tvVoiceCallsInviteName = null;
    target.recyclerView = null;
    target.voiceCallsPeopleNumber = null;
    target.ivVoiceCallsHandUp = null;
    target.ivVoiceCallsConnect = null;
    target.callingArea = null;
    target.connectArea = null;
    target.connectBanMc = null;
    target.connectSpeakerPhone = null;
    target.connectHangUp = null;
    target.voiceCallsVp = null;
    target.voiceCallsIndicator = null;
    target.hangUpHint = null;
    target.sureBtn = null;

    // Detaching each listener removes the view's reference to the anonymous listener, which
    // captured target.
    view2131297442.setOnClickListener(null);
    view2131297442 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131296900.setOnClickListener(null);
    view2131296900 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
    view2131296557.setOnClickListener(null);
    view2131296557 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
  }
}
