package magic.mobot.entity;

import android.view.HapticFeedbackConstants;
import android.view.View;

import app.imagecache.ImageStorage;
import app.ads.tuition.SuiteItem;

/**
 * Steps the item's variant with ImageStorage.previousIndex and redraws the list. When
 * previousIndex returns the same value, nothing changes and no haptic feedback is given. The item
 * becomes current either way.
 */
public class PreviousVariantListener implements View.OnClickListener {

    private final MainActivityBase activity;
    private final ResultsAdapter resultsAdapter;
    private final SuiteItem item;

    public PreviousVariantListener(MainActivityBase parent, ResultsAdapter adapter, SuiteItem item) {
        activity = parent;
        resultsAdapter = adapter;
        this.item = item;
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

        int variant = ImageStorage.previousIndex(item.variant);
        if (variant == item.variant) {
            return;
        }

        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        item.variant = variant;
        resultsAdapter.notifyDataSetChanged();
    }
}
