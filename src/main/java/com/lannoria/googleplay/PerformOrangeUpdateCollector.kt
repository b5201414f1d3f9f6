/*
 * Collects PurchasesUpdate values, and on each emission logs and then cancels the scope passed in,
 * which stops the coroutines running in that scope.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class PerformOrangeUpdateCollector(private val scope: CoroutineScope) : FlowCollector<PurchasesUpdate> {
    override suspend fun emit(update: PurchasesUpdate) {
        ZGLog.d("Google_Pay", "等待回调 collect")
        scope.cancel()
    }
}
