/*
 * Runs the TopOn ad SDK for the plugin framework. A lazily created singleton registers the banner,
 * interstitial and video plugin singletons in sPlugins, reads appId and key from the init JSON,
 * runs the EU traffic check and the GDPR consent dialog, and starts ATSDK only once that dialog is
 * dismissed. The plugins call back into reportAdEvent on impressions, which forwards currency and
 * revenue to the statistics manager. initApp runs separately, at application start.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATGDPRConsentDismissListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.NetTrafficeCallback;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.sylelix.polymerize.PolyAdapter;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONObject;

public class PolySdk extends PolyAdapter {
    private static final String TOP_ON_TAG = "TOP_ON";
    private static PolySdk sInstance = null;
    /**
     * Kept across init calls: a call with a null JSON reuses what an earlier call stored, so the
     * empty defaults only fail a first call that lacks them.
     */
    String appId = "";
    String appKey = "";

    public PolySdk() {
        mAdsId = 43;
        // Each key selects one plugin; for example, key 2 resolves to the ToponInterstitialAd
        // singleton.
        sPlugins.put(1, ToponBanner.getInstance());
        sPlugins.put(2, ToponInterstitialAd.getInstance());
        sPlugins.put(4, ToponVideo.getInstance());
        sPlugins.put(8, ToponInterstitialVideo.getInstance());
    }

    public static synchronized PolySdk getInstance() {
        if (sInstance == null) {
            sInstance = new PolySdk();
        }
        return sInstance;
    }

    @Override
    public void initApp(Application application) {
        // From API 28 WebView does not let processes share one data directory, so each process
        // whose name differs from the package name gets its own suffix. This has to happen before
        // that process creates any WebView.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void init(final Activity activity, JSONObject jsonObject, final IPolyPluginCallBack callback) {
        super.init(activity, jsonObject, callback);
        if (jsonObject != null) {
            appId = jsonObject.optString("appId", "");
            appKey = jsonObject.optString("key", "");
        }

        // Both values are required. The failure goes through the callback, which therefore must be
        // non-null, and the SDK is not started.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onFinish(IPolyPluginCallBackRC.RC_INIT_FAILURE, null, null);
            return;
        }

        ZGLog.d(TOP_ON_TAG, "appId: " + appId);
        // The EU check is asynchronous and only decides whether the GDPR authorization page is
        // shown; it does not gate ATSDK.init, and its errors are ignored.
        ATSDK.checkIsEuTraffic(activity.getApplicationContext(), new NetTrafficeCallback() {
            /**
             * @param isEU true - EU 用户
             *             false - None EU 用户
             */
            @Override
            public void onResultCallback(boolean isEU) {
                if (isEU) {
                    // EU traffic with GDPR data level 2 gets the authorization dialog
                    int level = ATSDK.getGDPRDataLevel(activity.getApplicationContext());
                    boolean isEduth = (level == 2);
                    if (isEduth) {
                        ATSDK.showGdprAuth(activity.getApplicationContext());
                    }
                }
            }

            @Override
            public void onErrorCallback(String errorMsg) {
            }
        });
        ATSDK.showGDPRConsentDialog(activity, new ATGDPRConsentDismissListener() {
            @Override
            public void onDismiss(ConsentDismissInfo consentDismissInfo) {
                // The SDK is started only here, after the consent dialog closes, using the appId
                // and appKey read above.
                ATSDK.init(activity, appId, appKey, null);
            }
        });

        ZGLog.d(TOP_ON_TAG, "topon init succeed!");
        // Success is reported as soon as the dialog is requested, before onDismiss fires, so
        // callers can get RC_INIT while ATSDK.init has not run yet.
        callback.onFinish(IPolyPluginCallBackRC.RC_INIT, null, null);
    }

    private void initMax(final Context context) {
        // Passes the AppLovin MAX setup to ThreadUtils with a 5000 ms argument; the setup selects
        // the max mediation provider with verbose logging and has an empty completion listener.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                AppLovinSdk app = AppLovinSdk.getInstance("YOUR_APPLOVIN_SDK_KEY", new AppLovinSdkSettings(context), context);
                app.setMediationProvider("max");
                app.getSettings().setVerboseLogging(true);
                AppLovinSdk.initializeSdk(context, configuration -> {

                });

            }
        }, 5000L);
    }

    /**
     * Called from the banner show and refresh listeners and from the interstitial show listener.
     * Each call records one AD_IMPRESSION event whose data holds the ad's currency and its
     * publisher revenue as value.
     */
    public void reportAdEvent(Context ctx, ATAdInfo atAdInfo) {
        JSONObject dataObject = new ZGJsonBuilder().add("currency", atAdInfo.getCurrency())
                .add("value", atAdInfo.getPublisherRevenue()).build();
        StatisticManager.getInstance().eventAchieved(ctx,
                StatisticsEvent.AD_IMPRESSION, dataObject);
    }
}
