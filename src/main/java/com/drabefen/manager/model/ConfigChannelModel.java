/*
 * Synchronized singleton map of config key/values. setConfigByMap merges over existing keys, clear
 * empties the map, and getConfigMap returns a copy so callers never touch the stored map.
 */
package com.drabefen.manager.model;

import java.util.HashMap;
import java.util.Map;

/** 配置中心下发的配置 */
public class ConfigChannelModel {
    private static final ConfigChannelModel INSTANCE = new ConfigChannelModel();
    private final Map<String, String> configMap = new HashMap<>();

    public static ConfigChannelModel getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        configMap.clear();
    }

    public synchronized void setConfigByMap(Map<String, String> map) {
        configMap.putAll(map);
    }

    public synchronized Map<String, String> getConfigMap() {
        return new HashMap<>(configMap);
    }
}
