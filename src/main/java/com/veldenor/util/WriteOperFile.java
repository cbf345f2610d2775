/*
 * Appends timestamped lines to per-name log files under ajdFile/OperFile in the app's external
 * files directory. saveLog resolves and creates the directory and file on the calling thread, then
 * submits the write to a shared cached thread pool. The timestamp is taken when the task is built,
 * so it reflects the call time, not the write time. The static synchronized writeToFile lets only
 * one write run at a time, but pooled tasks may run in any order.
 */
package com.veldenor.util;

import android.content.Context;

import com.veldenor.wangyi.base.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把关键的日志写入到 文件中
 *
 */
public class WriteOperFile {
    private static String SDPATH; // 存储路径
    private static String m_filename;

    public static ExecutorService mExecutorService = Executors.newCachedThreadPool();


    public static void saveLog(Context context, String logstr, String filename) {
        m_filename = filename;

        // SDPATH is computed once from the first context passed and reused for all later calls.
        if (StringUtil.isEmpty(SDPATH)) {
            SDPATH = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/OperFile/";
        }
        File dir = new File(SDPATH);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }

        String m_logfilename = SDPATH + filename+ ".log";

        File logfile = new File(m_logfilename);
        if (!logfile.exists()) {
            try {
                logfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        saveLogToFile(logstr, m_logfilename);
    }

    //将 日志内容保存到文件中
    private static void saveLogToFile(String logstr, String logfilename) {
        mExecutorService.submit(new RunnableThread(logfilename, logstr));
    }


    // Runnable线程
    static class RunnableThread implements Runnable {
        private String m_logfilename;
        private String m_logstr;

        /**
         * The stored line is the formatted time, two spaces, the message, a space and a newline.
         */
        public RunnableThread(String logfilename, String logstr) {
            this.m_logfilename = logfilename;

            // 获取当前时间
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss:SSS");
            String currenttime = df.format(new Date());

            this.m_logstr = currenttime + "  " + logstr + " \n";
        }

        @Override
        public void run() {
            LogWriter logwriter = new LogWriter();
            logwriter.writeToFile(m_logfilename, m_logstr);
        }
    }

    // 将日志写txt文件
    public static class LogWriter {
        public synchronized static void writeToFile(String filename, String logstr) {
            try {
                File logfile = new File(filename);
                // Mode "rwd" writes file content to storage synchronously. Seeking to the current
                // length makes each write an append rather than an overwrite.
                RandomAccessFile randomFile = new RandomAccessFile(logfile, "rwd");
                try {
                    long filelength = logfile.length();
                    randomFile.seek(filelength);
                    randomFile.write(logstr.getBytes());
                } finally {
                    randomFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
