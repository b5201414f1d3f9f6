/*
 * Settles one purchase inside a producer scope and emits it once it counts as paid. A subscription
 * is reported as a success and emitted right away. Any other purchase is consumed through the
 * billing client, and the pay callback and emission happen only when the consume result is OK. The
 * producer then stays suspended until the channel is closed.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.lannoria.channelcore.pay.PayRet
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/***
 *      是不是要看一下消耗失败的情况如何处理,连接断开的情况如何处理.
 */
internal suspend fun ProducerScope<Purchase>.consumePurchaseFlow(
    sdk: ThirdPartySdk,
    purchase: Purchase,
    client: BillingClient
) {
    ZGLog.e("Google_Pay", "onConsumeResponse")

    val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
    val payInfo = sdk.getPayInfo(purchase.accountIdentifiers?.obfuscatedProfileId)

    if (with(sdk) { payInfo.isSub() }) {
        // subscriptions are not consumed
        sdk.payCallbackWrapper.onFinished(1, PayRet(
            sdk.buildPaySuccessJson(purchase)
        ))
        trySend(purchase)
    } else {
        val listener = ConsumeResponseListener { billingResult, purchaseToken ->
            ZGLog.e(
                "Google_Pay",
                "onConsumeResponse:" + billingResult.responseCode + "   purchaseToken:" + purchase.purchaseToken
            )
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                sdk.payCallbackWrapper.onFinished(1, PayRet(
                    sdk.buildPaySuccessJson(purchase)
                ))
                trySend(purchase)
            }
        }
        client.consumeAsync(params, listener)
    }
    // Keeps the producer suspended so that the consume listener, which runs later, can still send
    // into the open channel.
    awaitClose {
        ZGLog.e("Google_Pay", "onConsumeResponse awaitClose")
    }
}
