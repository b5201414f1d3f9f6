/*
 * Each collected purchase update starts its own coroutine, which runs the SDK's update handling,
 * then verification, then a second step in order, and logs each finished order.
 */
package com.lannoria.googleplay

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch

internal class PurchaseUpdateCollector(private val sdk: ThirdPartySdk) : FlowCollector<PurchasesUpdate> {
    override suspend fun emit(update: PurchasesUpdate) {
        // emit does not wait for this work, which runs in the process lifecycle scope rather than
        // the caller's.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            sdk.handlePurchaseUpdate(update)
                .flatMapConcat(VerifyPurchasesStep(sdk))
                .flatMapConcat(PurchaseUpdateSecondStep(sdk))
                .catch { e ->
                    if (e is ThirdPartySdk.ServerPaymentVerifySkipException) {
                        ZGLog.d("Google_Pay", "此笔订单异常 等待新的订单结果回调")
                        // A skipped verification is only logged and ends quietly, so handleError
                        // is not called.
                        return@catch
                    }
                    sdk.handleError(e)
                }
                .collect { purchase ->
                    ZGLog.d("Google_Pay", "订单${purchase.orderId}支付流程已结束")
                }
        }
    }
}
