/*
 * Queries existing purchases with the SDK's own billing client rather than the passed one and
 * returns the SDK's flow of purchase lists.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

internal class QueryPurchasesStep(private val sdk: ThirdPartySdk) : suspend (BillingClient) -> Flow<List<Purchase>> {
    override suspend fun invoke(client: BillingClient): Flow<List<Purchase>> {
        return sdk.queryPurchasesFlow(sdk.mBillingClient)
    }
}
