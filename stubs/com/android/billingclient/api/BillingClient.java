// Stand-in for Play Billing 1.x's BillingClient: an in-memory test store that talks to no Play
// service. It offers this game's three credit packs (credits_20, credits_50, credits_120), and
// every purchase flow is answered USER_CANCELED (unpaid). Only tests change that, through the
// public static hooks setTestPurchasesAllowed and resetTestStore. Every answer is posted to the
// main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The offered products, unconsumed tokens, purchase switch and token counter are static, so every
 * client in the process shares one store. The hooks reset or change it for all clients at once.
 */
public class BillingClient {
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Set<String> UNCONSUMED_TOKENS = new HashSet<>();
    private static boolean purchasesAllowed;
    private static int purchaseCount;

    static {
        resetTestStore();
    }

    private final PurchasesUpdatedListener purchasesListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored, since nothing is bound to a service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a PurchasesUpdatedListener");
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup always reports OK here, where the real client can report BILLING_UNAVAILABLE.
        // onBillingServiceDisconnected is never called.
        post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            // Only in-app queries find products. Subscription queries, or a null type, get OK with
            // an empty list.
            if (SkuType.INAPP.equals(params.type)) {
                for (String sku : params.skus) {
                    if (PRODUCTS.containsKey(sku)) found.add(PRODUCTS.get(sku));
                }
            }
        }
        post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        synchronized (BillingClient.class) {
            if (purchasesAllowed && PRODUCTS.containsKey(params.sku)) {
                purchase = new Purchase(params.sku, "test-purchase-token-" + (++purchaseCount));
                UNCONSUMED_TOKENS.add(purchase.getPurchaseToken());
            } else {
                purchase = null;
            }
        }
        if (purchase != null) {
            post(() -> purchasesListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        } else {
            post(() -> purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final boolean owned;
        synchronized (BillingClient.class) {
            owned = UNCONSUMED_TOKENS.remove(purchaseToken);
        }
        post(() -> listener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken));
    }

    private static void offer(String sku, String title, String priceLabel, long priceMicros) {
        PRODUCTS.put(sku, new SkuDetails(sku, title, priceLabel, "EUR", priceMicros));
    }

    /** Test hook: when true, a purchase flow for an offered product succeeds at once. */
    public static synchronized void setTestPurchasesAllowed(boolean allowed) {
        purchasesAllowed = allowed;
    }

    /** Test hook: back to the default store (the three credit packs, no purchases, nothing sold). */
    public static synchronized void resetTestStore() {
        PRODUCTS.clear();
        offer("credits_20", "20 credits", "0,99 €", 990000);
        offer("credits_50", "50 credits", "1,99 €", 1990000);
        offer("credits_120", "120 credits", "3,99 €", 3990000);
        UNCONSUMED_TOKENS.clear();
        purchasesAllowed = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
