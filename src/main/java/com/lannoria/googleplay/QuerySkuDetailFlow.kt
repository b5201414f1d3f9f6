/*
 * Fetches SKU details for the given params and publishes them into a producer channel. Each
 * returned detail is cached in the shared ThirdPartySdk.sdkDetailMap before the list is sent. A
 * success with no details and a failed query both close the channel with a BillingException, so a
 * collector gets either one list or an error.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.melrevo.log.ZGLog

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Signature for a suspending method for querying SKU details.
 */
internal class QuerySkuDetailFlow(
    private val client: BillingClient,
    private val params: SkuDetailsParams
) : suspend (ProducerScope<List<SkuDetails>>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<List<SkuDetails>>) {
        val skuDetails = client.querySkuDetails(params)
        if (skuDetails.billingResult.isSuccessful()) {
            ZGLog.d("Google_Pay", "skuDetails.skuDetailsList ${skuDetails.skuDetailsList}")
            // A successful response that returns nothing is treated as unavailable items, and the
            // message carries the requested SKU list.
            if (skuDetails.skuDetailsList.isNullOrEmpty()) {
                scope.close(
                    BillingException.ItemUnavailableException(
                        skuDetails.billingResult,
                        params.skusList.toString()
                    )
                )
            } else {
                // Entries are keyed by sku, so a repeated sku overwrites the earlier entry. A
                // partial answer, such as two SKUs asked and one returned, still succeeds with a
                // one-item list.
                for (detail: SkuDetails in skuDetails.skuDetailsList!!) {
                    ThirdPartySdk.sdkDetailMap[detail.sku] = detail;
                }
                scope.trySend(skuDetails.skuDetailsList!!)
            }
        } else {
            scope.close(
                BillingException.fromResult(
                    skuDetails.billingResult,
                    skuDetails.skuDetailsList.toString()
                )
            )
        }
        scope.awaitClose {
            ZGLog.d("Google_Pay", "awaitClose querySkuDetailFlow")
        }
    }

}
