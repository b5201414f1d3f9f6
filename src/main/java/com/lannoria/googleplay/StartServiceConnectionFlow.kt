/*
 * Yields a connected BillingClient through a producer channel. A client that is already ready is
 * sent at once. Otherwise a connection is started, and the listener either sends the client on an
 * OK setup or closes the channel with a BillingException. The channel then stays open, so a later
 * disconnect still reaches the collector as an error after the client was delivered.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.melrevo.log.ZGLog

import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Signature for a suspending method for starting a service connection.
 */
internal class StartServiceConnectionFlow(
    private val client: BillingClient,
) : suspend (ProducerScope<BillingClient>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<BillingClient>) {
        ZGLog.d("Google_Pay", "client flow start")
        if (client.isReady) {
            ZGLog.d("Google_Pay", "client isReady")
            scope.trySend(client)
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    ZGLog.d("Google_Pay", "client onBillingServiceDisconnected")
                    // Closing an already closed channel has no further effect, so a disconnect
                    // after a failed setup adds no second error.
                    scope.close(BillingException.BillingServiceDisconnectedException())
                }

                override fun onBillingSetupFinished(result: BillingResult) {
                    // When the producer is no longer active, the channel is closed from the result
                    // even if its code is OK, so no client is sent.
                    if (scope.isActive) {
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            ZGLog.d("Google_Pay", "client onBillingSetupFinished success")
                            scope.trySend(client)
                        } else {
                            ZGLog.d("Google_Pay", "client onBillingSetupFinished failure:${result.responseCode}${client.isReady}")
                            scope.close(BillingException.fromResult(result))
                        }
                    } else {
                        ZGLog.d("Google_Pay", "client isNotActive")
                        scope.close(BillingException.fromResult(result))
                    }
                }
            })
        }
        scope.awaitClose {
        }
    }
}
