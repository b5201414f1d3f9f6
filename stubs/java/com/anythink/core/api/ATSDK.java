// Stand-in for TopOn's com.anythink.core.api.ATSDK. TopOn's service is not rebuilt here: EU
// traffic is told from the default locale's country (EEA and UK), the GDPR data level is the one
// the stand-in holds (unknown until a consent is given, which no one gives here), the consent dialog
// is dismissed at once, and init succeeds when an app id and key are given. Answers are posted to
// the main looper.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ATSDK {
    private static final String TAG = "ATSDK";
    /** TopOn's level for "no consent given yet" (0 and 1 are personalised and not personalised). */
    private static final int UNKNOWN = 2;
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void checkIsEuTraffic(Context context, final NetTrafficeCallback callback) {
        final String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(country)) {
                callback.onErrorCallback("no country in the locale");
            } else {
                callback.onResultCallback(EU_COUNTRIES.contains(country));
            }
        });
    }

    public static int getGDPRDataLevel(Context context) {
        return UNKNOWN;
    }

    public static void showGdprAuth(Context context) {
        Log.i(TAG, "GDPR authorization page asked for; data level stays " + UNKNOWN);
    }

    public static void showGDPRConsentDialog(Activity activity, final ATGDPRConsentDismissListener listener) {
        MAIN.post(() -> listener.onDismiss(new ATGDPRConsentDismissListener.ConsentDismissInfo()));
    }

    public static void init(Context context, String appId, String appKey, final ATSDKInitListener listener) {
        final boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        Log.i(TAG, "init appId " + appId + (ok ? " ok" : " failed: app id and key are required"));
        if (listener != null) {
            MAIN.post(() -> {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFail("app id and key are required");
                }
            });
        }
    }
}
