// Stand-in for the Google Play Billing client: one product of a product-details query. A
// subscription has one offer, whose token is made from the product id. Plain fields only: the
// caller logs it through Gson.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class ProductDetails {
    final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.subscriptionOfferDetails = BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId)) : null;
    }

    public String getProductType() {
        return productType;
    }

    /** null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String productId) {
            offerToken = UUID.nameUUIDFromBytes(("offer:" + productId).getBytes(StandardCharsets.UTF_8)).toString();
        }

        public String getOfferToken() {
            return offerToken;
        }

        @Override
        public String toString() {
            return "offer " + offerToken;
        }
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productType + ":" + productId + "}";
    }
}
