// Stand-in for the Google Play Billing Library (3.x API), used because Play billing can't be had
// here. Receives the answer of a details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
