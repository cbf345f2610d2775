// Stand-in for the Agora RTC SDK's VideoEncoderConfiguration (media engine): the size, frame rate, bitrate and
// orientation the engine keeps for the video it sends (its size is the size of a snapshot taken before layout).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static final VideoDimensions VD_180x180 = new VideoDimensions(180, 180);
    /** Lets the engine pick the bitrate for the size and frame rate. */
    public static final int STANDARD_BITRATE = 0;

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_LANDSCAPE
    }

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
