/*
 * Keeps a process-wide list that callers fill with addActivity and trim with removeActivity.
 * hasActiveActivity scans it and returns true at the first entry that UiHelper.isActivityActive
 * accepts.
 */
package com.drabefen.manager.application;

import android.app.Activity;

import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/** 已创建界面的登记 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    /**
     * A plain ArrayList with no locking; duplicates are allowed, and remove drops only one
     * occurrence.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 是否还有未结束的界面 */
    public boolean hasActiveActivity() {
        for (Activity activity : activities) {
            if (UiHelper.isActivityActive(activity)) {
                return true;
            }
        }
        return false;
    }
}
