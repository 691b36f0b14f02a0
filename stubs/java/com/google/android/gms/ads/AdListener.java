// Stand-in for the Google Mobile Ads SDK, used because that SDK and its ad network can't be had
// here. The listener's callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called on the main looper once an ad has loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * Called on the main looper once a shown ad is closed.
     */
    public void onAdClosed() {
    }
}
