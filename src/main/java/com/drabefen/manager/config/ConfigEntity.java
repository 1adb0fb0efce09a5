/*
 * Holds a room id, -1 when none is stored, and a validity flag.
 */
package com.drabefen.manager.config;

/** 视频配置：所属房间与是否有效 */
public class ConfigEntity {
    public long roomID = -1;
    public boolean isConfigValid;
}
