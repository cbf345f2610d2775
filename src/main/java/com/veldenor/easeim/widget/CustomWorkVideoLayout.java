package com.veldenor.easeim.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.R;

import java.io.File;

/**
 * 作业视频：第一帧缩略图、播放图标和时长，tag 为本地视频路径
 */
public class CustomWorkVideoLayout extends FrameLayout {

    private ImageView thumb;
    private TextView time;

    public CustomWorkVideoLayout(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(R.drawable.video_start);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setThumbImage(String path) {
        setThumbImage(Uri.fromFile(new File(path)));
    }

    public void setThumbImage(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            thumb.setImageBitmap(retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            thumb.setImageResource(R.drawable.ease_default_image);
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setImageResource(int resId) {
        thumb.setImageResource(resId);
    }

    public void setTime(String text) {
        time.setText(text);
    }
}
