/*
 * Shows a selectable student list in a RecyclerView where the user ticks online students up to a
 * fixed cap, while a TextView from the caller shows "selected/max". Selection is kept in each
 * StudentInfo's remark-on flag, so the adapter shares that state with whoever owns the list. The
 * count is worked out again by scanning the list each time instead of being stored. Each tap flips
 * one flag, updates the counter text and rebinds every row.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.util.ArrayList;

public class SelectRemarkOnAdapter extends RecyclerView.Adapter<SelectRemarkOnAdapter.ViewHodler> {

    private Context context;
    private ArrayList<StudentInfo> studentInfo;
    private int maxNum = 0;
    private TextView numTv;

    public SelectRemarkOnAdapter(Context context, ArrayList<StudentInfo> studentInfo, int maxNum, TextView numTv) {
        this.context = context;
        this.studentInfo = studentInfo;
        this.maxNum = maxNum;
        this.numTv = numTv;
        // The counter is filled during construction so that a list passed in with some flags
        // already set shows the right count from the start; two set out of five gives "2/5".
        this.numTv.setText(getSelectStudentNum() + "/" + maxNum);
    }

    /**
     * Makes a full pass over the list on every call, so the result stays right after any outside
     * change to the flags, at a cost that grows with the list.
     */
    public int getSelectStudentNum() {
        int num = 0;
        for (StudentInfo info : studentInfo) {
            if (info.isRemarkOnCheck()) {
                num++;
            }
        }
        return num;
    }

    @Override
    @NonNull
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(LayoutInflater.from(context).inflate(R.layout.item_select_remark_on, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        final StudentInfo info = studentInfo.get(position);
        holder.name.setText(info.getNickName());
        // An empty photo string falls back to a bundled avatar picked by sex, where 0 gives the
        // male image and any other value the female one. Otherwise the URL is loaded and cropped
        // to a circle.
        if("".equals(info.getPhoto()))
            if(info.getSex()==0)
                Glide.with(context).load(R.mipmap.male_online).into(holder.imageView);
            else
                Glide.with(context).load(R.mipmap.famale_online).into(holder.imageView);
        else
            Glide.with(context).load(info.getPhoto()).apply(new RequestOptions().circleCrop()).into(holder.imageView);

        // Both branches set alpha because a recycled holder keeps the previous row's values. Any
        // online value other than 1 dims the row.
        if (info.getOnLine() != 1) {
            holder.name.setAlpha(0.5f);
            holder.imageView.setAlpha(0.5f);
        }else {
            holder.name.setAlpha(1.0f);
            holder.imageView.setAlpha(1.0f);
        }

        if(info.isRemarkOnCheck()){
            holder.checkBox.setImageDrawable(context.getDrawable(R.drawable.ease_select_checked));
            holder.linearLayout.setBackgroundResource(R.drawable.background_select_item_bg_check);
        }else {
            holder.checkBox.setImageDrawable(context.getDrawable(R.drawable.ease_select_uncheck));
            holder.linearLayout.setBackgroundResource(R.drawable.background_select_item_bg_uncheck);
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on offline rows are ignored, so those rows can be neither ticked nor
                // unticked here.
                if(info.getOnLine() != 1)
                    return;
                if(info.isRemarkOnCheck())
                    info.setRemarkOnCheck(false);
                else{
                    // The cap is checked only when adding, so unticking always works. With maxNum
                    // 3 and three rows ticked, a fourth tap returns before anything changes.
                    if(getSelectStudentNum()==maxNum)
                        return;

                    info.setRemarkOnCheck(true);
                }
                numTv.setText(getSelectStudentNum()+"/"+maxNum);
                // Rebinds all rows so that every checkbox and background matches the current
                // flags.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentInfo.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView name;
        ImageView checkBox;
        LinearLayout linearLayout;
        public ViewHodler(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.select_linearlayout);
            imageView = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.select_check);
        }
    }
}
