package magic.mobot.entity;

import android.os.Handler;
import android.os.Looper;

/**
 * Skips when the activity is gone or the tracker is idle. Otherwise it waits 5000 ms and checks
 * both again before showing an ad.
 */
public class InterstitialRunnable implements Runnable {

    private final MainActivityBase activity;

    public InterstitialRunnable(MainActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        boolean idle = MobotApplication.getInstance().processTracker.isIdle();
        if (idle) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may have gone and processing may have
                // finished during the delay.
                if (activity.isDestroyed()) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                boolean idle = MobotApplication.getInstance().processTracker.isIdle();
                if (idle) {
                    return;
                }

                activity.interstitialAds.showRandomAd();
            }
        }, 5000);
    }
}
