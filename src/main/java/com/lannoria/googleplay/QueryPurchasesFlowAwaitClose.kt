package com.lannoria.googleplay

import com.melrevo.log.ZGLog

/**
 * 订单查询通道关闭时执行的日志回调。
 */
val queryPurchasesFlowAwaitClose: () -> Unit = {
    ZGLog.e("Google_Pay", "queryPurchasesFlow awaitClose")
}
