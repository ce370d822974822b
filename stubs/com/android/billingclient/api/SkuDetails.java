// Stand-in for Play Billing 1.x's SkuDetails: one product the test store offers.
package com.android.billingclient.api;

/**
 * Built from plain fields rather than parsed from Play's JSON, so there is no description, type or
 * original JSON.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    SkuDetails(String sku, String title, String price, String priceCurrencyCode, long priceAmountMicros) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
