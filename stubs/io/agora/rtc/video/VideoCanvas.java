// Stand-in for the Agora RTC SDK's VideoCanvas (media engine): the view a user's video is rendered in, kept by the
// engine for that uid.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    /** Fills the view, cropping the video. */
    public static final int RENDER_MODE_HIDDEN = 1;
    /** Shows the whole video inside the view, letterboxed. */
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;
    /** 0 auto, 1 mirrored, 2 not mirrored. */
    public int mirrorMode;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
