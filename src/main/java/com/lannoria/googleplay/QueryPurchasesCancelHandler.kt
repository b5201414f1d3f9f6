/*
 * Handles early termination of a purchase query flow by logging the cause and cancelling the scope
 * passed in, stopping whatever else runs in that scope.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class QueryPurchasesCancelHandler(private val scope: CoroutineScope) {
    suspend operator fun invoke(collector: FlowCollector<Purchase?>,cause : Throwable){
        ZGLog.d("Google_Pay", "查询订单提前终止 cause: $cause")
        scope.cancel()
    }
}
