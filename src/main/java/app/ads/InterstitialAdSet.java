/*
 * Holds one interstitial wrapper per ad unit id and shows at most one of them per call, trying
 * them in an order drawn from RandomUtils. When disabled, no wrappers are built and showing does
 * nothing. Every wrapper shares the same activity and close callback.
 */
package app.ads;

import androidx.appcompat.app.AppCompatActivity;

import app.util.random.RandomUtils;

import java.util.Random;

public class InterstitialAdSet {
    protected final AppCompatActivity activity;
    protected final boolean enabled;
    private final InterstitialAdWrapper[] ads;

    public InterstitialAdSet(AppCompatActivity activity, String[] ids, boolean enabled, Runnable onClose){
        this.activity = activity;
        this.enabled = enabled;
        if(this.enabled) {
            final int count = ids.length;
            this.ads = new InterstitialAdWrapper[count];
            for (int i = 0; i < count; i++) {
                this.ads[i] = new InterstitialAdWrapper(this.activity, ids[i], this.enabled, onClose);
            }
        } else {
            this.ads = null;
        }
    }

    // Tries the ads in random order until one of them is shown.
    public void showRandomAd(){
        // An empty id list yields a zero-length array, so the loop below shows nothing.
        if(this.activity.isDestroyed()) return;
        if(this.ads == null) return;
        if(!this.enabled) return;
        final Random random = new Random();
        final int[] indices = RandomUtils.randomIndices(random, this.ads.length, this.ads.length);
        for (int i : indices) {
            if(this.ads[i].show()) return;
        }
    }

}
