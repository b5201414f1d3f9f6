/*
 * Queries the client once for in-app purchases and publishes the outcome into a producer channel.
 * A successful result is offered as a single list, and a failed one closes the channel with a
 * BillingException built from the billing result.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.queryPurchasesAsync
import com.melrevo.log.ZGLog

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Signature for a suspending method for querying purchases.
 */
internal class QueryPurchasesFlow(
    private val client: BillingClient,
) : suspend (ProducerScope<List<Purchase>>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<List<Purchase>>) {
        ZGLog.d("Google_Pay", "queryPurchasesFlow")
        val queryPurchasesResult = client.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        if (queryPurchasesResult.billingResult.isSuccessful()) {
            scope.trySend(queryPurchasesResult.purchasesList)
        } else {
            scope.close(BillingException.fromResult(queryPurchasesResult.billingResult))
        }
        // This suspends until the channel is closed, either by the failure branch or by the
        // collector, and then runs queryPurchasesFlowAwaitClose.
        scope.awaitClose(queryPurchasesFlowAwaitClose)
    }
}
