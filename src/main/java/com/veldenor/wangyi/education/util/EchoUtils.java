/*
 * Appends timestamped lines to per-name .log files under the app's external files directory, and
 * keeps a clock aligned to a server start time. startTimer records the server time and the local
 * time together, and getNowTime then adds the local elapsed time to the server value. saveData
 * writes on a new thread for each call, and each line is prefixed with the last value getNowTime
 * returned, or 0 if it was never called.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;

public class EchoUtils  {
    private static String src = "/ajdFile/echoFile/";
    private static long time = 0;
    private static long locaStartTime = 0;
    private static long serverStartTime = 0;
    private static Timer timer;

    public static void saveData(Context context, String fileName, String data) {
        // The directory is the external files root plus /ajdFile/echoFile/, and fileName gets a
        // .log suffix; creation errors are printed and the write is still attempted.
        String pathOutInfo = context.getExternalFilesDir("").getAbsolutePath() + src;
        File fileOutDir = new File(pathOutInfo);
        if (!fileOutDir.exists()) {
            fileOutDir.mkdirs();
        }
        File fileOut = new File(pathOutInfo + fileName + ".log");
        if (!fileOut.exists()) {
            try {
                fileOut.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        WriteThread writeThread = new WriteThread(fileOut, data);
        writeThread.start();
    }

    // server-based current time; bumped by one if unchanged since the last call
    public static long getNowTime() {
        // With serverStartTime 5000 and locaStartTime 1000, a call at local time 1200 returns
        // 5200, and a second call in the same millisecond returns 5201.
        long now = serverStartTime + (System.currentTimeMillis() - locaStartTime);
        if (time == now) {
            time = time + 1;
        } else {
            time = now;
        }
        return time;
    }

    /**
     * Must run before getNowTime; until then both start values are 0, and getNowTime returns plain
     * local epoch milliseconds.
     */
    public static void startTimer(Context context, long start) {
        serverStartTime = start;
        locaStartTime = System.currentTimeMillis();
    }

    static class WriteThread extends Thread {
        private String data;
        private File file;

        public WriteThread(File file, String data) {
            // The prefix is captured when the thread is built, not when it runs.
            this.data = time + " " + data + "\n";
            this.file = file;
        }

        @Override
        public void run() {
            RandomAccessFile randomAccessFile = null;
            // Locking on the class stops concurrent writers from interleaving bytes, though the
            // order in which threads take the lock is not fixed; mode "rwd" writes content through
            // synchronously.
            synchronized (WriteThread.class) {
                try {
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(file.length());
                    randomAccessFile.write(data.getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    public static long getLocaStartTime() {
        return locaStartTime;
    }

    public static void setLocaStartTime(long locaStartTime) {
        EchoUtils.locaStartTime = locaStartTime;
    }

    public static long getServerStartTime() {
        return serverStartTime;
    }

    public static void setServerStartTime(long serverStartTime) {
        EchoUtils.serverStartTime = serverStartTime;
    }


}
