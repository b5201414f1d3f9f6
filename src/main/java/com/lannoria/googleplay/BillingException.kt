/*
 * Turns a failed BillingResult into a typed exception. fromResult picks one nested subclass per
 * Play Billing response code. Each subclass keeps the result and a message built from its code and
 * debug message.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * The private constructor lets only the nested classes here extend it, so every BillingException
 * is one of them.
 */
abstract class BillingException private constructor(val result: BillingResult) :
    Exception(
        "Billing exception, code: ${result.responseCode}, message: ${result.debugMessage}"
    ) {

    companion object {
        /**
         * Codes not listed, including OK, become UnknownException; data is passed on only for
         * ITEM_UNAVAILABLE and is ignored otherwise. For example, a result with USER_CANCELED
         * yields UserCanceledException.
         */
        @Suppress("ComplexMethod")
        fun fromResult(result: BillingResult, data: String = ""): BillingException =
            when (result.responseCode) {
                BillingClient.BillingResponseCode.ERROR ->
                    FatalErrorException(result)

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                    FeatureNotSupportedException(result)

                BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
                    DeveloperErrorException(result)

                BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
                    ServiceTimeoutException(result)

                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
                    ServiceUnavailableException(result)

                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                    BillingUnavailableException(result)

                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    ItemAlreadyOwnedException(result)

                BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
                    ItemNotOwnedException(result)

                BillingClient.BillingResponseCode.USER_CANCELED ->
                    UserCanceledException(result)

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                    ServiceDisconnectedException(result)

                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
                    ItemUnavailableException(result, data)

                else -> UnknownException(result)
            }
    }

    class DeveloperErrorException(result: BillingResult) : BillingException(result)

    class FatalErrorException(result: BillingResult) : BillingException(result)

    class FeatureNotSupportedException(result: BillingResult) : BillingException(result)

    class ItemAlreadyOwnedException(result: BillingResult) : BillingException(result)

    class ItemNotOwnedException(result: BillingResult) : BillingException(result)

    /**
     * data holds the caller's extra string, empty unless fromResult was given one.
     */
    class ItemUnavailableException(result: BillingResult, val data: String) : BillingException(result)

    class ServiceDisconnectedException(result: BillingResult) : BillingException(result)

    class ServiceTimeoutException(result: BillingResult) : BillingException(result)

    class ServiceUnavailableException(result: BillingResult) : BillingException(result)

    class UnknownException(result: BillingResult) : BillingException(result)

    class UserCanceledException(result: BillingResult) : BillingException(result)

    /**
     * Unlike its siblings it extends Exception directly, carries no BillingResult and is never
     * returned by fromResult.
     */
    class BillingServiceDisconnectedException : Exception()

    class BillingUnavailableException(result: BillingResult) : BillingException(result)
}
