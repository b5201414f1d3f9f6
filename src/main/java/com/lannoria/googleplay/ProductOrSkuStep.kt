/*
 * Queries item details for the payment in webInfo, using the product query when the client reports
 * the checked feature as supported and the SKU query otherwise.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

internal class ProductOrSkuStep(private val sdk: ThirdPartySdk, private val webInfo: JSONObject) :
    suspend (BillingClient) -> Flow<List<Any>> {
    override suspend fun invoke(client: BillingClient): Flow<List<Any>> {
        return if (sdk.mBillingClient.isFeatureSupported("fff").isSuccessful()) {
            ZGLog.d("Google_Pay", "使用Product")
            // with(sdk) puts the SDK's conversion of webInfo into query parameters in scope.
            sdk.queryProductFlow(sdk.mBillingClient, with(sdk) { webInfo.toProductParams() })
        } else {
            ZGLog.d("Google_Pay", "使用Sku")
            sdk.querySkuDetailFlow(sdk.mBillingClient, with(sdk) { webInfo.toSkuParams() })
        }
    }
}
