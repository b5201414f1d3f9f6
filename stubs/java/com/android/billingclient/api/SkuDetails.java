// Stand-in for the Google Play Billing client: one SKU as the stand-in prices it (see
// LocalBillingClient.priceMicros).
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {
    private final String sku;
    final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String price;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = LocalBillingClient.priceMicros(sku);
        this.priceCurrencyCode = LocalBillingClient.CURRENCY;
        // Always a dollar sign and two decimals built from the micros, so 990000 micros gives
        // "$0.99", not Play's own localized price text.
        this.price = String.format(Locale.US, "$%.2f", priceAmountMicros / 1e6);
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + type + ":" + sku + " " + price + " " + priceCurrencyCode + "}";
    }
}
