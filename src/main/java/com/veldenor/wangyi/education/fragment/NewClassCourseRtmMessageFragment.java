/*
 * Displays a class chat and exchanges its messages through the ClassCourseActivity host, which
 * does the channel sending and the local saving. init reads the user id, nickname, history JSON
 * and member count from the arguments and sets up the RecyclerView over mMessageBeanList. It
 * routes taps on file entries to FileDownLoadActivity and taps on hand-raise entries to the
 * activity's interaction call. The public onClickSend, onReceived, onReceivedHandsMessage,
 * onReceivedFile and onSendFile methods each add or update a MessageBean in the shared list,
 * notify the adapter and scroll to the end; all but onClickSend also have the activity save the
 * message. init must run before any of them, since it creates the adapter and finds the list view.
 */
package com.veldenor.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.veldenor.R;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;
import com.veldenor.wangyi.education.activity.FileDownLoadActivity;
import com.veldenor.wangyi.education.adapter.NewClassMessageAdapter;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.util.MessageUtil;

import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewClassCourseRtmMessageFragment extends Fragment  {

    private final String TAG = " getActivity()";
    private ClassCourseActivity activity;
    private View inflate;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with NewClassMessageAdapter; an adapter position equals the list index,
     * which the item click handler relies on.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private NewClassMessageAdapter mMessageAdapter;
    private String mUserId = "";    // Account of yourself
    private String mNickName = "";
    private int mChannelMemberCount = 1; // Number of peers in the channel

    private ImageView showFileSelect;
    private ImageView showInput;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_new_class_rtm_message, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ClassCourseActivity) getActivity();
        init();
    }

    private void init() {


        Bundle intent = getArguments();
        // A missing key gives null, which then goes into every message this user sends.
        mUserId = intent.getString("userId");
        mNickName = intent.getString("targetName");
        String allMessage = intent.getString("msg");
        mChannelMemberCount = intent.getInt("num");
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mMessageAdapter = new NewClassMessageAdapter(getContext(), mMessageBeanList);

        mRecyclerView = inflate.findViewById(R.id.message_list);
        
        showFileSelect = inflate.findViewById(R.id.show_file_select);
        showInput = inflate.findViewById(R.id.show_edit_input);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);
        initHistoryMessage(allMessage);


        mMessageAdapter.setItemOnClick(new NewClassMessageAdapter.ItemOnClick() {
            @Override
            public void onClick(int position) {
                MessageBean messageBean = mMessageBeanList.get(position);
                // Type 1 marks a file entry and type 2 a hand-raise entry, as set in
                // onReceivedHandsMessage; taps on other types do nothing. For type 2 the sender
                // account must be a decimal integer string for parseInt.
                if (messageBean.getType() == 1)
                    FileDownLoadActivity.start(getContext(), messageBean);
                else if (messageBean.getType() == 2)
                    activity.sendInteractionAv(Integer.parseInt(messageBean.getAccount()), messageBean.getNickName());
            }
        });

        showInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onClickSendMsgBtn();
            }
        });
        
        showFileSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送文件
                activity.onClickSendFileBtn();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void onClickSend(String msg) {
        // An empty message is dropped without sending.
        if(msg.equals("")){
            return;
        }

        sendChannelMessage(msg);

    }

    public void sendChannelMessage(final String msg) {
        // Your own message is shown at once, before sending; the true flag marks it as sent by
        // this user, with job type 1.
        MessageBean messageBean = new MessageBean(mUserId, msg, true);
        messageBean.setJobType(1);
        messageBean.setNickName(mNickName);
        mMessageBeanList.add(messageBean);
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

        // The channel payload is JSON such as {"messageType":"IM","content":"hi"}; onSendFile
        // sends the "File" variant.
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "IM");
        map.put("content",msg);


        String s = new Gson().toJson(map);

        activity.sendRTMMessage(s);

        //保存到本地
        activity.saveLocalMessage(messageBean);

    }



    /**
     * Returns the background of the first stored message from this account so a sender keeps one
     * color; an account with no earlier message gets a random entry of MessageUtil.COLOR_ARRAY.
     */
    private int getMessageColor(String account) {
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }

        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    private void showToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

/**
 * 当群组内收到信息时候
 * @param msg 收到的内容
 * @param member 用户account
 * @param jobType 用户职业类型
 * @param nickName 用户名字
 */
    public void onReceived(String msg,RtmChannelMember member,int jobType,String nickName) {

        // The list and the adapter are changed on the UI thread, where the adapter reads the list.
        String account = member.getUserId();


        Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);


            MessageBean messageBean = new MessageBean(account, msg, false);
            messageBean.setBackground(getMessageColor(account));
            messageBean.setJobType(jobType);
            messageBean.setNickName(nickName);

        // Saved on the calling thread before the entry appears, since the list update is only
        // posted to the UI thread.
        activity.saveLocalMessage(messageBean);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                }
            });

    }




    public void onReceivedHandsMessage(String msg, RtmChannelMember member,int jobType,String nickName	) {
        String account = member.getUserId();

        Log.i(TAG, "onMessageReceived account = " + account + " msg = " + msg);

            MessageBean messageBean = new MessageBean(account, msg, false);
            // Type 2 makes the entry open an interaction with its sender when tapped.
            messageBean.setType(2);
            messageBean.setBackground(getMessageColor(account));
        messageBean.setJobType(jobType);
        messageBean.setNickName(nickName);

        activity.saveLocalMessage(messageBean);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                }
            });
    }




    /**
     *
     * @param mediaId
     */
    public void onReceivedFile(String mediaId,String fileType,double size,RtmChannelMember member,String nickName,int jobType) {

        String account  = member.getUserId();
        // Type 1 makes this a file entry that opens FileDownLoadActivity when tapped; the double
        // size is narrowed to float.
        MessageBean messageBean = new MessageBean(1,account,mediaId,false,0,fileType,nickName,jobType);
        messageBean.setFileSize((float) size);


        activity.saveLocalMessage(messageBean);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageBeanList.add(messageBean);
                mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            }
        });

    }


    /**
     * 当文件发送到远程或者是从远程回调回来时，进行刷新
     */
    public void onSendFile(String mediaId,String fileName,int flag) {

        //如果是远程回调，则就添加状态
        if (flag == 1){
            // Flag 1 means an upload finished. The loop finds the file entry whose stored local
            // path has fileName as its base name, marks it, and only then announces it on the
            // channel with the server mediaId. The first entry with that name wins, and if none
            // matches, nothing is sent.
            for (int i = 0; i < mMessageBeanList.size(); i++) {
                //必须为文件类型
                if (mMessageBeanList.get(i).getType() == 1){
                    //拿到之前发送的路径，然后获取他真正的名字
                    String path = mMessageBeanList.get(i).getMessage();
                    if (new File(path).getName().equals(fileName)){
                        mMessageBeanList.get(i).setState(flag);
                        Map<String, Object> map = new HashMap<>();
                        map.put("messageType", "File");
                        map.put("fileName", fileName);
                        // This size is the one stored when the entry was created in the else
                        // branch below.
                        map.put("fileSize", mMessageBeanList.get(i).getFileSize());
                        map.put("content",mediaId);


                        String s = new Gson().toJson(map);

                        activity.sendRTMMessage(s);

                        //保存到本地
                        activity.saveLocalMessage(mMessageBeanList.get(i));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
                                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
                            }
                        });
                        // Returning skips the shared notify below, which runs only for a new entry
                        // or when no entry matched.
                        return;
                    }
                }
            }
        }else {
            // Any other flag adds a new outgoing file entry; here mediaId is the local file path
            // and flag becomes its state.
            MessageBean messageBean = new MessageBean(1,mUserId,mediaId,true,flag,fileName,mNickName,1);
            messageBean.setNickName(mNickName);
            File file = new File(mediaId);
            if (file.exists()) {
                // Size in whole KiB, truncated: a 3000-byte file gives 2. A missing file leaves
                // the size unset.
                long l = file.length() / 1024 ;
                messageBean.setFileSize(l);
            }
            mMessageBeanList.add(messageBean);
            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        }




        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

    }


    /**
     * 加载本地所为历史消息，并且显示
     * @param allMessage 所有历史消息
     */
    public void initHistoryMessage(String allMessage){
        // Gson returns null for a null or empty string, so missing history adds nothing.
        List<MessageBean> messageBeans = new Gson().fromJson(allMessage, new TypeToken<ArrayList<MessageBean>>() {
        }.getType());
        if (messageBeans != null) {
            mMessageBeanList.addAll(messageBeans);
        }
        mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(), 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before init has created the adapter, and when the list is empty.
        if (mMessageAdapter != null && mMessageBeanList.size() > 0)
            mMessageAdapter.notifyItemRangeChanged(mMessageBeanList.size(),1);
    }

}
