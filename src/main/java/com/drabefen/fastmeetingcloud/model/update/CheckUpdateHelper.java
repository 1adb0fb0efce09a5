/*
 * Holds a process-wide flag for whether an update is available, set through setUpdatable.
 */
package com.drabefen.fastmeetingcloud.model.update;

/** 记录是否有可用的新版本 */
public class CheckUpdateHelper {
    private static boolean updatable;

    public static void setUpdatable(boolean updatable) {
        CheckUpdateHelper.updatable = updatable;
    }
}
