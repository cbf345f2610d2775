/*
 * Binds students into a RecyclerView as an icon plus a nickname, choosing the icon from four
 * bundled images by online state and sex. The adapter itself is the click listener for every row.
 * Each bind stores the row's position in the item view's tag, and onClick reads it back and passes
 * the view and position to the listener set through setonItemClickListener. That listener needs to
 * be set before rows are tapped.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.util.List;

public class StudentRecyclerViewAdapter extends RecyclerView.Adapter<StudentRecyclerViewAdapter.ViewHolder> implements View.OnClickListener{


    private List<StudentInfo> mList;
    private Context context;
    private RequestOptions options;
    private OnItemClickListener monItemClickListener = null;

    public void setonItemClickListener(OnItemClickListener itemClickListener){
        monItemClickListener = itemClickListener;
    }

    public StudentRecyclerViewAdapter(List<StudentInfo> mList,Context context){
        this.mList=mList;
        this.context=context;
    }
    //创建并返回一个每条的布局文件
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the layout is inflated with a null parent, the layout params of the XML root are
        // not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_recyclerview_list,null);
        ViewHolder viewHolder = new ViewHolder(view);
        // All rows share one listener instance, so the row is identified by the tag rather than by
        // the listener.
        view.setOnClickListener(this);
        return viewHolder;
    }
    //为每一个View对象绑定数据
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentInfo studentInfo=mList.get(position);
        // Visibility is set on every bind, whatever a recycled holder showed before.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.boardName.setVisibility(View.VISIBLE);

        // An online value of 1 picks the online images and text colour, and any other value picks
        // the offline ones. Within each case, sex 0 gives the male image and any other value the
        // female image.
        if(studentInfo.getOnLine()==1) { //是否在线
                if ( studentInfo.getSex() == 0) //先判断性别
                    holder.imageView.setImageResource(R.mipmap.male_online);
                else
                    holder.imageView.setImageResource(R.mipmap.famale_online);

            holder.boardName.setTextColor(context.getResources().getColor(R.color.color_online));

        }else{
            if (studentInfo.getSex() == 0) //先判断性别
                holder.imageView.setImageResource(R.mipmap.male_offline);
            else holder.imageView.setImageResource(R.mipmap.famale_offline);

                holder.boardName.setTextColor((context.getResources().getColor(R.color.color_offline)));
        }
        holder.boardName.setText(studentInfo.getNickName());
        // onClick casts this tag back to int, so it must always hold an Integer.
        holder.itemView.setTag(position); //保存位置，供点击时使用
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mList.size(); //学生列表长度
    }
    /**
     * 缓存item中的控件引用，避免重复findViewById()
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView imageView;
        TextView boardName;

        public ViewHolder(View view){
            super(view);
            myView = view;
            imageView=(ImageView) view.findViewById(R.id.student_board_icon);
            boardName=(TextView) view.findViewById(R.id.student_board_name);
        }
    }

    @Override
    public void onClick(View v) {
        //把点击的View和位置回调给监听者
        if (mList != null){
            monItemClickListener.onItemClick(v, (int)v.getTag());
        }
      }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
