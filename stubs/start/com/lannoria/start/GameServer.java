/*
 * Stand-in for the game's server (the SDK's host, report host and upload host): a small HTTP server
 * on 127.0.0.1 that answers each path the client calls with the plainest JSON its parser accepts,
 * computed from the request. It speaks the client's V4 format both ways: the body is gzip-compressed,
 * then XORed byte-wise with the key (libzg-common's doComEnc scheme). The key is the "time" header,
 * or the user's sign key when the URL says PKL=2 or 4 (userId in the URL). Requests without the
 * "zgStrategy" header get plain JSON. Switches and pay settings come from server-settings.properties.
 * A path is added with one handler in the constructor's routes (or addRoute from a test).
 */
package com.lannoria.start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
    /** orders made by getOrange: paymentId -> product id */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private int port;
    private HttpServer server;
    private ProxySocketServer socketServer;
    /** The last call answered, for tests. */
    public volatile Call lastCall;

    public GameServer() {
        this(DEFAULT_PORT);
    }

    /** @param port 0 for a free port */
    public GameServer(int port) {
        this.port = port;
        routes.put("pay/common/getSdkSwitch", this::sdkSwitch);
        routes.put("api/getWProxyList", this::wproxyList);
        routes.put("pay/guest/login", this::guestLogin);
        routes.put("pay/facebook/loginX", this::facebookLogin);
        routes.put("wap/user/upUserInfo", this::userInfoUpdate);
        routes.put("uroute/getSdkContent", this::sdkContent);
        routes.put("uroute/bp/init", this::bindInfo);
        routes.put("img/bindbg.png", this::image);
        routes.put("img/bindbutton.png", this::image);
        routes.put("pay/common/getBanana", this::payType);
        routes.put("pay/common/getOrange", this::payInfo);
        routes.put("pcb/googlePlay/verify", this::verifyPurchase);
        routes.put("uroute/getUserItems", this::userItems);
        routes.put("uroute/sysPermission/getContent", this::permissionItems);
        routes.put("micro/announcement/show", this::notices);
        routes.put("uroute/pdo/getImageInfo", this::guideInfo);
        routes.put("img/avatar.png", this::image);
        routes.put("img/qrcode.png", this::image);
        routes.put("img/guide.png", this::image);
        routes.put("ad/aggregation/init", this::adInit);
        routes.put("ad/aggregation/ready", this::adReady);
        routes.put("ad/aggregation/get", this::adGet);
        routes.put("uroute/realNameAuthCfg", this::realNameCfg);
        routes.put("uroute/realName/check", this::realNameCheck);
        routes.put("uroute/appLock", this::appLock);
        routes.put("uroute/youngBoy/action", this::teenMode);
        routes.put("uroute/cancellation/tips", this::cancellationTips);
        routes.put("uroute/userAccount/accountLogout", this::accountLogout);
        routes.put("uroute/thirdPlugins/init", this::thirdPlugins);
        routes.put("report/commonReportZ", this::report);
        routes.put("report/clientReportV2", this::report);
        routes.put("report/commonX", this::report);
        routes.put("uroute/qiyu/init", this::serviceLevel);
        routes.put("platCustomer/csv/getHotIssue", this::hotIssues);
        routes.put("customer/service/feedback/config", this::feedbackConfig);
        routes.put("wap/feedback/postFeedback", this::postFeedback);
        routes.put("wap/feedback/onlinebackV2", this::myFeedback);
        routes.put("wap/feedback/image", this::feedbackImage);
        routes.put("qiyu/customer", this::servicePage);
        routes.put("uroute/game/authentication", this::gameAuthentication);
    }

    public GameServer start() throws IOException {
        // gameserver.settings may name several files (comma-separated), the later ones adding to the first
        for (String name : System.getProperty("gameserver.settings", SETTINGS).split(",")) {
            File file = new File(name);
            if (file.isFile()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    settings.load(in);
                }
            }
        }
        http(true);
        if ("1".equals(settings.getProperty("wproxy.socket"))) {
            socketServer = new ProxySocketServer(this).start();
        }
        return this;
    }

    /** Answers HTTP on the port (true), or stops answering it, as when the hosts can't be reached; the socket stays. */
    public void http(boolean on) throws IOException {
        if (!on && server != null) {
            server.stop(0);
            server = null;
            log("HTTP is off");
        } else if (on && server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            port = server.getAddress().getPort();
            log("listening on " + getBaseUrl());
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (socketServer != null) {
            socketServer.stop();
        }
    }

    /** The web-proxy socket endpoint (setting wproxy.socket=1), else null. */
    public ProxySocketServer socketServer() {
        return socketServer;
    }

    public int getPort() {
        return port;
    }

    /** http://localhost:PORT, the form build_app.properties uses. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void addRoute(String path, Route route) {
        routes.put(path, route);
    }

    /** The route of a path, e.g. for a test to put it back after its own. */
    public Route route(String path) {
        return routes.getOrDefault(path, this::plainOk);
    }

    public String setting(String key, String def) {
        return settings.getProperty(key, def);
    }

    /** Sets a setting while the server runs (a test's); null removes it. */
    public void setSetting(String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
    }

    // ---- handlers, one per path ----

    /** The web-proxy sockets the client may fall back to: this server's, when it runs. */
    private Object wproxyList(Call call) {
        JsonObject json = ok();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        if (socketServer != null) {
            JsonObject address = new JsonObject();
            address.addProperty("host", "127.0.0.1");
            address.addProperty("port", socketServer.getPort());
            list.add(address);
        }
        json.add("data", list);
        return json;
    }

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
        return account(userId, "guest" + userId, GUEST, device);
    }

    /** Platform types of the accounts: the route types of the guest and Facebook login channels. */
    private static final int GUEST = 1000, FACEBOOK = 913;
    /** The accounts made so far, by user id; a Facebook user id's account. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> facebookUsers = new ConcurrentHashMap<>();

    /**
     * The login reply of an account, made at its first login (regStatus 1 then) with its authorization
     * code: the account's fields, a new key, time and token, and the sign key of its requests.
     */
    private JsonObject account(String userId, String name, int platType, String device) throws Exception {
        JsonObject user = users.get(userId);
        boolean made = user == null;
        if (made) {
            user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("username", name);
            user.addProperty("nickName", name);
            user.addProperty("platType", platType);
            user.addProperty("priCode", md5("code." + userId).substring(0, 8).toUpperCase());
            users.put(userId, user);
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject json = ok();
        for (Map.Entry<String, com.google.gson.JsonElement> e : user.entrySet()) {
            json.add(e.getKey(), e.getValue());
        }
        json.addProperty("regStatus", made ? 1 : 0);
        json.addProperty("key", md5(userId + "." + time));
        json.addProperty("time", time);
        json.addProperty("token", md5(device + "." + time));
        json.addProperty("signkey", signKey(userId));
        return json;
    }

    /**
     * A Facebook user (thirdUserId) logs in to the account bound to it, else to one of its own;
     * action=bind binds it to the signed-in user (userId) unless it is bound to another one.
     */
    private Object facebookLogin(Call call) throws Exception {
        String fbId = first(call.param("thirdUserId"));
        if (fbId.isEmpty()) {
            return fail("no Facebook user");
        }
        String userId;
        if ("bind".equals(call.param("action"))) {
            userId = first(call.param("userId"));
            if (userId.isEmpty()) {
                return fail("not signed in");
            }
            String bound = facebookUsers.putIfAbsent(fbId, userId);
            if (bound != null && !bound.equals(userId)) {
                return fail("this Facebook account is bound to another user");
            }
        } else {
            userId = facebookUsers.get(fbId);
            if (userId == null) {
                userId = String.valueOf(10000000L + Long.parseLong(md5("fb." + fbId).substring(0, 12), 16) % 90000000L);
                facebookUsers.put(fbId, userId);
            }
        }
        JsonObject json = account(userId, "fb" + fbId, FACEBOOK, fbId);
        // the Facebook name and picture, unless the account has its own avatar
        JsonObject user = users.get(userId);
        user.addProperty("fbNickName", call.param("fbNickName"));
        if (!user.has("iconUrl")) {
            user.addProperty("iconUrl", call.param("headUrl"));
        }
        json.add("fbNickName", user.get("fbNickName"));
        json.add("iconUrl", user.get("iconUrl"));
        return json;
    }

    /**
     * Changes what act names in the user's account to val; for upIcon the image (img, gzip then Base64)
     * is taken and its url answered as data.
     */
    private Object userInfoUpdate(Call call) throws Exception {
        String act = first(call.param("act"));
        JsonObject user = users.get(first(call.param("userId")));
        if (user == null || act.isEmpty()) {
            return fail(user == null ? "no such user" : "nothing to change");
        }
        if (act.equals("idVerify") || act.equals("cancellation")) {
            return verifyRealName(call, user);
        }
        JsonObject json = ok();
        if (act.equals("upIcon") && first(call.param("img")).isEmpty()) {
            return fail("no image");
        } else if (act.equals("upIcon")) {
            byte[] img = gunzip(java.util.Base64.getDecoder().decode(first(call.param("img"))));
            String url = getBaseUrl() + "/img/avatar/" + user.get("userId").getAsString()
                    + "-" + md5(new String(img, StandardCharsets.ISO_8859_1)).substring(0, 8) + "." + call.param("val");
            user.addProperty("iconUrl", url);
            json.addProperty("data", url);
        } else {
            user.addProperty(act, call.param("val"));
            JsonObject data = new JsonObject();
            data.addProperty(act, call.param("val"));
            json.add("data", data);
        }
        return json;
    }

    /** The SDK content switches asked for (swList, comma-separated) of the content.NAME settings; unset ones left out. */
    private Object sdkContent(Call call) {
        JsonObject json = ok();
        for (String name : first(call.param("swList")).split(",")) {
            String value = settings.getProperty("content." + name);
            if (value != null && value.matches("-?\\d+")) {
                json.addProperty(name, Long.parseLong(value));
            } else if (value != null) {
                json.addProperty(name, value);
            }
        }
        return json;
    }

    /**
     * The bind offer of the settings (bind.type: 1 with bind.prizes prize images, 0 plain): bind the
     * account in the WeChat mini program, opened by a scheme that carries the user's code.
     */
    private Object bindInfo(Call call) throws Exception {
        int type = Integer.parseInt(setting("bind.type", "1"));
        String code = "LR" + md5("bind." + first(call.query.get("userId"), call.param("userId"), call.param("guid"))).substring(0, 6).toUpperCase();
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("title", "Bind your account");
        data.addProperty("content", "Bind in our WeChat mini program with code " + code + " and keep your progress");
        data.addProperty("buttonContent", "Bind in WeChat");
        data.addProperty("scheme", "weixin://dl/business/?t=" + code);
        data.addProperty("bgImg", imageUrl("bindbg"));
        data.addProperty("buttonImg", imageUrl("bindbutton"));
        com.google.gson.JsonArray prizes = new com.google.gson.JsonArray();
        for (int i = 1; i <= Integer.parseInt(setting("bind.prizes", "3")); i++) {
            JsonObject prize = new JsonObject();
            prize.addProperty("img", imageUrl("avatar") + "?prize=" + i);
            prizes.add(prize);
        }
        data.add("prizeInfo", prizes);
        return ok(data);
    }

    /**
     * The pay type of the settings (the order is made by getOrange). A pay above pay.limit is refused
     * with 5001 (pay limit); an item of pay.guideItems with 5009 (guide to customer service).
     */
    private Object payType(Call call) {
        String item = first(call.param("itemId"), call.param("goodsid"));
        if (Double.parseDouble(first(call.param("money"), "0")) > Double.parseDouble(setting("pay.limit", "500"))) {
            JsonObject json = fail("A single pay may not exceed " + setting("pay.limit", "500") + ".");
            json.addProperty("ret", 5001);
            JsonObject data = new JsonObject();
            data.addProperty("title", "Pay limit");
            data.addProperty("btn", "OK");
            json.add("data", data);
            return json;
        }
        if (!item.isEmpty() && ("," + setting("pay.guideItems", "") + ",").contains("," + item + ",")) {
            JsonObject json = fail("guide");
            json.addProperty("ret", 5009);
            json.addProperty("title", "Customer service");
            json.addProperty("content", "Please contact customer service to buy " + item + ".");
            json.addProperty("leftButtonText", "Cancel");
            json.addProperty("rightButtonText", "Contact");
            return json;
        }
        JsonObject json = ok();
        json.addProperty("payType", Integer.parseInt(setting("pay.type", "859")));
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
        // what the Google Play channel reads: the product, its price, where to verify the purchase
        String item = first(call.param("itemId"), call.param("goodsid"));
        String cbUrl = getBaseUrl() + "/pcb/googlePlay/verify";
        payInfo.addProperty("productId", item);
        payInfo.addProperty("originP", first(call.param("money"), call.param("price")));
        payInfo.addProperty("subscribe", 0);
        payInfo.addProperty("cbUrl", cbUrl);
        JsonObject otherData = new JsonObject();
        otherData.addProperty("cbUrl", cbUrl);
        payInfo.add("otherData", otherData);
        orders.put(orderId, item);
        JsonObject json = ok();
        json.addProperty("payType", Integer.parseInt(setting("pay.type", "859")));
        json.addProperty("paymentId", orderId);
        json.add("payInfo", payInfo);
        return json;
    }

    /**
     * Verifies a Google Play purchase as the billing stand-in signs it (Base64 of the SHA-256 of its
     * JSON): the order must be one of getOrange's, for the product bought. retcode 0 = verified.
     */
    private Object verifyPurchase(Call call) throws Exception {
        String data = first(call.param("purchaseData"));
        String paymentId = first(call.param("paymentId"));
        String signed = java.util.Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        JsonObject purchase = data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
        String productId = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
        String reason = !signed.equals(call.param("dataSignature")) ? "bad signature"
                : !productId.equals(orders.get(paymentId)) ? "no order " + paymentId + " for " + productId : null;
        JsonObject json = reason == null ? ok() : fail(reason);
        json.addProperty("retcode", reason == null ? 0 : 1);
        return json;
    }

    /** The key of each ad type's unit id in an ad network's init block (index = ad type). */
    private static final String[] AD_UNIT_KEYS = {"", "bannerId", "interstitialId", "splashId", "incentivizedId",
            "nativeId", "nativeIconId", "nativeJsonId", "interstitialVideoId", "nativeInterstitialId", "nativeSplashId"};

    /** For each ad network the client has (adTypes {"43":[1,4]}): its app id, key and a unit id per ad type. */
    private Object adInit(Call call) throws Exception {
        JsonObject types = com.google.gson.JsonParser.parseString(first(call.param("adTypes"), "{}")).getAsJsonObject();
        String game = call.param("gameId");
        JsonObject init = new JsonObject();
        for (String adsId : types.keySet()) {
            JsonObject ads = new JsonObject();
            ads.addProperty("appId", "app" + game + "_" + adsId);
            ads.addProperty("key", md5("ads." + game + "." + adsId).substring(0, 16));
            for (com.google.gson.JsonElement type : types.getAsJsonArray(adsId)) {
                int t = type.getAsInt();
                if (t > 0 && t < AD_UNIT_KEYS.length) {
                    ads.addProperty(AD_UNIT_KEYS[t], game + "_" + adsId + "_" + t);
                }
            }
            init.add(adsId, ads);
        }
        JsonObject data = new JsonObject();
        data.add("init", init);
        return ok(data);
    }

    /** Old check: the ad to show (see adPick) with a readyNum; no fill when none is loaded. */
    private Object adReady(Call call) {
        return adPick(call, "readyNum");
    }

    /** The ad to show (see adPick) with a serialNum; no fill when none is loaded. */
    private Object adGet(Call call) {
        return adPick(call, "serialNum");
    }

    /** The first type the game asks for (appAdTypes "1.11") that an ad network has loaded (adsCache {"43":[1,4]}). */
    private Object adPick(Call call, String numName) {
        JsonObject cache = com.google.gson.JsonParser.parseString(first(call.param("adsCache"), "{}")).getAsJsonObject();
        for (String type : first(call.param("appAdTypes")).split("\\.")) {
            for (String adsId : cache.keySet()) {
                for (com.google.gson.JsonElement loaded : cache.getAsJsonArray(adsId)) {
                    if (loaded.getAsString().equals(type)) {
                        JsonObject data = new JsonObject();
                        data.addProperty("adsId", Integer.parseInt(adsId));
                        data.addProperty("adType", Integer.parseInt(type));
                        data.addProperty(numName, call.param("placementId") + "-" + System.currentTimeMillis() + "-" + orderSeq.incrementAndGet());
                        return ok(data);
                    }
                }
            }
        }
        return fail("no fill for " + call.param("placementId"));
    }

    /** Any other path (report/..., uroute/..., micro/..., wap/...): done, with no data. */
    private Object plainOk(Call call) {
        return ok(new JsonObject());
    }

    /** The personal data the server holds of this device, from what the client sends; the avatar as an image. */
    private Object userItems(Call call) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        rows.add(userItem("Device model", "text", call.param("mfr") + " " + call.param("device"), "To fit the game to the device"));
        rows.add(userItem("System version", "text", "Android " + call.param("osInfo"), "To fit the game to the system"));
        rows.add(userItem("Device id", "text", call.param("guid"), "To keep the guest account on this device"));
        rows.add(userItem("Avatar", "img", imageUrl("avatar") + "?guid=" + call.param("guid"), "Shown to other players"));
        return ok(rows);
    }

    private static JsonObject userItem(String item, String type, String content, String purpose) {
        JsonObject row = new JsonObject();
        row.addProperty("item", item);
        row.addProperty("title", item);
        row.addProperty("type", type);
        row.addProperty("content", content);
        row.addProperty("purpose", purpose);
        return row;
    }

    /** One row per permission the app asks for ("types", comma-separated), named by its last part. */
    private Object permissionItems(Call call) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (String type : first(call.param("types")).split(",")) {
            if (!type.isEmpty()) {
                String name = type.substring(type.lastIndexOf('.') + 1);
                JsonObject row = new JsonObject();
                row.addProperty("type", type);
                row.addProperty("name", name);
                row.addProperty("desc", "The game asks for " + type);
                row.addProperty("useScene", "When the game needs " + name.toLowerCase().replace('_', ' '));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    /** The notices of the settings (notice.ID=ACTION|SHOWNUM|HTML) by id; protocolInfo as the client sent it. */
    private Object notices(Call call) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (String name : settings.stringPropertyNames()) {
            if (name.matches("notice\\.\\d+")) {
                ids.add(Integer.parseInt(name.substring(7)));
            }
        }
        java.util.Collections.sort(ids);
        com.google.gson.JsonArray notices = new com.google.gson.JsonArray();
        for (int id : ids) {
            String[] v = settings.getProperty("notice." + id).split("\\|", 3);
            JsonObject notice = new JsonObject();
            notice.addProperty("id", id);
            notice.addProperty("action", v[0]);
            notice.addProperty("showNum", Integer.parseInt(v[1]));
            notice.addProperty("content", v[2]);
            notices.add(notice);
        }
        JsonObject data = new JsonObject();
        data.addProperty("protocolInfo", first(call.param("protocolInfo")));
        data.add("notices", notices);
        return ok(data);
    }

    /**
     * The WeChat guide of the settings (guide.type: 1 QR code, 2 mini program, 0 none; state 1 while there
     * is one), with a word code made from the user.
     */
    private Object guideInfo(Call call) throws Exception {
        int type = Integer.parseInt(setting("guide.type", "1"));
        String code = "LR" + md5("guide." + first(call.param("userId"), call.param("guid"))).substring(0, 6).toUpperCase();
        JsonObject tips = new JsonObject();
        tips.addProperty("title", "Follow us on WeChat");
        tips.addProperty("content", "Send " + code + " to our account for a gift");
        tips.addProperty("buttonText", "Open WeChat");
        JsonObject json = ok();
        json.addProperty("state", type == 0 ? 0 : 1);
        json.addProperty("type", type);
        json.addProperty("wordCode", code);
        json.addProperty("scheme", "weixin://dl/business/?t=" + code);
        json.addProperty("QRCodeUrl", imageUrl("qrcode") + "?code=" + code);
        json.addProperty("GuideUrl", imageUrl("guide"));
        json.add("tips", tips);
        return json;
    }

    /** This server's img/NAME.png. */
    private String imageUrl(String name) {
        return getBaseUrl() + "/img/" + name + ".png";
    }

    /** A small PNG made here: a solid square whose colour tells the image (img/NAME.png) apart. */
    private Object image(Call call) throws IOException {
        int rgb = call.path.contains("qrcode") ? 0x212121 : call.path.contains("guide") ? 0x1E88E5
                : call.path.contains("bindbg") ? 0x283593 : call.path.contains("bindbutton") ? 0xFB8C00 : 0x43A047;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) {
            img.setRGB(i % 96, i / 96, rgb);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ---- real name, anti-addiction, account cancellation ----

    /** Per user: the name and ID number verified, the teen-mode password, the end of an endTime limit. */
    private final Map<String, String[]> realNames = new ConcurrentHashMap<>();
    private final Map<String, String> teenPasswords = new ConcurrentHashMap<>();
    private final Map<String, Long> lockEnds = new ConcurrentHashMap<>();

    /** What the client does after each login: realName.status 0 nothing, 1 check only, 2 verify. */
    private Object realNameCfg(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("status", Integer.parseInt(setting("realName.status", "0")));
        return ok(data);
    }

    /**
     * upUserInfo act idVerify or cancellation: val is Base64 of {"realName","idCard"} (or of the flags
     * {"isVerified","isAdult"} of a verification done elsewhere); the ID number's 7th to 14th characters are
     * the birth date, adult from 18. idVerify records the user as verified; cancellation (the identity check
     * that cancels the account) wants the name and number recorded, if any. ret 0 with the reason as data.
     */
    private Object verifyRealName(Call call, JsonObject user) {
        JsonObject val = JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(first(call.param("val"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String name = val.has("realName") ? val.get("realName").getAsString().trim() : "";
        String card = val.has("idCard") ? val.get("idCard").getAsString().trim().toUpperCase() : "";
        java.time.LocalDate birth = null;
        try {
            birth = card.matches("\\d{17}[\\dX]")
                    ? java.time.LocalDate.parse(card.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE) : null;
        } catch (java.time.format.DateTimeParseException e) {
            // not a date: refused below
        }
        String userId = user.get("userId").getAsString();
        String[] known = realNames.get(userId);
        JsonObject json;
        if (card.isEmpty() && val.has("isVerified")) {
            // a verification done elsewhere, reported: its flags are recorded
            user.addProperty("isVerified", val.get("isVerified").getAsInt());
            user.addProperty("isAdult", val.has("isAdult") ? val.get("isAdult").getAsInt() : 0);
            json = ok();
        } else if (name.isEmpty() || birth == null || birth.isAfter(java.time.LocalDate.now())) {
            json = fail("not valid");
            json.addProperty("data", "The name or ID number is not valid.");
        } else if (call.param("act").equals("cancellation") && known != null && !(known[0].equals(name) && known[1].equals(card))) {
            json = fail("not the account's");
            json.addProperty("data", "The name or ID number is not the one of this account.");
        } else {
            int adult = java.time.Period.between(birth, java.time.LocalDate.now()).getYears() >= 18 ? 1 : 0;
            if (call.param("act").equals("idVerify")) {
                realNames.put(userId, new String[]{name, card});
                user.addProperty("isVerified", 1);
                user.addProperty("hasRealName", 1);
                user.addProperty("isAdult", adult);
            } else {
                user.addProperty("cancelled", 1);
            }
            json = ok();
            json.addProperty("isAdult", adult);
            json.addProperty("data", !call.param("act").equals("idVerify") ? "Identity confirmed."
                    : adult == 1 ? "Verified." : "Verified: play time limits for minors apply.");
        }
        return json;
    }

    /** The user's real-name state as recorded. */
    private Object realNameCheck(Call call) {
        JsonObject user = users.getOrDefault(first(call.param("userId")), new JsonObject());
        JsonObject data = new JsonObject();
        data.addProperty("isVerified", user.has("isVerified") ? user.get("isVerified").getAsInt() : 0);
        data.addProperty("isAdult", user.has("isAdult") ? user.get("isAdult").getAsInt() : 0);
        return ok(data);
    }

    /**
     * The limits of a user not verified as an adult: appLock.minor (verified minors) or appLock.unverified
     * names one: none, online (appLock.seconds of play), endTime (appLock.seconds after the first ask),
     * forceLock, or realName (the unverified must verify first: confirm answers 5002). action get gives the
     * limit, confirm whether it holds now (isLock).
     */
    private Object appLock(Call call) {
        String userId = first(call.param("userId"));
        JsonObject user = users.getOrDefault(userId, new JsonObject());
        boolean verified = user.has("isVerified") && user.get("isVerified").getAsInt() == 1;
        String mode = verified && user.get("isAdult").getAsInt() == 1 ? "none"
                : setting(verified ? "appLock.minor" : "appLock.unverified", "none");
        long seconds = Long.parseLong(setting("appLock.seconds", "60"));
        long now = System.currentTimeMillis() / 1000;
        boolean confirm = "confirm".equals(call.param("action"));
        if (confirm && mode.equals("realName")) {
            JsonObject data = new JsonObject();
            data.addProperty("dialogTitle", "Real-name verification");
            data.addProperty("dialogDesc", "Verify your real name to go on playing.");
            data.addProperty("dialogBtn", "Verify now");
            JsonObject json = fail("not verified");
            json.addProperty("ret", 5002);
            json.add("data", data);
            return json;
        }
        JsonObject data = new JsonObject();
        if (confirm) {
            long end = lockEnds.getOrDefault(userId, Long.MAX_VALUE);
            data.addProperty("isLock", mode.equals("forceLock") || mode.equals("endTime") && now >= end
                    || mode.equals("online") && Long.parseLong(first(call.param("onlineTime"), "0")) >= seconds ? 1 : 0);
        } else if (!mode.equals("none")) {
            data.addProperty("isLock", 1);
            data.addProperty("titleMsg", "Play time");
            data.addProperty("btnMsg", "Exit the game");
            JsonObject limit = new JsonObject();
            if (mode.equals("endTime")) {
                limit.addProperty("val", lockEnds.computeIfAbsent(userId, id -> now + seconds));
                limit.addProperty("msg", "Your play time for today is over.");
            } else if (mode.equals("online")) {
                limit.addProperty("val", seconds);
                limit.addProperty("msg", "You have played " + seconds + " seconds today, the time allowed.");
            } else {
                limit.addProperty("msg", "This account may not play now.");
            }
            data.add(mode.equals("endTime") ? "timestamp" : mode.equals("realName") ? "forceLock" : mode, limit);
        } else {
            data.addProperty("isLock", 0);
        }
        return ok(data);
    }

    /**
     * Teen mode: up sets the password (password), stop ends the mode, reset checks the password or, with
     * password "0", sets newPassword; update locks the screen (lockScreenFlag 1) or unlocks with the password.
     */
    private Object teenMode(Call call) {
        String userId = first(call.param("userId"));
        JsonObject user = users.get(userId);
        String action = first(call.param("action"));
        String password = first(call.param("password"));
        String known = teenPasswords.get(userId);
        // the password to keep: set (up), or a new one (reset with password "0")
        String next = action.equals("up") ? password
                : action.equals("reset") && password.equals("0") ? first(call.param("newPassword")) : null;
        if (user == null || known == null && !action.equals("up")) {
            return fail(user == null ? "no such user" : "teen mode is off");
        }
        if (next != null) {
            if (!next.matches("\\d{4,}")) {
                return fail("the password is not valid");
            }
            teenPasswords.put(userId, next);
            user.addProperty("isAwakeAntiAddiction", 1);
            return ok();
        }
        if (action.equals("update") && "1".equals(call.param("lockScreenFlag"))) {
            return ok();
        }
        if (!known.equals(password)) {
            return fail("wrong password");
        }
        if (action.equals("stop")) {
            teenPasswords.remove(userId);
            user.addProperty("isAwakeAntiAddiction", 0);
        }
        return ok();
    }

    /** The two texts of account cancellation: before the second confirm, and once it is done. */
    private Object cancellationTips(Call call) {
        String userId = first(call.param("userId"));
        JsonObject json = ok();
        json.addProperty("tips1", "Account " + userId + " and all its game data will be deleted. This cannot be undone.");
        json.addProperty("tips2", "Account " + userId + " is cancelled.");
        return json;
    }

    /** Marks the user's account as cancelled. */
    private Object accountLogout(Call call) {
        JsonObject user = users.get(first(call.param("userId")));
        if (user == null) {
            return fail("no such user");
        }
        user.addProperty("cancelled", 1);
        return ok();
    }

    /**
     * An embedded game's login check: the signed-in user (userId) of an account the server made, for a
     * game (gameId) with its key (appKey); data holds the token of this user in that game and its time.
     */
    private Object gameAuthentication(Call call) throws Exception {
        String userId = first(call.param("userId"));
        String gameId = first(call.param("gameId"));
        if (!users.containsKey(userId) || gameId.isEmpty() || first(call.param("appKey")).isEmpty()) {
            return fail(!users.containsKey(userId) ? "no such user" : "no game or key");
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        data.addProperty("time", time);
        data.addProperty("token", md5(userId + "." + gameId + "." + time));
        return ok(data);
    }

    // ---- reporting and analytics ----

    /**
     * The analytics plugins asked for (types, a JSON array of names) that the game has on the server
     * (analytics.plugins, comma-separated; unset: all): an (empty) config object each.
     */
    private Object thirdPlugins(Call call) {
        JsonObject data = new JsonObject();
        java.util.List<String> on = java.util.Arrays.asList(setting("analytics.plugins", "").split(","));
        for (com.google.gson.JsonElement type : JsonParser.parseString(first(call.param("types"), "[]")).getAsJsonArray()) {
            if (setting("analytics.plugins", null) == null || on.contains(type.getAsString())) {
                data.add(type.getAsString(), new JsonObject());
            }
        }
        return ok(data);
    }

    /** report/...: takes the rows of zgBills ("@@@"-joined; commonX sends one, Base64) and answers their count. */
    private Object report(Call call) {
        String bills = first(call.param("zgBills"));
        if (bills.isEmpty()) {
            return fail("no bills");
        }
        JsonObject json = ok();
        json.addProperty("count", bills.split("@@@").length);
        return json;
    }

    // ---- customer service ----

    /** The files of multipart posts, by the md5 of their bytes; each user's feedbacks in order. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<JsonObject>> feedbacks = new ConcurrentHashMap<>();

    /** uroute/qiyu/init: the user's service level, 2 (VIP) from service.vipFeedbacks feedbacks on. */
    private Object serviceLevel(Call call) {
        JsonObject data = new JsonObject();
        int posted = feedbacks.getOrDefault(first(call.param("userId")), java.util.List.of()).size();
        data.addProperty("level", posted >= Integer.parseInt(setting("service.vipFeedbacks", "3")) ? 2 : 1);
        return ok(data);
    }

    /** The hot issues of the settings (hotIssue.N=TITLE|CONTENT), GAME in a content naming the asking game. */
    private Object hotIssues(Call call) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = 1; setting("hotIssue." + i, null) != null; i++) {
            String[] issue = setting("hotIssue." + i, "").split("\\|", 2);
            JsonObject item = new JsonObject();
            item.addProperty("title", issue[0]);
            item.addProperty("content", issue.length > 1 ? issue[1].replace("GAME", first(call.param("gameId"))) : "");
            list.add(item);
        }
        JsonObject json = ok();
        json.add("helpHotIssue", list);
        return json;
    }

    /** The feedback types of the settings (feedback.N=LABEL|CHILD;CHILD.., CHILD = label:type:mandatory). */
    private Object feedbackConfig(Call call) {
        com.google.gson.JsonArray config = new com.google.gson.JsonArray();
        for (int i = 1; setting("feedback." + i, null) != null; i++) {
            String[] type = setting("feedback." + i, "").split("\\|", 2);
            com.google.gson.JsonArray child = new com.google.gson.JsonArray();
            for (String c : type[1].split(";")) {
                String[] f = c.split(":");
                JsonObject item = new JsonObject();
                item.addProperty("label", f[0]);
                item.addProperty("placeholder", f[0] + "...");
                item.addProperty("type", f[1]);
                item.addProperty("isMandatory", Boolean.parseBoolean(f[2]));
                child.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("label", type[0]);
            item.add("child", child);
            config.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("config", config);
        return ok(data);
    }

    /** Keeps a user's feedback (type, mess, extra and the posted image, if any); refuses one without text. */
    private Object postFeedback(Call call) {
        String userId = first(call.param("userId"));
        if (userId.isEmpty() || first(call.param("mess"), call.param("extra")).isEmpty()) {
            return fail("no user or no text");
        }
        java.util.List<JsonObject> list = feedbacks.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        JsonObject item = new JsonObject();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        item.addProperty("time", format.format(new java.util.Date()));
        item.addProperty("type", first(call.param("type")));
        item.addProperty("mess", first(call.param("mess")));
        item.addProperty("extra", first(call.param("extra")));
        String file = first(call.params.get("file.md5"));
        item.addProperty("imageUrl", file.isEmpty() ? "" : getBaseUrl() + "/wap/feedback/image?id=" + file);
        list.add(item);
        JsonObject json = ok();
        json.addProperty("id", userId + "-" + list.size());
        json.addProperty("image", file.isEmpty() ? 0 : files.get(file).length);
        return json;
    }

    /** wap/feedback/onlinebackV2: the user's feedbacks, each with a reply naming its type. */
    private Object myFeedback(Call call) {
        com.google.gson.JsonArray mess = new com.google.gson.JsonArray();
        com.google.gson.JsonArray reply = new com.google.gson.JsonArray();
        for (JsonObject item : feedbacks.getOrDefault(first(call.param("userId")), java.util.List.of())) {
            mess.add(item);
            JsonObject r = new JsonObject();
            r.addProperty("time", item.get("time").getAsString());
            r.addProperty("mess", "Received: " + item.get("type").getAsString());
            reply.add(r);
        }
        JsonObject json = ok();
        json.add("data_mess", mess);
        json.add("data_reply", reply);
        return json;
    }

    private Object feedbackImage(Call call) {
        byte[] data = files.get(first(call.param("id")));
        return data != null ? data : fail("no image " + call.param("id"));
    }

    /** The online service page (v4/qiyu/customer), naming the user. */
    private Object servicePage(Call call) {
        return "<html><body><h3>Online service</h3><p>User " + first(call.param("userId"), "guest") + "</p></body></html>";
    }

    /** multipart/form-data: text parts as params, a file part as its file name plus NAME.md5, its bytes kept in files. */
    private Map<String, String> multipart(String type, byte[] body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                    md5.append(String.format("%02x", b));
                }
                files.put(md5.toString(), data);
                params.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") + " (" + data.length + " bytes)");
                params.put(name + ".md5", md5.toString());
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    // ---- wire format ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            boolean v4 = ex.getRequestHeaders().containsKey("zgStrategy");
            byte[] out = answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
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

    /** A request's answer from its route, over HTTP or the web-proxy socket: V4-encrypted when the request was. */
    byte[] answer(String rawPath, String rawQuery, Headers headers, byte[] body) throws Exception {
        Map<String, String> query = parse(rawQuery);
        String path = rawPath.replaceFirst("^/+", "").replaceFirst("^v4/", "");
        boolean v4 = headers.containsKey("zgStrategy");
        String pkl = query.getOrDefault("PKL", "1");
        String key = "2".equals(pkl) || "4".equals(pkl)
                ? signKey(query.get("userId")) : headers.getFirst("time");
        Map<String, String> params;
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            params = multipart(type, body);
        } else if (v4 && body.length > 0) {
            params = parse(new String(gunzip(xor(body, key)), StandardCharsets.UTF_8));
        } else {
            params = parse(new String(body, StandardCharsets.UTF_8));
        }
        Call call = new Call(path, query, params, headers);
        Route route = routes.getOrDefault(path, this::plainOk);
        Object answer;
        try {
            answer = route.answer(call);
        } catch (Exception e) {
            answer = fail("server error: " + e);
        }
        lastCall = call;
        String text = answer instanceof byte[] ? "(" + ((byte[]) answer).length + " bytes)" : String.valueOf(answer);
        log(path + " " + params + " -> " + text);
        byte[] out = answer instanceof byte[] ? (byte[]) answer : text.getBytes(StandardCharsets.UTF_8);
        if (v4) {
            out = xor(gzip(out), key);
        }
        return out;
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

    /** A success answer with this data. */
    public static JsonObject ok(com.google.gson.JsonElement data) {
        JsonObject json = ok();
        json.add("data", data);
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

    static void log(String msg) {
        System.out.println("[server] " + msg);
    }
}
