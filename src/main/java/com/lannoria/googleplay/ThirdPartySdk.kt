package com.lannoria.googleplay

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lannoria.channelcore.bean.OrangeInfo
import com.lannoria.channelcore.ibase.IChannelAdapter
import com.lannoria.channelcore.ibase.IOrangeBase
import com.lannoria.channelcore.ibase.ISDKBase
import com.lannoria.channelcore.pay.PayRet
import com.lannoria.www.ibase.IActivityBase
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.report.ReportConstant
import com.lannoria.www.report.ReportManager
import com.lannoria.www.service.RequestApi
import com.lannoria.www.utils.ZGJsonBuilder
import com.lannoria.www.zgsdk.ZGSDKBase
import com.melrevo.log.ZGLog
import com.melrevo.utils.JSONUtils
import java.math.BigDecimal
import java.util.ArrayList
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ThirdPartySdk() : IChannelAdapter(), ISDKBase, IOrangeBase, IActivityBase {
    companion object {
        private const val defCallbackUrl = "https://callback.example/pcb/googlePlay/nopr"
        private const val TAG = "Google_Pay"
        /**
         * Sends msg as a GOOGLE_VERIFY_ATTEMPT event under OTHER_EVENT_REPORT. It is used to trace
         * purchase updates and pay callbacks.
         */
        fun reportMsg(msg: String) {
            ReportManager.getInstance()
                .eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.GOOGLE_VERIFY_ATTEMPT, msg, null, false)
        }


        /**
         * Cache of SkuDetails keyed by sku, filled by querySkuDetailFlow and read by
         * verifyPurchase through the stored productId. It lives in the companion, so all instances
         * share it. A later query for the same sku overwrites the entry, and the code shown never
         * removes entries.
         */
        @JvmField
        val sdkDetailMap = HashMap<String, SkuDetails>()
    }

    /**
     * The adapter plays all three roles itself, so each getter returns this.
     */
    override fun getSDKBase(): ISDKBase {
        return this
    }

    override fun getActivityBase(): IActivityBase {
        return this
    }

    override fun getOrangeBase(): IOrangeBase {
        return this
    }

    /**
     * These exception types serve only as close causes for the callbackFlows. handleError answers
     * the params and verify types with a callback, logs the empty-purchase type, and gives no
     * callback for the skip type.
     */
    class ServerPaymentParamsException : Exception()
    class ServerPaymentVerifyException : Exception()
    class ServerPaymentVerifySkipException : Exception()
    class BillingPurchaseEmptyException : Exception()


    /**
     * Assigned only in init when the context is non-null. Touching it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mBillingClient: BillingClient
    /**
     * Caller's callback, replaced on every performOrange call, so the most recent caller receives
     * every later result, including results of replayed purchases.
     */
    private var mPayCallback: ICommonCallback<PayRet>? = null
    /**
     * Every pay result goes through this wrapper: it reports the result, forwards it to
     * mPayCallback and then runs the TempFun hook.
     */
    lateinit var payCallbackWrapper: ICommonCallback<PayRet>
    /**
     * Preferences file "GooglePlay". Each key is a paymentId and each value is that order's
     * web-info JSON, written by savePayInfo and removed by buildPaySuccessJson.
     */
    private var sp: SharedPreferences? = null
    /**
     * No replay and an unbounded extra buffer. tryEmit from the billing listener therefore never
     * fails while subscribers exist. An update emitted while nothing is collecting is lost, and a
     * subscriber that joins late does not see earlier updates.
     */
    private val purchasesUpdateFlow =
        MutableSharedFlow<PurchasesUpdate>(extraBufferCapacity = Int.MAX_VALUE)

    override fun init(
        context: Context?,
        sdkInitInfo: JSONObject?,
        callback: ICommonCallback<String>?
    ) {
        // With a null context the client, preferences and wrapper stay unset, yet the rest of init
        // still runs and reports success.
        ZGLog.e(TAG, "start init")
        context?.let { ctx ->
            sp = ctx.getSharedPreferences("GooglePlay", Context.MODE_PRIVATE)
            mBillingClient = BillingClient.newBuilder(ctx)
                .enablePendingPurchases()
                .setListener(FlowPurchasesUpdatedListener(purchasesUpdateFlow))
                .build()
            payCallbackWrapper = buildPayCallback(object : TempFun {
                override fun onFinal() {
                }
            })
        }
        // Each login-success event replays unfinished purchases. observeForever registers without
        // a lifecycle, and nothing shown removes the observer.
        LiveEventBus.get<Any>("on_user_login_plat_succ").observeForever {
            queryPurchases()
        }
        // This collector is started once per init call and stays subscribed for the life of the
        // process, so it receives every purchase update.
        val owner = ProcessLifecycleOwner.get()
        owner.lifecycleScope.launch {
            // each update runs verify, consume and the pay callback in a coroutine of its own
            purchasesUpdateFlow.collect(PurchaseUpdateCollector(this@ThirdPartySdk))
        }
        // Code 1 is reported whatever happened above, including when the context was null.
        callback?.onFinished(1, "")
    }

    /**
     * Detail codes placed inside PayRet. The outer callback code is 1010 for failures and 1006 for
     * cancellation.
     */
    private enum class PayErrorCode(val code: Int) {
        ABROAD_SDK_GM_CONFIG_ERROR(1501),
        SDK_SERVER_PAY_ERROR(1502),
        GOOGLE_GM_CONFIG_ERROR(1503),
        PULL_GOOGLE_PAY_ERROR(1504),
        VERIFY_PAY_RESULT_ERROR(1505),
        LINK_GOOGLE_PLAY_ERROR(1506),
        GOOGLE_PLAY_DIALOG_PAY_ERROR(1510),
        GOOGLE_PLAY_SUPPLEMENT(1511)
    }

    /**
     * Bridges the billing library's callback into the shared flow, pairing each BillingResult with
     * its purchase list.
     */
    internal class FlowPurchasesUpdatedListener(private val updateSubject: MutableSharedFlow<PurchasesUpdate>) :
        PurchasesUpdatedListener {
        override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
            ZGLog.d(TAG, "onPurchasesUpdated ${purchases ?: emptyList<Purchase>()}")
            reportMsg("待验签#$purchases")
            // A null purchase list becomes an empty list, so downstream stages never receive null.
            // The return value of tryEmit is not checked.
            updateSubject.tryEmit(convertToUpdate(result, purchases ?: emptyList()))
        }

        private fun convertToUpdate(result: BillingResult, purchases: List<Purchase>): PurchasesUpdate {
            return PurchasesUpdate(result, purchases)
        }
    }

    /**
     * Hook run after every pay callback. init passes an empty implementation.
     */
    interface TempFun {
        fun onFinal()
    }

    /**
     * 先补单处理未完成的订单，再拉起本次支付
     */
    override fun performOrange(
        context: Context?,
        paymentId: String?,
        orangeInfo: OrangeInfo?,
        webInfo: JSONObject?,
        callback: ICommonCallback<PayRet>?
    ) {
        // Stored before the parameter check, so the wrapper reaches this caller even when errors
        // come from later asynchronous steps.
        this.mPayCallback = callback
        // Fails fast with code 1010 when any required input is missing; nothing is saved and no
        // billing call is made.
        if (paymentId.isNullOrEmpty() || orangeInfo == null || webInfo == null) {
            callback?.onFinished(
                1010,
                PayRet("准备参数不正确 paymentId:$paymentId")
            )
            return
        }
        val owner = ProcessLifecycleOwner.get()
        // Runs on the process lifecycle scope, so leaving the Activity does not cancel it. Phase
        // one replays earlier purchases; phase two starts the new payment after phase one's
        // collect returns.
        owner.lifecycleScope.launch {
            ZGLog.d(TAG, "补单开始")
            // Every callbackFlow here keeps its producer open after sending (awaitClose), and only
            // a close ends it. An empty purchase list closes with BillingPurchaseEmptyException,
            // which the catch below logs, letting collect return.
            startServiceConnectionFlow(mBillingClient)
                .flatMapConcat {
                    queryPurchasesFlow(it)
                }
                .flatMapConcat {
                    verifyPurchase(it)
                }
                .flatMapConcat {
                    consumePurchase(mBillingClient, it)
                }
                .catch { e ->
                    ZGLog.e(TAG, "补单出现异常 e = ${e.stackTraceToString()}")
                }
                .collect {
                    ZGLog.d(
                        TAG,
                        if (it.purchaseState == Purchase.PurchaseState.PURCHASED) "补单成功" else "失败"
                    )
                }
            // Phase two: connect, fetch product details, save the order, open the dialog, then
            // wait on the shared update flow.
            ZGLog.d(TAG, "支付开始")
            startServiceConnectionFlow(mBillingClient)
                .flatMapConcat {
                    // A "subscribe" value of exactly "1" selects the ProductDetails API with offer
                    // tokens. Any other value takes the SkuDetails path, which also fills
                    // sdkDetailMap.
                    if (webInfo.isSub()) {
                        queryProductFlow(it, webInfo.toProductParams())
                    } else {
                        querySkuDetailFlow(it, webInfo.toSkuParams())
                    }
                }
                .flatMapConcat {
                    // Saved before the dialog opens, so verifyPurchase can find this order by
                    // paymentId once the purchase update arrives.
                    savePayInfo(paymentId, webInfo, orangeInfo)
                    // The context must be an Activity for the cast to succeed.
                    launchBillingFlow(
                        context as Activity,
                        mBillingClient,
                        if (it.isNullOrEmpty()) {
                            it
                        } else {
                            listOf(it[0])
                        },
                        paymentId
                    )
                }
                .catch { e ->
                    ZGLog.e(
                        TAG,
                        e.message ?: ("付款验证消费异常 isServer：" + (e is ServerPaymentVerifyException))
                    )
                    // Errors from connection, detail queries, parameter conversion or the dialog
                    // end the chain here and are turned into a pay callback.
                    handleError(e)
                }
                .collect {
                    // the update itself is handled by the collector started in init
                    cancel()
                }
            // Reached only when the chain ends through the catch above. The cancel path stops the
            // coroutine before this log.
            ZGLog.d(TAG, "等待回调")
        }.invokeOnCompletion {
            ZGLog.d(TAG, "rePay destroy")
        }
    }

    /**
     * Emits one ProductDetailsParams per returned ProductDetails, then stays open until closed. A
     * failed query closes the flow with the exception built from the result.
     */
    internal fun queryProductFlow(
        billingClient: BillingClient,
        params: QueryProductDetailsParams
    ): Flow<List<BillingFlowParams.ProductDetailsParams>> {
        return callbackFlow {
            billingClient.queryProductDetailsAsync(params) { result, detail ->
                if (result.isSuccessful()) {
                    val listData = detail.orEmpty()
                    // Only the first detail's type is checked. When it is SUBS, each entry gets
                    // the token of its first subscription offer; entries without offers get no
                    // token.
                    val subs = listData.isSub()
                    trySendBlocking(
                        listData.map {
                            val builder = BillingFlowParams.ProductDetailsParams
                                .newBuilder()
                                .setProductDetails(it)
                            if (subs) {
                                it.subscriptionOfferDetails?.firstOrNull()?.let { offer ->
                                    builder.setOfferToken(offer.offerToken)
                                }
                            }
                            builder.build()
                        }
                    )
                } else {
                    close(BillingException.fromResult(result))
                }
            }
            awaitClose { }
        }
    }

    /**
     * Reports the result, forwards it to the current mPayCallback (dropped when that is null) and
     * then calls the hook.
     */
    private fun buildPayCallback(temp: TempFun): ICommonCallback<PayRet> {
        return ICommonCallback { code, ret ->
            reportMsg("支付回调#$ret")
            mPayCallback?.onFinished(code, ret)
            temp.onFinal()
        }
    }

    /**
     * Same replay chain as phase one of performOrange, run on login. Failures are only logged, and
     * no pay callback is produced here.
     */
    fun queryPurchases() {
        ZGLog.d(TAG, "查询订单开始")
        val owner = ProcessLifecycleOwner.get()
        owner.lifecycleScope.launch {
            startServiceConnectionFlow(mBillingClient)
                .flatMapConcat {
                    queryPurchasesFlow(it)
                }
                .flatMapConcat {
                    verifyPurchase(it)
                }
                .flatMapConcat {
                    consumePurchase(mBillingClient, it)
                }
                .catch { e ->
                    ZGLog.d(TAG, "跳过查询错误 isServer:" + (e is ServerPaymentVerifySkipException))
                }
                .collect {
                    ZGLog.d(
                        TAG,
                        if (it.purchaseState == Purchase.PurchaseState.PURCHASED) "补单成功" else "失败"
                    )
                }
        }
    }

    /**
     * Maps each failure type to a callback. Cancellation gives 1006; the other handled types give
     * 1010 with a detail code, for example ServiceTimeoutException gives 1010 with 1506. Types not
     * listed, such as ServerPaymentVerifySkipException, produce no callback at all.
     */
    internal fun handleError(error: Throwable) {
        if (error is BillingException.BillingServiceDisconnectedException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "无法连接谷歌商店"
                )
            )
        } else if (error is BillingException.ItemUnavailableException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code,
                    "该商品 productId:${error.data} 不可用"
                )
            )
        } else if (error is BillingException.BillingUnavailableException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "无法连接谷歌商店"
                )
            )
        } else if (error is BillingException.ServiceTimeoutException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "链接谷歌商店超时"
                )
            )
        } else if (error is BillingException.FeatureNotSupportedException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "当前设备不支持支付请求"
                )
            )
        } else if (error is BillingException.ServiceDisconnectedException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "支付服务已断开"
                )
            )
        } else if (error is BillingException.UserCanceledException) {
            payCallbackWrapper.onFinished(
                1006,
                PayRet("支付已取消")
            )
        } else if (error is BillingException.ServiceUnavailableException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "支付服务不可用"
                )
            )
        } else if (error is BillingException.DeveloperErrorException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.LINK_GOOGLE_PLAY_ERROR.code,
                    "google play api 版本异常"
                )
            )
        } else if (error is BillingException.ItemAlreadyOwnedException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code,
                    "商品已拥有 需要先补单"
                )
            )
        } else if (error is BillingException.ItemNotOwnedException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code,
                    "无法消费该商品 此订单不存在"
                )
            )
        } else if (error is BillingException.UnknownException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code,
                    "未知错误： ${error.result}"
                )
            )
        } else if (error is ServerPaymentParamsException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.GOOGLE_GM_CONFIG_ERROR.code,
                    "服务器下单订单异常"
                )
            )
        } else if (error is ServerPaymentVerifyException) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.VERIFY_PAY_RESULT_ERROR.code,
                    "校验订单失败"
                )
            )
        } else if (error is BillingPurchaseEmptyException) {
            // An empty purchase list is treated as "nothing to do", so the caller receives no
            // result.
            ZGLog.d(TAG, "忽略空白订单")
        }
    }

    /**
     * Emits the client once when it is ready, or after a setup result with response code 0. A
     * failed setup or a disconnect closes the flow with an exception. Cancelling the flow does not
     * end the connection.
     */
    private fun startServiceConnectionFlow(client: BillingClient): Flow<BillingClient> = callbackFlow {
        ZGLog.d(TAG, "isReady :${client.isReady}")
        if (client.isReady) {
            ZGLog.d(TAG, "isReady send")
            trySendBlocking(client)
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == 0) {
                        trySendBlocking(client)
                    } else {
                        close(BillingException.fromResult(result))
                    }
                }

                override fun onBillingServiceDisconnected() {
                    close(BillingException.BillingServiceDisconnectedException())
                }
            })
        }
        awaitClose {
        }
    }

    /**
     * Caches every returned SkuDetails in sdkDetailMap before emitting, so verification can later
     * pass the details to the server. A null list is emitted as empty.
     */
    internal fun querySkuDetailFlow(
        client: BillingClient,
        params: SkuDetailsParams
    ): Flow<List<SkuDetails>> {
        return callbackFlow {
            client.querySkuDetailsAsync(params) { result, detail ->
                if (result.isSuccessful()) {
                    detail?.map {
                        // map is used only for its side effect; the list it builds is discarded.
                        sdkDetailMap[it.sku] = it
                    }
                    trySendBlocking(detail.orEmpty())
                } else {
                    close(BillingException.fromResult(result))
                }
            }
            awaitClose { }
        }
    }

    internal fun launchBillingFlow(
        activity: Activity,
        client: BillingClient,
        skuDetails: List<Any>,
        paymentId: String
    ): Flow<PurchasesUpdate> {
        val userId = ZGSDKBase.getInstance().getUserInfo().getUserId()
        val params = if (skuDetails.isSku()) {
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails[0] as SkuDetails)
                .setObfuscatedAccountId(userId)
                .setIsOfferPersonalized(true)
                .setObfuscatedProfileId(paymentId)
                .build()
        } else {
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(skuDetails as List<BillingFlowParams.ProductDetailsParams>)
                .setObfuscatedAccountId(userId)
                .setIsOfferPersonalized(true)
                .setObfuscatedProfileId(paymentId)
                .build()
        }
        // A launch failure reports 1010 with detail code 1510, but the shared flow is still
        // returned, so the caller keeps waiting for the next update.
        val responseCode = client.launchBillingFlow(activity, params)
        if (!responseCode.isSuccessful()) {
            payCallbackWrapper.onFinished(
                1010,
                PayRet(
                    PayErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR.code,
                    "无法拉起支付弹窗 code:" + responseCode.responseCode
                )
            )
        }
        ZGLog.d(TAG, "launchBillingFlow result =  $responseCode")
        // Returns the shared update flow, so the caller receives the next update of any purchase,
        // not only this one.
        return purchasesUpdateFlow
    }

    /**
     * An empty list yields false, because the fallback false is not a SkuDetails, so it takes the
     * ProductDetailsParams branch.
     */
    private fun List<*>.isSku(): Boolean {
        return (this.firstOrNull() ?: false) is SkuDetails
    }

    /**
     * Decided by the first element only. An empty list compares false with SUBS and yields false.
     */
    internal fun List<ProductDetails>.isSub(): Boolean {
        return (this.firstOrNull()?.productType ?: false) == BillingClient.ProductType.SUBS
    }

    /**
     * Null or any value other than the string "1" means not a subscription.
     */
    internal fun JSONObject?.isSub(): Boolean {
        return if (this == null) false else this.optString("subscribe") == "1"
    }

    /**
     * OK forwards the purchases. USER_CANCELED closes with UserCanceledException and ERROR closes
     * with DeveloperErrorException. Every other code closes with UnknownException carrying the
     * result.
     */
    internal fun handlePurchaseUpdate(update: PurchasesUpdate): Flow<List<Purchase>> = callbackFlow {
        when (update.result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                trySendBlocking(update.purchases)
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                close(BillingException.UserCanceledException(update.result))
            }

            BillingClient.BillingResponseCode.ERROR -> {
                close(
                    BillingException.DeveloperErrorException(
                        update.result
                    )
                )
            }

            else -> {
                close(BillingException.UnknownException(update.result))
            }
        }
        awaitClose { }
    }

    /**
     * Queries subscriptions, then in-app purchases inside the first callback. The combined list,
     * subscriptions first, is emitted once. A failure of either query closes the flow and drops
     * anything already collected.
     */
    internal fun queryPurchasesFlow(
        client: BillingClient
    ): Flow<List<Purchase>> = callbackFlow {
        ZGLog.e(TAG, "queryPurchases sub")
        client.queryPurchasesAsync(BillingClient.ProductType.SUBS) { result, purchases ->
            ZGLog.e(TAG, "queryPurchases sub result $result purchases $purchases")
            if (result.isSuccessful()) {
                val temp = mutableListOf<Purchase>()
                temp.addAll(purchases)
                client.queryPurchasesAsync(BillingClient.ProductType.INAPP) { res, pur ->
                    ZGLog.e(TAG, "queryPurchases inapp result $res pur $pur")
                    if (res.isSuccessful()) {
                        temp.addAll(pur)
                        ZGLog.e(TAG, "queryPurchases send $temp")
                        trySendBlocking(temp)
                    } else {
                        ZGLog.e(TAG, "queryPurchases close result $res inapp")
                        close(BillingException.fromResult(res))
                    }
                }
            } else {
                ZGLog.e(TAG, "queryPurchases close result $result sub")
                close(BillingException.fromResult(result))
            }
        }
        awaitClose { }
    }

    /**
     * Verifies each purchase against its saved order and emits it once the server accepts it.
     * Calls are asynchronous, so purchases are emitted in the order the server answers. Any single
     * failure closes the flow for all remaining purchases.
     */
    internal fun verifyPurchase(purchases: List<Purchase>?): Flow<Purchase> = callbackFlow {
        ZGLog.e(TAG, "verifyPurchase")
        // A null or empty list closes with BillingPurchaseEmptyException, which callers log and
        // skip.
        if (purchases.isNullOrEmpty()) {
            close(BillingPurchaseEmptyException())
            return@callbackFlow
        }
        purchases.forEach { ps ->
            try {
                val purOri = ps.originalJson
                val payInfo = getPayInfo(ps.accountIdentifiers?.obfuscatedProfileId)
                ZGLog.e(TAG, "verifyPurchase purchase = $ps payInfo $payInfo")
                // A purchase with no saved order (for example one from another install) stops the
                // whole batch, and purchases after it in the list are not verified.
                if (payInfo == null) {
                    ZGLog.e(TAG, "订单本地信息不存在")
                    close(BillingPurchaseEmptyException())
                    // close runs before the early return. callbackFlow requires the channel to be
                    // closed when its block ends without awaitClose.
                    return@callbackFlow
                }
                ZGLog.e(TAG, "verifyPurchase payInfo = $payInfo")
                ZGLog.e(TAG, "verifyPurchase otherData = ${payInfo.optJSONObject("")}")
                // The callback URL is read from otherData.cbUrl in the saved JSON. When it is
                // missing or empty, the flow closes with ServerPaymentParamsException.
                val cbUrl = payInfo.optJSONObject("otherData")
                    ?.optString("cbUrl")
                    .orEmpty()
                val productId = payInfo.optString("productId")
                if (cbUrl.isEmpty()) {
                    close(ServerPaymentParamsException())
                    return@callbackFlow
                }
                // True only when the purchase was launched for the user now logged in. Such
                // purchases are verified with their paymentId, their stored URL and any cached
                // SkuDetails.
                val useDefault = ps.accountIdentifiers?.obfuscatedAccountId ==
                    ZGSDKBase.getInstance().getUserInfo().getUserId()
                if (useDefault) {
                    ZGLog.e(TAG, "判断为不是老的 purchase 开始校验")
                    ZGLog.e(TAG, "判断为不是老的 purchase 开始校验 sdkDetailMap  ${sdkDetailMap.entries}")
                    val skuDetails = sdkDetailMap[productId]
                    ZGLog.e(TAG, "判断为不是老的 purchase 开始校验skuDetails = $skuDetails")
                    skuDetails?.apply {
                        ZGLog.e(TAG, "开始调用handleVerify($this, ${ps.accountIdentifiers!!.obfuscatedProfileId.orEmpty()},$cbUrl,$ps)")
                        // The cached SkuDetails is passed when sdkDetailMap holds the stored
                        // productId; otherwise null is passed with the same paymentId and URL.
                        handleVerify(this@callbackFlow, this, ps.accountIdentifiers!!.obfuscatedProfileId.orEmpty(), cbUrl, ps)
                    } ?: handleVerify(this, null, ps.accountIdentifiers!!.obfuscatedProfileId.orEmpty(), cbUrl, ps)
                } else {
                    // 没办法 强行自己传吧
                    handleVerify(this, null, purOri, defCallbackUrl, ps)
                }
            } catch (e: Throwable) {
                // Any exception while handling a purchase closes the flow with that exception.
                ZGLog.e(TAG, "发生了异常 失败${e.stackTraceToString()}")
                close(e)
                return@forEach
            }
        }
        awaitClose { }
    }

    /**
     * Sends one purchase to the server for verification and reports the answer into the given
     * producer. Success emits the purchase downstream; a rejection or a request error closes the
     * producer with ServerPaymentVerifyException.
     */
    internal fun handleVerify(
        scope: ProducerScope<in Purchase>,
        skuDetails: SkuDetails?,
        paymentId: String?,
        cbUrl: String,
        purchase: Purchase
    ) {
        val orderId = purchase.orderId
        // With no order id, the raw purchase JSON and paymentId are reported as event 39/39000,
        // and the flow closes with the skip exception, which handleError leaves without a
        // callback.
        if (orderId.isNullOrEmpty()) {
            ReportManager.getInstance()
                .eventReport(39, 39000, purchase.originalJson + "#" + paymentId, null, false)
            scope.close(ServerPaymentVerifySkipException())
            return
        }
        ReportRequestApi.verifyPayResult(
            skuDetails,
            paymentId,
            cbUrl,
            purchase,
            object : RequestApi.RequestCallback {
                override fun onFinished(response: JSONObject?) {
                    // A null response counts as retcode -1, so only an explicit retcode of 0
                    // accepts the purchase.
                    val retCode = if (response == null) -1 else response.optInt("retcode")
                    ZGLog.d(TAG, "handleVerify Callback retcode:$retCode")
                    if (retCode == 0) {
                        scope.trySendBlocking(purchase)
                    } else {
                        ZGLog.d(TAG, "onSuccess不合法的 retcode:$retCode")
                        scope.close(ServerPaymentVerifyException())
                    }
                }

                override fun onError(msg: String?) {
                    ZGLog.d(TAG, "onFailed $msg")
                    scope.close(ServerPaymentVerifyException())
                }
            }
        )
    }

    /**
     * Consumes a verified one-time purchase so it can be bought again, then emits it.
     * Subscriptions are emitted without consuming. A failed consume closes with the mapped
     * BillingException.
     */
    internal fun consumePurchase(
        client: BillingClient,
        purchase: Purchase
    ): Flow<Purchase> = callbackFlow {
        ZGLog.d(TAG, "consumePurchase purchase state:" + purchase.purchaseState)
        // A pending purchase is not consumed; it closes with the skip exception, and a later
        // replay handles it once it is complete.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            ZGLog.e(TAG, "consumePurchase needsAcknowledges Pending state close")
            close(ServerPaymentVerifySkipException())
            return@callbackFlow
        }
        // subscriptions are not consumed
        if (!getPayInfo(purchase.accountIdentifiers?.obfuscatedProfileId).isSub()) {
            ZGLog.d(TAG, "consumePurchase need consume")
            val consumeParam = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            client.consumeAsync(consumeParam) { br, _ ->
                if (br.isSuccessful()) {
                    trySendBlocking(purchase)
                } else {
                    close(BillingException.fromResult(br))
                }
            }
        } else {
            ZGLog.d(TAG, "consumePurchase send purchase ${purchase.originalJson}")
            trySendBlocking(purchase)
        }
        awaitClose { }
    }

    /**
     * A missing "subscribe" value or 0 gives INAPP; any other integer gives SUBS. An empty
     * productId or cbUrl throws ServerPaymentParamsException, which reaches handleError as 1010
     * with detail code 1503.
     */
    internal fun JSONObject.toSkuParams(): SkuDetailsParams {
        val productId = this.optString("productId")
        val type =
            if (this.optInt("subscribe", 0) == 0)
                BillingClient.SkuType.INAPP
            else
                BillingClient.SkuType.SUBS
        val cbUrl = this.optString("cbUrl")
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(cbUrl)) {
            throw ServerPaymentParamsException()
        }
        val skuList: MutableList<String> = ArrayList()
        skuList.add(productId)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(type)
        return params.build()
    }

    /**
     * Same type rule and validation as toSkuParams. The query is built before validation, but
     * nothing is returned when either field is empty.
     */
    internal fun JSONObject.toProductParams(): QueryProductDetailsParams {
        val productId = this.optString("productId")
        val type =
            if (this.optInt("subscribe", 0) == 0)
                BillingClient.ProductType.INAPP
            else
                BillingClient.ProductType.SUBS
        val cbUrl = this.optString("cbUrl")
        val qryList = mutableListOf<QueryProductDetailsParams.Product>()
        qryList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(qryList)
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(cbUrl)) {
            throw ServerPaymentParamsException()
        }
        return params.build()
    }

    /**
     * Stores the whole web-info JSON, extended with the order's goods name, under paymentId.
     * commit writes synchronously, so the record exists before the dialog opens. sp is assumed set
     * by init.
     */
    internal fun savePayInfo(paymentId: String, sdkPayInfo: JSONObject, payObject: OrangeInfo) {
        try {
            sdkPayInfo.put("productName", payObject.goodsname)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ZGLog.d(TAG, "savePayInfo paymentId=$paymentId sdkPayInfo=$sdkPayInfo")
        sp!!.edit().putString(paymentId, sdkPayInfo.toString()).commit()
    }

    /**
     * Builds the success payload from the saved order and deletes the record first. A second call
     * for the same purchase therefore returns null. c_paymentId carries Google's orderId, and
     * price comes from the stored originP.
     */
    internal fun buildPaySuccessJson(purchase: Purchase): JSONObject? {
        val paymentId = purchase.accountIdentifiers!!.obfuscatedProfileId
        val sdkPayInfo = getPayInfo(paymentId) ?: return null
        removePayInfo(paymentId)
        return ZGJsonBuilder()
            .add("productName", sdkPayInfo.optString("productName"))
            .add("productId", sdkPayInfo.optString("productId"))
            .add("c_paymentId", purchase.orderId)
            .add("price", sdkPayInfo.optString("originP"))
            .build()
    }

    /**
     * When the key is absent, the default handed to JSONUtils is an empty string. Callers treat a
     * null result as "no saved order".
     */
    internal fun getPayInfo(paymentId: String?): JSONObject? {
        return JSONUtils.string2JSON(sp!!.getString(paymentId, ""))
    }

    private fun removePayInfo(paymentId: String?) {
        sp!!.edit().remove(paymentId).commit()
    }

    /**
     * Only delegates and logs; the billing connection is left open.
     */
    override fun onDestroy(activity: AppCompatActivity?) {
        super<IActivityBase>.onDestroy(activity)
        ZGLog.d(TAG, "Destroying the manager.")
    }



    /**
     * @param subs optional
     */
    override fun getProductInfo(
        inApps: List<String>,
        subs: List<String>,
        callback: ICommonCallback<Any>
    ): Boolean {

        // When the client is ready, the query runs at once. Otherwise the code connects first and
        // queries on both success and failure, so the callback always gets an answer from
        // getRealProductInfo. True is returned before any result arrives.
        ZGLog.d(TAG, "getProductInfo isReady: ${mBillingClient.isReady}")
        if (mBillingClient.isReady) {
            getRealProductInfo(inApps, subs, callback)
        } else {
            val owner = ProcessLifecycleOwner.get()
            owner.lifecycleScope.launch {
                startServiceConnectionFlow(mBillingClient)
                    .catch {
                        getRealProductInfo(inApps, subs, callback)
                    }
                    .collect {
                        getRealProductInfo(inApps, subs, callback)
                    }
            }
        }

        return true
    }

    internal fun getRealProductInfo(
        inApps: List<String>,
        subs: List<String>,
        callback: ICommonCallback<Any>
    ) {
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 消费型 ：$inApps")
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 订阅型 ：$subs")
        // Empty in-app ids fail with code 2 even when subscription ids are supplied, so
        // subscriptions are only queried together with in-app products.
        if (inApps.isEmpty()) {
            callback.onFinished(2, "订单信息错误")
            return
        }
        val skuParams = SkuDetailsParams.newBuilder()
            .setSkusList(inApps).setType(BillingClient.SkuType.INAPP)

        mBillingClient.querySkuDetailsAsync(skuParams.build()) { billingResult, list ->
            try {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Compares by equality, so both a null list and an empty list report code 2.
                    if (list in arrayOf(null, emptyList<SkuDetails>())) {
                        callback.onFinished(2, "找不到查询列表上的商品(消费型)")
                        return@querySkuDetailsAsync
                    }
                    val skudetailsInfo = JSONObject()
                    /*InApp*/
                    val inappProductsArr = JSONArray()
                    for (productsDetails in list!!) {
                        val skudetail = JSONObject()
                        skudetail.put("productId", productsDetails.sku)
                        // Price in major units: priceAmountMicros divided by one million, for
                        // example 1990000 becomes "1.99" and 5000000 becomes "5".
                        skudetail.put(
                            "price",
                            BigDecimal.valueOf(productsDetails.priceAmountMicros)
                                .divide(BigDecimal(1000000)).toString()
                        )
                        skudetail.put("priceCurrencyCode", productsDetails.priceCurrencyCode)
                        skudetail.put("formatPrice", productsDetails.price)
                        inappProductsArr.put(skudetail)
                    }
                    skudetailsInfo.put("inapps", inappProductsArr)
                    // With no subscription ids, the answer holds only "inapps". Otherwise the
                    // subscription query adds "subs" and answers with the combined object.
                    if (subs.isEmpty()) {
                        //直接返回productInfo
                        callback.onFinished(1, skudetailsInfo)
                    } else {
                        getProductInfoWithSubs(skudetailsInfo, subs, callback)
                    }
                } else {
                    callback.onFinished(2, "get productInfo error code = ${billingResult.responseCode}" )
                }
            } catch (e: Exception) {
                // Any exception while building the JSON answers code 2 instead of leaving the
                // callback unanswered.
                e.printStackTrace()
                callback.onFinished(2, "出现了未知的异常情况")
            }
        }
    }

    /**
     * Adds a "subs" array to the in-app result and answers with code 1. If this query fails or
     * returns nothing, the whole answer is code 2 and the in-app results are dropped.
     */
    private fun getProductInfoWithSubs(
        skudetailsInfo: JSONObject,
        subList: List<String>,
        callback: ICommonCallback<Any>
    ) {
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 订阅型 ：$subList")
        val skuParams = SkuDetailsParams.newBuilder()
            .setSkusList(subList).setType(BillingClient.SkuType.SUBS)
        mBillingClient.querySkuDetailsAsync(skuParams.build()) { billingResult, list ->
            try {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (list == null || list.isEmpty()) {
                        callback.onFinished(2, "找不到查询列表上的商品（消费型）")
                        return@querySkuDetailsAsync
                    }
                    val subsProductsArr = JSONArray()
                    for (productsDetails in list) {
                        val skudetail = JSONObject()
                        // Subscription entries use the key "productID" while in-app entries use
                        // "productId"; readers must use each key as written.
                        skudetail.put("productID", productsDetails.sku)
                        skudetail.put(
                            "price",
                            BigDecimal.valueOf(productsDetails.priceAmountMicros)
                                .divide(BigDecimal(1000000)).toString()
                        )
                        skudetail.put("priceCurrencyCode", productsDetails.priceCurrencyCode)
                        skudetail.put("formatPrice", productsDetails.price)
                        subsProductsArr.put(skudetail)
                    }
                    skudetailsInfo.put("subs", subsProductsArr)
                    callback.onFinished(1, skudetailsInfo)

                } else {
                    callback.onFinished(2, "get productInfo error code = ${billingResult.responseCode}")
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                callback.onFinished(2, "出现了未知的异常情况")
            }
        }
    }
}
