/*
 * Keeps a static, duplicate-free list of activities that finishAll can close together. The list
 * lives as long as the process.
 */
package com.oblavo.rookierobbing.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, so that finishAll() can close the whole stack (logout, password change).
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice when it is added again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy, so any removeActivity call made while finishing cannot change the
        // list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            // An activity that is already finishing is skipped, so finish is not called on it a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
