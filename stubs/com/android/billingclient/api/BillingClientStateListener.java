// Stand-in for Play Billing 1.x's BillingClientStateListener: connection setup result.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
