/*
 * Builds request parameters for three ad aggregation endpoints and sends them through the shared
 * RequestApi instance. The init request takes a caller-supplied map. The info and ready requests
 * copy fixed fields out of a JSONObject through buildAdsReqParam. All three then pass through
 * appendAdsInfoParam, which adds the supported-ad list and per-platform data before the request
 * goes out. The info and ready requests wrap the caller's callback in AdsRequestCallback, so a
 * null response arrives as an error.
 */
package com.sylelix.polymerize.service;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.zgsdk.adcore.AdManager;

import java.util.HashMap;

import org.json.JSONObject;

public class PolyRequestApi {
    private String TAG = "ads_v6";
    protected Context mContext;

    /**
     * 初始化附加参数
     */
    public void getAdsInitReq(HashMap<String, Object> params, RequestApi.RequestCallback callback){
        // A null map is replaced so that the platform fields appended below still have a map to go
        // into.
        if (params == null) {
            params = new HashMap<>();
        }
        // The return value is ignored. This works because params is non-null at this point, so
        // appendAdsInfoParam fills this same map in place.
        appendAdsInfoParam(params);
        // Unlike the info and ready requests, the callback is passed unwrapped, so it gets no
        // null-response check from AdsRequestCallback.
        RequestApi.getInstance().commonRequest(RequestApi.Api(PolyRequestId.GET_ADS_INIT, Api.ApiType.COMMON), params, callback);
    }

    public void getAdsInfoReq(JSONObject params, String adVer, RequestApi.RequestCallback callback) {
        HashMap<String, Object> paramsMap = buildAdsReqParam(params);
        // optString returns an empty string for a missing key, so readyNum is sent only when the
        // caller supplied a non-empty value.
        if (!TextUtils.isEmpty(params.optString("readyNum"))) {
            paramsMap.put("readyNum", params.optString("readyNum"));
        }
        if (!TextUtils.isEmpty(adVer)) {
            paramsMap.put("adVer", adVer);
        }
        // Platform fields are appended after readyNum and adVer are set, so all of them end up in
        // the same map.
        RequestApi.getInstance().commonRequest(RequestApi.Api(PolyRequestId.GET_ADS_INFO_V3, Api.ApiType.COMMON), appendAdsInfoParam(paramsMap), new AdsRequestCallback(callback));
    }

    public void getAdsReadyReq(JSONObject params, RequestApi.RequestCallback callback){
        HashMap<String, Object> paramsMap = buildAdsReqParam(params);
        RequestApi.getInstance().commonRequest(RequestApi.Api(PolyRequestId.GET_ADS_READY, Api.ApiType.COMMON), appendAdsInfoParam(paramsMap), new AdsRequestCallback(callback));
    }

    /**
     * 构建广告请求参数
     */
    private HashMap<String, Object> buildAdsReqParam(JSONObject params){
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Because optString yields an empty string for missing keys, appAdTypes, appExtra,
        // placementId and placementSubId are always present, possibly empty. Only extraInfo is
        // left out when it is blank.
        paramsMap.put("appAdTypes", params.optString("appAdTypes"));
        paramsMap.put("appExtra", params.optString("appExtra"));
        if (!TextUtils.isEmpty(params.optString("extraInfo"))) {
            paramsMap.put("extraInfo", params.optString("extraInfo"));
        }
        paramsMap.put("placementId", params.optString("placementId"));
        paramsMap.put("placementSubId", params.optString("placementSubId"));
        return paramsMap;
    }

    /**
     * 添加平台信息
     */
    HashMap<String, Object> appendAdsInfoParam(HashMap<String, Object> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // supportAds is written first, then the plugin fields and cache data from
        // PolyRequestUtils. RequestUtils.getBodyParam is called last on the same map, and its
        // return value is discarded.
        paramsMap.put("supportAds", AdManager.instance.getSupportAd());
        PolyRequestUtils.append3rdAdSDKV3(paramsMap);
        RequestUtils.getBodyParam(paramsMap);
        return paramsMap;
    }

    /**
     * 请求回调
     */
    public static class AdsRequestCallback extends RequestApi.RequestCallbackAdapter {
        private RequestApi.RequestCallback mCallback;

        public AdsRequestCallback(RequestApi.RequestCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onFinished(JSONObject response) {
            // A null response is turned into onError("response is null"), so the wrapped
            // callback's onFinished only ever receives a non-null object.
            if (response == null) {
                mCallback.onError("response is null");
                return;
            }

            mCallback.onFinished(response);
        }
    }
}
