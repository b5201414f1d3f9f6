// Stand-in for the Google Play Billing client's Kotlin extensions (billing-ktx): the suspending
// queries, each answered through the stand-in client's listener.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)

data class SkuDetailsResult(
    val billingResult: BillingResult,
    val skuDetailsList: List<SkuDetails>?
)

data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<Purchase>
)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    suspendCancellableCoroutine { c ->
        queryProductDetailsAsync(params) { result, list -> c.resume(ProductDetailsResult(result, list)) }
    }

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCancellableCoroutine { c ->
        querySkuDetailsAsync(params) { result, list -> c.resume(SkuDetailsResult(result, list)) }
    }

suspend fun BillingClient.queryPurchasesAsync(productType: String): PurchasesResult =
    suspendCancellableCoroutine { c ->
        queryPurchasesAsync(productType) { result, list -> c.resume(PurchasesResult(result, list)) }
    }
