package magic.mobot.entity;

import android.view.HapticFeedbackConstants;
import android.view.View;

import app.imagecache.ImageStorage;
import app.ads.tuition.SuiteItem;

/**
 * Steps the item's priority with ImageStorage.previousIndex and redraws the list. When
 * previousIndex returns the same value, nothing changes and no haptic feedback is given. The item
 * becomes current either way.
 */
public class RotateRightListener implements View.OnClickListener {

    private final MainActivityBase activity;
    private final ResultsAdapter resultsAdapter;
    private final SuiteItem item;

    public RotateRightListener(MainActivityBase parent, ResultsAdapter outcomes, SuiteItem any) {
        activity = parent;
        resultsAdapter = outcomes;
        item = any;
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (item == null) {
            return;
        }

        MobotApplication.getInstance().getOutcomeStore().setCurrentSuite(item.name);

        int angle = ImageStorage.previousIndex(item.priority);
        if (angle == item.priority) {
            return;
        }

        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        item.priority = angle;
        resultsAdapter.notifyDataSetChanged();
    }
}
