/*
 * Stores per-type service URLs and a set of public cloud servers in the server_config preferences.
 * initSharePreference seeds every type once with the default host and port. updateAddress
 * overwrites entries with platform-supplied values. getAddress falls back to ServerManager's
 * current URL when a type has no entry. Public servers are matched either by exact host:port or by
 * host alone.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.util.NetworkXML;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 平台下发的各类服务地址（login、user、room、update、config、device、boss）与公有云服务器记录 */
public class ServerConfig {

    private static final String[] TYPES = {"login", "user", "room", "update", "config", "device", "boss"};
    private static final String KEY_PUBLIC_SERVERS = "public_cloud_servers";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("server_config", Context.MODE_PRIVATE);
    }

    /** 首次运行写入默认（公有云）地址 */
    public static void initSharePreference(Context context) {
        SharedPreferences sp = prefs(context);
        // Seeding is skipped once the first type key exists, so later runs keep the addresses
        // saved by updateAddress.
        if (sp.contains(TYPES[0])) {
            return;
        }
        String url = "http://" + NetworkXML.getServerAddress(context) + ":" + NetworkXML.getServerPort(context);
        SharedPreferences.Editor editor = sp.edit();
        for (String type : TYPES) {
            editor.putString(type, url);
        }
        editor.apply();
    }

    /** 保存平台下发的服务地址 */
    public static void updateAddress(Context context, Map<String, String> addresses) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : addresses.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** 记录当前端口上的该地址为公有云服务器 */
    public static void addPublicCloudServer(Context context, String address) {
        SharedPreferences sp = prefs(context);
        // The stored set is copied before it is changed, because SharedPreferences does not allow
        // editing the set it returns.
        Set<String> servers = new HashSet<>(sp.getStringSet(KEY_PUBLIC_SERVERS, new HashSet<>()));
        String cur = ServerManager.getInstance().curServer();
        // Example: with current server a:8080, address a stores a:8080, while address b stores
        // plain b.
        servers.add(cur.startsWith(address + ":") ? cur : address);
        sp.edit().putStringSet(KEY_PUBLIC_SERVERS, servers).apply();
    }

    /** server 为 "地址:端口" */
    public static boolean isPublicCloudServer(Context context, String server) {
        Set<String> servers = prefs(context).getStringSet(KEY_PUBLIC_SERVERS, new HashSet<>());
        // Example: a:8080 matches a stored a:8080 or a stored a. A server without ':' makes
        // lastIndexOf return -1, and substring then throws.
        return servers.contains(server) || servers.contains(server.substring(0, server.lastIndexOf(':')));
    }

    /** 该类服务的地址，平台未下发时为当前服务器地址 */
    public static String getAddress(Context context, String type) {
        String url = prefs(context).getString(type, null);
        return url == null ? ServerManager.getInstance().getCurServerUrl() : url;
    }
}
