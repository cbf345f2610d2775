/*
 * Plays a local video file full screen, taking the path from the intent. The static starter puts
 * the path under the key that onCreate reads.
 */
package com.veldenor.easeim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veldenor.R;

/**
 * 全屏播放已下载的本地视频
 */
public class EaseShowLocalVideoActivity extends AppCompatActivity {

    private static final String EXTRA_LOCAL_PATH = "localPath";

    /**
     * Going through this method keeps the extra key the same as the one onCreate reads.
     */
    public static void actionStart(Context context, String localPath) {
        Intent intent = new Intent(context, EaseShowLocalVideoActivity.class);
        intent.putExtra(EXTRA_LOCAL_PATH, localPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_local_video);
        VideoView videoView = findViewById(R.id.local_video);
        // MediaController adds play, pause and seek controls, and playback starts as soon as the
        // screen opens.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_LOCAL_PATH));
        videoView.start();
    }
}
