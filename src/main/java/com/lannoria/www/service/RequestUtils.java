package com.lannoria.www.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGGameInfo;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.CommonUtils;

import java.util.HashMap;

/**
 * Parameters every SDK request carries. Keys the caller already put are kept.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * App, game, channel, versions, device and the logged-in user. Fills the given map in place
     * (a new one for null) and returns it.
     */
    public static HashMap<String, Object> appendBaseParams(HashMap<String, Object> params) {
        params = appendBaseNoSensitiveParams(params);
        Context context = ZGSDKBase.getInstance().getApplicationContext();
        if (context != null) {
            params.putIfAbsent("imei", ZGAndroidUtils.matchUserTag(context));
            params.putIfAbsent("network", AndroidUtils.getNetworkTypeName(context));
        }
        params.putIfAbsent("device", Build.MODEL);
        params.putIfAbsent("mfr", Build.MANUFACTURER);
        params.putIfAbsent("osInfo", Build.VERSION.RELEASE);
        return params;
    }

    /**
     * The base parameters less the device ones (imei, device, osInfo, mfr, network), for URLs
     * opened in web pages.
     */
    public static HashMap<String, Object> appendBaseNoSensitiveParams(HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (ZGBaseConfig.getBaseInfo() != null) {
            ZGGameInfo gameInfo = ZGBaseConfig.getGameInfo();
            params.putIfAbsent("appId", ZGBaseConfig.getBaseInfo().getAppId());
            params.putIfAbsent("gameId", String.valueOf(gameInfo.getGameId()));
            params.putIfAbsent("chargeGameId", String.valueOf(gameInfo.getChargeGameId()));
            params.putIfAbsent("embedGameId", String.valueOf(gameInfo.getEmbdeGameId()));
            params.putIfAbsent("gameVersion", String.valueOf(gameInfo.getGameVersion()));
            params.putIfAbsent("channel", ZGBaseConfig.getChannel());
        }
        params.putIfAbsent("sdkVersion", ZGBaseConfig.getSdkVersion());
        Context context = ZGSDKBase.getInstance().getApplicationContext();
        if (context != null) {
            params.putIfAbsent("version", AndroidUtils.getVersionName(context));
            params.putIfAbsent("guid", CUidTools.gccUid(context));
        }
        ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            params.putIfAbsent("userId", user.getUserId());
            params.putIfAbsent("key", user.getKey());
            params.putIfAbsent("time", user.getTime());
        }
        return params;
    }

    /**
     * Body-only fields of a logged-in user: with "signKey" the strategy encrypts the body with the
     * user's sign key and sends "encTime" and "userId" in the URL (ZGV4HttpStrategy). Strings, as
     * the strategy casts them.
     */
    public static void getBodyParam(HashMap<String, Object> params) {
        ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
        if (params == null || user == null || TextUtils.isEmpty(user.getSignKey())) {
            return;
        }
        params.put("signKey", user.getSignKey());
        params.put("encTime", String.valueOf(user.getTime()));
        params.put("userId", String.valueOf(user.getUserId()));
    }

    public static String mergeMap2UrlParam(HashMap<String, Object> params) {
        return CommonUtils.mergeMap2UrlParam(params);
    }

    /**
     * scheme://host/path of a page served by the SDK host, without a query.
     */
    public static String getZGSDKWebViewHostUrl(String path) {
        String scheme = ZGBaseConfig.isOversea() ? "https" : "http";
        return scheme + "://" + ZGBaseConfig.getBaseInfo().getHost() + "/" + path;
    }

    /**
     * The parts in order, each followed by sep, then the key: {"a","b"} gives "a.b." + key. Null
     * parts are skipped.
     */
    public static String buildSign(String[] parts, char sep, String key) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part).append(sep);
            }
        }
        sb.append(key);
        return sb.toString();
    }
}
