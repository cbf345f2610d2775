/*
 * Shows a list of homework image addresses as full-size pages, one ImageView per item. For each
 * position it looks in rootPath for a file named after the last segment of the address. If that
 * file exists, Glide loads it from disk; otherwise Glide loads the signed URL from
 * AliyunOssManager, with a default placeholder image.
 */
package com.veldenor.easeim.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldenor.R;
import com.veldenor.easeim.manager.AliyunOssManager;

import java.io.File;
import java.util.List;

/**
 * 作业图片全屏翻页：已下载的从本地显示，否则按 OSS 签名地址加载
 */
public class EaseShowWorkImageAdapter extends RecyclerView.Adapter<EaseShowWorkImageAdapter.ImageHolder> {

    private Context context;
    private List<String> urls;
    private String rootPath;

    public EaseShowWorkImageAdapter(Context context, List<String> urls, String rootPath) {
        this.context = context;
        this.urls = urls;
        this.rootPath = rootPath;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Each item fills the whole page in both directions.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        String url = urls.get(position);
        // The local name is everything after the last '/', so "a/b/c.jpg" maps to rootPath/c.jpg.
        // An address with no '/' is used whole, because lastIndexOf returns -1. Two addresses that
        // end in the same name map to the same local file.
        File file = new File(rootPath, url.substring(url.lastIndexOf("/") + 1));
        if (file.exists()) {
            Glide.with(context).load(file).into(holder.imageView);
        } else {
            Glide.with(context).load(AliyunOssManager.presignConstrainedObjectURL(url)).placeholder(R.drawable.ease_default_image).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
