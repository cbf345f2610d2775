/*
 * Runs the in-class chat panel. It shows history passed in as JSON, sends typed text and files
 * through the hosting ClassCourseActivity, and appends the messages that the activity forwards
 * from the RTM channel. All messages live in mMessageBeanList, which backs ClassMessageAdapter,
 * and every new message is also handed to activity.saveLocalMessage. Outgoing text is sent as a
 * JSON map with messageType IM, and files as one with messageType File. init runs from
 * onActivityCreated and must come before the public callbacks, because it creates the adapter and
 * looks up the views they use.
 */
package com.veldenor.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veldenor.R;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;
import com.veldenor.wangyi.education.activity.FileDownLoadActivity;
import com.veldenor.wangyi.education.adapter.ClassMessageAdapter;
import com.veldenor.wangyi.education.browser.FileBrowserActivity;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.util.MessageUtil;

import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRtmMessageFragment extends Fragment {
    private final String TAG = " getActivity()";

    private ClassCourseActivity activity;

    private ClassMessageAdapter mMessageAdapter;
    private XRecyclerView mRecyclerView;
    /**
     * Backs the adapter. New entries are always appended at the end, so the newest message is
     * last.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private boolean mIsPeerToPeerMode = false;
    private String mUserId = "";
    private String mNickName = "";
    private EditText mMsgEditText;
    private ImageView messageImgSendFile;
    private TextView sendMessage;
    /**
     * Shown in the title as the participant count; read from the num argument.
     */
    private int mChannelMemberCount = 1;
    private View inflate;
    private TextView tvBack;
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_class_rtm_message, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ClassCourseActivity) getActivity();
        init();
    }

    private void init() {
        // Arguments read here: chatMode, userId (the sender id put on outgoing messages),
        // targetName (the nickname stamped on messages sent from here), msg (history JSON) and num
        // (member count).
        Bundle bundle = getArguments();
        mIsPeerToPeerMode = bundle.getBoolean("chatMode", false);
        mUserId = bundle.getString("userId");
        mNickName = bundle.getString("targetName");
        String msg = bundle.getString("msg");
        mChannelMemberCount = bundle.getInt("num");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageAdapter = new ClassMessageAdapter(getContext(), mMessageBeanList);
        mRecyclerView = inflate.findViewById(R.id.message_list);
        messageImgSendFile = inflate.findViewById(R.id.message_img_sendFile);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);
        // History is loaded after the adapter is attached, so the added items are shown.
        initHistoryMessage(msg);

        sendMessage = inflate.findViewById(R.id.selection_chat_btn);
        mMsgEditText = inflate.findViewById(R.id.message_edittiext);
        tvBack = inflate.findViewById(R.id.message_back);
        tvTitle = inflate.findViewById(R.id.message_title);
        tvTitle.setText("参与人(" + mChannelMemberCount + ")");
        mMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's colour follows whether the box is empty. Clicking works either
                // way, because onClickSend skips empty text.
                if ("".equals(mMsgEditText.getText().toString())) {
                    sendMessage.setTextColor(getResources().getColor(R.color.color_class_chat_send_no));
                } else {
                    sendMessage.setTextColor(getResources().getColor(R.color.color_class_chat_send));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend(v);
            }
        });
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // There is nothing to fetch on pull-to-refresh, so the refresh ends at once;
                // load-more is switched off above.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mMessageAdapter.setItemOnClick(new ClassMessageAdapter.ItemOnClick() {
            @Override
            public void onClick(int position) {
                MessageBean messageBean = mMessageBeanList.get(position);
                // Only type 1 entries open the download screen. These are the file messages
                // created in onSendFile and onReceivedFile.
                if (messageBean.getType() == 1) {
                    FileDownLoadActivity.start(getContext(), messageBean);
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showOrHiddenMessageFragment(false);
            }
        });
//发送文件
        messageImgSendFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from the hosting activity with request code 3.
                FileBrowserActivity.startActivityForResult(getActivity(), 3);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Empty text is not sent, but the input box is cleared in both cases.
     */
    public void onClickSend(View v) {
        String message = mMsgEditText.getText().toString();
        if (!message.equals("")) {
            sendChannelMessage(message);
        }
        mMsgEditText.setText("");
    }


    /**
     * The message is echoed locally first: it is appended and shown, then sent, then stored. It is
     * marked as the user's own (true), with job type 1 and mNickName. For example, "hi" goes out
     * as JSON with messageType "IM" and content "hi".
     */
    private void sendChannelMessage(String message) {
        final MessageBean messageBean = new MessageBean(mUserId, message, true);
        messageBean.setJobType(1);
        messageBean.setNickName(mNickName);
        mMessageBeanList.add(messageBean);
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
        Map<String, String> map = new HashMap<>();
        map.put("messageType", "IM");
        map.put("content", message);
        String json = new Gson().toJson(map);
        activity.sendRTMMessage(json);

        activity.saveLocalMessage(messageBean);
    }

    /**
     * 获取消息背景的颜色值
     * @param account 账号
     * @return 颜色值
     */
    private int getMessageColor(String account) {
        // Reuses the colour of the first earlier message from the same account, so one sender
        // keeps one colour. A sender not yet in the list gets a random entry of
        // MessageUtil.COLOR_ARRAY.
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }
        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void showToast(final String text) {

        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

    }


    /**
     * The list and the adapter are changed on the UI thread. getActivity() must be non-null, so the
     * fragment has to be attached.
     */
    public void onReceived(String msg, RtmChannelMember fromMember, int jobType, String nickName) {
            // The colour lookup reads mMessageBeanList on the calling thread, before the new
            // message is posted to it.
            String account = fromMember.getUserId();
            Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);
            final MessageBean messageBean = new MessageBean(account, msg, false);
            messageBean.setBackground(getMessageColor(account));
            messageBean.setJobType(jobType);
            messageBean.setNickName(nickName);
            activity.saveLocalMessage(messageBean);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
            }
        });
    }

    /**
     * Called with state 1 to finish an earlier file message, or with any other state to add a new
     * outgoing one. When state is 1, errorMessage carries the file name to match against the
     * stored local path, and path is sent as the content.
     */
    public void onSendFile(String path, String errorMessage, int state) {
        if (state == 1) {
            // Finds the first file message whose local file name equals errorMessage; for example,
            // a stored /sdcard/a.pdf matches "a.pdf". Only that message is marked, broadcast with
            // its stored size, saved and refreshed. If nothing matches, control falls through to
            // the refresh at the end.
            for (int i = 0; i < mMessageBeanList.size(); i++) {
                if (mMessageBeanList.get(i).getType() == 1) {
                    String path1 = mMessageBeanList.get(i).getMessage();
                    File file1 = new File(path1);
                    if (file1.getName().equals(errorMessage)) {
                        mMessageBeanList.get(i).setState(state);
                        Map<String, Object> map = new HashMap<>();
                        map.put("messageType", "File");
                        map.put("fileName", errorMessage);
                        map.put("fileSize", mMessageBeanList.get(i).getFileSize());
                        map.put("content", path);
                        String json = new Gson().toJson(map);
                        activity.sendRTMMessage(json);

                        activity.saveLocalMessage(mMessageBeanList.get(i));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                            }
                        });




                        return;
                    }
                }
            }
        }else {
            // A new file message of type 1 from the user, holding the local path. The list is
            // changed on the calling thread.
            MessageBean messageBean = new MessageBean(1, mUserId, path, true, state, errorMessage, mNickName, 0);
            messageBean.setNickName(mNickName);
            File file = new File(path);
            if(file.exists()){
                // Size in whole kilobytes by integer division, so 3000 bytes gives 2. If the file
                // does not exist, no size is set.
                messageBean.setFileSize(file.length()/1024);
            }
            mMessageBeanList.add(messageBean);
        }
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(),1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }

    /**
     * Adds a file message from another member. fileUrl becomes the message content and fileSize is
     * stored as a float; only the adapter refresh is posted to the UI thread.
     */
    public void onReceivedFile(String fileUrl, String fileName,
                               double fileSize, RtmChannelMember fromMember, String nickName, int jobType) {
        String account = fromMember.getUserId();
        MessageBean messageBean = new MessageBean(1, account, fileUrl, false, 0, fileName, nickName,jobType);
        messageBean.setFileSize((float)fileSize);
        mMessageBeanList.add(messageBean);
        activity.saveLocalMessage(messageBean);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(),1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
            }
        });

    }


    public void initHistoryMessage(String msg) {
        // Parses msg as a JSON array of MessageBean. A null result, which Gson returns for a null
        // or empty string, adds nothing.
        ArrayList<MessageBean> messageBeans = new Gson().fromJson(msg, new TypeToken<ArrayList<MessageBean>>() {
        }.getType());
        if (messageBeans != null) {
            mMessageBeanList.addAll(messageBeans);
        }
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only once init has created the adapter and there are messages.
        if (mMessageAdapter != null && mMessageBeanList.size() > 0) {
            mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        }

    }
}
