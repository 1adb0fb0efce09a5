/*
 * Reads and writes a ConfigEntity per preference-file name. The loaded entity is cached so callers
 * can edit its fields and later persist them under the same name.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** 按名称读写配置（SharedPreferences） */
public class ConfigService {
    private static final Map<String, ConfigEntity> configs = new HashMap<>();

    public static ConfigEntity loadConfig(String name, Context context) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        ConfigEntity entity = new ConfigEntity();
        entity.roomID = sp.getLong("roomID", -1);
        entity.isConfigValid = sp.getBoolean("isConfigValid", false);
        configs.put(name, entity);
        return entity;
    }

    /** 保存 loadConfig 读出的那份配置 */
    public static void saveConfig(String name, Context context) {
        // loadConfig must have run for this name first; edits made to the entity it returned are
        // what gets written.
        ConfigEntity entity = configs.get(name);
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putLong("roomID", entity.roomID)
                .putBoolean("isConfigValid", entity.isConfigValid).apply();
    }
}
