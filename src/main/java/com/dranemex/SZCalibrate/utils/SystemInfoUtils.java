package com.dranemex.SZCalibrate.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemInfoUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 0: the app has no task; 1: it runs with a screen of its own on top; 2: it runs in the background.
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the 20 most recent tasks are looked at; recent Android versions report only the
        // app's own tasks here.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if (task.topActivity != null && task.topActivity.getPackageName().equals(packageName)) {
                // The first task is the one in front, hence 1 for index 0.
                return i == 0 ? 1 : 2;
            }
        }
        return 0;
    }
}
