/*
 * Renders a one-to-one chat list in which each MessageBean becomes a row. A row shows either a
 * right-hand block for the current user's own messages or a left-hand block for the other party,
 * and each block holds either text or a file card. Nicknames and avatar URLs come from the static
 * OneToOneCache rather than from the bean, so every row on one side shows the same identity.
 * setupView fills whichever side applies, toggles the visibility of both sides and of their text
 * and file views, and wires both blocks to the single ItemOnClick callback with the row position.
 * getFlieSize formats the size part of a file's status line.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.education.model.MessageBean;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MessageBean> messageBeanList;
    /**
     * Shared by every avatar load, so the portraits on both sides are cropped to a circle.
     */
    private RequestOptions requestOptions = RequestOptions.circleCropTransform();
    private ItemOnClick itemOnClick;

    public MessageAdapter(Context mContext, List<MessageBean> messageBeanList) {
        this.mContext = mContext;
        // The constructor requires an Activity context; any other Context fails this cast with a
        // ClassCastException.
        this.inflater = ((Activity) mContext).getLayoutInflater();
        this.messageBeanList = messageBeanList;
    }

    //设置接口
    public void setItemOnClick(ItemOnClick itemOnClick) {
        // Both row listeners call this callback directly, so it has to be set before the user can
        // tap a row.
        this.itemOnClick = itemOnClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving the adding of the view to the RecyclerView.
        View view = inflater.inflate(R.layout.msg_item_layout, parent, false);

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
        MessageBean messageBean = messageBeanList.get(position);
        // isBeSelf chooses the side: true fills the right-hand views and false the left-hand
        // views. Within a side, type 0 means text and any other type is handled as a file.
        if (messageBean.isBeSelf()) {
            //消息是我发的,在右边
            if (messageBean.getType() == 0) {
                // Content type 1 marks HTML-formatted text, so both the nickname and the message
                // go through Html.fromHtml; any other content type is shown as plain text.
                if (messageBean.getContentType() == 1) {
                    viewHolder.textViewSelfName.setText(Html.fromHtml(OneToOneCache.getAnswerNickName()));
                    viewHolder.textViewSelfMsg.setText(Html.fromHtml(messageBean.getMessage()));
                } else {
                    viewHolder.textViewSelfName.setText(OneToOneCache.getAnswerNickName());
                    viewHolder.textViewSelfMsg.setText(messageBean.getMessage());
                }
            } else {
                //设置昵称,文件大小
                viewHolder.textViewSelfName.setText(OneToOneCache.getAnswerNickName());
                // For the user's own file messages the message field carries a file path, and only
                // its last path segment is shown as the file name.
                File file = new File(messageBean.getMessage());
                viewHolder.textViewFileNameRight.setText(file.getName());
                // Example: a fileSize of 2048 gives "2.00M" from getFlieSize, followed by the sent
                // suffix.
                viewHolder.textViewFileStateRight.setText(getFlieSize(messageBean.getFileSize()) + "/已发送");
            }
            //加载头像
            if (OneToOneCache.getAnswerPhoto() != null) {
                // A null cached photo falls back to the bundled answerer drawable.
                Glide.with(mContext).load(OneToOneCache.getAnswerPhoto()).apply(requestOptions).into(viewHolder.itemIconRight);
            } else
                Glide.with(mContext).load(R.drawable.answerer_male).apply(requestOptions).into(viewHolder.itemIconRight);

            //根据消息类型设置可见性
            viewHolder.layoutFileRight.setVisibility(messageBean.getType()==1?View.VISIBLE:View.GONE);
            // Holders are recycled, so the file card and the text view are both set on every bind;
            // without this, a text row could keep the file card left by an earlier file row.
            viewHolder.textViewSelfMsg.setVisibility(messageBean.getType()==0?View.VISIBLE:View.GONE);

        } else {
            //消息左边，问题提问者发的
            viewHolder.textViewOtherName.setText(OneToOneCache.getQuestNickName());
            // The nickname set just above is replaced in every branch below. Content type 2 swaps
            // it for a fixed feedback label, and all other cases wrap the questioner's name in a
            // font tag.
            if (messageBean.getType()==0) {
                //判断文本内容的类型
                if (messageBean.getContentType()==2) {
                    viewHolder.textViewOtherName.setText("技术反馈");
                    // Content type 2 rows show the message body in their own font color and,
                    // further down, get the technical avatar instead of the questioner's photo.
                    viewHolder.textViewOtherMsg.setText(Html.fromHtml("<font color=\"#FB5959\">" + messageBean.getMessage() + "</font>"));
                } else {
                    viewHolder.textViewOtherName.setText(Html.fromHtml("<font color=\"#629BF3\">" + OneToOneCache.getQuestNickName() + "</font>"));
                    viewHolder.textViewOtherMsg.setText(messageBean.getMessage());
                }
            } else {
                viewHolder.textViewOtherName.setText(Html.fromHtml("<font color=\"#629BF3\">" + OneToOneCache.getQuestNickName() + "</font>"));
                //设置名称和状态
                viewHolder.textViewFileNameLeft.setText(messageBean.getFileName());
                //通过文件是否存在确定文件状态
                String filePath = mContext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/" + messageBean.getFileName();
                File file = new File(filePath);
                // The received file's state is inferred only from whether a file with the same
                // name exists in the ajdFile folder under the app's external files directory. The
                // size is then followed by either the downloaded or the not-downloaded suffix.
                if (file.exists()) {
                    viewHolder.textViewFileStateLeft.setText(getFlieSize(messageBean.getFileSize()) + "/已下载");
                } else {
                    viewHolder.textViewFileStateLeft.setText(getFlieSize(messageBean.getFileSize()) + "/未下载");
                }
            }

            //设置头像
            if (messageBean.getContentType()==2) {
                //技术反馈
                Glide.with(mContext).load(R.drawable.technical).apply(requestOptions).into(viewHolder.itemIconLeft);
            } else {
                if (OneToOneCache.getQuestionPhoto() != null) {
                    Glide.with(mContext).load(OneToOneCache.getQuestionPhoto()).apply(requestOptions).into(viewHolder.itemIconLeft);
                } else
                    Glide.with(mContext).load(R.drawable.questioner_male).apply(requestOptions).into(viewHolder.itemIconLeft);
            }
            //根据消息类型设置可见性
            viewHolder.layoutFileLeft.setVisibility(messageBean.getType()==1?View.VISIBLE:View.GONE);
            viewHolder.textViewOtherMsg.setVisibility(messageBean.getType()==0?View.VISIBLE:View.GONE);
        }

        //添加点击事件
        viewHolder.layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. Both sides report the same index,
                // and only the visible side can receive taps.
                itemOnClick.onClick(position);
            }
        });
        viewHolder.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnClick.onClick(position);
            }
        });

        //根据消息的归属显示出来
        viewHolder.layoutRight.setVisibility(messageBean.isBeSelf() ? View.VISIBLE : View.GONE);
        // Exactly one side is visible per row; setting both on every bind keeps a recycled holder
        // from showing the previous row's side.
        viewHolder.layoutLeft.setVisibility(messageBean.isBeSelf() ? View.GONE : View.VISIBLE);
    }

    /**
     * Treats the input as kilobytes. Values under 1024 are truncated to an integer with a KB
     * suffix, e.g. 500.7 gives "500KB". Larger values are divided by 1024 and printed with two
     * decimals, e.g. 1536 gives "1.50M". Locale.CHINA fixes the decimal separator as a dot.
     */
    public String getFlieSize(float flieSize) {
        if (flieSize < 1024) {
            return (int) flieSize + "KB";
        } else {
            float flieSizeF = flieSize / 1024;
            return String.format(Locale.CHINA, "%.2f", flieSizeF) + "M";
        }
    }

    /**
     * Looks up every view of the two-sided row layout once per holder, so setupView only assigns
     * content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        //左边的内容
        private RelativeLayout layoutLeft;
        private ImageView itemIconLeft;     //左边的头像
        private TextView textViewOtherName; //左边的昵称
        private TextView textViewOtherMsg;  //左边的消息内容

        //左边文件
        private RelativeLayout layoutFileLeft;
        private TextView textViewFileNameLeft;      //左边文件名
        private TextView textViewFileStateLeft;     //左边文件下载状态

        //右边的内容
        private RelativeLayout layoutRight;
        private ImageView itemIconRight;    //右边的头像
        private TextView textViewSelfName;  //右边的昵称
        private TextView textViewSelfMsg;   //右边消息的内容

        //右边文件
        private RelativeLayout layoutFileRight;     //右边文件布局
        private TextView textViewFileNameRight;     //右边文件名称
        private TextView textViewFileStateRight;    //右边文件发送状态

        MyViewHolder(View view) {
            super(view);
            textViewOtherName = view.findViewById(R.id.item_name_l);
            textViewOtherMsg = view.findViewById(R.id.item_msg_l);
            textViewSelfName = view.findViewById(R.id.item_name_r);
            textViewSelfMsg = view.findViewById(R.id.item_msg_r);
            layoutLeft = view.findViewById(R.id.item_layout_l);
            layoutRight = view.findViewById(R.id.item_layout_r);
            layoutFileLeft = view.findViewById(R.id.left_msg_file_relative);
            layoutFileRight = view.findViewById(R.id.right_msg_file_relative);
            textViewFileNameLeft = view.findViewById(R.id.left_msg_file_name);
            textViewFileNameRight = view.findViewById(R.id.right_msg_file_name);
            textViewFileStateLeft = view.findViewById(R.id.left_msg_file_state);
            textViewFileStateRight = view.findViewById(R.id.right_msg_file_state);
            itemIconLeft = view.findViewById(R.id.item_icon_l);
            itemIconRight = view.findViewById(R.id.item_icon_r);
        }
    }

    /**
     * Receives the adapter position of a tapped message block.
     */
    public interface ItemOnClick {
        void onClick(int i);
    }
}
