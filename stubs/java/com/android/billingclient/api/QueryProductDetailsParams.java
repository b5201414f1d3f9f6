// Stand-in for the Google Play Billing client: the products a product-details query asks for.
// Plain fields only: the caller logs it through Gson.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> productList = new ArrayList<>();

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) {
            params.productList = new ArrayList<>(list);
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        String productId;
        String productType;

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) {
                product.productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                product.productType = type;
                return this;
            }

            /**
             * Checks nothing here; the Play Billing library's Product builder throws
             * IllegalArgumentException when the product id or product type was never set.
             */
            public Product build() {
                return product;
            }
        }

        @Override
        public String toString() {
            return productType + ":" + productId;
        }
    }

    @Override
    public String toString() {
        return "QueryProductDetailsParams" + productList;
    }
}
