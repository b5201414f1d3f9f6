package com.android.billingclient.api;

/** For tests: switches the billing stand-in (LocalBillingClient) between buying nothing and paid. */
public final class BillingStandIn {
    private BillingStandIn() {
    }

    public static void setPaid(boolean paid) {
        LocalBillingClient.setPaid(paid);
    }
}
