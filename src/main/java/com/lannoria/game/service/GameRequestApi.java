package com.lannoria.game.service;

import android.content.Context;

import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.GZIPUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls of the game side: embedded game login, sub-game reports, the real-name state and
 * the user's info and avatar. Results come back through RequestApi.RequestCallback.
 */
public class GameRequestApi {
    private static final String TAG = "GameRequestApi";
    // 内嵌/子游戏登录鉴权
    private static final String AUTHENTICATION = "uroute/game/authentication";
    // 子游戏启动、登录上报
    private static final String SUB_GAME_REPORT = "report/subGameReport";
    // 查询实名状态
    private static final String CHECK_REAL_NAME = "uroute/realName/check";
    // 修改用户信息、头像
    private static final String UPDATE_USER_INFO = "wap/user/upUserInfo";
    private static final String KEY = "YOUR_SIGN_KEY";

    /**
     * 内嵌游戏登录鉴权; params carry gameId and appKey of the embedded game. The reply's "data"
     * holds token and time.
     */
    public static void doAuthentication(HashMap<String, Object> params, RequestApi.RequestCallback callback) {
        RequestApi.getInstance().commonRequest(RequestApi.Api(AUTHENTICATION, Api.ApiType.COMMON), params, callback);
    }

    /**
     * 子游戏统计上报, no answer awaited. params may be null; they are copied, not changed.
     *
     * @param act  "start" or "login"
     * @param type the game engine key, e.g. "3", "6_2" or "7"
     */
    public static void subGameLoginReport(HashMap<String, Object> params, String act, String type) {
        HashMap<String, Object> map = params == null ? new HashMap<>() : new HashMap<>(params);
        map.put("act", act);
        map.put("gameEngine", type);
        ZGLog.d(TAG, "subGameLoginReport " + act + " " + type);
        RequestApi.getInstance().commonRequest(RequestApi.Api(SUB_GAME_REPORT, Api.ApiType.REPORT), map, null);
    }

    /**
     * 查询实名状态; the reply's "data" holds isVerified and isAdult (1 or 0).
     */
    public static void CheckHeadRealName(HashMap<String, Object> params, RequestApi.RequestCallback callback) {
        RequestApi.getInstance().commonRequest(RequestApi.Api(CHECK_REAL_NAME, Api.ApiType.COMMON), params, callback);
    }

    /**
     * 修改用户信息. The game's JSON names what to change ("act") and its new value ("val"); both
     * are signed with the user id as the other user info updates are, and every key the game sent
     * goes along.
     */
    public static void modifyUserInformation(String dataFromGame, RequestApi.RequestCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(dataFromGame);
        } catch (JSONException e) {
            ZGLog.e(TAG, "modifyUserInformation bad data: " + dataFromGame);
            callback.onError(String.valueOf(e));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        String[] params = new String[]{ZGSDKBase.getInstance().getUserInfo().getUserId(),
                json.optString("act"), json.optString("val")};
        map.put("userId", params[0]);
        map.put("sign", BaseUtils.md5Str(RequestUtils.buildSign(params, '.', KEY)));
        RequestApi.getInstance().commonRequest(RequestApi.Api(UPDATE_USER_INFO, Api.ApiType.COMMON), map, callback);
    }

    /**
     * 上传用户头像, sent as GamePhotoHelper sends it: the image GZIP-compressed then Base64-encoded.
     * The reply's "data" is the url of the stored avatar.
     *
     * @param fileName e.g. "avatar_crop.jpg"; its extension is the signed value
     */
    public static void UploadUserIcon(Context context, String fileName, byte[] img, RequestApi.RequestCallback callback) {
        String[] params = new String[]{ZGSDKBase.getInstance().getUserInfo().getUserId(),
                "upIcon", fileName.substring(fileName.lastIndexOf('.') + 1)};
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", params[0]);
        map.put("act", params[1]);
        map.put("val", params[2]);
        map.put("sign", BaseUtils.md5Str(RequestUtils.buildSign(params, '.', KEY)));
        map.put("platType", ZGSDKBase.getInstance().getUserInfo().getPlatType());
        map.put("fileName", fileName);
        map.put("img", Base64Utils.encode(GZIPUtils.compress(img)));
        RequestUtils.getBodyParam(map);
        RequestApi.getInstance().commonRequest(RequestApi.Api(UPDATE_USER_INFO, Api.ApiType.COMMON), map,
                context, ZGProgressDialog.TextStyle.PicLoading, callback);
    }
}
