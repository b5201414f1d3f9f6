/*
 * Helpers that treat only response code OK as success and otherwise throw the matching subclass
 * from BillingException.fromResult, with no extra data.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

fun BillingResult.isSuccessful() = responseCode == BillingClient.BillingResponseCode.OK

@Throws(BillingException::class)
fun <X> BillingResult.callIfSuccessful(onSuccessCallback: () -> X): X =
    if (isSuccessful()) onSuccessCallback() else throw BillingException.fromResult(this)

@Throws(BillingException::class)
fun BillingResult.throwIfNotSuccessful() {
    if (!isSuccessful()) throw BillingException.fromResult(this)
}
