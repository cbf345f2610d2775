/*
 * Shows a class chat in a `RecyclerView`, putting each message on one of two sides. A message
 * whose account matches `ClassCourseCache.getRtmUid()` fills the right-hand layout; any other
 * message fills the left-hand one. Within each side, type 0 shows text and any other type shows a
 * file box with a name and a size/status line. The size comes from `getFlieSize`. Only peer
 * messages get a click handler, and it reports the adapter position through `ItemOnClick`.
 */
package com.veldenor.wangyi.education.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldenor.R;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.education.model.MessageBean;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ClassMessageAdapter extends RecyclerView.Adapter<ClassMessageAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private int flag = 1;
    private List<MessageBean> messageBeanList;
    private ClassMessageAdapter.ItemOnClick itemOnClick;
    public ClassMessageAdapter(Context mContext, List<MessageBean> messageBean) {
        this.mContext = mContext;
        // The context is cast to `Activity`, so the adapter must be built with an Activity
        // context.
        inflater = ((Activity) mContext).getLayoutInflater();
        this.messageBeanList = messageBean;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
    public void setItemOnClick(ClassMessageAdapter.ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The `Qus` views belong to the right-hand (own message) side and the `Peer` views to the
         * left-hand side.
         */
        private TextView textViewPeerNickName, textViewQusNickName, textViewLeftContent, textViewRightContent, textViewFileNameLeft;
        private TextView textViewFileNameRight, textViewFileStateLeft, textViewFileStateRight;
        private RelativeLayout layoutLeft, layoutRight, layoutFileLeft, layoutFileRight;

        MyViewHolder(View view) {
            super(view);
            textViewPeerNickName = view.findViewById(R.id.item_name_l);
            textViewQusNickName = view.findViewById(R.id.item_name_r);
            textViewLeftContent = view.findViewById(R.id.item_msg_l);
            textViewRightContent = view.findViewById(R.id.item_msg_r);
            layoutLeft = view.findViewById(R.id.item_layout_l);
            layoutRight = view.findViewById(R.id.item_layout_r);
            layoutFileLeft = view.findViewById(R.id.left_msg_file_relative);
            textViewFileNameLeft = view.findViewById(R.id.left_msg_file_name);
            textViewFileNameRight = view.findViewById(R.id.right_msg_file_name);
            textViewFileStateLeft = view.findViewById(R.id.left_msg_file_state);
            textViewFileStateRight = view.findViewById(R.id.right_msg_file_state);
            layoutFileRight = view.findViewById(R.id.right_msg_file_relative);
        }
    }

    @Override
    public ClassMessageAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_class_msg_layout, viewGroup, false);
        return new ClassMessageAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassMessageAdapter.MyViewHolder myViewHolder, final int position) {
        setupView(myViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }


    /**
     * 创建消息展示条目
     */
    private void setupView(ClassMessageAdapter.MyViewHolder myViewHolder, int position) {
        MessageBean messageBean = messageBeanList.get(position);
        // `getAccount()` must not be null, since `equals` is called on it.
        if (messageBean.getAccount().equals(ClassCourseCache.getRtmUid())) {
            //我的消息
            myViewHolder.textViewQusNickName.setText(messageBean.getNickName() + "(我)");
            // This replaces the text set on the line before, so the own name is shown in red
            // followed by a colon.
            myViewHolder.textViewQusNickName.setText(Html.fromHtml("<font color=\"#F23030\">"+messageBean.getNickName()+":</font>"));
            myViewHolder.layoutRight.setVisibility(View.VISIBLE);
            myViewHolder.layoutLeft.setVisibility(View.GONE);
            // Holders are recycled between both sides, so click handlers left over from a peer
            // message are cleared here.
            myViewHolder.layoutRight.setOnClickListener(null);
            myViewHolder.layoutLeft.setOnClickListener(null);
            if (messageBean.getType() == 0) {
                myViewHolder.textViewRightContent.setVisibility(View.VISIBLE);
                myViewHolder.layoutFileRight.setVisibility(View.GONE);
                myViewHolder.textViewRightContent.setText(messageBean.getMessage());
            } else {
                myViewHolder.layoutFileRight.setVisibility(View.VISIBLE);
                myViewHolder.textViewRightContent.setVisibility(View.GONE);
                myViewHolder.textViewFileNameRight.setText(messageBean.getFileName());
                // State 1 gives the sent label and any other state gives the unsent label.
                if (messageBean.getState() == 1) {
                    myViewHolder.textViewFileStateRight.setText(getFlieSize(messageBean.getFileSize()) + "/" + "已发送");
                } else {
                    myViewHolder.textViewFileStateRight.setText(getFlieSize(messageBean.getFileSize())  + "/" + "未发送");
                }

            }
        } else {
            //他人的消息
            if (messageBean.getJobType() == 0) {
                // Job type 0 gets an orange name and 2 a grey one. Other job types show the name
                // without a colour.
                myViewHolder.textViewPeerNickName.setText(Html.fromHtml("<font color=\"#FE770A\">"+messageBean.getNickName()+":</font>"));
            } else if (messageBean.getJobType() == 2) {
                myViewHolder.textViewPeerNickName.setText(Html.fromHtml("<font color=\"#BEBEBE\">"+messageBean.getNickName()+":</font>"));
            } else {
                myViewHolder.textViewPeerNickName.setText(messageBean.getNickName() + ":");
            }

            // As on the own side, each branch sets the visibility of both the text view and the
            // file box, because a recycled holder may carry either.
            if (messageBean.getType() == 0 ) {
                myViewHolder.layoutFileLeft.setVisibility(View.GONE);
                myViewHolder.textViewLeftContent.setVisibility(View.VISIBLE);
                myViewHolder.textViewLeftContent.setText(messageBean.getMessage());
            } else {
                myViewHolder.layoutFileLeft.setVisibility(View.VISIBLE);
                myViewHolder.textViewLeftContent.setVisibility(View.GONE);
                myViewHolder.textViewFileNameLeft.setText(messageBean.getFileName());
                // A peer file counts as downloaded when a file with the same name exists under the
                // app's external files directory in `ajdFile`. The status is recomputed on each
                // bind.
                String filePath = mContext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/" + messageBean.getFileName();
                File file = new File(filePath);
                if (file.exists()) {
                    myViewHolder.textViewFileStateLeft.setText(getFlieSize(messageBean.getFileSize())+ "/" + "已下载");
                } else {
                    myViewHolder.textViewFileStateLeft.setText(getFlieSize(messageBean.getFileSize()) +  "/" + "未下载");
                }
            }
            myViewHolder.layoutRight.setVisibility(View.GONE);
            myViewHolder.layoutLeft.setVisibility(View.VISIBLE);
            // Both layouts get handlers, but only the left one is visible here. The handlers
            // capture the bind-time position, and `itemOnClick` must be set before a peer message
            // is tapped.
            myViewHolder.layoutRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    itemOnClick.onClick(position);
                }
            });
            myViewHolder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    itemOnClick.onClick(position);
                }
            });
        }


    }

    /**
     * The size is taken to be in KB. Below 1024 it is truncated to a whole number, so 512.7 gives
     * "512KB". Otherwise it is divided by 1024 and shown with two decimals, so 1536 gives "1.50M".
     * `Locale.CHINA` keeps the decimal point as '.'.
     */
    public String getFlieSize(float size){
        if(size<1024){
            return (int) size+"KB";
        }else {
            return String.format(Locale.CHINA,"%.2f", size / 1024)+"M";
        }
    }

    public interface ItemOnClick {
        void onClick(int position);
    }
}
