/*
 * Settles a verified purchase with the SDK's own billing client.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

fun ThirdPartySdk.consumeVerifiedPurchase(purchase: Purchase): Flow<Purchase> {
    return consumePurchase(mBillingClient, purchase)
}
