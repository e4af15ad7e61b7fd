/*
 * Asks the activity manager for up to 20 running tasks and classifies the package from them.
 */
package com.oblavo.rookierobbing.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Where the app stands: 1 = one of its screens is in front, 2 = it has a task in the background,
 * 3 = it has no task (not running).
 */
public class IsAppProcessExist {

    public static int getAppSatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
        if (tasks == null || tasks.isEmpty()) {
            return 3;
        }
        // The first task is taken as the one in front, so a match on its top activity means the
        // app is showing.
        if (tasks.get(0).topActivity != null && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
            return 1;
        }
        // Otherwise any listed task whose base activity belongs to the package counts as
        // background; tasks beyond the first 20 are never seen.
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return 2;
            }
        }
        return 3;
    }
}
