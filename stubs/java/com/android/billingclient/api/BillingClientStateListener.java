// Stand-in for the Google Play Billing Library (3.x API), used because Play billing can't be had
// here. Receives the outcome of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
