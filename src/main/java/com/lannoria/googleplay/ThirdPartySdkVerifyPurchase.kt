package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.collect

@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun ThirdPartySdk.verifyPurchase(
    purchases: List<Purchase>,
    scope: ProducerScope<Purchase>
) {
    ZGLog.d("Google_Pay", "verifyPurchase")
    // An empty list closes the channel, skips the loop and still waits in awaitClose
    if (purchases.isEmpty()) {
        scope.close(ThirdPartySdk.BillingPurchaseEmptyException())
    }
    for (purchase in purchases) {
        val s = if (purchase.skus.isNotEmpty()) purchase.skus[0] else ""
        ZGLog.e("Google_Pay", "handle purchase sku = $s")
        val obfusId = purchase.accountIdentifiers?.obfuscatedProfileId
        val payInfo = getPayInfo(obfusId)
        // The fixed fallback URL is used only when payInfo is null; a present payInfo without
        // cbUrl gets optString's own default instead.
        val cbUrl = payInfo?.optString("cbUrl") ?: "https://pcb.example/pcb/googlePlay/nopr"

        if (payInfo.isSub()) {
            scope.trySend(purchase)
            continue
        }
        var skuDetail: SkuDetails
        // On a cache miss the details are queried from the billing client using payInfo's
        // parameters; with no payInfo the channel is closed with a verify exception.
        if (ThirdPartySdk.sdkDetailMap[s] == null) {
            if (payInfo != null) {
                querySkuDetailFlow(mBillingClient, payInfo.toSkuParams()).collect {
                    // Only the first SkuDetails of each emitted list is verified.
                    skuDetail = it[0]
                    handleVerify(scope, skuDetail, obfusId, cbUrl, purchase)
                }
            } else {
                scope.close(ThirdPartySdk.ServerPaymentVerifyException())
            }
        } else {
            skuDetail = ThirdPartySdk.sdkDetailMap[s]!!
            handleVerify(scope, skuDetail, obfusId, cbUrl, purchase)
        }
    }

    // Keeps the producer suspended until the channel is closed.
    scope.awaitClose {

    }
}
