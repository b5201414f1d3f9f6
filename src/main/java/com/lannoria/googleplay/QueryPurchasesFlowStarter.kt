/*
 * Obtains the flow of queried purchase lists by calling the SDK's queryPurchasesFlow with the
 * SDK's mBillingClient field.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

class QueryPurchasesFlowStarter(private val sdk : ThirdPartySdk) {
    suspend operator fun invoke(client : BillingClient) : Flow<List<Purchase?>?> {
       return sdk.queryPurchasesFlow(sdk.mBillingClient)
    }

}
