/* Stand-in for the maker's cloud services and meeting server (entrance, platform, login, user, room, update, config
 * center, device upload, room list, room entry) on 127.0.0.1, answers computed from /cloud-data.json (or the file
 * given to main). Ports: public cloud, private server, old private server (no entrance/platform). Tests edit data(),
 * then reload(). */
package com.drabefen.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static String file;
    private static JsonObject data;
    private static long guestId = 10000;

    public static void main(String[] args) {
        file = args.length > 0 ? args[0] : null;
        start();
        System.out.println("CloudServer on 127.0.0.1: " + data.get("ports"));
    }

    /** 当前数据（测试可直接修改） */
    public static synchronized JsonObject data() {
        if (data == null) {
            reload();
        }
        return data;
    }

    /** 重新读取数据文件，丢弃修改与令牌 */
    public static synchronized void reload() {
        try (Reader r = file == null ? new InputStreamReader(CloudServer.class.getResourceAsStream("/cloud-data.json"),
                StandardCharsets.UTF_8) : Files.newBufferedReader(Paths.get(file))) {
            data = GSON.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TOKENS.clear();
    }

    /** 在三个端口上启动（已启动则不做事） */
    public static synchronized void start() {
        if (!SERVERS.isEmpty()) {
            return;
        }
        try {
            for (Map.Entry<String, JsonElement> port : data().getAsJsonObject("ports").entrySet()) {
                InetSocketAddress address = new InetSocketAddress("127.0.0.1", port.getValue().getAsInt());
                HttpServer server = HttpServer.create(address, 0);
                server.createContext("/", ex -> handle(ex, port.getKey()));
                server.start();
                SERVERS.add(server);
            }
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer server : SERVERS) {
            server.stop(0);
        }
        SERVERS.clear();
    }

    private static void handle(HttpExchange ex, String role) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object answer;
        synchronized (CloudServer.class) {
            try {
                answer = answer(ex, role, body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = 500;
            }
        }
        int status = answer instanceof Integer ? (Integer) answer : 200;
        byte[] out = (status == 200 ? answer.toString() : "{}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 应答：JsonObject，或 HTTP 错误码 */
    private static Object answer(HttpExchange ex, String role, String body) {
        String path = ex.getRequestURI().getPath();
        String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        JsonObject d = data();
        boolean old = role.equals("oldPrivate");
        switch (path) {
            case "/entrance/config":
                return old ? 404 : obj("server", role.equals("public") ? "public" : "private",
                        "address", base + "/platform/address");
            case "/platform/address": {
                if (old) {
                    return 404;
                }
                JsonArray result = new JsonArray();
                for (String type : new String[]{"login", "user", "room", "update", "config", "device", "boss"}) {
                    JsonArray urls = new JsonArray();
                    urls.add(obj("url", base));
                    result.add(obj("type", type, "addresses", urls));
                }
                return obj("result", result);
            }
            case "/oauth/token": {
                Map<String, String> form = form(body);
                String grant = form.get("grant_type"), name = form.get("username");
                JsonObject user;
                if ("password".equals(grant)) {
                    user = find("users", "userName", name);
                    if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                        return 401;
                    }
                } else if (grant != null && grant.startsWith("third_party_")) {
                    JsonObject bound = null;
                    for (JsonElement e : d.getAsJsonArray("bindings")) {
                        JsonObject b = e.getAsJsonObject();
                        if (grant.equals("third_party_" + b.get("type").getAsString())
                                && b.get("openId").getAsString().equals(name)) {
                            bound = b;
                        }
                    }
                    if (bound == null) {
                        return 400;
                    }
                    user = find("users", "userName", bound.get("userName").getAsString());
                } else {
                    return 400;
                }
                String token = UUID.randomUUID().toString();
                TOKENS.put(token, user.get("userName").getAsString());
                return obj("access_token", token, "token_type", "bearer");
            }
            case "/user/current": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String name = auth == null ? null : TOKENS.get(auth.replaceFirst("^Bearer ", ""));
                return name == null ? 401 : obj("userInfo", find("users", "userName", name));
            }
            case "/room/info": {
                JsonObject room = find("rooms", "roomId", form(ex.getRequestURI().getRawQuery()).get("roomId"));
                return room == null ? obj("resCode", 20401) : obj("resCode", 0, "roomInfo", obj("roomId",
                        room.get("roomId"), "roomName", room.get("roomName"), "hasPassword", room.has("password")));
            }
            case "/room/list": {
                JsonArray rooms = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("rooms")) {
                    JsonObject room = e.getAsJsonObject();
                    rooms.add(obj("roomId", room.get("roomId"), "roomName", room.get("roomName"),
                            "roomNodeId", "node-" + room.get("roomId")));
                }
                return rooms;
            }
            case "/update/check": {
                String version = GSON.fromJson(body, JsonObject.class).get("version").getAsString();
                return obj("hasNewVersion", older(version, "latestVersion"), "version", d.get("latestVersion"),
                        "text", d.get("updateText"), "url", d.get("updateUrl"), "forced", older(version, "minVersion"));
            }
            case "/config/net": {
                JsonArray result = new JsonArray();
                for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("config").entrySet()) {
                    result.add(obj("key", e.getKey(), "value", e.getValue()));
                }
                return obj("result", result);
            }
            case "/device/upload":
                return obj("resCode", 0);
            case "/meeting/enter":
                return enter(GSON.fromJson(body, JsonObject.class));
            default:
                return 404;
        }
    }

    /** 进入会议：校验版本、房间、账号、房间密码，列出参会人（含进入者） */
    private static JsonObject enter(JsonObject req) {
        JsonObject room = find("rooms", "roomId", req.get("roomId").getAsString());
        JsonObject user = find("users", "userName", str(req, "userName"));
        boolean guest = req.get("loginWithUnRegister").getAsBoolean();
        if (older(str(req, "clientVersion"), "minVersion") && !req.get("updateLater").getAsBoolean()) {
            return obj("code", -2, "minVersion", data.get("minVersion"), "text", data.get("updateText"));
        }
        if (room == null) {
            return obj("code", 8450);
        }
        if (!guest && (user == null || !user.get("password").getAsString().equals(str(req, "userPassword")))) {
            return obj("code", 8449);
        }
        if (room.has("password") && !room.get("password").getAsString().equals(str(req, "roomPassword"))) {
            return obj("code", -1);
        }
        JsonArray users = new JsonArray();
        int i = 0;
        for (JsonElement e : room.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.add(obj("userId", ++i, "userName", u.get("name"), "nickName", u.get("name"), "hasVideo",
                    u.get("hasVideo"), "videoOn", u.get("hasVideo"), "mainSpeaker", false, "dataState", 0));
        }
        long localId = guest ? ++guestId : user.get("userId").getAsLong();
        String nick = str(req, "nickName") == null ? str(req, "userName") : str(req, "nickName");
        users.add(obj("userId", localId, "userName", guest ? nick : str(req, "userName"), "nickName", nick,
                "hasVideo", true, "videoOn", false, "mainSpeaker", false,
                "dataState", room.get("canShare").getAsBoolean() ? 2 : 0));
        return obj("code", 0, "room", obj("roomId", room.get("roomId"), "roomName", room.get("roomName"),
                "audioOnly", room.get("audioOnly"), "users", users, "localUserId", localId));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 版本号 version 是否低于数据中的 key 版本 */
    private static boolean older(String version, String key) {
        String[] a = version.split("\\."), b = data.get(key).getAsString().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
