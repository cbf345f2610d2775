/*
 * Shows one page of up to six class video tiles from a shared list of `ClassVideoBean`. The page
 * number offsets each tile into the list, so tile `position` shows entry `page*6+position`. Tiles
 * past the end of the list are black. A member with video on has their `SurfaceView` moved into
 * the tile's frame. Otherwise the frame shows the member's photo or a default image, and the name
 * gets an audio-state icon.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldenor.R;
import com.veldenor.wangyi.education.model.ClassVideoBean;

import java.util.ArrayList;

public class ClassVideoListAdapter extends BaseAdapter {
    private ArrayList<ClassVideoBean> list;
    private Context context;
    private int height;
    /**
     * Page index used as an offset in steps of six: page 0 covers entries 0 to 5 and page 1 covers
     * entries 6 to 11.
     */
    private int page;

    public ClassVideoListAdapter(ArrayList<ClassVideoBean> list,Context context,int page) {
        this.page=page;
        this.list=list;
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Every tile is half the display height, measured once when the adapter is built.
        height=display.getHeight()/2;
    }


    /**
     * The bounds check uses the raw tile position without the page offset.
     */
    @Override
    public Object getItem(int position) {
        if (position >= list.size()) {
            return null;
        } else {
            return list.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_people_video, null);
            holder.frameLayout = convertView.findViewById(R.id.item_people_video_framlayout);
            holder.textView = convertView.findViewById(R.id.item_people_video_text);
            holder.imageView = convertView.findViewById(R.id.item_people_video_img);

            convertView.findViewById(R.id.item_people_video_framlayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tile is filled only when the parent's child count equals this position. For example,
        // position 2 is filled while the parent holds two children. Other calls return the view
        // unchanged.
        if(parent.getChildCount()==position){
            //设置高度为屏幕高度的一半
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.frameLayout.getLayoutParams();
            layoutParams.height=height;
            holder.frameLayout.setLayoutParams(layoutParams);
            // Example: on page 1, tile 3 maps to entry 9. With 8 entries, 9 >= 8, so the tile is
            // black and has no name.
            if((page*6+position)>=list.size()){
                holder.imageView.setImageResource(R.color.color_black_0000000);
                holder.textView.setVisibility(View.GONE);
            }else{
                holder.textView.setVisibility(View.VISIBLE);
                ClassVideoBean classVideoBean=list.get(page*6+position);
                holder.textView.setText(classVideoBean.getNickName());
                if(classVideoBean.isOpenVd()){
                    //开启视频，添加视频画面
                    if(classVideoBean.getSurfaceView().getParent() != holder.frameLayout){
                        if(classVideoBean.getSurfaceView().getParent() != null){
                            ((ViewGroup)classVideoBean.getSurfaceView().getParent()).removeView(classVideoBean.getSurfaceView());
                        }
                        // Clearing the frame removes the holder's image view and any other surface
                        // before the video is added.
                        holder.frameLayout.removeAllViews();
                        //视频画面未添加
                        holder.frameLayout.addView(classVideoBean.getSurfaceView());
                    }

                    Log.d("TestMyLog", "updateAudioState: adapter:"+classVideoBean.getUid()+","+classVideoBean.isOpenVd()+","+classVideoBean.getSurfaceView() +","+page*6+position);
                }else{
                    // This also detaches the image view, which is added back below with
                    // match-parent size so the photo fills the tile.
                    holder.frameLayout.removeAllViews();
                    Log.d("TestMyLog", "updateAudioState: adapter:"+classVideoBean.getUid()+","+classVideoBean.isOpenVd()+","+classVideoBean.getSurfaceView());
                    //关闭视频，设置头像
                    if(classVideoBean.getPhoto()!=null&&!"".equals(classVideoBean.getPhoto())){
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(context).load(classVideoBean.getPhoto()).into(holder.imageView);
                    }else{
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.imageView.setImageResource(R.mipmap.class_courses_default);
                        }

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                            (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    holder.frameLayout.addView(holder.imageView,params);
                }

                if(classVideoBean.isOpenAd()){
                    Drawable drawable= context.getResources().getDrawable(R.mipmap.class_interact_ing);
                    // `setCompoundDrawables` draws using the drawable's own bounds, so the
                    // intrinsic size is set first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.textView.setCompoundDrawables(drawable,null,null,null);
                }else{
                    Drawable drawable= context.getResources().getDrawable(R.mipmap.class_interact_mut);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.textView.setCompoundDrawables(drawable,null,null,null);

                }
            }
        }


        return convertView;
    }

    @Override
    public int getCount() {
        // The count is always 6, whatever the list size, so each page has six tiles and empty ones
        // are shown black.
        return 6;
    }

    class ViewHolder {
        private FrameLayout frameLayout;
        private TextView textView;
        private ImageView imageView;
    }

}
