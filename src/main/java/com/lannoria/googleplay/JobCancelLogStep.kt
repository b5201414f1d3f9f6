/*
 * Logs the cause when the make-up order flow stops early and emits nothing, which fits a
 * Flow.catch handler.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

internal class JobCancelLogStep : suspend (FlowCollector<Purchase>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Purchase>, cause: Throwable) {
        ZGLog.d("Google_Pay","提前结束补单流程:$cause") }
}
