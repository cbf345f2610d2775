// Stand-in for the NetEase NIM SDK's AVChatSurfaceViewRenderer (audio/video calls: renderer): a plain SurfaceView.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
