/*
 * Appends timestamped lines to one file per order under ajdFile/VideoLog. saveLog creates the
 * directory and file, then starts a new Thread for each line. The static synchronized writeToFile
 * lets only one write run at a time, although threads may reach it in any order. getNewLogFile,
 * createNewLogFile and sortFiles form a rotation scheme: the newest file is reused while it is
 * below LOG_FILE_MAX_SIZE bytes, and the oldest is trimmed when the folder holds more than
 * LOG_FILES_MAX_NUM files.
 */
package com.veldenor.util;

import android.content.Context;

import com.veldenor.wangyi.base.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 *
 * 把关键的录屏的日志写入到 文件中
 *
 */
public class WriteVideoLogFile {
    private static String SDPATH; // 存储路径
    /**
     * m_file is replaced on every saveLog call, and each LogThread receives that File at
     * construction.
     */
    private static File m_file;

    /**
     * Rotation limits: more than 5 files triggers deletion of the oldest, and a newest file of
     * 5000 bytes or more leads to a fresh file.
     */
    private static final int LOG_FILES_MAX_NUM = 5;

    private static final int LOG_FILE_MAX_SIZE = 5000;

    /**
     * New names are "videoLog" plus month, day, hour, minute and second, plus ".log". Two files
     * created within the same second share a name, so the second call returns the existing file.
     */
    private static final SimpleDateFormat LOG_FILE_DATE_FORMAT = new SimpleDateFormat("MMddHHmmss");

    public static void saveLog(Context context, String logstr, String orderId) {
        if (StringUtil.isEmpty(SDPATH)) {
            SDPATH = context.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/VideoLog/";
        }
        File dir = new File(SDPATH);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
        String m_logfilename = SDPATH + orderId+ ".log";
        m_file = new File(m_logfilename);
        if (!m_file.exists()) {
            try {
                m_file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        saveLogToFile(logstr, m_file, orderId);
    }

    //将 日志内容保存到文件中
    private static void saveLogToFile(String logstr, File logFile,String orderId) {
        LogThread logThread = new LogThread(logFile, logstr,orderId);
        logThread.start();
    }

    /**
     * Example: with 6 files sorted oldest first, logs.get(0) is deleted, but the list still has 6
     * entries, so the newest is logs.get(5). If that file is 4999 bytes it is returned; at 5000
     * bytes a new file is created. A null or empty listing goes straight to createNewLogFile.
     */
    private static File getNewLogFile(){
        File file = null;
        File[] logFiles = new File(SDPATH).listFiles();
        if (logFiles == null || logFiles.length == 0) {
            return createNewLogFile();
        } else {
            List<File> logs = sortFiles(logFiles);
            if (logFiles.length > LOG_FILES_MAX_NUM) {
                FileUtils.deleteFile(logs.get(0).getAbsolutePath());
            }

            file = logs.get(logs.size() - 1);
            if (file.length() < LOG_FILE_MAX_SIZE) {
                return file;
            } else {
                return createNewLogFile();
            }
        }
    }

    private static File createNewLogFile(){
        String fileName = "videoLog";
        fileName += LOG_FILE_DATE_FORMAT.format(new Date());
        fileName += ".log";
        File logFile = new File(SDPATH + fileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * Arrays.asList is backed by the array, so sorting the list also reorders the array passed in.
     */
    private static List<File> sortFiles(File[] files) {
        List<File> list = Arrays.asList(files);
        Collections.sort(list,new FileComparator());
        return list;
    }

    /**
     * Sorts by lastModified, oldest first. Equal timestamps also return 1, so ties have no fixed
     * relative order.
     */
    static private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {

            if (o1.lastModified() < o2.lastModified()) {
                return -1;
            } else {
                return 1;
            }
        }

    }

    // 日志线程
    static class LogThread extends Thread {
        private File m_logfilename;
        private String m_logstr;

        /**
         * The timestamp is fixed here, when saveLog runs, not when the thread writes.
         */
        public LogThread(File logfilename, String logstr,String orderId) {
            this.m_logfilename = logfilename;
            // 获取当前时间
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss:SSS");
            String currenttime = df.format(new Date());
            this.m_logstr = currenttime + "  " + logstr + "\n";
        }

        @Override
        public void run() {
            LogWriter logwriter = new LogWriter();
            logwriter.writeToFile(m_logfilename, m_logstr);
        }
    }

    // 将日志写txt文件
    public static class LogWriter {
        public synchronized static void writeToFile(File logfile, String logstr) {
            try {
                // "rwd" writes content synchronously, and seeking to the file length appends each
                // line to the end.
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
