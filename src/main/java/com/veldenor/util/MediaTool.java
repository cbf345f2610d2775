/*
 * Groups a video's size and length in one plain holder whose public fields are set without checks.
 */
package com.veldenor.util;

/**
 * 媒体信息
 */
public class MediaTool {

    /**
     * 视频信息：宽、高、时长（毫秒）
     */
    public static class VideoInfo {
        public int width;
        public int height;
        public long duration;
    }
}
