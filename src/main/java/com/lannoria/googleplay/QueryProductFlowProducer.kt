/*
 * Turns a product-details query into values on a channel. collectDetails runs inside a
 * ProducerScope and queries on the IO dispatcher through QueryProductDetailsFetcher. It then sends
 * one single-element list of ProductDetailsParams built from the first returned product. A null or
 * empty result closes the channel with ItemUnavailableException, and for subscriptions the first
 * offer's token is attached. The producer then suspends in awaitClose until the channel closes or
 * the collector cancels.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.gson.Gson
import com.melrevo.log.ZGLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

class QueryProductFlowProducer(private val params: QueryProductDetailsParams,private val sdk : ThirdPartySdk,private val billingClient : BillingClient) {
    suspend fun ProducerScope<List<ProductDetailsParams>?>.collectDetails() {
        var parasList: List<ProductDetailsParams>
        var productDetails: List<ProductDetails>?
        var result:ProductDetailsResult?
        ZGLog.d(
            "Google_Pay",
            "QueryProductDetailsParams:" + Gson().toJson(params),
        )
        // The query runs on Dispatchers.IO, and its result comes back to the producer's context
        // before anything is sent.
        result=withContext(Dispatchers.IO) {
            //在IO线程查询商品详情
            QueryProductDetailsFetcher(billingClient,params)()
        }
        // When the billing result is not successful, nothing is sent and the channel is not closed
        // here, so the producer goes straight on to wait in awaitClose.
        if (result.billingResult.isSuccessful()) {
            productDetails = result.productDetailsList
            ZGLog.d(
                "Google_Pay",
                "QueryProductDetailsParams:" + productDetails?.firstOrNull()?.javaClass,
            )
            ZGLog.d("Google_Pay", "productDetails:" + Gson().toJson(productDetails))
            // Null and empty lists both end here. Closing with the exception hands it to whoever
            // receives from the channel as a failure.
            if (productDetails.isNullOrEmpty()) {
                close(
                    BillingException.ItemUnavailableException(
                        result.billingResult,
                        java.lang.String.valueOf(params),
                    ),
                )
            } else {
                // Only the first product is used: a three-item list still yields a single
                // ProductDetailsParams built from index 0.
                val productParams =
                    ProductDetailsParams.newBuilder().setProductDetails(productDetails[0])
                // isSub is reached as an extension on the list through the ThirdPartySdk receiver,
                // so the subscription check is made by the SDK.
                if (with(sdk) { productDetails.isSub() }) {
                    //Use the offer token of the first subscription offer to set the product details.
                    val offsetToken = productDetails[0].subscriptionOfferDetails?.get(0)?.offerToken
                    ZGLog.d(
                        "Google_Pay",
                        "subscriptionOfferDetails:" + productDetails[0].subscriptionOfferDetails,
                    )
                    ZGLog.d("Google_Pay", "offsetToken:$offsetToken")
                    productParams.setOfferToken(offsetToken.toString())
                }
                parasList = listOf(productParams.build())


                // trySend does not suspend. The list is offered once, and the producer moves on to
                // awaitClose.
                trySend(parasList)
            }
        }
        // Keeps the producer suspended so the channel stays open after the send, then runs the
        // shared logging callback once it closes.
        awaitClose (queryProductFlowAwaitClose)
    }
}
