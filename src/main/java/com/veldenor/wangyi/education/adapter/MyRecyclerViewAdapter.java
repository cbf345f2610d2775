/*
 * Shows notice items built from ItemBean objects. The first row always shows a static resource
 * icon, and later rows show either a file card or an image loaded by Glide. The adapter registers
 * itself as the click listener of every item view and stores each row's position in that view's
 * tag during binding. onClick reads the tag back and forwards it to OnItemClickListener. refresh
 * replaces the contents of the list the adapter already holds.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.veldenor.wangyi.education.fragment.ItemBean;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> implements
        View.OnClickListener {
    private List<ItemBean> mList;
    private Context context;
    private OnItemClickListener monItemClickListener = null;
    private RequestOptions options;

    public MyRecyclerViewAdapter(List<ItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
        // Images for non-file rows are requested at 100 by 200 pixels and fitted inside that box,
        // with an error drawable shown if the load fails.
        options = new RequestOptions().override(100, 200).fitCenter().error(R.drawable.load_erro_icon);

    }


    public void setonItemClickListener(OnItemClickListener monItemClickListener) {
        this.monItemClickListener = monItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_main_notice_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        // One listener instance serves every row; the row's identity comes from the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * 给recyclerview设置数据
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ItemBean itemBean = mList.get(position);
        if (position == 0) {
            viewHolder.file.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // At position 0 the image path holds a drawable resource id as a decimal string; a
            // non-numeric value throws NumberFormatException.
            Drawable resource = ContextCompat.getDrawable(context, Integer.parseInt(itemBean.getImagePath()));
            // Clearing any pending Glide request on this recycled ImageView stops an earlier load
            // from replacing the drawable that is set directly below.
            Glide.with(context).clear(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(resource);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.imageView.setBackgroundResource(R.color.photo_icon);
        } else {

            if (itemBean.getFileName() != null) {
                viewHolder.file.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
                // Rows with a file name parse the image path as a resource id for the file icon.
                // Rows without one pass the path to Glide as a location to load.
                Glide.with(context).load(Integer.parseInt(itemBean.getImagePath())).into(viewHolder.imageViewFile);
                viewHolder.title.setText(itemBean.getFileName());
            } else {
                viewHolder.file.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(itemBean.getImagePath()).apply(options).into(viewHolder.imageView);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            }
        }
        //将position保存在itemView的Tag中，以便点击时进行获取
        viewHolder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (mList != null) {
            // The tag is the boxed position from the last bind; the listener must already be set
            // by the time a row is tapped.
            monItemClickListener.onItemClick(v, (int) v.getTag());
        }


    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView imageView;
        TextView title;
        LinearLayout file;
        ImageView imageViewFile;

        public ViewHolder(View myView) {
            super(myView);
            this.myView = myView;
            imageView = (ImageView) myView.findViewById(R.id.iv_image);
            title = (TextView) myView.findViewById(R.id.tv);
            file = (LinearLayout) myView.findViewById(R.id.file);
            imageViewFile = (ImageView) myView.findViewById(R.id.iv_file_image);


        }
    }

    /**
     * 使用接口回掉的方式实现点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int data);
    }

    public void refresh(List<ItemBean> mList) {
        // When the caller passes the adapter's own list, clearing it first would also empty the
        // source, so the copy is skipped and only a redraw is requested. Otherwise the held list
        // is emptied and refilled, keeping the same list object.
        if (mList != this.mList) {
            this.mList.removeAll(this.mList);
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    private Bitmap compressScaleBitmap(Bitmap bitmap) {

        // 缩放后的宽，高
        int width = 100;
        int height = 200;
        // Scales to a fixed 100 by 200 with filtering, regardless of the source's aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
