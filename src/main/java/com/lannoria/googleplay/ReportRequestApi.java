/*
 * Sends a Google Play purchase to notifyUrl for server verification. The form carries the
 * purchase's JSON, signature and token, plus price and currency when product details are given. A
 * purchase without an order ID is rejected through onError before any request is made.
 */
package com.lannoria.googleplay;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ReportRequestApi {

    private static final String TAG = "Google_Pay";

    public static void verifyPayResult(SkuDetails skuDetails, String paymentId, String notifyUrl,
                                       final Purchase mPurchase, RequestApi.RequestCallback requestCallback) {
        if (mPurchase == null || TextUtils.isEmpty(mPurchase.getOrderId())) {
            requestCallback.onError("orderId is null");
            return;
        }

        HashMap params = new HashMap<>();
        params.put("paymentId", paymentId);
        params.put("purchaseData", mPurchase.getOriginalJson());
        params.put("dataSignature", mPurchase.getSignature());
        // The price arrives in micros: 4990000 becomes 4.99, formatted "4.99", and 5000000 gives
        // "5.00". Callers pass no details for purchases whose product was not queried this run.
        if (skuDetails != null) {
            double value = (skuDetails.getPriceAmountMicros() / 1000000.00);
            DecimalFormat df = new DecimalFormat("0.00");
            params.put("realNumeral", df.format(value));
            params.put("currencyCode", skuDetails.getPriceCurrencyCode());
        }
        params.put("token", mPurchase.getPurchaseToken());
        ZGLog.e(TAG,"google pay verify map : " + params);
        HashMap<String, String> map = new HashMap<>();
        map.put("http_remove_auto_tag", "callback");
        // The endpoint is the caller's notifyUrl with the CALLBACK api type. The header map goes
        // along with the form, and the outcome is delivered to requestCallback.
        Api getFreeTrialApi = new Api(notifyUrl, Api.ApiType.CALLBACK);
        RequestApi.getInstance().commonRequest(getFreeTrialApi, params, map, requestCallback);
    }
}
