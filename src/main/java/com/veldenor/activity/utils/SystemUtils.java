/*
 * Checks whether an app process is running. It asks the activity manager for the running processes
 * and compares each process name with the given package name.
 */
package com.veldenor.activity.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils{
    /**
     * 判断应用进程是否在运行
     * @param mContext 上下文
     * @param packageName 应用包名
     * @return 是否存活
     */
    public static boolean isAPPALive(Context mContext , String packageName) {
        boolean isAPPRunning = false;
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo info : list){
            // The names must match exactly, so a process whose name only starts with the package
            // name, with a suffix after it, does not count.
            if(packageName.equals(info.processName)){
                isAPPRunning = true;
                break;
            }
        }
        return isAPPRunning;
    }
}
