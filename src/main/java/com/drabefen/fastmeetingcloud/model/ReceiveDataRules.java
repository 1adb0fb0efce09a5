/*
 * Keeps a process-wide foreground flag that decides whether video is received, and passes a change
 * of that choice on to VideoModel. The flag starts false, so isReceiveVideoEnable reports false
 * until setAppForeground(true) is called.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.manager.model.VideoModel;

/** 接收数据的规则：只在前台接收视频 */
public class ReceiveDataRules {
    private static boolean appForeground;

    public static void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    public static boolean isReceiveVideoEnable() {
        return appForeground;
    }

    public static void notifyReceiveVideoTypeChanged(boolean receive) {
        VideoModel.getInstance().setVideoEnable(receive);
    }
}
