// Stand-in for the Google Mobile Ads SDK, used because that SDK and its ad network can't be had
// here. The stand-in needs no set-up, so initialize only notes that it was called.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static boolean initialized = false;

    private MobileAds() {
    }

    /**
     * Marks the stand-in as initialized; local test ads load with or without it.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
