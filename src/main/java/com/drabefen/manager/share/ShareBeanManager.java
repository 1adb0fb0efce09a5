/*
 * Keeps process-wide static share state; getBeans returns the live list itself, so every caller
 * reads and changes the same entries.
 */
package com.drabefen.manager.share;

import java.util.ArrayList;
import java.util.List;

/** 会中的共享源与当前激活的共享 */
public class ShareBeanManager {
    private static final List<BaseShareBean> beans = new ArrayList<>();
    private static int activeIndex;

    public static List<BaseShareBean> getBeans() {
        return beans;
    }

    public static int getActiveIndex() {
        return activeIndex;
    }
}
