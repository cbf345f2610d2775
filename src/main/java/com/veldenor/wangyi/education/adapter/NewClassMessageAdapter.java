/*
 * Renders a class chat feed in which each MessageBean becomes one line of styled HTML. The line
 * starts with the sender's nickname in a color chosen by job type. It ends with the text, an
 * underlined file name or a fixed connection-request label, depending on message type. setupView
 * builds that markup and attaches a click listener that reports the row position through
 * ItemOnClick. getFlieSize formats sizes in kilobytes or megabytes, and the flag value is only
 * stored and exposed.
 */
package com.veldenor.wangyi.education.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldenor.R;
import com.veldenor.wangyi.education.model.MessageBean;

import java.util.List;
import java.util.Locale;

public class NewClassMessageAdapter extends RecyclerView.Adapter<NewClassMessageAdapter.MyViewHolder> {

    /**
     * Defaults to 1; it is changed and read only through setFlag and getFlag.
     */
    private int flag=1;
    private Context mContext;
    private LayoutInflater inflater;
    private List<MessageBean> messageBeanList;
    private ItemOnClick itemOnClick;

    public NewClassMessageAdapter(Context mContext, List<MessageBean> messageBeanList) {
        this.mContext = mContext;
        // Requires an Activity context, since this cast fails for any other Context.
        this.inflater = ((Activity) mContext).getLayoutInflater();
        this.messageBeanList = messageBeanList;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    //设置接口
    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_new_class_message, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        setupView(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    private void setupView(final MyViewHolder viewHolder, final int position) {
        //设置消息内容
        MessageBean messageBean = messageBeanList.get(position);
        // Message type picks the body: 0 for plain text, 1 for an underlined file name and 2 for a
        // connection-request label. Job type then picks the nickname color: 1 and 0 each have
        // their own color, and any other value shares a third.
        if (messageBean.getType()==0) {
            //文本内容
            if (messageBean.getJobType()==1) {
                // Only the nickname and its colon sit inside the font tag, so only that prefix is
                // tinted. The message is appended as HTML after the closing tag and keeps the
                // default text color.
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#F24242\">" + messageBean.getNickName()+":</font>"
                        +messageBean.getMessage()));
            } else if (messageBean.getJobType()==0) {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#1C96FD\">" + messageBean.getNickName()+":</font>"
                        +messageBean.getMessage()));
            } else {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#FF9620\">" + messageBean.getNickName()+":</font>"
                        +messageBean.getMessage()));
            }
        } else if (messageBean.getType()==1) {
            //文件类型
            if (messageBean.getJobType()==0) {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#1C96FD\">" + messageBean.getNickName()+":</font>"+
                        "<u>"+messageBean.getFileName()+"</u>"));
            } else if (messageBean.getJobType()==1) {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#F24242\">" + messageBean.getNickName()+":</font>"+
                        "<u>"+messageBean.getFileName()+"</u>"));
            } else {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#FF9620\">" + messageBean.getNickName()+":</font>"+
                        "<u>"+messageBean.getFileName()+"</u>"));
            }
        } else if (messageBean.getType()==2) {
            //申请连线消息
            if (messageBean.getJobType()==1) {
                // The connection-request label has one fixed color regardless of job type, so only
                // the nickname prefix differs between these three branches.
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#F24242\">" + messageBean.getNickName()+":</font>"+
                        "<font color=\"#5CA82A\">🙋申请连线</font>"));
            } else if (messageBean.getJobType()==0) {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#1C96FD\">" + messageBean.getNickName()+":</font>"+
                        "<font color=\"#5CA82A\">🙋申请连线</font>"));
            } else {
                viewHolder.textViewMsg.setText(Html.fromHtml("<font color=\"#FF9620\">" + messageBean.getNickName()+":</font>"+
                        "<font color=\"#5CA82A\">🙋申请连线</font>"));
            }
        }

        //设置点击事件
        viewHolder.textViewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the callback has to be set before a
                // message line can be tapped.
                itemOnClick.onClick(position);
            }
        });
    }

    /**
     * Values under 1024 are treated as kilobytes and truncated, e.g. 12.9 gives "12KB". From 1024
     * up they are divided by 1024 and shown with two decimals, e.g. 2560 gives "2.50M".
     */
    public String getFlieSize(float flieSize) {
        if (flieSize < 1024) {
            return (int) flieSize + "KB";
        } else {
            float flieSizeF = flieSize / 1024;
            return String.format(Locale.CHINA, "%.2f", flieSizeF) + "M";
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewMsg;  //消息内容

        MyViewHolder(View view) {
            super(view);
            textViewMsg = view.findViewById(R.id.new_message_msg);
        }
    }

    public interface ItemOnClick {
        void onClick(int i);
    }
}
