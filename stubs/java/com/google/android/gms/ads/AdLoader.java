// Stand-in for the Google Mobile Ads SDK, used because that SDK and its ad network can't be had
// here. Instead of fetching native ads, a load hands the listener the asked number of local test
// ads on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdLoader(Builder builder) {
        this.listener = builder.listener;
    }

    /**
     * Delivers count new test ads, each in its own post on the main looper.
     */
    public void loadAds(AdRequest request, int count) {
        for (int i = 1; i <= count; i++) {
            final UnifiedNativeAd ad = new UnifiedNativeAd(
                    "Test ad " + i, "A local test ad of the stand-in.", "Open");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnifiedNativeAdLoaded(ad);
                    }
                }
            });
        }
    }

    /**
     * Collects the ad unit, the listener and the options of a loader.
     */
    public static final class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
