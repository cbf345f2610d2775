package com.veldenor.wangyi;

import android.util.Log;

import org.mp4parser.Container;
import org.mp4parser.muxer.FileRandomAccessSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多个 mp4 片段按列表顺序拼接成一个 mp4
 * <p>
 * Tracks of the same kind (video, sound) are appended one after another, so the result lasts as
 * long as the segments together.
 */
public class VideoComposer {
    private static final String TAG = "VideoComposer";

    private ArrayList<String> mVideoList;
    private String mOutFilename;
    /**
     * true：录屏课堂的录制片段 false：聊天室中已合成音频的片段
     * <p>
     * Course segments are kept after the join and the record screen itself drops segments it
     * cannot read, so an unreadable one is skipped here too. Chat-room pieces are deleted by the
     * caller after a successful join, so one that cannot be read fails the join and all are kept
     * for the next attempt.
     */
    private boolean isCourse;
    private String mOrderId;

    public VideoComposer(ArrayList<String> videoPaths, String outFile, boolean flag, String orderId) {
        mVideoList = videoPaths;
        mOutFilename = outFile;
        isCourse = flag;
        mOrderId = orderId;
    }

    /**
     * Writes the joined file to outFile. Progress goes from 1 to total: one step per segment read,
     * the last one once the file is written. Returns false, and leaves no output file, on any
     * failure.
     */
    public boolean joinVideo(ComposerProgress progress) {
        if (mVideoList == null || mVideoList.isEmpty()) {
            Log.e(TAG, "joinVideo: no video, orderId:" + mOrderId);
            return false;
        }
        int total = mVideoList.size() + 1;
        List<RandomAccessFile> openFiles = new ArrayList<>();
        File out = null;
        try {
            // 按轨道类型归组：vide、soun
            Map<String, List<Track>> tracksByHandler = new LinkedHashMap<>();
            for (int i = 0; i < mVideoList.size(); i++) {
                String path = mVideoList.get(i);
                Movie movie;
                try {
                    RandomAccessFile file = new RandomAccessFile(path, "r");
                    openFiles.add(file);
                    FileInputStream in = new FileInputStream(path);
                    try {
                        movie = MovieCreator.build(in.getChannel(), new FileRandomAccessSourceImpl(file), path);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    if (!isCourse) {
                        throw e;
                    }
                    Log.e(TAG, "joinVideo: skip " + path + ", orderId:" + mOrderId + ", e:" + e);
                    movie = new Movie();
                }
                for (Track track : movie.getTracks()) {
                    // 不带原片段的编辑列表，片段首尾相接（AppendTrack 也不带）
                    track.getEdits().clear();
                    List<Track> tracks = tracksByHandler.get(track.getHandler());
                    if (tracks == null) {
                        tracks = new ArrayList<>();
                        tracksByHandler.put(track.getHandler(), tracks);
                    }
                    tracks.add(track);
                }
                if (progress != null) {
                    progress.onProgress(i + 1, total);
                }
            }
            if (tracksByHandler.isEmpty()) {
                Log.e(TAG, "joinVideo: no track, orderId:" + mOrderId);
                return false;
            }

            Movie result = new Movie();
            for (List<Track> tracks : tracksByHandler.values()) {
                if (tracks.size() == 1) {
                    result.addTrack(tracks.get(0));
                } else {
                    result.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
                }
            }
            Container container = new DefaultMp4Builder().build(result);
            out = new File(mOutFilename);
            FileOutputStream fos = new FileOutputStream(out);
            try {
                container.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
            if (progress != null) {
                progress.onProgress(total, total);
            }
            Log.i(TAG, "joinVideo: " + mOutFilename + ", orderId:" + mOrderId);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "joinVideo: orderId:" + mOrderId + ", e:" + e);
            // 写了一半的文件不保留，否则会被当成合成结果
            if (out != null) {
                out.delete();
            }
            return false;
        } finally {
            for (RandomAccessFile file : openFiles) {
                try {
                    file.close();
                } catch (Exception e) {
                    Log.e(TAG, "joinVideo: close e:" + e);
                }
            }
        }
    }

    public interface ComposerProgress {
        void onProgress(int progress, int total);
    }
}
