// Stand-in for the Google Play Billing Library (3.x API), used because Play billing can't be had
// here. Receives the outcome of an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
