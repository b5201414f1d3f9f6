/*
 * Verifies purchases and restarts the whole verification flow up to three times, but only after a
 * server verify exception. Any other error reaches the collector at once.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.retry
import kotlin.time.Duration.Companion.minutes

fun ThirdPartySdk.verifyPurchases(purchases: List<Purchase>): Flow<Purchase> {
    return verifyPurchase(purchases)
        .retry(3) {
            ZGLog.d("Google_Pay", "发生异常 $it")
            var result = false
            if (it is ThirdPartySdk.ServerPaymentVerifyException) {
                ZGLog.d("Google_Pay", "需要重启验签订单 等待一分钟")
                //重试进行验签.
                delay(1.minutes.inWholeMilliseconds)
                result = true
            }
            return@retry result
        }
    //验证成功后可以再次进行真正的消耗订单.
}
