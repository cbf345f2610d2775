/*
 * Builds the class member list. Each row shows the nickname with a role suffix, an avatar, one
 * status badge, microphone and camera icons, and online styling. Rows are recycled through a
 * holder kept in the view tag. Every branch sets both states of visibility or alpha, so a reused
 * row does not keep the previous member's styling.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.util.List;

public class ClassPeopleListAdapter extends BaseAdapter {
    private List<StudentInfo> list;
    private Context context;

    public ClassPeopleListAdapter(List<StudentInfo> list,Context context){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StudentInfo student=list.get(position);
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();

            convertView=View.inflate(context,R.layout.item_people_list,null);

            holder.linearLayout=convertView.findViewById(R.id.item_linear);
            holder.imageIcon=convertView.findViewById(R.id.item_people_img_icon);

            holder.imageAudioState=convertView.findViewById(R.id.item_people_img_ad);
            holder.imageVideoState=convertView.findViewById(R.id.item_people_img_vd);
            holder.imageHandsState=convertView.findViewById(R.id.item_people_img_hands);
            holder.textNickName=convertView.findViewById(R.id.item_people_tv_nick_name);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // Type 1 gets a "me" suffix, type 0 a head-teacher suffix, and any other type the bare
        // nickname.
        if(student.getType()==1){
            holder.textNickName.setText(student.getNickName()+"(我)");
        }else if(student.getType()==0){
            holder.textNickName.setText(student.getNickName()+"(班主任)");
        }else{
            holder.textNickName.setText(student.getNickName());
        }

        // An empty photo falls back to a default image chosen by sex, 0 meaning male. A non-empty
        // photo is loaded with a circle crop.
        if("".equals(student.getPhoto())){
            if(student.getSex()==0){
                Glide.with(context).load(R.mipmap.male_online).into(holder.imageIcon);
            }else{
                Glide.with(context).load(R.mipmap.famale_online).into(holder.imageIcon);
            }
        }else{
            Glide.with(context).load(student.getPhoto()).apply(new RequestOptions().circleCrop()).into(holder.imageIcon);
        }


        // Only one badge is shown, in this order of priority: a raised hand (`getApplyForAudio()
        // == 1`), then pen interaction, then a forbidden-message state. With none of these the
        // badge is hidden.
        if(student.getApplyForAudio()==1){
            holder.imageHandsState.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.class_hands_up).into(holder.imageHandsState);
        }else if(student.isPenInteraction()){
            holder.imageHandsState.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.class_wb_state).into(holder.imageHandsState);
        }else if(student.isForbidMessage()){
            holder.imageHandsState.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.class_forbid_message).into(holder.imageHandsState);
        }else {
            holder.imageHandsState.setVisibility(View.GONE);
        }

        // The microphone and camera icons are always set, open or muted, so recycled rows always
        // show current state.
        if(student.isOpenAudio()){
            Glide.with(context).load(R.mipmap.class_ad_open).into(holder.imageAudioState);
        }else{
            Glide.with(context).load(R.mipmap.class_ad_mute).into(holder.imageAudioState);
        }

        if(student.isOpenVideo()){
            Glide.with(context).load(R.mipmap.class_vd_open).into(holder.imageVideoState);
        }else{
            Glide.with(context).load(R.mipmap.class_vd_mute).into(holder.imageVideoState);
        }

        //判断是否在线
        if(student.getOnLine()==1){
            // Full opacity and visibility are restored because a recycled row may have been dimmed
            // or hidden for an offline member.
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.imageVideoState.setAlpha(1f);
            holder.imageAudioState.setAlpha(1f);
            holder.imageIcon.setAlpha(1f);
            holder.textNickName.setAlpha(1f);
        }else{
            //人数超过500时隐藏类型为2的离线用户，其他离线用户半透明显示
            if(list.size()>500&&student.getType()==2){
                holder.linearLayout.setVisibility(View.GONE);
            }else {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.imageVideoState.setAlpha(0.5f);
                holder.imageAudioState.setAlpha(0.5f);
                holder.imageIcon.setAlpha(0.5f);
                holder.textNickName.setAlpha(0.5f);
            }
        }



        return convertView;
    }

    class ViewHolder{
        private LinearLayout linearLayout;
        private ImageView imageIcon,imageAudioState,imageVideoState,imageHandsState;
        private TextView textNickName;


    }


    public interface OnClickListener{
        void onClick(int position);
    }


}
