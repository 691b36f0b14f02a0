/*
 * Wraps one interstitial ad unit: it builds the ad, requests content, shows it when loaded and
 * requests again after each close. The activity is checked before each step, so nothing is built
 * or loaded once it is finishing or destroyed, and nothing is shown once it is destroyed.
 * lastLoadTime records the last request so show can throttle reloads, and the listener runs the
 * caller's onClose after queuing the next load.
 */
package app.ads;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import magic.mobot.entity.MobotApplication;

public class InterstitialAdWrapper {
    private final AppCompatActivity activity;
    private final String adUnitId;
    private final boolean enabled;
    private final Runnable onClose;
    private InterstitialAd interstitialAd = null;
    /**
     * Stays -1 until the first request; show then sees a delay far above 60 s and reloads at once.
     */
    private long lastLoadTime = -1;

    public InterstitialAdWrapper(AppCompatActivity activity, String adUnitId, boolean enabled, Runnable onClose){
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.enabled = enabled;
        this.onClose = onClose;
        if(this.enabled) {
            this.createAd();
            this.loadAd();
        }
    }

    private void createAd(){
        if(this.activity.isFinishing()) return;
        if(this.activity.isDestroyed()) return;
        // Cleared before the enabled check so a disabled wrapper never keeps an ad; a finishing or
        // destroyed activity returns earlier and leaves the previous ad in place.
        this.interstitialAd = null;
        if(!this.enabled) return;
        this.interstitialAd = new InterstitialAd(this.activity);
        this.interstitialAd.setAdUnitId(this.adUnitId);
        this.interstitialAd.setAdListener(new ReloadOnCloseListener(this));
    }

    private void loadAd(){
        if(this.activity.isFinishing()) return;
        if(this.activity.isDestroyed()) return;
        if(this.interstitialAd == null) return;
        if(!this.enabled) return;
        final AdRequest adRequest = MobotApplication.getInstance().getAdRequestFactory().createAdRequest();
        this.interstitialAd.loadAd(adRequest);
        this.lastLoadTime = System.currentTimeMillis();
    }

    public boolean show(){
        if(this.activity.isDestroyed()) return false;
        if(this.interstitialAd == null) return false;
        if(!this.enabled) return false;
        boolean result = false;
        // Seconds since the last request, e.g. 75000 ms elapsed gives 75.0, which passes the 60 s
        // test below, while 45.0 would not.
        final double loadDelay = (System.currentTimeMillis() - this.lastLoadTime) / 1000.0;
        if(this.interstitialAd.isLoaded()){
            try {
                this.interstitialAd.show();
                result = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // After an out-of-memory failure the ad is rebuilt and a fresh request is made,
                // and show still reports false.
                createAd();
                loadAd();
            }
        } else {
            // retry loading when the last request is older than a minute
            if (loadDelay > 60.0){
                this.loadAd();
            }
        }
        return result;
    }

    private static class ReloadOnCloseListener extends AdListener {

        private final InterstitialAdWrapper owner;

        public ReloadOnCloseListener(InterstitialAdWrapper owner){
            this.owner = owner;
        }

        @Override
        public void onAdClosed() {
            if(this.owner == null) return;
            this.owner.loadAd();
            if(this.owner.onClose == null) return;
            this.owner.onClose.run();
        }
    }

}
