/*
 * Creates threads whose body first sets the given Android thread priority, logging any failure,
 * and then runs the submitted task.
 */
package com.veldenor.easeim.manager;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class BackgroundThreadFactory implements ThreadFactory {

    private final int mThreadPriority;

    public BackgroundThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    public Thread newThread(Runnable r) {
        Runnable wrapperRunnable = new Runnable() {
            public void run() {
                try {
                    // Set inside the new thread because Process.setThreadPriority changes the
                    // calling thread.
                    Process.setThreadPriority(mThreadPriority);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                r.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
