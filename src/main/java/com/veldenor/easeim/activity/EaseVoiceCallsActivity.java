/*
 * Group voice call screen with three panels: the invitation (accept or hang up), the connected
 * call (mute, speaker, hang up) and a hang-up notice. onCreate records the device's microphone
 * mute and speaker state, fills the inviter row and the member list, and pages the members six to
 * a panel page. Button clicks switch panels or change the audio settings. finishVoiceCalls,
 * whether from the user or from the IM side through the listener, restores the audio settings and
 * shows the notice, whose button closes the screen. onDestroy restores the settings again and
 * removes the listener only if it still points here.
 */
package com.veldenor.easeim.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldenor.R;
import com.veldenor.easeim.adapter.CirclePageIndicator;
import com.veldenor.easeim.interfaces.VoiceCallsHandupListener;
import com.veldenor.easeim.manager.EaseMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群语音通话页：邀请（接听/挂断）、通话中（静音、免提、挂断）、挂断提示。
 * Extras: "inviterName", "inviterHead", "members" (String[]).
 */
public class EaseVoiceCallsActivity extends AppCompatActivity implements VoiceCallsHandupListener {

    ImageView tvVoiceCallsShrink;
    ImageView tvVoiceCallsInviteHead;
    TextView tvVoiceCallsInviteName;
    RecyclerView recyclerView;
    TextView voiceCallsPeopleNumber;
    ImageView ivVoiceCallsHandUp;
    ImageView ivVoiceCallsConnect;
    LinearLayout callingArea;
    LinearLayout connectArea;
    ImageView connectBanMc;
    ImageView connectSpeakerPhone;
    ImageView connectHangUp;
    ViewPager voiceCallsVp;
    CirclePageIndicator voiceCallsIndicator;
    LinearLayout hangUpHint;
    TextView sureBtn;

    /**
     * Members shown on each page of the connected panel.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * Member names in the order they were given; both the row and the paged panel read from this
     * list.
     */
    private List<String> members = new ArrayList<>();

    /**
     * The microphone mute and speaker as they were before the call, put back when it ends.
     */
    private boolean microphoneMuteBefore;
    private boolean speakerphoneOnBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_voice_calls);
        ButterKnife.bind(this);
        // Registered first so a hang-up coming from the IM side reaches this screen; it is removed
        // in finishVoiceCalls or onDestroy only if it still points here.
        EaseMessageManager.getInstance().setVoiceCallsHandupListener(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured before any button changes them, so they can be put back when the call ends.
        microphoneMuteBefore = audioManager.isMicrophoneMute();
        speakerphoneOnBefore = audioManager.isSpeakerphoneOn();

        tvVoiceCallsInviteName.setText(getIntent().getStringExtra("inviterName"));
        Glide.with(this).load(getIntent().getStringExtra("inviterHead")).into(tvVoiceCallsInviteHead);
        String[] array = getIntent().getStringArrayExtra("members");
        if (array != null) {
            for (String member : array) {
                members.add(member);
            }
        }
        // For example, 8 members show as 8人.
        voiceCallsPeopleNumber.setText(members.size() + "人");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(members.get(position));
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        });
        voiceCallsVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division: 8 members with PAGE_SIZE 6 give 2 pages, 12 give 2, and 0 give
                // none.
                return (members.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is itself the key object returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                // Page 1 of 8 members holds indices 6 and 7, one name per line; Math.min keeps the
                // last page within the list.
                page.setText(String.join("\n", members.subList(position * PAGE_SIZE, Math.min(members.size(), (position + 1) * PAGE_SIZE))));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The indicator follows the pager, one dot per page.
        voiceCallsIndicator.setViewPager(voiceCallsVp);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shared click handler; the buttons are told apart by view id.
     */
    public void onViewClicked(View view) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (view.getId()) {
            case R.id.tv_voice_calls_shrink:
                // Shrinking moves the task to the background and does not end the call.
                moveTaskToBack(true);
                break;
            case R.id.iv_voice_calls_hand_up:
            case R.id.connect_hang_up:
                // Both hang-up buttons end the call as the local user, with an empty reason.
                finishVoiceCalls("self", "");
                break;
            case R.id.iv_voice_calls_connect:
                // Accepting only swaps the invitation panel for the connected panel.
                callingArea.setVisibility(View.GONE);
                connectArea.setVisibility(View.VISIBLE);
                break;
            case R.id.connect_ban_mc:
                // The button's selected state is the toggle: selected means muted.
                connectBanMc.setSelected(!connectBanMc.isSelected());
                audioManager.setMicrophoneMute(connectBanMc.isSelected());
                break;
            case R.id.connect_speaker_phone:
                connectSpeakerPhone.setSelected(!connectSpeakerPhone.isSelected());
                // Selected means the speaker is on.
                audioManager.setSpeakerphoneOn(connectSpeakerPhone.isSelected());
                break;
        }
    }

    /**
     * Ends the call, puts the microphone mute and speaker back, and shows the hang-up notice; its button closes the
     * screen.
     */
    @Override
    public void finishVoiceCalls(String msgType, String reason) {
        // Cleared only if it still points here, the same check as in onDestroy.
        if (EaseMessageManager.getInstance().getVoiceCallsHandupListener() == this) {
            EaseMessageManager.getInstance().setVoiceCallsHandupListener(null);
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(microphoneMuteBefore);
        audioManager.setSpeakerphoneOn(speakerphoneOnBefore);
        // runOnUiThread lets the IM side call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callingArea.setVisibility(View.GONE);
                connectArea.setVisibility(View.GONE);
                hangUpHint.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Restored again in case the screen closes without finishVoiceCalls, for example by the
        // back button.
        audioManager.setMicrophoneMute(microphoneMuteBefore);
        audioManager.setSpeakerphoneOn(speakerphoneOnBefore);
        if (EaseMessageManager.getInstance().getVoiceCallsHandupListener() == this) {
            EaseMessageManager.getInstance().setVoiceCallsHandupListener(null);
        }
    }
}
