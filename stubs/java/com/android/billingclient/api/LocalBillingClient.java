// Stand-in for the Google Play Billing client: the client BillingClient.Builder builds. It reaches
// no store. Every product id asked for exists, priced from its id (priceMicros). launchBillingFlow
// buys nothing: the PurchasesUpdatedListener hears USER_CANCELED and no purchase. Only a test may
// switch it to paid (setPaid, package-private): the flow then makes a Purchase for the product from
// its input, holds it and hands it to the listener; queryPurchasesAsync answers from the held
// purchases and consumeAsync removes one. Answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class LocalBillingClient extends BillingClient {
    private static final String TAG = "BillingStandIn";
    static final String CURRENCY = "USD";
    /** the features served here: subscriptions and product-details queries ("fff", as the caller names it) */
    private static final List<String> FEATURES = Arrays.asList("subscriptions", "fff");
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

    /** purchases made and not yet consumed, shared by every client of the process like a store account */
    private static final List<Purchase> HELD = new ArrayList<>();
    private static volatile boolean paid;
    private static int orders;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    LocalBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: true makes launchBillingFlow buy the product. */
    static void setPaid(boolean value) {
        paid = value;
    }

    /** The last number in the id read as US cents ("gold_499" costs 4.99), else 0.99. */
    static long priceMicros(String productId) {
        Matcher m = LAST_NUMBER.matcher(productId == null ? "" : productId);
        if (!m.find()) {
            return 990_000L;
        }
        String digits = m.group(1);
        return Long.parseLong(digits.substring(Math.max(0, digits.length() - 6))) * 10_000L;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener l) {
        // Always reports OK on the main thread without contacting anything, and
        // onBillingServiceDisconnected is never called; Play Billing binds to the store service
        // and can fail or drop the connection.
        post(() -> {
            ready = true;
            Log.i(TAG, "connected for " + context.getPackageName());
            l.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // Any feature other than these two gives FEATURE_NOT_SUPPORTED here, while Play Billing
        // answers by what the installed store supports.
        return FEATURES.contains(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "feature " + feature);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        final BillingResult res;
        final List<SkuDetails> list = new ArrayList<>();
        if (!ready) {
            res = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        } else if (params.skuType == null || params.skuType.isEmpty()) {
            res = result(BillingResponseCode.DEVELOPER_ERROR, "SKU type not set");
        } else {
            res = result(BillingResponseCode.OK, "");
            // Every non-empty id comes back as an existing product, as in
            // queryProductDetailsAsync; Play Billing returns details only for products set up for
            // the app.
            for (String sku : params.skusList) {
                if (sku != null && !sku.isEmpty()) {
                    list.add(new SkuDetails(sku, params.skuType));
                }
            }
        }
        post(() -> l.onSkuDetailsResponse(res, res.getResponseCode() == BillingResponseCode.OK ? list : null));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingResult res = ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : ready ? params.productList : Collections.<QueryProductDetailsParams.Product>emptyList()) {
            if (p.productType == null || p.productType.isEmpty()) {
                res = result(BillingResponseCode.DEVELOPER_ERROR, "product type not set for " + p.productId);
                list.clear();
                break;
            }
            if (p.productId != null && !p.productId.isEmpty()) {
                list.add(new ProductDetails(p.productId, p.productType));
            }
        }
        final BillingResult answer = res;
        post(() -> l.onProductDetailsResponse(answer, list));
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>();
        if (ready) {
            synchronized (HELD) {
                for (Purchase p : HELD) {
                    if (p.productType.equals(productType)) {
                        list.add(p);
                    }
                }
            }
        }
        final BillingResult res = ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        post(() -> l.onQueryPurchasesResponse(res, list));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        String productId = null;
        String type = null;
        if (params.skuDetails != null) {
            productId = params.skuDetails.getSku();
            type = params.skuDetails.type;
        } else if (params.productDetailsParamsList != null && !params.productDetailsParamsList.isEmpty()
                && params.productDetailsParamsList.get(0).productDetails != null) {
            ProductDetails d = params.productDetailsParamsList.get(0).productDetails;
            productId = d.productId;
            type = d.getProductType();
        }
        if (productId == null || activity == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "nothing to buy or no activity");
        }
        final BillingResult answer;
        final List<Purchase> bought;
        // No purchase screen is shown: unless a test called setPaid(true), the listener hears
        // USER_CANCELED while this call returns OK, whereas Play Billing shows the store's sheet
        // and reports the buyer's choice.
        if (!paid) {
            answer = result(BillingResponseCode.USER_CANCELED, "not paid: the stand-in buys nothing");
            bought = null;
        } else if (owns(productId)) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, productId + " is owned and not consumed");
            bought = null;
        } else {
            try {
                Purchase p = buy(activity.getPackageName(), productId, type, params);
                synchronized (HELD) {
                    HELD.add(p);
                }
                answer = result(BillingResponseCode.OK, "");
                bought = Collections.singletonList(p);
            } catch (Exception e) {
                return result(BillingResponseCode.ERROR, String.valueOf(e));
            }
        }
        Log.i(TAG, "billing flow for " + productId + ": " + answer);
        post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(answer, bought == null ? null : new ArrayList<>(bought));
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (HELD) {
                for (Purchase p : HELD) {
                    if (p.getPurchaseToken().equals(token)) {
                        HELD.remove(p);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        final BillingResult res = result(code, code == BillingResponseCode.OK ? "" : "consume " + token);
        post(() -> l.onConsumeResponse(res, token));
    }

    private static boolean owns(String productId) {
        synchronized (HELD) {
            for (Purchase p : HELD) {
                if (p.getSkus().contains(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Makes the purchase of one product: order id and token from its input, signed by a digest of its JSON. */
    private static Purchase buy(String packageName, String productId, String type, BillingFlowParams params) throws Exception {
        long time = System.currentTimeMillis();
        int n;
        synchronized (HELD) {
            n = ++orders;
        }
        String seed = packageName + "|" + productId + "|" + params.obfuscatedAccountId + "|"
                + params.obfuscatedProfileId + "|" + time + "|" + n;
        UUID id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
        String digits = String.format(Locale.US, "%016d", Math.floorMod(id.getMostSignificantBits(), 10_000_000_000_000_000L));
        JSONObject json = new JSONObject()
                .put("orderId", "GPA." + digits.substring(0, 4) + "-" + digits.substring(4, 8) + "-"
                        + digits.substring(8, 12) + "-" + digits.substring(12))
                .put("packageName", packageName)
                .put("productId", productId)
                .put("purchaseTime", time)
                .put("purchaseState", 0)
                .put("purchaseToken", id.toString())
                .put("quantity", 1)
                .put("acknowledged", false)
                .put("obfuscatedAccountId", params.obfuscatedAccountId)
                .put("obfuscatedProfileId", params.obfuscatedProfileId);
        String text = json.toString();
        // Play Billing signs the purchase JSON with the app's Play key; here the signature is a
        // Base64 SHA-256 digest of the JSON, so a check against that key rejects it.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP), type);
    }
}
