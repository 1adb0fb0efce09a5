/*
 * Response body from the config center, holding a list of key/value items.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 配置中心返回的键值 */
public class ConfigNetResultDto {
    private List<Item> result;

    public Map<String, String> resultToMap() {
        Map<String, String> map = new HashMap<>();
        // A missing list yields an empty map.
        if (result != null) {
            for (Item item : result) {
                // A repeated key keeps the value of its last item.
                map.put(item.key, item.value);
            }
        }
        return map;
    }

    private static class Item {
        String key;
        String value;
    }
}
