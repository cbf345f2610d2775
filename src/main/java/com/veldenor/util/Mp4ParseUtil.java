package com.veldenor.util;

import android.util.Log;

import org.mp4parser.Container;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.FileRandomAccessSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * mp4 音视频合成
 */
public class Mp4ParseUtil {
    private static final String TAG = "Mp4ParseUtil";

    /**
     * 将 aac 音频与 mp4 中的视频合成一个 mp4
     * <p>
     * Keeps the video track of mp4Path (any sound track it has is left out), adds the ADTS AAC
     * stream of aacPath as its sound track and writes the result to outPath. Returns false, and
     * leaves no output file, when either input cannot be read or the output cannot be written.
     */
    public static boolean muxAacMp4(String aacPath, String mp4Path, String outPath) {
        RandomAccessFile videoFile = null;
        FileDataSourceImpl aacSource = null;
        File out = null;
        try {
            videoFile = new RandomAccessFile(mp4Path, "r");
            Movie videoMovie;
            // 解析 mp4 的结构，样本数据在写出时再从 videoFile 读取
            FileInputStream in = new FileInputStream(mp4Path);
            try {
                videoMovie = MovieCreator.build(in.getChannel(), new FileRandomAccessSourceImpl(videoFile), mp4Path);
            } finally {
                in.close();
            }
            Movie movie = new Movie();
            for (Track track : videoMovie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    // The builder writes edit lists in a time scale of its own when the tracks'
                    // scales differ, which cuts the video short; the video plays from its start
                    // without one.
                    track.getEdits().clear();
                    movie.addTrack(track);
                }
            }
            if (movie.getTracks().isEmpty()) {
                Log.e(TAG, "muxAacMp4: no video track in " + mp4Path);
                return false;
            }
            aacSource = new FileDataSourceImpl(aacPath);
            AACTrackImpl aacTrack = new AACTrackImpl(aacSource);
            if (aacTrack.getSamples().isEmpty()) {
                Log.e(TAG, "muxAacMp4: no aac frame in " + aacPath);
                return false;
            }
            movie.addTrack(aacTrack);

            Container container = new DefaultMp4Builder().build(movie);
            out = new File(outPath);
            FileOutputStream fos = new FileOutputStream(out);
            try {
                container.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "muxAacMp4: e:" + e);
            // 写了一半的文件不保留
            if (out != null) {
                out.delete();
            }
            return false;
        } finally {
            try {
                if (videoFile != null) {
                    videoFile.close();
                }
                if (aacSource != null) {
                    aacSource.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "muxAacMp4: close e:" + e);
            }
        }
    }
}
