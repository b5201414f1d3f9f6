/*
 * Logs that the payment job exited; the throwable is ignored, fitting a completion handler.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog

internal object JobExitLogger : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        ZGLog.d("Google_Pay","支付协程job已退出")
    }
}
