/*
 * Passes a list of purchases to the SDK's verifyPurchase and returns the flow of purchases it
 * produces.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

class QueryPurchasesVerifier(private val sdk : ThirdPartySdk) {
    suspend operator fun invoke(list: List<Purchase>):Flow<Purchase?> {
       return sdk.verifyPurchase(list)
    }

}
