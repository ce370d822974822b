// Stand-in for Play Billing 1.x's ConsumeResponseListener: outcome of consuming a purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
