/*
 * Collects purchases, and for each one emitted it only writes a debug log under the Google_Pay tag
 * without reading the purchase.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

class PerformOrangePurchaseCollector : FlowCollector<Purchase> {
    override suspend fun emit(purchase: Purchase) {
        ZGLog.d("Google_Pay", "正常结束补单流程")
    }
}
