/*
 * Maps the server's verification reply onto a purchase channel. A null reply, a missing or empty
 * ret, a timeout status, or a request error closes the channel with a verify exception. The ret
 * check comes first, so a reply with purchaseState 4 but no ret still fails. Otherwise,
 * purchaseState 4 closes the channel with a skip exception, and any other reply sends the
 * purchase.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.lannoria.www.service.RequestApi
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import org.json.JSONObject

class ServerVerifyCallback(
    scope: ProducerScope<in Purchase>,
    private val purchase: Purchase,
) : RequestApi.RequestCallback {
    private val scope: ProducerScope<Purchase>

    init {
        // This unchecked cast narrows the contravariant scope so that trySend accepts the held
        // Purchase.
        this.scope = scope as ProducerScope<Purchase>
    }

    override fun onFinished(data: JSONObject?) {
        ZGLog.d("Google_Pay", "reportPayResult result: $data")
        val ret = data?.optString("ret")
        val status = data?.optString("status")
        val purchaseState = data?.optString("purchaseState")
        if (ret.isNullOrEmpty() || status.equals("timeout")) {
            scope.close(ThirdPartySdk.ServerPaymentVerifyException())
        } else if (purchaseState.equals("4")) {
            scope.close(ThirdPartySdk.ServerPaymentVerifySkipException()) //跳过验证账单的命令
        } else {
            scope.trySend(purchase)
        }
    }

    override fun onError(msg: String?) {
        ZGLog.d("Google_Pay", "reportPayResult onError: $msg")
        scope.close(ThirdPartySdk.ServerPaymentVerifyException())
    }

}
