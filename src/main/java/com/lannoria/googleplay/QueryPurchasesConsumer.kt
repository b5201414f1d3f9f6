/*
 * Consumes one purchase by delegating to the SDK's consumePurchase with the SDK's own
 * mBillingClient, returning the resulting flow.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

class QueryPurchasesConsumer(private val sdk : ThirdPartySdk) {
    suspend operator fun invoke(purchase: Purchase) : Flow<Purchase?>{
        return sdk.consumePurchase(sdk.mBillingClient,purchase)
    }

}
