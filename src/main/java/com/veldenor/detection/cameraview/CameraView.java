/*
 * SurfaceView that shows the front camera's live preview. Each constructor registers the view for
 * surface callbacks, keeps the screen on, opens the camera and sets its display rotation.
 * surfaceCreated attaches the preview and starts it, and surfaceDestroyed stops and releases the
 * camera. A later surfaceCreated reopens the camera, and getOrientation gives the rotation used
 * each time the camera is opened.
 */
package com.veldenor.detection.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Holds the open camera. It is null between surfaceDestroyed and the next surfaceCreated.
     */
    private Camera camera;

    public CameraView(Context context) {
        super(context);
        start();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        start();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        start();
    }

    private void start() {
        // 首先调用SurfaceHolder.addCallback(callback) 方法注册一个SurfaceHolder.Callback 监听器，以接收有关Surface 更改的通知。
        getHolder().addCallback(this);
        //方法用于控制屏幕是否常亮，参数true 表示屏幕一直处于点亮状态，参数false 则表示取消一直点亮状态
        setKeepScreenOn(true);
        //初始化摄像头打开
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        //Camera.setDisplayOrientation(int degrees)接口是来设置预览图像和拍摄照片的方向的。
        camera.setDisplayOrientation(getOrientation(getContext()));

    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the camera when the surface returns after surfaceDestroyed has released it.
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera.setDisplayOrientation(getOrientation(getContext()));
        }
        try {
            //衔接摄像头
            camera.setPreviewDisplay(holder);
            //摄像头开启预览
            camera.startPreview();
        } catch (IOException e) {
            // A failed attach is only printed, and the camera stays open until surfaceDestroyed.
            e.printStackTrace();
        }
    }

    /**
     * Size and format changes are ignored, so the preview keeps the rotation set when the camera
     * was opened.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release frees the camera, and setting the field to null makes surfaceCreated open it
        // again.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * 根据屏幕旋转角度计算摄像头预览方向
     *
     * @param context 上下文
     * @return 预览旋转角度
     */
    public static int getOrientation(Context context) {
        //设置横竖屏切换后预览方向也跟着切换
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // First estimate of portrait, taken from whether the display is taller than it is wide.
        boolean isPortrait = display.getHeight() > display.getWidth();
        int degree;
        // Maps the display rotation to a preview angle: 0 gives 90, 90 gives 0, 180 gives 270 and
        // 270 gives 180. Each case also sets the orientation that its rotation implies.
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degree = 0;
                isPortrait = false;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                isPortrait = true;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                isPortrait = false;
                break;
            case Surface.ROTATION_0:
            default:
                degree = 90;
                isPortrait = true;
        }

        // 实际宽高方向与旋转角度不一致时再修正
        if (isPortrait != (display.getHeight() > display.getWidth())) {
            degree += 270;
            degree %= 360;
        }
        return degree;
    }
}
