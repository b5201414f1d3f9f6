/*
 * Pairs a billing result with the purchases reported alongside it.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchasesUpdate(
    val result: BillingResult,
    val purchases: List<Purchase>
)
