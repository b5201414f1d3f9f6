package com.lannoria.googleplay

import com.melrevo.log.ZGLog

/**
 * 商品查询通道关闭时执行的日志回调。
 */
val queryProductFlowAwaitClose: () -> Unit = {
    ZGLog.d("Google_Pay","awaitClose queryProductFlow")
}
