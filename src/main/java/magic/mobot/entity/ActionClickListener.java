/*
 * Click handler that starts a tutorial item through TuitionManager.startTuition. It does nothing
 * when the activity is null, destroyed or finishing, or when the item is null. Otherwise it gives
 * haptic feedback, and it stops there if ProcessTracker.warnIfRunning reports work in progress.
 */
package magic.mobot.entity;

import android.view.HapticFeedbackConstants;
import android.view.View;

import app.ads.tuition.TuitionItem;
import app.ads.tuition.TuitionManager;

public class ActionClickListener implements View.OnClickListener {

    private final MainActivityBase activity;
    private final TuitionItem item;

    public ActionClickListener(MainActivityBase parent, TuitionItem item) {
        activity = parent;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (item == null) {
            return;
        }
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (ProcessTracker.warnIfRunning()) {
            return;
        }

        TuitionManager.startTuition(activity, item);
    }
}
