/*
 * Pairs a native ad with its creation time, letting NativeAdCache find the oldest entry.
 */
package app.ads.tuition;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TimedNativeAd {

    public final UnifiedNativeAd ad;
    public final long timestamp;

    public TimedNativeAd(UnifiedNativeAd ad){
        this.ad = ad;
        this.timestamp = System.currentTimeMillis();
    }
}
