/*
 * Each value emitted into this collector must be a non-null BillingClient, or the cast throws. It
 * then asks the SDK for the details of the stored in-app and subscription ids and reports them to
 * the callback.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.lannoria.www.ibase.ICommonCallback
import kotlinx.coroutines.flow.FlowCollector

class ProductInfoCollector(private val sdk: ThirdPartySdk,
                                   private val inApps: List<String>,
                                   private val subs: List<String>,
                                   private val callback: ICommonCallback<Any>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        value as BillingClient
        sdk.getRealProductInfo(inApps, subs, callback)
    }
}
