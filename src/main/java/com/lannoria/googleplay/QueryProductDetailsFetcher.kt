/*
 * Wraps one product-details query. Invoking it calls the Billing Library's suspend
 * queryProductDetails extension on the given client with the stored params and returns the
 * ProductDetailsResult unchanged.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

class QueryProductDetailsFetcher(private val billingClient: BillingClient,private val params:QueryProductDetailsParams) {
    suspend operator fun invoke(): ProductDetailsResult = billingClient.queryProductDetails(params)
}
