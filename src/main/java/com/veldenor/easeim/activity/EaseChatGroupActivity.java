package com.veldenor.easeim.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.easeim.fragment.EaseWorkEditFragment;
import com.veldenor.easeim.interfaces.EaseRnCallbackListener;
import com.veldenor.easeim.rn.EaseModule;

/**
 * 群聊页：作业编辑（EaseWorkEditFragment）写好的作业交给 RN 上传发送，RN 通过 EaseModule 回复结果。
 * Extras: "groupId", "groupName".
 */
public class EaseChatGroupActivity extends AppCompatActivity implements EaseRnCallbackListener {

    private String groupId;
    private TextView groupTitle;
    private EaseWorkEditFragment workEditFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_chat_group);
        groupId = getIntent().getStringExtra("groupId");
        groupTitle = findViewById(R.id.ease_group_title);
        groupTitle.setText(getIntent().getStringExtra("groupName"));
        // The editor is created once and kept hidden until homework is written.
        workEditFragment = new EaseWorkEditFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ease_work_container, workEditFragment)
                .hide(workEditFragment)
                .commitNow();
        findViewById(R.id.ease_group_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentForWork("作业完成", "HOMEWORK_FINISH");
            }
        });
        EaseModule.setEaseRnCallbackListener(this);
    }

    /**
     * Opens the editor with its fixed first line and the homework type sent along with it.
     */
    public void showFragmentForWork(String fixedString, String type) {
        workEditFragment.setTypeContent(fixedString, type);
        getSupportFragmentManager().beginTransaction().show(workEditFragment).commitNow();
    }

    public boolean isWorkShowing() {
        return workEditFragment.isVisible();
    }

    /**
     * Hands the homework JSON to JavaScript, which uploads the files and sends the message.
     */
    public void upFileToRn(String type, String json) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId", groupId);
        writableMap.putString("type", type);
        writableMap.putString("json", json);
        EaseModule.sendUpFileToRn(writableMap);
    }

    public void hideFragmentForWork() {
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void upGroupName(String groupName, String groupId) {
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
        if (EaseModule.getEaseRnCallbackListener() == this) {
            EaseModule.setEaseRnCallbackListener(null);
        }
    }
}
