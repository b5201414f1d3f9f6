/*
 * Collects lists of lookup results for one purchase. The first element is stored in a reference
 * shared with the caller and passed as SKU details to ThirdPartySdk.handleVerify. When that
 * element is null, the producer channel is then closed with ServerPaymentVerifyException.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

import kotlin.jvm.internal.Ref

internal class VerifyPurchaseCollector(
    private val skuDetails: Ref.ObjectRef<Any?>,
    private val thirdPartySdk: ThirdPartySdk,
    private val scope: ProducerScope<in Purchase>,
    private val paymentId: String,
    private val cbUrl: String,
    private val purchase: Purchase,
) : FlowCollector<List<Any?>> {

    override suspend fun emit(value: List<Any?>) {
        // An empty list throws here, and a non-null first element that is not SkuDetails fails the
        // cast below.
        skuDetails.element = value[0];
        thirdPartySdk.handleVerify(scope, skuDetails.element as SkuDetails?, paymentId, cbUrl, purchase)
        if (skuDetails.element == null) {
            scope.close(ThirdPartySdk.ServerPaymentVerifyException())
        }
    }
}
