/*
 * Fills a `ListView`-style list of students, showing each student's avatar and nickname. `getView`
 * reuses rows through a tag-stored holder. When the photo string is empty, the avatar is a default
 * image chosen by sex; otherwise the photo is loaded through Glide with a circle crop.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.util.ArrayList;

public class ClassHandsUpListAdapter extends BaseAdapter {
    ArrayList<StudentInfo> list;
    Context context;

    public ClassHandsUpListAdapter(ArrayList<StudentInfo> list, Context context) {
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its two child views in the tag. A recycled
        // row reuses that holder.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_hands_up_list,null);
            holder.imageView=convertView.findViewById(R.id.image_icon);
            holder.textView=convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        StudentInfo studentInfo=list.get(position);

        String headIcon = studentInfo.getPhoto();
        // Only an exactly empty string selects the default image. A null photo fails this test and
        // is passed straight to Glide.
        if("".equals(headIcon)){
            // Sex 0 gets the male default image and any other value gets the female one.
            if(studentInfo.getSex()==0){
                Glide.with(context).load(R.mipmap.male_online).into(holder.imageView);
            }else{
                Glide.with(context).load(R.mipmap.famale_online).into(holder.imageView);
            }
        }else{
            Glide.with(context).load(studentInfo.getPhoto()).apply(new RequestOptions().circleCrop()).into(holder.imageView);
        }
        holder.textView.setText(studentInfo.getNickName());
        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
        TextView textView;

    }

}
