/*
 * Joins recorded media into a single MP4 and reports the outcome to the React Native JavaScript
 * side through promises and "compoundVideoState" or "compoundProgress" events. For a string order
 * id, writeTxtToFile appends one line per media pair to a text list, and getFileContent later
 * reads that list on a background thread, muxes each pair, joins the pieces with VideoComposer and
 * resolves with the output path and its duration in seconds. For an integer id, startVideoCompose
 * runs the videoCompose thread, which joins or renames the files in a per-id folder, stores its
 * start time in SharedPreferences and is raced by a ten-minute timeout timer. checkVideoState and
 * checkVideoStateList compare the output file and that stored time to derive a status code from 0
 * to 3.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.veldenor.util.FileSizeUtil;
import com.veldenor.util.FileUtils;
import com.veldenor.util.MediaTool;
import com.veldenor.util.Mp4ParseUtil;
import com.veldenor.util.UploadUtil;
import com.veldenor.util.WriteVideoLogFile;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.VideoComposer;
import com.veldenor.wangyi.base.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordFile {
    private int count = 0;
    private MediaTool.VideoInfo mInfo;
    /**
     * 必要参数
     */
    private String rootPath;//根路径 单个音视频合成后存放的地方
    /**
     * path, rootPath and finalPath start null and are filled together from the external files
     * directory the first time writeTxtToFile or getFileContent finds any of them empty.
     */
    private String path;//根路径 txt存放的地方
    private String finalPath;//根路径 最终合成后存放的地方

    /**
     * singlePath and outPath begin as suffixes; startVideoCompose prefixes both fields with the
     * external files directory, while the two state checks build prefixed local copies and leave
     * the fields as they are.
     */
    private String singlePath = "/ajdFile/RecordCourseSingleVideo/";//根路径 单录制路径
    private String outPath = "/ajdFile/recordcoursevideo/";// 输出路径

    private SharedPreferences sharedPreferences;
    private int courseId;
    private static RecordFile recordFile;

    /**
     * Builds a new object on every call and overwrites the static field, so paths, timer, debounce
     * time and the compose thread never carry over between calls; keep the returned instance to
     * reuse that state.
     */
    public static RecordFile getInstance() {
        recordFile = new RecordFile();
        return recordFile;
    }

    /**
     * 创建文档
     *
     * @param mcontext       上下文
     * @param message        写入文档的内容
     * @param fileName       文件名
     * @param isCover        是否在内容后追加换行
     */
    public void writeTxtToFile(Context mcontext, String message, String fileName, boolean isCover) {
        // Fills the three paths on first use so this method works before getFileContent has run.
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(rootPath) || StringUtil.isEmpty(finalPath)) {
            path = mcontext.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/TxT/";
            rootPath = mcontext.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/ChatroomVideos/";
            finalPath = mcontext.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/chatroomvideo";
        }
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(path, fileName);
        String strFilePath = path + fileName;
        // With isCover true each call adds one CRLF-terminated line, which is the unit
        // getFileContent reads back with readLine.
        if (isCover){
            message = message+"\r\n";
        }
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Seeking to the current length makes the write an append, so a 20-byte list gets the
            // new bytes at offset 20; "rwd" writes file content synchronously to storage.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                raf.write(message.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that the line was lost.
            Log.e("TestFile", "Error on write File:" + e);
        }
    }
    //生成文件
    private File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //生成文件夹
    private static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * Resolves the promise with a map of path and duration on success, or with an empty string
     * when the list is missing, muxing or joining fails, or an exception occurs.
     */
    public void getFileContent(ReactContext context, String orderId, Promise promise) {
        WriteVideoLogFile.saveLog(DemoCache.getContext(), "进入视频合成方法", orderId);
        // The muxing and joining run on a new thread so the caller returns at once; the promise
        // and progress events are delivered from that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(path) || StringUtil.isEmpty(rootPath) || StringUtil.isEmpty(finalPath)) {
                    path = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/TxT/";
                    rootPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/ChatroomVideos/";
                    finalPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/chatroomvideo";
                }
                WritableMap map = Arguments.createMap();
                String finalFile = finalPath + "/order_" + orderId + ".mp4";
                String fileTxt = path + orderId + ".txt";
                File txt = new File(fileTxt);
                if (new File(finalFile).exists()){
                    //获取此视频文件的时长信息
                    double duration = getDuration(finalFile);
                    // An existing output is reused when its duration is non-zero or when there is
                    // no list to rebuild it from; a file reading 0 seconds (unreadable or under
                    // one second) with the list still present is composed again.
                    if (duration!=0 || !txt.exists()){
                        map.putString("path", finalFile);
                        map.putDouble("duration", duration);
                        promise.resolve(map);
                        WriteVideoLogFile.saveLog(DemoCache.getContext(), "合成视频已存在，fileName:" + finalFile+",时长为："+duration, orderId);
                        uploadVideoLog(context, orderId);
                        return;
                    }
                }


                File fileDir = new File(rootPath);
                List<String> videoPaths = new ArrayList<>();//融合前的文件路径
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                List<String> contentList = new ArrayList<>();
                if (txt.exists() && txt.getName().indexOf(orderId) != -1) {
                    try {
                        InputStream instream = new FileInputStream(fileTxt);
                        InputStreamReader inputreader
                                = new InputStreamReader(instream, "UTF-8");
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line;
                        //分行读取
                        while ((line = buffreader.readLine()) != null) {
                            contentList.add(line);
                        }
                        instream.close();//关闭输入流
                        videoPaths.add(fileTxt);//待删除的文件
                        ArrayList<String> muxed = new ArrayList<>();
                        for (int i = 0; i < contentList.size(); i++) {
                            String fileName = contentList.get(i);
                            // A line must split into exactly two parts on ':'; a blank line or a
                            // path containing a colon is logged as missing and left out of the
                            // joined video.
                            String[] split = fileName.split(":");
                            if (split.length == 2) {
                                // 合成后的片段按列表顺序记下，下面按此顺序拼接
                                String outPath = rootPath + orderId + i + ".mp4";
                                // The second part of the line goes in as the first argument and
                                // the first part as the second.
                                boolean result = Mp4ParseUtil.muxAacMp4(split[1], split[0], outPath);
                                if (result) {
                                    muxed.add(outPath);
                                    WriteVideoLogFile.saveLog(DemoCache.getContext(), "单个音视频合成完成，filename：" + outPath, orderId);
                                    int done = i + 1;
                                    // Integer percent of lines done, with the last one held at 90
                                    // so 100 is sent only after the join; three lines give 33, 66,
                                    // then 90.
                                    int progress = (done == contentList.size()) ? 90 : done * 100 / contentList.size();
                                    compoundProgress(context, progress);
                                } else {
                                    WriteVideoLogFile.saveLog(DemoCache.getContext(), "单个音视频合成失败，i：" + i, orderId);
                                }
                            } else {
                                WriteVideoLogFile.saveLog(DemoCache.getContext(), "文件缺失:" + i, orderId);
                            }
                        }
                        //存储单个视频合成前的文件路径
                        String[] split = contentList.isEmpty() ? new String[0] : contentList.get(0).split(":");
                        if (split.length == 2) {
                            videoPaths.add(split[0].substring(0, split[0].lastIndexOf("/")));
                            videoPaths.add(split[1].substring(0, split[1].lastIndexOf("/")));
                        }
                        ArrayList<String> videoList = muxed;
                        File file = new File(finalPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String outFile = finalPath + "/order_" + orderId + ".mp4";
                        // The join writes to the same order_<id>.mp4 name that the reuse check
                        // above looks for.
                        VideoComposer videoComposer = new VideoComposer(videoList, outFile, false, orderId);
                        boolean result = videoComposer.joinVideo(new VideoComposer.ComposerProgress() {
                            @Override
                            public void onProgress(int progress, int totalProgress) {

                            }
                        });
                        // 100 is emitted only when the join succeeds.
                        int progress = 100;
                        if (result) {
                            compoundProgress(context, progress);
                            WriteVideoLogFile.saveLog(DemoCache.getContext(), "完整音视频合成完成，filename：" + outFile+",文件大小：" + FileSizeUtil.getFileOrFilesSize(outFile, 2)+"KB,时长："+ FileSizeUtil.getDuration(outFile), orderId);
                            DemoCache.saveMongoLog(149,"filename：" + outFile+",文件大小：" + FileSizeUtil.getFileOrFilesSize(outFile, 2)+"KB,时长："+FileSizeUtil.getDuration(outFile));
                            //删除单个音视频合成后的片段
                            for (String video : videoList) {
                                FileUtils.deleteFile(video);
                            }
                            map.putString("path", outFile);
                            //获取此视频文件的时长信息
                            map.putDouble("duration", getDuration(outFile));
                            promise.resolve(map);
                        } else {
                            WriteVideoLogFile.saveLog(DemoCache.getContext(), "完整音视频合成合成失败, ", orderId);
                        }

                    } catch (Exception e) {
                        // Any exception, including reading the list, ends processing here and
                        // falls through to the empty-string resolve.
                        WriteVideoLogFile.saveLog(DemoCache.getContext(), "视频合成异常，e:" +e.getMessage(), orderId);
                    }

                } else {
                    WriteVideoLogFile.saveLog(DemoCache.getContext(), "TxT文件不存在", orderId);
                }

                try {
                    // On success the promise was already resolved above; this second resolve is
                    // wrapped so a failure in it cannot skip the log upload below.
                    promise.resolve("");
                } catch (Exception e) {
                    Log.e("getFileContent", "getFileContent: e:" + e);
                }
                // Reached on every path except the early reuse return, which uploads the log
                // itself.
                uploadVideoLog(context, orderId);
            }
        };
        thread.start();
    }

    /**
     * 筛选路径中包含 orderId 的文件
     *
     * @param fileAbsolutePath
     * @return
     */
    public ArrayList<String> getFilesAllName(String fileAbsolutePath, String orderId) {
        // The folder must exist: listFiles returns null otherwise and building the list from it
        // throws; matching is on the whole absolute path, so an orderId inside the folder name
        // matches every file.
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();

        ArrayList<File> fileList = new ArrayList<>(Arrays.asList(subFile));
        ArrayList<String> fileNames = new ArrayList<>();
        for (File f : fileList) {
            String absolutePath = f.getAbsolutePath();
            int point = absolutePath.indexOf(orderId);
            if (point != -1) {
                //匹配文件
                fileNames.add(absolutePath);

            }
        }
        return fileNames;
    }

    /**
     * Returns the duration in truncated seconds, e.g. 61999 ms gives 61, and 0 when the source
     * cannot be read or lacks a duration.
     */
    private long getDuration(String filename) {
        long timeLong = 0;
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        try {
            m.setDataSource(filename);
            // extractMetadata may return null, which makes parseInt throw and leaves the result at
            // 0.
            int durationMs = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            timeLong = durationMs / 1000;
        } catch (Exception e) {

        } finally {
            try {
                m.release();
            } catch (Exception e) {
            }
        }

        return timeLong;
    }


    /**
     * Directories go to FileUtils.deleteDirectory and regular files to deleteFile; paths that no
     * longer exist match neither branch and are skipped.
     */
    private void deleteOriginalVideo(List<String> videoList) {
        for (String path : videoList) {
            File file = new File(path);
            if (file.isDirectory()) {
                FileUtils.deleteDirectory(path);
            } else if (file.isFile()) {
                FileUtils.deleteFile(path);
            }

        }

    }

    private void compoundProgress(ReactContext context, int progress) {
        // Sends an integer percent under the "compoundProgress" event name, which the JavaScript
        // side listens for.
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        eventEmitter.emit("compoundProgress", progress);
    }

    private void uploadVideoLog(Context context, String orderId) {
        UploadUtil.uploadVideoLog(context, orderId);
    }

    /**
     * 视频合成超时计时器
     */
    Timer timer;
    /**
     * 开启合成线程
     */
    Thread videoCompose = new Thread(new Runnable() {
        // A Thread starts only once, so this field serves a single startVideoCompose run per
        // instance; it reads courseId, singlePath and outPath as that call set them.
        @Override
        public void run() {
            //发送开始合成状态
            DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter1 = DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            // Starts at 1 and ends as 2 or 3; this thread never reports 0.
            int state = 1;//0 为合成失败  1合成中 2合成超时 3合成成功
            eventEmitter1.emit("compoundVideoState", 1);
            //设置当前合成时间
            setSPComposeTime(System.currentTimeMillis(), courseId);
            //打印相关参数
            DemoCache.saveMongoLog(149, "开始合成");
            WriteVideoLogFile.saveLog(DemoCache.getContext(), "进入视频合成方法", courseId + "");

            // The folder is created if absent, so a missing folder yields an empty list; files
            // come oldest-modified first, which sets the join order.
            ArrayList<String> videoList = getFilesAllName(singlePath + courseId);
            if (videoList.size() != 0) {
                File file = new File(outPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String finalFile = outPath + "/course_" + courseId + ".mp4";
                if (videoList.size() > 1) {
                    VideoComposer videoComposer = new VideoComposer(videoList, finalFile, true, courseId + "");
                    boolean result = videoComposer.joinVideo(new VideoComposer.ComposerProgress() {
                        @Override
                        public void onProgress(int progress, int totalProgress) {

                        }
                    });
                    if (!result) {
                        WriteVideoLogFile.saveLog(DemoCache.getContext(), "视频合成失败", courseId + "");
                        DemoCache.saveMongoLog(149, "合成失败");
                        // Clearing the start time on failure and success alike lets the state
                        // checks and their pending timers treat the job as finished.
                        clearComposeTime(courseId);
                        state = 2;
                    } else {
                        WriteVideoLogFile.saveLog(DemoCache.getContext(), "有多个视频合成成功，filename：" + finalFile + ",时长：" + FileSizeUtil.getDuration(finalFile), courseId + "");
                        DemoCache.saveMongoLog(149, "合成成功");
                        clearComposeTime(courseId);
                        state = 3;
                    }
                } else if (videoList.size() == 1) {
                    File file1 = new File(videoList.get(0));
                    // renameTo reports failure by returning false rather than throwing.
                    boolean result = file1.renameTo(new File(finalFile));
                    if (!result) {
                        WriteVideoLogFile.saveLog(DemoCache.getContext(), "一个视频重命名失败", courseId + "");
                        DemoCache.saveMongoLog(149, "合成失败");
                        clearComposeTime(courseId);
                        state = 2;
                    } else {
                        WriteVideoLogFile.saveLog(DemoCache.getContext(), "有一个视频重命名成功，filename：" + finalFile + ",时长：" + FileSizeUtil.getDuration(finalFile), courseId + "");
                        DemoCache.saveMongoLog(149, "合成成功");
                        clearComposeTime(courseId);
                        state = 3;
                    }
                }
            } else {
                // The start time is not cleared on this path, so it stays in preferences.
                WriteVideoLogFile.saveLog(DemoCache.getContext(), "未录制视频", courseId + "");
                DemoCache.saveMongoLog(149, "合成失败");
                state = 2;
            }
            eventEmitter1 = DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            // The final state is sent whether composing succeeded or not, before the log upload.
            eventEmitter1.emit("compoundVideoState", state);
            uploadVideoLog(DemoCache.getContext(), courseId + "");
            // Cancelling the timer keeps the ten-minute timeout from emitting 2 after a final
            // state was sent.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    });


    /**
     * 开始合成视频的调用方法
     */
    private long timeFlag = 0;//防重复点击

    /**
     * Calls within two seconds of the last accepted one are ignored, e.g. a second call 1500 ms
     * later returns at once; this only holds on the same instance.
     */
    public void startVideoCompose(int id) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - timeFlag < 2 * 1000) {
            return;
        }

        timeFlag = currentTimeMillis;
        this.courseId = id;
        //赋值录制路径
        outPath = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + outPath;
        singlePath = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + singlePath;
        sharedPreferences = DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE);
        // Drops a timer left from an earlier run so only one timeout is pending.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        videoCompose.start();//开启线程
        timer = new Timer();
        // After 600000 ms the thread gets an interrupt request and the JavaScript side is told 2
        // (timed out).
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                videoCompose.interrupt();
                DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                eventEmitter.emit("compoundVideoState", 2);
            }
        }, 10 * 60 * 1000);
    }

    /**
     * 清除
     *
     * @param courseId
     */
    private void clearComposeTime(int courseId) {
        // Preferences are opened lazily because this may run before startVideoCompose set them.
        if (sharedPreferences == null) {
            sharedPreferences = DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Keys are the id plus "_time", e.g. id 7 uses "7_time".
        edit.remove(courseId + "_time");
        // commit writes synchronously, so the key is gone before the thread emits its final state.
        edit.commit();
    }

    /**
     * 设置开始合成的时间
     *
     * @param currentTimeMillis
     * @param orderId
     */
    private void setSPComposeTime(long currentTimeMillis, int orderId) {
        if (sharedPreferences == null) {
            sharedPreferences = DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stored in epoch milliseconds; the state checks subtract it from the current time.
        edit.putLong(orderId + "_time", currentTimeMillis);
        edit.commit();
    }

    /**
     * 判断视频合成后的 状态
     *
     * @param orderId
     */
    public void checkVideoState(int orderId) {
        // Local copies get the prefix so the fields stay unprefixed.
        String outPath = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + this.outPath;
        String singlePath = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + this.singlePath;
        //需要判断合成文件是否存在
        File file = new File(outPath + "/course_" + orderId + ".mp4");
        // 0 means no run was recorded or the last run cleared its time.
        long retryTime = DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE).getLong(orderId + "_time", 0);
        long periodTime = System.currentTimeMillis() - retryTime;
        int code = 0;//0 为合成失败  1合成中 2合成超时 3合成成功

        // Output present with no time gives 3, with a time over ten minutes old gives 2, otherwise
        // 1; output absent but source files present with a time gives 2 or 1 by the same age;
        // anything else gives 0.
        if (file.exists()) {
            if (retryTime == 0) {
                code = 3;
            } else {
                if (periodTime > 10 * 60 * 1000) {
                    code = 2;
                } else {
                    code = 1;
                    // Waits out the rest of the ten minutes, e.g. a run started 240000 ms ago
                    // fires after 360000 ms.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // If the run has since cleared its time it finished, so no timeout is
                            // sent.
                            if (DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE).getLong(orderId + "_time", 0) == 0) return;
                            DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                            eventEmitter.emit("compoundVideoState", 2);
                        }
                    }, 10 * 60 * 1000 - periodTime);
                }
            }
        } else if (RecordFile.getInstance().getFilesAllName(singlePath + orderId).size() != 0 && retryTime != 0) {
            //开始合成过程
            if (periodTime > 10 * 60 * 1000) {
                //合成超时
                code = 2;
            } else {//合成中
                code = 1;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE).getLong(orderId + "_time", 0) == 0) return;
                        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                        eventEmitter.emit("compoundVideoState", 2);
                    }
                }, 10 * 60 * 1000 - periodTime);
            }
        }
        // The current code is sent right away, even when a timer was scheduled to send 2 later.
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = DemoCache.getMcontext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        eventEmitter.emit("compoundVideoState", code);
    }

    /**
     * Same decision as checkVideoState, but the code goes back through the promise and no timeout
     * timer is scheduled.
     */
    public void checkVideoStateList(int orderId, Promise promise) {
        String outPath = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + this.outPath;
        String singlePath = DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + this.singlePath;
        //需要判断合成文件是否存在
        File file = new File(outPath + "/course_" + orderId + ".mp4");
        long retryTime = DemoCache.getContext().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE).getLong(orderId + "_time", 0);
        long periodTime = System.currentTimeMillis() - retryTime;
        int code = 0;//0 为合成失败  1合成中 2合成超时 3合成成功

        if (file.exists()) {
            if (retryTime == 0) {
                code = 3;
            } else {
                if (periodTime > 10 * 60 * 1000) {
                    code = 2;
                } else {
                    code = 1;
                }
            }
        } else if (RecordFile.getInstance().getFilesAllName(singlePath + orderId).size() != 0 && retryTime != 0) {
            //开始合成过程
            if (periodTime > 10 * 60 * 1000) {
                //合成超时
                code = 2;
            } else {//合成中
                code = 1;
            }
        }
        promise.resolve(code);
    }

    /**
     * 正序
     *
     * @param fileAbsolutePath
     * @return
     */
    public ArrayList<String> getFilesAllName(String fileAbsolutePath) {
        File file = new File(fileAbsolutePath);
        // Creating the folder keeps listFiles from returning null, so a missing folder gives an
        // empty list.
        if (!file.exists()) {
            file.mkdirs();
        }
        ArrayList<String> fileNames = new ArrayList<>();
        File[] subFile = file.listFiles();
        ArrayList<File> fileList = new ArrayList<>(Arrays.asList(subFile));
        // Sorts oldest-modified first; equal times keep the listFiles order, which is not
        // guaranteed.
        Collections.sort(fileList, new FileComparator());
        for (File f : fileList) {
            String absolutePath = f.getAbsolutePath();
            fileNames.add(absolutePath);
        }
        return fileNames;
    }

    /**
     * 文件排序：正序
     */
    class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Long.compare avoids the overflow an int cast of the subtracted times could produce.
            return Long.compare(file1.lastModified(), file2.lastModified());
        }
    }
}
