/*
 * Holds SDK-wide state: the application context, the current user as a ZGUserInfo object and as
 * raw JSON, and a copy of the user id, key and time kept in preferences. setUserInfo parses the
 * JSON, sets the in-memory user, adds an "imei" field to the JSON and saves the user on a
 * background thread. getCacheUserInfo builds a cached user from preferences on demand, and saving
 * or clearing drops that cache under the lock obj. The context must be set through
 * attachBaseApplication or initApplication first, because the preference and imei steps read it.
 */
package com.lannoria.www.zgsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.notice.ZenNoticeHelper;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.BaseSpNormal;
import com.melrevo.utils.ThreadUtils;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGSDKBase {

    /**
     * Holder-class singleton: exactly one instance is created, on the first call.
     */
    public static ZGSDKBase getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final ZGSDKBase ins = new ZGSDKBase();
    }

    private ZGSDKBase() {
    }

    private Context mApplicationContext;
    private ZGUserInfo mUserInfo;
    private JSONObject mUserJson;
    /**
     * Lock that guards preference access and zgCacheUserInfo, so a save, a clear and a rebuild
     * never interleave.
     */
    private final Object obj = new Object();
    private ZGUserInfo zgCacheUserInfo = null;

    /**
     * Sets up configuration only; it does not store the context, so getApplicationContext stays
     * null until one of the methods below runs.
     */
    public void attachBaseContext(Context context) {
        ZGBaseConfig.initConfig(context);
    }

    public void attachBaseApplication(Application application) {
        mApplicationContext = application;
    }

    public void initApplication(Application application) {
        mApplicationContext = application;
        ZenNoticeHelper.init(application);
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public ZGUserInfo getUserInfo() {
        return mUserInfo;
    }

    public JSONObject getUserJson() {
        return mUserJson;
    }

    /**
     * 判断用户信息是否合法
     */
    public boolean isUserInfoLegalize() {
        // The user counts as valid only when user id, key and time are all non-empty; username and
        // mobile are not checked.
        if (mUserInfo == null
                || TextUtils.isEmpty(mUserInfo.getUserId())
                || TextUtils.isEmpty(mUserInfo.getKey())
                || TextUtils.isEmpty(mUserInfo.getTime())
        ) {
            return false;
        }
        return true;
    }

    public void setUserInfo(JSONObject object) {
        if (null == object) {
            return;
        }
        String userinfostr = object.toString();
        ZGUserInfo userInfo = new Gson().fromJson(userinfostr, ZGUserInfo.class);
        String mobile = userInfo.getMobile();
        // A mobile that is non-empty and not "0" replaces the username, so {"mobile":"0"} keeps
        // the username from the JSON.
        if (!TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
            userInfo.setUsername(mobile);
        }
        mUserInfo = userInfo;

        try {
            // Changes the caller's JSONObject in place; JSONObject.putOpt leaves it unchanged when
            // the value is null.
            object.putOpt("imei", ZGAndroidUtils.matchUserTag(ZGSDKBase.getInstance().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The save runs on another thread, so a getCacheUserInfo call made right after this may
        // still return the values stored earlier.
        ThreadUtils.executeRunnable(() -> saveUserInfo2Sp(userInfo));

        mUserJson = object;
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Only the in-memory user is cleared; the saved values and the cached object remain, so
        // getCacheUserInfo still returns the last saved user.
        mUserInfo = null;
        mUserJson = null;
    }

    /**
     * 清除用户信息，包括sp中缓存信息
     */
    public void clearUserInfoWithCache() {
        mUserInfo = null;
        mUserJson = null;
        // Removes all three saved keys and drops the cache together under the lock, so the next
        // getCacheUserInfo rebuilds an empty user.
        synchronized (obj) {
            BaseSpNormal.SpNormal mSpNormal = BaseSpNormal.getInstance().getSP(mApplicationContext, ZGSDKConstant.SAVE_USERINFO_SPNAME);
            if (mSpNormal.contains("c_KU")) {
                mSpNormal.remove("c_KU");
            }
            if (mSpNormal.contains("c_KY")) {
                mSpNormal.remove("c_KY");
            }
            if (mSpNormal.contains("c_TE")) {
                mSpNormal.remove("c_TE");
            }
            zgCacheUserInfo = null;
        }
    }

    /**
     * 持久化用户信息
     *
     * @param zgUserInfo 用户信息
     */
    private void saveUserInfo2Sp(ZGUserInfo zgUserInfo) {
        if (zgUserInfo == null) {
            return;
        }
        synchronized (obj) {
            BaseSpNormal.SpNormal mSpNormal = BaseSpNormal.getInstance().getSP(mApplicationContext, ZGSDKConstant.SAVE_USERINFO_SPNAME);
            // Each field is stored Base64-encoded, and getCacheUserInfo decodes it as UTF-8.
            mSpNormal.saveString("c_KU", Base64Utils.encode(zgUserInfo.getUserId()));
            mSpNormal.saveString("c_KY", Base64Utils.encode(zgUserInfo.getKey()));
            mSpNormal.saveString("c_TE", Base64Utils.encode(zgUserInfo.getTime()));
            // Dropping the cache makes the next read rebuild it from the values just written.
            zgCacheUserInfo = null;
        }
    }

    /**
     * 获取持久化的用户信息
     * <br> 使用编码方式为UTF-8
     */
    public ZGUserInfo getCacheUserInfo() {
        // Fast path outside the lock: an object that is already cached is returned without reading
        // preferences.
        if (zgCacheUserInfo != null) {
            return zgCacheUserInfo;
        }
        synchronized (obj) {
            if (zgCacheUserInfo == null) {
                // Never returns null: with no saved user id, an empty ZGUserInfo is cached and
                // returned until the next save or clear.
                zgCacheUserInfo = new ZGUserInfo();
            }
            BaseSpNormal.SpNormal mSpNormal = BaseSpNormal.getInstance().getSP(mApplicationContext, ZGSDKConstant.SAVE_USERINFO_SPNAME);
            String temp = mSpNormal.getString("c_KU", "");
            // Key and time are read only when a user id is stored; otherwise they keep their
            // default values.
            if (!TextUtils.isEmpty(temp)) {
                zgCacheUserInfo.setUserId(Base64Utils.decode(temp, Charsets.UTF_8.name()));
                temp = mSpNormal.getString("c_KY", "");
                if (zgCacheUserInfo != null && !TextUtils.isEmpty(temp)) {
                    zgCacheUserInfo.setKey(Base64Utils.decode(temp, Charsets.UTF_8.name()));
                }
                temp = mSpNormal.getString("c_TE", "");
                if (zgCacheUserInfo != null && !TextUtils.isEmpty(temp)) {
                    zgCacheUserInfo.setTime(Base64Utils.decode(temp, Charsets.UTF_8.name()));
                }
            }
        }
        return zgCacheUserInfo;
    }
}
