/*
 * Robolectric tests for the tutorials page and the onboarding activity it opens. With no saved
 * status, a first start launches TutorialOnboarding without an ad, and the card at position 0 on
 * page 2 has one colour. Once the onboarding is done the card turns lighter, and clicking the card
 * opens the onboarding with an ad. Inside the onboarding, next leads to its last page, where done
 * replaces skip and next. Done or skip finishes the activity and saves the done flag, which
 * savedDone reads back through TuitionManager.loadStatus.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.tuition.TuitionAdapter;
import app.ads.tuition.TuitionManager;
import magic.mobot.entity.MobotApplication;
import magic.mobot.entity.TuitionFragment;
import magic.mobot.resources.TutorialOnboarding;

/** The tutorials page, the onboarding at a first start, its pages and buttons. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest extends AppTestSupport {

    /** The onboarding's card on the tutorials page. */
    private static TuitionAdapter.TuitionViewHolder card(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // settle() is called between the page switch and the lookup, so the lookup runs against
        // the switched pager.
        settle();
        // The first TuitionFragment's root view is cast to RecyclerView, so that view must itself
        // be the list. get() throws if no such fragment exists.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TuitionFragment).findFirst().get().getView();
        // This returns null when position 0 has no laid-out holder, and the cast lets that null
        // through.
        return (TuitionAdapter.TuitionViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /** The started intent, checked to open the onboarding with or without an ad. */
    private static Intent onboarding(MainActivity activity, boolean ad) {
        // Each call takes the next started intent off the queue, so the check after a click sees
        // only the intent that click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialOnboarding.class.getName(), intent.getComponent().getClassName());
        // The default is !ad, so a missing extra fails in both cases. For example, with ad false a
        // missing extra yields true, which does not equal false.
        assertEquals(ad, intent.getBooleanExtra("tutorial_is_show_ad", !ad));
        return intent;
    }

    /** The onboarding's done flag as saved. */
    private static boolean savedDone() {
        TuitionManager tuition = MobotApplication.getInstance().getTuitionManager();
        // The in-memory flag is cleared first, so true can only come from the status that
        // loadStatus reads back.
        tuition.items.get(0).done = false;
        TuitionManager.loadStatus(MobotApplication.getInstance(), tuition);
        return tuition.items.get(0).done;
    }

    @Test
    public void firstStartOpensOnboardingAndItsCardOpensItWithAnAd() {
        MainActivity activity = startMain();
        onboarding(activity, false);
        TuitionAdapter.TuitionViewHolder holder = card(activity);
        // 0xFF9797FF is the card colour while the onboarding is not done.
        assertEquals(0xFF9797FF, holder.card.getCardBackgroundColor().getDefaultColor());
        holder.card.performClick();
        onboarding(activity, true);
    }

    @Test
    public void doneOnboardingIsNotOpenedAndItsCardIsLighter() {
        PreferenceManager.getDefaultSharedPreferences(MobotApplication.getInstance()).edit().putString("tuition_status",
                "<tuition><entries><entry><name value='TutorialOnboarding'/><done value='1'/></entry></entries></tuition>").commit();
        MainActivity activity = startMain();
        // Null means start-up launched no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A done onboarding gives the lighter 0xFFAFAFFF instead of 0xFF9797FF.
        assertEquals(0xFFAFAFFF, card(activity).card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void onboardingPagesAndSkipOrDoneMarkAndSave() {
        Intent intent = onboarding(startMain(), false);
        // The onboarding is built from the intent the main screen sent, which carries no ad.
        TutorialOnboarding tutorial = Robolectric.buildActivity(TutorialOnboarding.class, intent).setup().get();
        // tutorial_indicator_e stays hidden; the pager only reaches index 3, as checked below.
        assertEquals(View.GONE, tutorial.findViewById(R.id.tutorial_indicator_e).getVisibility());
        View skip = tutorial.findViewById(R.id.tutorial_pager_skip_button);
        View next = tutorial.findViewById(R.id.tutorial_pager_next_button);
        View done = tutorial.findViewById(R.id.tutorial_pager_done_button);
        // Pages 0, 1 and 2 each show skip and next but not done, and each next click moves one
        // page on.
        for (int page = 0; page < 3; page++) {
            assertTrue(skip.isShown() && next.isShown() && !done.isShown());
            next.performClick();
            settle();
        }
        assertEquals(3, ((ViewPager) tutorial.findViewById(R.id.container)).getCurrentItem());
        View dot = tutorial.findViewById(R.id.tutorial_indicator_d);
        // On the last page the tutorial_indicator_d dot uses the selected drawable.
        assertEquals(R.drawable.tutorial_indicator_select, shadowOf(dot.getBackground()).getCreatedFromResId());
        assertTrue(!skip.isShown() && !next.isShown() && done.isShown());
        done.performClick();
        // Done must both finish the activity and save the flag.
        assertTrue(tutorial.isFinishing() && savedDone());

        // resetAll clears the saved flag, so the skip run starts from not done and savedDone can
        // only pass through skip.
        MobotApplication.getInstance().getTuitionManager().resetAll(tutorial);
        tutorial = Robolectric.buildActivity(TutorialOnboarding.class, intent).setup().get();
        // Skip is clicked on page 0 and must likewise finish and save the flag.
        tutorial.findViewById(R.id.tutorial_pager_skip_button).performClick();
        assertTrue(tutorial.isFinishing() && savedDone());
    }
}
