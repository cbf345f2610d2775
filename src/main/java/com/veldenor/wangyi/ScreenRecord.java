/*
 * Records the device screen into an MP4 file by feeding a MediaProjection virtual display into a
 * MediaRecorder surface. startRecord builds and prepares the recorder, with a directory chosen by
 * course or chatroom mode and a size scaled into a 1280x720 box. It then creates the virtual
 * display on the recorder's surface and starts recording. stopRecord releases the recorder, then
 * the display, then the projection, and logs the result. setVideoSize overwrites the shared width
 * and height fields, so the encoder and the display use the same scaled size.
 */
package com.veldenor.wangyi;

import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.Log;

import com.veldenor.util.FileSizeUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.education.util.RecordFile;

import java.io.File;

public class ScreenRecord {

    private Intent resultData = null;
    private MediaProjection mediaProjection = null;
    private MediaRecorder mediaRecorder = null;
    private VirtualDisplay virtualDisplay = null;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;
    private String path = "";
    private boolean isCourse = false; //更改录制目录名称 true：录屏课堂 false：聊天室
    private String flagId;
    private String logId;

    private String filePathName = "";
    /**
     * The encoder gets half of this value times 1024, so 2260 gives 1130 * 1024 = 1157120 bits per
     * second.
     */
    private int mBitRate = 2260;
    /**
     * Used as a suffix in the output file name, so successive segments for one flagId get distinct
     * files such as id_0.mp4 and id_1.mp4.
     */
    private int videoCount;

    public ScreenRecord(int screenWidth, int screenHeight, int screenDensity,
                        String flagId, boolean isCourse, String logId,
                        MediaProjection mediaProjection) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mScreenDensity = screenDensity;
        this.flagId = flagId;
        this.isCourse = isCourse;
        this.logId = logId;
        this.mediaProjection = mediaProjection;
    }

    /**
     * Any failure during setup or start is logged and swallowed, so the caller gets no error
     * signal from this method.
     */
    public void startRecord(int videoCount) {
        this.videoCount = videoCount;
        try {
            // 初始化录制器
            mediaRecorder = createMediaRecorder();
            // 创建虚拟展示区
            virtualDisplay = createVirtualDisplay();
            // 开始录制
            mediaRecorder.start();
            // In chatroom mode, the new file path followed by a colon is written to a text file
            // named after flagId.
            if (!isCourse) {
                RecordFile.getInstance().writeTxtToFile(DemoCache.getContext(),
                        filePathName + ":", flagId + ".txt", false); // 写入文件
            }
        } catch (Exception e) {
            e.printStackTrace();
            WriteOperFile.saveLog(DemoCache.getContext(),
                    "录屏异常,e:" + e, logId);
            Log.e("录屏异常", "e:" + e);
        }
    }

    // 录制器信息
    private MediaRecorder createMediaRecorder() {
        // Course and chatroom recordings go to separate subfolders of the app's external files
        // directory, with one folder per flagId.
        if (!isCourse) {
            path = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()
                    + "/ajdFile/ChatroomNoAudioVideo/" + flagId + "/";
        } else {
            path = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()
                    + "/ajdFile/RecordCourseSingleVideo/" + flagId + "/";
        }
        File directoryFile = new File(path);
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();

        // MediaRecorder needs its setters in this order: sources, output format, file, size and
        // encoders, then prepare. A failure here is only logged and the recorder is still
        // returned, so the start call in startRecord then throws and is caught there.
        try {
            // 设置视频来源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            // 视频文件存储路径
            filePathName = path + flagId + "_" + videoCount + ".mp4";
            WriteOperFile.saveLog(DemoCache.getContext(), "开始录屏,filename："
                    + filePathName, logId);
            // 设置音频来源
            if (isCourse) {
                // Audio is captured only for course recordings, so chatroom videos have no sound
                // track.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }

            // 设置输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 输出视频文件路径
            mediaRecorder.setOutputFile(filePathName);

            // 设置视频大小
            setVideoSize();
            // These dimensions were just rescaled by setVideoSize, and the virtual display created
            // next reads the same fields.
            mediaRecorder.setVideoSize(mScreenWidth, mScreenHeight);
            Log.e("height", "createMediaRecorder: " + mScreenWidth + "===" + mScreenHeight);
            // 设置视频编码
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 设置音频编码
            if (isCourse) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            Log.e("mBitRate", "createMediaRecorder: " + mBitRate / 1024);
            // 设置码率
            mediaRecorder.setVideoEncodingBitRate(mBitRate / 2 * 1024);

            // 视频帧率
            mediaRecorder.setVideoFrameRate(15);

            mediaRecorder.prepare();
        } catch (Exception e) {
            WriteOperFile.saveLog(DemoCache.getContext(), "录屏异常,e:" + e, logId);
        }
        return mediaRecorder;
    }

    // 创建虚拟屏幕
    private  VirtualDisplay createVirtualDisplay() {
        // 开始采集前须注册回调（Android 14 起必需）
        mediaProjection.registerCallback(new MediaProjection.Callback() { }, null);
        // 主要参数为宽、高、像素点密度、输出的对象为MediaRecorder中的surface
        return mediaProjection.createVirtualDisplay("mediaProjection",
                mScreenWidth, mScreenHeight, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    // 停止录制
    public boolean stopRecord() {
        // The recorder is stopped first so the file is finalized, then the display that fed its
        // surface is released, then the projection.
        try {
            boolean stopped = true;
            if (mediaRecorder != null) {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                try {
                    // stop throws a RuntimeException when the recording failed or captured no
                    // data. The recorder is still reset and released, and the method returns
                    // false.
                    mediaRecorder.stop();// 停止
                } catch (RuntimeException e) {
                    stopped = false;
                    WriteOperFile.saveLog(DemoCache.getContext(), "结束录制异常，e："
                            + e, logId);
                }
                mediaRecorder.reset();
                mediaRecorder.release();// 释放资源
                mediaRecorder = null;
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }

            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
            WriteOperFile.saveLog(DemoCache.getContext(), "正常结束录制，filename："
                    + filePathName + ",文件大小："
                    + FileSizeUtil.getFileOrFilesSize(filePathName,
                    2) + "KB"
                    + ",时长："
                    + FileSizeUtil.getDuration(filePathName), logId);

            return stopped;
        } catch (Exception e) {
            WriteOperFile.saveLog(DemoCache.getContext(), "结束录制异常，e："
                    + e, logId);
            return false;
        }
    }

    // 设置视频大小
    private void setVideoSize() {

        // 保持宽高比，缩放到 1280x720 范围内
        float maxWidth = 1280F;
        float maxHeight = 720F;

        // For example, a 1080x2340 screen gives widthScale 1.185 and heightScale 0.308, so the
        // else branch yields 332x720. A 640x360 screen is scaled up to 1280x720.
        float widthScale = maxWidth / mScreenWidth;
        float heightScale = maxHeight / mScreenHeight;

        // The smaller scale is used so that both sides fit inside 1280x720 while keeping the
        // aspect ratio.
        if (widthScale < heightScale) {
            maxHeight = mScreenHeight * widthScale;
        } else {
            maxWidth = mScreenWidth * heightScale;
        }

        // The cast truncates toward zero, and the results overwrite the screen fields that the
        // encoder and display later read.
        mScreenWidth = (int) maxWidth;
        mScreenHeight = (int) maxHeight;
    }
}
