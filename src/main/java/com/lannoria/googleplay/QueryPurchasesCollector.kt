/*
 * Collects purchase query results, and on any emitted value, null included, logs that the query
 * finished and cancels the given scope.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class QueryPurchasesCollector(private val scope: CoroutineScope) : FlowCollector<Purchase?> {
    override suspend fun emit(value: Purchase?) {
        ZGLog.d("Google_Pay", "查询订单结束")
        scope.cancel()
    }
}
