/*
 * Takes the queried details, saves this payment's info on the SDK, then launches the billing flow
 * and returns its purchase-update flow.
 */
package com.lannoria.googleplay

import android.app.Activity
import android.content.Context
import com.lannoria.channelcore.bean.OrangeInfo
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

internal class LaunchBillingStep(
    private val sdk: ThirdPartySdk,
    private val paymentId: String,
    private val webInfo: JSONObject,
    private val orangeInfo: OrangeInfo,
    private val context: Context
) : suspend (List<Any>) -> Flow<PurchasesUpdate> {
    override suspend fun invoke(details: List<Any>): Flow<PurchasesUpdate> {
        sdk.savePayInfo(paymentId, webInfo, orangeInfo)  //保存当次支付信息
        // The context must be an Activity, or this cast throws ClassCastException.
        val activity = context as Activity
        return sdk.launchBillingFlow(activity, sdk.mBillingClient, details, paymentId)
    }
}
