/*
 * Contract for an ad plugin. It covers application setup, adding init, sub-plugin, report and
 * request parameters through maps, init, ad state checks, and displaying or removing ads by id. It
 * also reports supported ad types and the cached ad types; init, check, display and removal answer
 * through IPolyPluginCallBack.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;
import android.app.Application;

import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public interface IPolyPlugin {
    void initApp(Application application);

    void appendInitParam(Map<String, Object> data);

    void appendSubPluginParam(int pluginType, Map<String, Object> data);

    void appendReportParam(Map<String, Object> data);

    void appendReqParam(Map<String, Object> data);

    void init(Activity activity, JSONObject data, IPolyPluginCallBack callBack);

    void checkAdState(Activity activity, int adType, JSONObject adsIdConfigParams, IPolyPluginCallBack callBack);

    void displayAd(Activity activity, int adsId, JSONObject data, IPolyPluginCallBack callBack);

    void removeAd(Activity activity, int placementId, JSONObject data, IPolyPluginCallBack callBack);

    int[] getSupportAdType();

    Vector<Integer> getAdsCache();

}
