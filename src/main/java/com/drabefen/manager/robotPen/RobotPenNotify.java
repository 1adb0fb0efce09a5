/*
 * Creating and releasing this only writes info log lines under its tag; it holds no other state.
 */
package com.drabefen.manager.robotPen;

import com.drabefen.log.Logger;

/** 智能笔通知：本机没有智能笔服务，只记录 */
public class RobotPenNotify {
    private static final String TAG = "RobotPenNotify";

    public RobotPenNotify() {
        Logger.info(TAG, "robot pen notify created");
    }

    public void releaseObj() {
        Logger.info(TAG, "robot pen notify released");
    }
}
