/*
 * Implements the ad proxy by sending each ad operation to per-network plugin dispatchers or to a
 * new CyPolySdk instance. The dispatchers are named in the alias table held by the
 * PolyPluginConfig singleton, which is also where buildAdConfig hands its config string. initApp
 * initializes every named plugin with the application context. initAd asks the server for init
 * parameters and initializes a plugin from the reply; initZGTestAd may instead initialize a plugin
 * aliased ZGTEST with fixed ids. Both share hasInitAd, so whichever sets it first stops the other.
 */
package com.lannoria.aproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.sylelix.polymerize.CyPolySdk;
import com.sylelix.polymerize.PolyDispatcherFactory;
import com.sylelix.polymerize.PolyPluginConfig;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.service.PolyRequestApi;
import com.sylelix.polymerize.service.PolyRequestUtils;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxy;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ATrigger implements IAProxy {
    private static final String TAG = "ads_v6";
    private static ATrigger sInstance;
    /**
     * Shared by the initAd response callback and initZGTestAd; once true, neither initializes
     * another plugin. It is only ever set, never reset.
     */
    boolean hasInitAd = false;

    private ATrigger() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized ATrigger getInstance() {
        if (sInstance == null) {
            sInstance = new ATrigger();
        }
        return sInstance;
    }

    @Override
    public void initApp(Context context) {
        // init ad sdk
        PolyPluginConfig cfg = PolyPluginConfig.getInstance();
        final SparseArray<String> adsIdAlias = cfg.getAdsIdAlias();
        ZGLog.d(TAG, "adsIdAlias ：" + adsIdAlias);
        // A null or empty alias table makes initApp a no-op.
        if (adsIdAlias != null && adsIdAlias.size() > 0) {
            for (int i = 0; i < adsIdAlias.size(); i++) {
                final String adName = adsIdAlias.get(adsIdAlias.keyAt(i));
                if (TextUtils.isEmpty(adName)) {
                    continue;
                }
                // Uses the application context rather than the caller's context, so plugins never
                // hold an activity.
                PolyDispatcherFactory.getDispatcher(adName).initApp((Application) context.getApplicationContext());
            }
        }
    }

    @Override
    public void initAd(final Activity activity) {
        // With no network the method returns before touching hasInitAd, so a later call can still
        // initialize.
        if (!AndroidUtils.isConnected(activity)) {
            return;
        }
        PolyPluginConfig adCfg = PolyPluginConfig.getInstance();
        final SparseArray<String> adsIdAlias = adCfg.getAdsIdAlias();
        if (adsIdAlias != null && adsIdAlias.size() > 0) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            String userId;
            // userId is sent only when a cached user has a non-empty id; otherwise the request
            // goes out with empty extras.
            if (ZGSDKBase.getInstance().getCacheUserInfo() != null && !TextUtils.isEmpty(ZGSDKBase.getInstance().getCacheUserInfo().getUserId())) {
                userId = ZGSDKBase.getInstance().getCacheUserInfo().getUserId();
                extras.put("userId", userId);
            }

            ZGLog.i(TAG, "getAdsInitReq in initAd");
            new PolyRequestApi().getAdsInitReq(extras, new RequestApi.RequestCallbackAdapter() {
                @Override
                public void onFinished(JSONObject result) {
                    // Any reply whose ret is not 1 is ignored without logging.
                    if (1 == result.optInt("ret")) {
                        try {
                            // If data is absent, the chained call throws and the catch below logs
                            // it.
                            JSONObject adInfo = result.optJSONObject("data").optJSONObject("init");
                            if (adInfo == null) {
                                ZGLog.i(TAG, "初始化参数未取到");
                                return;
                            }
                            ZGLog.i(TAG, "initAd adInfo:" + adInfo);
                            for (int i = 0; i < adsIdAlias.size(); i++) {
                                final String adName = adsIdAlias.get(adsIdAlias.keyAt(i));
                                if (TextUtils.isEmpty(adName)) {
                                    continue;
                                }
                                // Server config is keyed by the alias key as a string, e.g. alias
                                // key 3 is looked up as "3".
                                JSONObject ads = adInfo.optJSONObject(String.valueOf(adsIdAlias.keyAt(i)));
                                // Only the first alias with a config entry is initialized: with
                                // aliases {1:"A", 2:"B"} and config for "1" and "2", only A
                                // starts, because hasInitAd is then true.
                                if (!hasInitAd && ads != null) {
                                    IPolyPluginCallBack callBack = new IPolyPluginCallBack() {
                                        @Override
                                        public void onFinish(int code, String msg, JSONObject data) {
                                            ZGLog.e(TAG, "msg:" + msg);
                                        }
                                    };
                                    PolyDispatcherFactory.getDispatcher(adName).initAd(activity, ads, callBack);
                                    hasInitAd = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "initAd config handling error", e);
                        }
                    }
                }
            });
            // Runs right after the request is issued, not inside its callback, so the test plugin
            // is initialized only if the reply has not already set hasInitAd.
            initZGTestAd(activity, adsIdAlias);
        } else {
            Log.i(TAG, "no ad alias");
        }
    }

    @Override
    public void showSplashAd(final Activity activity) {
        Log.d(TAG, "do nothing in showSplashAd");
    }

    private void initZGTestAd(Activity activity, SparseArray<String> adsIdAlias) {
        // The flag is checked once before the loop, so every alias named ZGTEST in the table is
        // initialized. Empty names are not skipped here; a null name throws and the catch ends the
        // loop.
        if (!hasInitAd) {
            try {
                for (int i = 0; i < adsIdAlias.size(); i++) {
                    String adName = adsIdAlias.get(adsIdAlias.keyAt(i));
                    if (adName.equals("ZGTEST")) {
                        JSONObject ads = new JSONObject();
                        ads.put("adsId", "38");
                        ads.put("bannerId", "381");
                        ads.put("nativeJsonId", "382");
                        ads.put("interstitialId", "383");
                        ads.put("splashId", "384");
                        ads.put("incentivizedId", "385");
                        IPolyPluginCallBack callBack = new IPolyPluginCallBack() {
                            @Override
                            public void onFinish(int code, String msg, JSONObject data) {
                                ZGLog.i(TAG, "initZGTestAd->" + code + " = " + msg);
                            }
                        };
                        PolyDispatcherFactory.getDispatcher(adName).initAd(activity, ads, callBack);
                        hasInitAd = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    private void polySdkInit(Activity activity, JSONObject adsInitJson, IPolyPluginCallBack callback) {
        // Unlike initAd, calls init on every plugin that has a config entry, with no single-plugin
        // guard, and only when AdManager reports plugins present.
        if (!AdManager.getInstance().isEmptyPlugin()) {
            SparseArray<String> adsIdAlias = PolyPluginConfig.getInstance().getAdsIdAlias();
            if (adsIdAlias != null && adsIdAlias.size() > 0) {
                for (int i = 0; i < adsIdAlias.size(); i++) {
                    final String adName = adsIdAlias.get(adsIdAlias.keyAt(i));
                    if (TextUtils.isEmpty(adName)) {
                        continue;
                    }
                    ZGLog.i(TAG, "initAdsPlugin adName：" + adName);
                    JSONObject ads = adsInitJson.optJSONObject(String.valueOf(adsIdAlias.keyAt(i)));
                    if (ads != null) {
                        PolyDispatcherFactory.getDispatcher(adName).init(activity, ads, callback);
                    }
                }
            }
        }
    }

    @Override
    public void displayAd(Context context, JSONObject jsonParam, IAProxyCallBack callBack) {
        // Each forwarding method builds a new CyPolySdk and passes the arguments through
        // unchanged.
        new CyPolySdk().displayAd(context, jsonParam, callBack);
    }

    @Override
    public void checkAdState(Context context, JSONObject jsonParam, IAProxyCallBack callBack) {
        new CyPolySdk().checkAdState(context, jsonParam, callBack);
    }

    @Override
    public void removeAd(Context context, JSONObject jsonParam, IAProxyCallBack callBack) {
        new CyPolySdk().removeAd(context, jsonParam, callBack);
    }

    @Override
    public void clickNativeJsonAd(Context context, String type) {
        // A null context or empty type makes the click a no-op.
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        try {
            PolyPluginConfig cfg = PolyPluginConfig.getInstance();
            final SparseArray<String> adsIdAlias = cfg.getAdsIdAlias();
            if (adsIdAlias == null || adsIdAlias.size() < 1) {
                return;
            }

            for (int i = 0; i < adsIdAlias.size(); i++) {
                final String adName = adsIdAlias.get(adsIdAlias.keyAt(i));
                if (TextUtils.isEmpty(adName)) {
                    continue;
                }
                // Calls the method by name with a (Context, String) signature on every named
                // dispatcher. The try wraps the whole loop, so an exception from one dispatcher
                // skips the rest.
                PolyDispatcherFactory.getDispatcher(adName).invoke("clickNativeJsonAd", new Class<?>[] { Context.class, String.class }, new Object[] { context, type });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerAdEvent(Context context, JSONObject jsonParam) {
        new CyPolySdk().registerAdEvent(context, jsonParam);
    }

    @Override
    public String getAdInfo(Context context, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The helper fills params with the third-party ad SDK fields; the type argument is not
        // used.
        PolyRequestUtils.append3rdAdSDKV3(params);
        JSONObject result = new JSONObject();
        if (params.size() < 1) {
            // No fields yields the string "{}".
            return result.toString();
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                // Every value is stored as its String.valueOf text, so a null value becomes
                // "null". A key that JSONObject rejects is dropped silently.
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            } catch (JSONException e) {
            }
        }
        return result.toString();
    }

    @Override
    public void buildAdConfig(String adsConfig) {
        PolyPluginConfig.getInstance().buildAds(adsConfig);
    }

    @Override
    public String getSupportAd() {
        return PolyPluginConfig.getInstance().getAdsIdSupport();
    }

    @Override
    public boolean isCloseAllAdvert(Context context) {
        return new CyPolySdk().isCloseAllAdvert(context);
    }

    @Override
    public boolean isAdTypeCacheSucceed(int adType) {
        return new CyPolySdk().isAdTypeCacheSucceed(adType);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        return new CyPolySdk().onKeyDown(keyCode, event);
    }
}
