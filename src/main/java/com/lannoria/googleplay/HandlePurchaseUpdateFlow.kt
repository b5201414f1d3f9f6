/*
 * Turns one purchase update into channel output. An OK result that carries purchases sends the
 * list. A user cancel closes the channel with a cancel exception. Anything else, including OK with
 * an empty list, closes it with an exception built from the result. The producer then waits for
 * the channel to close.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<List<Purchase>>.handlePurchaseUpdateFlow(it: PurchasesUpdate) {
    ZGLog.d("Google_Pay", "handlePurchaseUpdate " + it + " " + !it.purchases.isEmpty())
    if (it.result.responseCode == BillingClient.BillingResponseCode.OK && !it.purchases.isEmpty()) {
        trySend(it.purchases)
    } else if (it.result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        close(BillingException.UserCanceledException(it.result))
    } else {
        close(BillingException.fromResult(it.result))
    }
    awaitClose {
        ZGLog.e("Google_Pay", "handlePurchaseUpdate awaitClose")
    }
}
