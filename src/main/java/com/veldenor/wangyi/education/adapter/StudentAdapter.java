/*
 * Fills a ListView-style widget with one row per student: avatar, nickname and an audio-state
 * icon. Taps on that icon go to a listener given at construction. Rows are reused through a holder
 * stored in the view's tag, and getView sets every view state it touches so that a reused row
 * keeps nothing from before. setList replaces one entry in the shared list and redraws, so later
 * getView calls read the updated entry.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.util.List;

public class StudentAdapter extends BaseAdapter {

    private List<StudentInfo> mList;
    private Context context;
    private int resourceId;  //item布局的资源id
    private StudentAdapterListener studentAdapterListener;

    public StudentAdapter(@NonNull Context context, int resource, List<StudentInfo> objects, StudentAdapterListener studentAdapterListener) {
        this.resourceId = resource;
        this.studentAdapterListener=studentAdapterListener;
        this.context = context;
        this.mList = objects;
        // The constructor calls toString on the list, so the list passed in must not be null.
        Log.d("StudentAdapter", "StudentAdapter: "+mList.toString());
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and do not stay with a student
        // when entries move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StudentInfo studentInfo = mList.get(position);
        ViewHolder viewHolder = null;
        // On first use the layout is inflated with no parent and the view lookups are stored in a
        // holder set as the view's tag. Reused views get the holder back from the tag and skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, resourceId, null); //获取到我们item的布局文件，相当于一个界面
            viewHolder = new ViewHolder();
            viewHolder.student_headicon = convertView.findViewById(R.id.student_headicon);
            viewHolder.student_name = convertView.findViewById(R.id.student_name);
            viewHolder.student_audio = convertView.findViewById(R.id.student_audio);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //是否在线，不在线半透明
        if(studentInfo.getOnLine()==1){
            viewHolder.student_headicon.setAlpha(1.0f);
            viewHolder.student_name.setTextColor(context.getResources().getColor(R.color.color_online));
        }else {
            viewHolder.student_headicon.setAlpha(0.5f);
            viewHolder.student_name.setTextColor(context.getResources().getColor(R.color.color_offline));
        }
        //获取头像
        if(!studentInfo.getPhoto().equals("")) {
            Glide.with(context).load(studentInfo.getPhoto()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.student_headicon);
        }else {
            //没有头像使用默认头像
            Glide.with(context).clear(viewHolder.student_headicon);
            viewHolder.student_headicon.setImageResource(R.mipmap.male_online);
        }
        //获取昵称
        viewHolder.student_name.setText(studentInfo.getNickName());
        //获取音频状态
        if(studentInfo.getApplyForAudio() ==1){
            viewHolder.student_audio.setImageResource(R.mipmap.student_hands); //举手
        }else if(studentInfo.getApplyForAudio()==2){
            viewHolder.student_audio.setImageResource(R.mipmap.smallclass_mc_open);
        }else {
            viewHolder.student_audio.setImageResource(R.mipmap.student_audio_stop);
        }
        //点击图标实现变化触发回调
        viewHolder.student_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentAdapterListener.onclick(position);

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView student_headicon;
        TextView student_name;
        ImageView student_audio;
    }
    //更新学生列表
    public void setList(int position,StudentInfo studentInfo) {
        // The entry is replaced in place, so position must lie in 0..size-1. The list is the same
        // object the caller passed in, so the caller sees the change too.
        mList.set(position, studentInfo);
        notifyDataSetChanged();
    }
    public interface StudentAdapterListener{
        void onclick(int position);
    }
}
