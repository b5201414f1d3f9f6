/*
 * Stand-in for the game's server (the SDK's host, report host and upload host): a small HTTP server
 * on 127.0.0.1 that answers each path the client calls with the plainest JSON its parser accepts,
 * computed from the request. It speaks the client's V4 format both ways: the body is gzip-compressed,
 * then XORed byte-wise with the key (libzg-common's doComEnc scheme). The key is the "time" header,
 * or the user's sign key when the URL says PKL=2 or 4 (userId in the URL). Requests without the
 * "zgStrategy" header get plain JSON. Switches and pay settings come from server-settings.properties.
 * A path is added with one handler in ROUTES (or addRoute from a test).
 */
package com.lannoria.start;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GameServer {

    /** The port build_app.properties names. */
    public static final int DEFAULT_PORT = 18080;
    public static final String SETTINGS = "stubs/start/server-settings.properties";

    /** One request as the handlers see it: path without "/v4/", URL query, decoded body params. */
    public static final class Call {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> params;
        public final Headers headers;

        Call(String path, Map<String, String> query, Map<String, String> params, Headers headers) {
            this.path = path;
            this.query = query;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            String v = params.get(name);
            return v != null ? v : query.get(name);
        }
    }

    /** Answers a call with a JsonObject, or with any other text sent as it is. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Properties settings = new Properties();
    private final AtomicLong orderSeq = new AtomicLong();
    private final int port;
    private HttpServer server;
    /** The last call answered, for tests. */
    public volatile Call lastCall;

    public GameServer() {
        this(DEFAULT_PORT);
    }

    /** @param port 0 for a free port */
    public GameServer(int port) {
        this.port = port;
        routes.put("pay/common/getSdkSwitch", this::sdkSwitch);
        routes.put("pay/guest/login", this::guestLogin);
        routes.put("pay/common/getBanana", this::payType);
        routes.put("pay/common/getOrange", this::payInfo);
    }

    public GameServer start() throws IOException {
        File file = new File(System.getProperty("gameserver.settings", SETTINGS));
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                settings.load(in);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("listening on " + getBaseUrl());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://localhost:PORT, the form build_app.properties uses. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void addRoute(String path, Route route) {
        routes.put(path, route);
    }

    public String setting(String key, String def) {
        return settings.getProperty(key, def);
    }

    // ---- handlers, one per path ----

    /** The switch.* settings, numbers as numbers. */
    private Object sdkSwitch(Call call) {
        JsonObject json = ok();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("switch.")) {
                String value = settings.getProperty(name);
                if (value.matches("-?\\d+")) {
                    json.addProperty(name.substring(7), Long.parseLong(value));
                } else {
                    json.addProperty(name.substring(7), value);
                }
            }
        }
        return json;
    }

    /** The same device (imei, else guid, else platId) always gets the same guest id. */
    private Object guestLogin(Call call) throws Exception {
        String device = first(call.param("imei"), call.param("guid"), call.param("platId"));
        if (device.isEmpty()) {
            return fail("no device id");
        }
        String userId = String.valueOf(10000000L + Long.parseLong(md5(device).substring(0, 12), 16) % 90000000L);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject json = ok();
        json.addProperty("userId", userId);
        json.addProperty("username", "guest" + userId);
        json.addProperty("nickName", "guest" + userId);
        json.addProperty("key", md5(userId + "." + time));
        json.addProperty("time", time);
        json.addProperty("token", md5(device + "." + time));
        json.addProperty("signkey", signKey(userId));
        return json;
    }

    /** The pay type of the settings and a new order id. */
    private Object payType(Call call) {
        JsonObject json = ok();
        json.addProperty("payType", Integer.parseInt(setting("pay.type", "859")));
        json.addProperty("paymentId", newOrderId());
        json.addProperty("payStyle", 0);
        return json;
    }

    /** A new order id, with the item and money asked for. */
    private Object payInfo(Call call) {
        String orderId = newOrderId();
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("orderId", orderId);
        payInfo.addProperty("itemId", first(call.param("itemId"), call.param("goodsid")));
        payInfo.addProperty("money", first(call.param("money"), call.param("price")));
        JsonObject json = ok();
        json.addProperty("payType", Integer.parseInt(setting("pay.type", "859")));
        json.addProperty("paymentId", orderId);
        json.add("payInfo", payInfo);
        return json;
    }

    /** Any other path (report/..., uroute/..., micro/..., wap/...): done, with no data. */
    private Object plainOk(Call call) {
        JsonObject json = ok();
        json.add("data", new JsonObject());
        return json;
    }

    // ---- wire format ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^v4/", "");
            boolean v4 = ex.getRequestHeaders().containsKey("zgStrategy");
            String pkl = query.getOrDefault("PKL", "1");
            String key = "2".equals(pkl) || "4".equals(pkl)
                    ? signKey(query.get("userId")) : ex.getRequestHeaders().getFirst("time");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params;
            if (v4 && body.length > 0) {
                params = parse(new String(gunzip(xor(body, key)), StandardCharsets.UTF_8));
            } else {
                params = parse(new String(body, StandardCharsets.UTF_8));
            }
            Call call = new Call(path, query, params, ex.getRequestHeaders());
            Route route = routes.getOrDefault(path, this::plainOk);
            Object answer;
            try {
                answer = route.answer(call);
            } catch (Exception e) {
                answer = fail("server error: " + e);
            }
            lastCall = call;
            String text = String.valueOf(answer);
            log(path + " " + params + " -> " + text);
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            if (v4) {
                out = xor(gzip(out), key);
            }
            // the client treats a reply without "rh" as hijacked
            ex.getResponseHeaders().set("rh", "1");
            ex.getResponseHeaders().set("Content-Type", v4 ? "application/octet-stream" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            // still 200: the client reports a non-2xx reply to a fixed address of its own
            log("bad request " + ex.getRequestURI() + ": " + e);
            byte[] out = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("rh", "1");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** The sign key the server gives a user at login, and decrypts that user's requests with. */
    public static String signKey(String userId) throws Exception {
        return md5("sign." + userId).substring(0, 16);
    }

    /** libzg-common's doComEnc: XOR with the key's bytes, the same both ways. */
    public static byte[] xor(byte[] data, String key) {
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        byte[] out = data.clone();
        for (int i = 0; k.length > 0 && i < out.length; i++) {
            out[i] ^= k[i % k.length];
        }
        return out;
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gos = new GZIPOutputStream(bos)) {
            gos.write(data);
        }
        return bos.toByteArray();
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** a=1&b=2, URL-decoded. */
    public static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("ret", 1);
        json.addProperty("msg", "success");
        return json;
    }

    public static JsonObject fail(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("ret", 0);
        json.addProperty("msg", msg);
        return json;
    }

    private String newOrderId() {
        return "SO" + System.currentTimeMillis() + "-" + orderSeq.incrementAndGet();
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void log(String msg) {
        System.out.println("[server] " + msg);
    }
}
