/*
 * The contract each ad plugin implements, on top of the methods it inherits from IActivityBase.
 * Setup comes through buildAdConfig, initApp and initAd. Display, removal and state checks take an
 * IAProxyCallBack to report their results, and onKeyDown lets the plugin handle key events.
 */
package com.lannoria.zgsdk.aproxy;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.lannoria.www.ibase.IActivityBase;

import org.json.JSONObject;

public interface IAProxy extends IActivityBase {
    public String getSupportAd();

    public void buildAdConfig(String param);

    public void initApp(Context context);

    public void initAd(Activity activity);

    public void displayAd(Context context, JSONObject jsonObject, IAProxyCallBack callback);

    public void showSplashAd(Activity activity);

    public void removeAd(Context context, JSONObject jsonObject, IAProxyCallBack callback);

    public boolean isAdTypeCacheSucceed(int adType);

    public void registerAdEvent(Context context, JSONObject eventJson);

    public String getAdInfo(Context context, String adPageStatus);

    public void checkAdState(Context context, JSONObject jsonObject, IAProxyCallBack callback);

    public void clickNativeJsonAd(Context context, String id);

    public boolean isCloseAllAdvert(Context context);

    // 用于代理实现按键相关的功能
    public boolean onKeyDown(int keyCode, KeyEvent event);
}
