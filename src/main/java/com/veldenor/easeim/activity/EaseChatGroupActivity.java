/*
 * Group chat screen that lists a group's text and homework messages and hosts a hidden homework
 * editor. onCreate stores the member data, draws the stored history and then listens for new
 * messages to this group. Tapping a homework line opens the detail screen; its result opens the
 * editor as a check, loaded with images. Finished work goes to JavaScript through upFileToRn.
 * JavaScript answers through the EaseRnCallbackListener methods, which clear and hide the editor,
 * rename the title or close the screen. The listener registration with EaseModule and the message
 * listener are both undone in onDestroy.
 */
package com.veldenor.easeim.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.veldenor.R;
import com.veldenor.easeim.fragment.EaseWorkEditFragment;
import com.veldenor.easeim.interfaces.EaseRnCallbackListener;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.easeim.rn.EaseModule;
import com.veldenor.util.EaseSharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊页：群消息列表（文字、作业），点作业打开作业详情（EaseWorkOpenActivity），其批改结果打开作业编辑；
 * 作业编辑（EaseWorkEditFragment）写好的作业交给 RN 上传发送，RN 通过 EaseModule 回复结果。
 * Extras: "groupId", "groupName", "members" (Bundle: member id to "nick@@head", kept in EASE_USER_DATA).
 */
public class EaseChatGroupActivity extends AppCompatActivity implements EaseRnCallbackListener {

    /**
     * Compared with each incoming message's target and with the id given to upGroupName.
     */
    private String groupId;
    private TextView groupTitle;
    private EaseWorkEditFragment workEditFragment;
    private LinearLayout groupMessages;

    private static final int OPEN_WORK_CODE = 1;

    /**
     * Homework events and their names, as EaseWorkOpenActivity shows them.
     */
    private static final Map<String, String> WORK_TYPES = new HashMap<>();

    static {
        WORK_TYPES.put("HOMEWORK_FINISH", "作业完成");
        WORK_TYPES.put("HOMEWORK_CHECK", "作业批改");
        WORK_TYPES.put("HOMEWORK_PREVIEW", "预习要求");
        WORK_TYPES.put("HOMEWORK_ASSIGN", "作业布置");
    }

    /**
     * Views are touched only inside runOnUiThread. Single-chat messages and messages to other
     * groups are ignored.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (EMMessage message : messages) {
                        if (message.getChatType() == EMMessage.ChatType.GroupChat && groupId.equals(message.getTo())) {
                            addMessage(message);
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_chat_group);
        groupId = getIntent().getStringExtra("groupId");
        groupTitle = findViewById(R.id.ease_group_title);
        groupTitle.setText(getIntent().getStringExtra("groupName"));
        // The editor is created once and kept hidden until homework is written.
        workEditFragment = (EaseWorkEditFragment) getSupportFragmentManager().findFragmentById(R.id.ease_work_container);
        // After recreation the fragment manager has already restored the editor, so looking it up
        // first avoids adding a second copy.
        if (workEditFragment == null) {
            workEditFragment = new EaseWorkEditFragment();
            // commitNow attaches the editor at once, so showFragmentForWork can use it right after
            // onCreate.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ease_work_container, workEditFragment)
                    .hide(workEditFragment)
                    .commitNow();
        }
        findViewById(R.id.ease_group_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentForWork("作业完成", "HOMEWORK_FINISH");
            }
        });
        // Makes this screen the receiver of JavaScript's upload and group replies; onDestroy
        // clears it only if it is still this screen.
        EaseModule.setEaseRnCallbackListener(this);

        Bundle members = getIntent().getBundleExtra("members");
        if (members != null) {
            SharedPreferences.Editor users = getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, MODE_PRIVATE).edit();
            for (String id : members.keySet()) {
                // Each value is stored under its member id and replaces any earlier value for the
                // same id.
                users.putString(id, members.getString(id));
            }
            users.apply();
        }
        EaseMessageManager.getInstance().markAtGroup(groupId, false);
        groupMessages = findViewById(R.id.ease_group_messages);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        if (conversation != null) {
            // The stored history is drawn first, in the conversation's order.
            for (EMMessage message : conversation.getAllMessages()) {
                addMessage(message);
            }
        }
        // Added after the history is drawn and removed in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * One line per message: a text's words, a homework message's type, which a tap opens.
     */
    private void addMessage(final EMMessage message) {
        TextView line = new TextView(this);
        if (message.getBody() instanceof EMTextMessageBody) {
            line.setText(((EMTextMessageBody) message.getBody()).getMessage());
        } else if (message.getBody() instanceof EMCustomMessageBody
                && WORK_TYPES.containsKey(((EMCustomMessageBody) message.getBody()).event())) {
            line.setText(WORK_TYPES.get(((EMCustomMessageBody) message.getBody()).event()));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EaseChatGroupActivity.this, EaseWorkOpenActivity.class);
                    // The whole message is passed as an extra and comes back in the result under
                    // "msg".
                    intent.putExtra("msg", message);
                    intent.putExtra("isGroup", true);
                    startActivityForResult(intent, OPEN_WORK_CODE);
                }
            });
        } else {
            // Other body types, and custom events not found in WORK_TYPES, add no line.
            return;
        }
        groupMessages.addView(line);
    }

    /**
     * The homework screen's answer: flag 1 checks the whole work, flag 2 an edited image ("savePath"). Either opens
     * the editor as 作业批改 with the message's images, or the edited one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen, another request code or a missing intent leaves the editor
        // closed.
        if (requestCode != OPEN_WORK_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        final EMMessage message = data.getParcelableExtra("msg");
        final JSONArray images;
        try {
            // With flag 2 and savePath p the list is ["p"]. Otherwise the "content" param is
            // parsed, for example {"images":[...]}, and its images array is used. Invalid JSON
            // returns before the editor opens.
            images = data.getIntExtra("flag", 0) == 2 ? new JSONArray().put(data.getStringExtra("savePath"))
                    : new JSONObject(((EMCustomMessageBody) message.getBody()).getParams().get("content")).getJSONArray("images");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        showFragmentForWork("作业批改", "HOMEWORK_CHECK");
        // Posted so the images are sized after the editor, just shown, has been laid out.
        groupMessages.post(new Runnable() {
            @Override
            public void run() {
                // The message id goes with the images into the editor.
                workEditFragment.setEaseWorkImages(images, message.getMsgId());
            }
        });
    }

    /**
     * Opens the editor with its fixed first line and the homework type sent along with it.
     */
    public void showFragmentForWork(String fixedString, String type) {
        workEditFragment.setTypeContent(fixedString, type);
        // commitNow makes the editor visible before the runnable posted in onActivityResult runs.
        getSupportFragmentManager().beginTransaction().show(workEditFragment).commitNow();
    }

    public boolean isWorkShowing() {
        return workEditFragment.isVisible();
    }

    /**
     * Hands the homework JSON to JavaScript, which uploads the files and sends the message.
     */
    public void upFileToRn(String type, String json) {
        // The map carries the group id, the homework type and the editor's JSON to JavaScript.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId", groupId);
        writableMap.putString("type", type);
        writableMap.putString("json", json);
        EaseModule.sendUpFileToRn(writableMap);
    }

    public void hideFragmentForWork() {
        // The keyboard is closed first, so it does not stay open over the list once the editor is
        // hidden.
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null && getCurrentFocus() != null) {
            inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        getSupportFragmentManager().beginTransaction().hide(workEditFragment).commitNow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The editor asks through this activity, so its answer is passed on.
        workEditFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finishActivity() {
        // runOnUiThread lets JavaScript's reply arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void upGroupName(String groupName, String groupId) {
        // Only a rename of this screen's group changes the title; a null id is ignored.
        if (groupId != null && groupId.equals(this.groupId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    groupTitle.setText(groupName);
                }
            });
        }
    }

    @Override
    public void upFileOssSuccess(String oSSPath, String extend) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a successful upload the editor's content is cleared before it is hidden, so
                // the next homework starts empty.
                workEditFragment.cleanContent();
                hideFragmentForWork();
            }
        });
    }

    @Override
    public void upFileOssFail() {
        workEditFragment.sendWorkFail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Cleared only while it still points here, so a newer screen that has registered itself
        // keeps its listener.
        if (EaseModule.getEaseRnCallbackListener() == this) {
            EaseModule.setEaseRnCallbackListener(null);
        }
    }
}
