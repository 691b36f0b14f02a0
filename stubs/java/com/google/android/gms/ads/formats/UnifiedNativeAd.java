// Stand-in for the Google Mobile Ads SDK, used because that SDK and its ad network can't be had
// here. A native ad is a plain local test ad: a headline, a body and a call to action, with no
// price or store.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * The local test ad has no price.
     */
    public String getPrice() {
        return null;
    }

    /**
     * The local test ad has no store.
     */
    public String getStore() {
        return null;
    }

    /**
     * The local test ad holds nothing to release.
     */
    public void destroy() {
    }

    /**
     * Receives each native ad a loader delivers.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
