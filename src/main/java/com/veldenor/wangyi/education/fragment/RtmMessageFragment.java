/*
 * Runs a chat-room screen that keeps one in-memory list of MessageBean entries shared with a
 * MessageAdapter. The list is seeded from a JSON history string in the fragment arguments and then
 * grows through local text sends, quick phrases, malfunction notices, received messages and file
 * send or receive events. Every outgoing item is serialized to a JSON map and passed to the host
 * TActivity's sendIMMessage, and every entry is handed to saveLocalMessage. onCreateView must run
 * before onActivityCreated, which casts the host and then wires every view in init. The receive
 * callbacks may arrive off the main thread, so they post their list changes to the UI thread.
 */
package com.veldenor.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veldenor.R;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.activity.FileDownLoadActivity;
import com.veldenor.wangyi.education.adapter.MessageAdapter;
import com.veldenor.wangyi.education.adapter.QuickLanguageRecyclerViewAdapter;
import com.veldenor.wangyi.education.browser.FileBrowserActivity;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.util.MessageUtil;

import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmMessageFragment extends Fragment {
    private final String TAG = " getActivity()";
    private View inflate;
    private XRecyclerView mRecyclerView;
    /**
     * The adapter holds this same list instance, so each add or change here must be followed by a
     * notify call before the next layout pass.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    private EditText mMsgEditText;
    private boolean mIsPeerToPeerMode = false;
    private String mUserId = "";
    // 频道名
    private String mChannelName = "";

    private TextView mTitleTextView;
    private int mChannelMemberCount = 1;
    private TextView sendMessage;
    private LinearLayout messageImgSendFile;
    /**
     * Set in onActivityCreated; sending, saving and the quick-phrase layout manager all need it,
     * so none of them work before that callback.
     */
    private TActivity activity;
    private ImageView quickLanguageImage;
    private TextView quickLanguageText;
    private LinearLayout chooseLanguage;
    private RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init looks up every child view from it after the activity
        // exists.
        inflate = inflater.inflate(R.layout.fragment_rtm_message, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a TActivity, or this cast throws ClassCastException.
        activity = (TActivity) getActivity();
        init();
    }

    private void init() {
        // Arguments must have been set before attach: the bundle is dereferenced directly, and
        // userId, targetName and msg feed sender identity, channel name and history.
        Bundle bundle = getArguments();
        mIsPeerToPeerMode = bundle.getBoolean("chatMode", false);
        mUserId = bundle.getString("userId");
        String targetName = bundle.getString("targetName");
        String msg = bundle.getString("msg");

        mTitleTextView = inflate.findViewById(R.id.message_title);
        messageImgSendFile = inflate.findViewById(R.id.message_img_sendFile);
        //快捷语的界面
        quickLanguageImage = inflate.findViewById(R.id.quick_language_image);
        quickLanguageText = inflate.findViewById(R.id.quick_language_text);
        chooseLanguage = inflate.findViewById(R.id.choose_language);
        rv = inflate.findViewById(R.id.quick_language_list_item);
        // Must run after rv is found and after activity is set, because initQuick builds its
        // layout manager from activity.
        initQuick();

        // 传递的是channelName
        mChannelName = targetName;
        mChannelMemberCount = 1;
        mTitleTextView.setText("聊天室");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        // The adapter receives the shared list, so history loaded next shows without creating a
        // new adapter.
        mMessageAdapter = new MessageAdapter( getContext(), mMessageBeanList);
        mRecyclerView = inflate.findViewById(R.id.message_list);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);

        // Called only after the adapter and layout manager are attached, because it notifies the
        // adapter and scrolls the list.
        initHistoryMessage(msg);

        sendMessage = inflate.findViewById(R.id.selection_chat_btn);
        mMsgEditText = inflate.findViewById(R.id.message_edittiext);

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend(v);
            }
        });

        // Paging is off and pull-to-refresh ends at once, since the full history is already loaded
        // from the arguments.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });
        messageImgSendFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file picker with request code 3 on the host activity.
                FileBrowserActivity.startActivityForResult(getActivity(), 3);
            }
        });

        mMessageAdapter.setItemOnClick(new MessageAdapter.ItemOnClick() {
            @Override
            public void onClick(int position) {
                // The clicked position indexes straight into the shared list; only entries whose
                // getType() is 1 open the download screen, and other clicks do nothing.
                MessageBean messageBean = mMessageBeanList.get(position);
                // 类型 1 为文件消息
                if(messageBean.getType() == 1){
                    FileDownLoadActivity.start(getContext(),messageBean);
                }
            }
        });

        chooseLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the phrase list: from GONE it shows the list and relabels the button
                // "返回"; any other visibility hides it and restores "快捷语".
                if (rv.getVisibility() == View.GONE){
                    rv.setVisibility(View.VISIBLE);
                    quickLanguageImage.setBackgroundResource(R.drawable.quick_language_backout_icon);
                    quickLanguageText.setText("返回");
                }else {
                    rv.setVisibility(View.GONE);
                    quickLanguageImage.setBackgroundResource(R.drawable.quick_language_icon);
                    quickLanguageText.setText("快捷语");

                }
            }
        });
    }

    private void initQuick() {
        // Arrays.asList gives a fixed-size list; a tapped phrase is only copied into the input
        // box, and the user still has to press send.
        final List<String> quickLanguages = Arrays.asList("听不见你说话"
                , "稍等，我离开一会儿"
                , "我回来了"
                , "稍等，我在重新连接"
                , "是否能听见我说话"
                , "是否能看到白板内容"
                , "是否能看到我的摄像头");
        QuickLanguageRecyclerViewAdapter quickLanguageAdapter = new QuickLanguageRecyclerViewAdapter(quickLanguages);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layout);
        rv.setAdapter(quickLanguageAdapter);
        quickLanguageAdapter.setonItemClickListener(new QuickLanguageRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mMsgEditText is assigned later in init, but a click can only happen after init
                // has finished, so the field is set by then.
                mMsgEditText.setText(quickLanguages.get(position));

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onClickSend(View v) {
        // Only the exact empty string is skipped, so an input of "  " is still sent. The box is
        // cleared in both cases.
        String messageString = mMsgEditText.getText().toString();
        if (!messageString.equals("")) {
            // Shows the text locally right away with msgType 0 and the sender's own userId, before
            // the channel send.
            MessageBean messageBean = new MessageBean(mUserId, messageString, true, 0);
            mMessageBeanList.add(messageBean);
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
            mRecyclerView.scrollToPosition(mMessageBeanList.size());
            sendChannelMessage(messageString,0);
        }
        mMsgEditText.setText("");
    }

    private void sendChannelMessage(String message,int msgType) {
        // Builds the wire payload, for example
        // {"messageType":"IM","content":"我回来了","contentType":0}. The same method carries plain
        // text (0) and malfunction notices (1).
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "IM");
        map.put("content", message);
        map.put("contentType", msgType);
        Gson gson = new Gson();
        String s = gson.toJson(map);
        activity.sendIMMessage(s);
        // A separate bean is built for saving, so the saved copy is not the instance shown in the
        // list.
        MessageBean messageBean = new MessageBean(mUserId, message, true,msgType);
        activity.saveLocalMessage(messageBean);
    }

    /**
     * 同一账号沿用已有消息的背景色，否则随机取色
     *
     * @param account
     * @return
     */
    private int getMessageColor(String account) {
        // A linear scan where the first entry from the account wins, so every later message from
        // that sender reuses its first colour. An unseen account gets a random entry of
        // MessageUtil.COLOR_ARRAY.
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }

        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void sendMalfunction(String malfunction) {
        // Adds a local entry with 1 as its last constructor argument and sends the text with
        // contentType 1, following the same path as onClickSend.
        final MessageBean messageBean = new MessageBean(mUserId, malfunction, true,1);
        mMessageBeanList.add(messageBean);
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
        sendChannelMessage(malfunction,1);
    }

    /**
     * 收到信息
     *
     * @param msg
     * @param fromMember
     */
    public void onReceived(final String msg, final RtmChannelMember fromMember,final int msgType) {
        // getActivity() must be non-null, so the fragment must still be attached. The list and
        // adapter are only changed inside the posted Runnable, on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = fromMember.getUserId();
                Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);
                final MessageBean messageBean = new MessageBean(account, msg, false,msgType);
                // Only received entries get a sender colour here; locally sent entries are added
                // without setBackground.
                messageBean.setBackground(getMessageColor(account));
                mMessageBeanList.add(messageBean);

                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                activity.saveLocalMessage(messageBean);
            }
        });
    }

    /**
     * 收到文件
     *
     * @param filePath   文件路径
     * @param fileName   文件名
     * @param fileSize   文件大小
     * @param fromMember
     */
    public void onReceivedFile(final String filePath, final String fileName, final double fileSize, final RtmChannelMember fromMember) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = fromMember.getUserId();
                // The file path is stored as the message text and the display name separately. The
                // double size is narrowed to float on the next line.
                final MessageBean messageBean = new MessageBean(1, account, filePath, false,0, fileName);
                messageBean.setFileSize((float) fileSize);
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size());
                activity.saveLocalMessage(messageBean);
            }
        });
    }

    /**
     * 发送文件
     *
     * @param messageInfo 转发信息
     * @param fileName    显示名字
     * @param state       1 传输成功
     */
    public void onSendFile(String messageInfo, String fileName, int state) {

        // State 1 means the transfer succeeded. The scan runs newest-first over the user's own
        // file entries and matches the path's last segment to fileName; for example
        // "/sdcard/a/report.pdf" matches "report.pdf". Only that newest match is updated,
        // announced as a File payload, saved and returned from. With no match, control falls
        // through to the refresh below.
        if(state == 1 ){
            for (int i = mMessageBeanList.size() - 1; i >= 0 ; i--) {
                //获取到被传输的文件
                if(mMessageBeanList.get(i).getType() == 1 && TextUtils.equals(mMessageBeanList.get(i).getAccount(), mUserId)){
                    String oldMessage = mMessageBeanList.get(i).getMessage();
                    //获取到文件原地址和文件名
                    File file = new File(oldMessage);
                    String name = file.getName();
                    //判断对比
                    if(name.equals(fileName)){
                        //修改状态传输完毕
                        mMessageBeanList.get(i).setState(state);
                        Map<String, Object> map = new HashMap<>();
                        map.put("messageType", "File");
                        map.put("fileName",fileName);
                        map.put("fileSize",mMessageBeanList.get(i).getFileSize());
                        map.put("content",messageInfo);
                        Gson gson = new Gson();
                        String s = gson.toJson(map);
                        activity.sendIMMessage(s);
                        activity.saveLocalMessage(mMessageBeanList.get(i));
                        return;
                    }
                }

            }
        }else {
            // Any other state adds a new own file entry whose message is the local path
            // messageInfo, carrying the given state.
            final MessageBean messageBean = new MessageBean(1, mUserId, messageInfo, true,state, fileName);
            //获取文件大小
            File file = new File(messageInfo);
            if (file.exists()){
                long size = file.length();
                // Converts the size to kilobytes by long division before it is stored, so 1536
                // bytes becomes 1 and anything under 1024 becomes 0. A missing file leaves the
                // size unset.
                messageBean.setFileSize(size/1024);

            }
            mMessageBeanList.add(messageBean);
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        }

        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }

    public void initHistoryMessage(String msg){
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<MessageBean>>(){}.getType();
        // Gson returns null for a null or empty string, so a missing history adds nothing.
        // Malformed JSON throws JsonSyntaxException out of init.
        ArrayList<MessageBean> historyMessage = gson.fromJson(msg, listType);
        if(historyMessage != null){
            mMessageBeanList.addAll(historyMessage);
        }
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard skips the refresh when the view was never initialised or the list is empty.
        if (mMessageAdapter != null && mMessageBeanList.size() > 0) {
            mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        }
    }
}
