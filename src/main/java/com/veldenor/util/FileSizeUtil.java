package com.veldenor.util;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * 文件大小与媒体时长
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of a file or of a folder with everything in it, in the unit sizeType names (1 B, 2 KB, 3 MB,
     * 4 GB), rounded to two decimals; 0 for a missing path.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getAutoFileOrFilesSize(filePath);
        switch (sizeType) {
            case SIZETYPE_KB:
                size /= 1024;
                break;
            case SIZETYPE_MB:
                size /= 1024 * 1024;
                break;
            case SIZETYPE_GB:
                size /= 1024 * 1024 * 1024;
                break;
            default:
                break;
        }
        return Math.round(size * 100) / 100.0;
    }

    /**
     * Size of a file or of a folder with everything in it, in bytes; 0 for a missing path.
     */
    public static long getAutoFileOrFilesSize(String filePath) {
        return sizeOf(new File(filePath));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 媒体时长（毫秒），读不出时为 0
     */
    public static long getDuration(String mediaPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
