// Stand-in for the Google Mobile Ads SDK, used because that SDK and its ad network can't be had
// here. A request carries no settings; the stand-in's loads deliver local test ads.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds a request with default settings.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
