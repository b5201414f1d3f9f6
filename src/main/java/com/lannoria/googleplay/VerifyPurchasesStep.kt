/*
 * Hands a purchase list to the SDK's verification and returns its flow of single purchases.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

internal class VerifyPurchasesStep(private val sdk: ThirdPartySdk) : suspend (List<Purchase>) -> Flow<Purchase> {
    override suspend fun invoke(purchases: List<Purchase>): Flow<Purchase> {
        return sdk.verifyPurchase(purchases)
    }
}
