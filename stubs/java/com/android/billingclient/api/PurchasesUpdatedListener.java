// Stand-in for the Google Play Billing Library (3.x API), used because Play billing can't be had
// here. Receives the end of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
