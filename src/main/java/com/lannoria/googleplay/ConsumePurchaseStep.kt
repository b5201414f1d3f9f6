/*
 * Consumes one purchase through the SDK's own billing client and returns the resulting purchase
 * flow from the SDK.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

internal class ConsumePurchaseStep(private val sdk: ThirdPartySdk) : suspend (Purchase) -> Flow<Purchase> {
    override suspend fun invoke(purchase: Purchase): Flow<Purchase> {
        return sdk.consumePurchase(sdk.mBillingClient, purchase)
    }
}
