// Stand-in for the Google Play Billing Library (3.x API), used because Play billing can't be had
// here. Product details are made from the asked sku and type, with a plain title and price text,
// instead of being fetched from the store.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String title;
    private final String price;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.title = sku + " (" + type + ")";
        this.price = "0.00";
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
}
