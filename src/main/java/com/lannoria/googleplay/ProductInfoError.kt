/*
 * Handles a failed product info request by printing the stack trace. After 2000 ms it runs on the
 * main thread, logs whether the billing client is ready, and repeats the same request.
 */
package com.lannoria.googleplay

import com.lannoria.www.ibase.ICommonCallback
import com.melrevo.log.ZGLog
import com.melrevo.utils.ThreadUtils

internal fun onProductInfoError(it: Throwable,
                                           sdk: ThirdPartySdk,
                                           inApps: List<String>,
                                           subs: List<String>,
                                           callback: ICommonCallback<Any>) {
    it.printStackTrace()
    // retry on the main thread after a short delay
    ThreadUtils.runOnMainThread(Runnable {
        ZGLog.d("Google_Pay", "getProductInfo isReady2: " + sdk.mBillingClient.isReady)
        sdk.getRealProductInfo(inApps, subs, callback)
    }, 2000L)
}
