/*
 * A no-argument function object that writes one error-level log entry under the Google_Pay tag.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog

internal object VerifyPurchaseAwaitClose : () -> Unit {
    override fun invoke() {
        ZGLog.e("Google_Pay", "verifyPurchase awaitClose")
    }
}
