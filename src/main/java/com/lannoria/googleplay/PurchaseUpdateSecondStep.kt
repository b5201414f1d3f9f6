package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Second step of a purchase update: consumes the verified purchase and reports the pay success
 * (consumePurchaseFlow).
 */
internal class PurchaseUpdateSecondStep(private val sdk: ThirdPartySdk) : suspend (Purchase) -> Flow<Purchase> {
    override suspend fun invoke(purchase: Purchase): Flow<Purchase> = callbackFlow {
        consumePurchaseFlow(sdk, purchase, sdk.mBillingClient)
    }
}
