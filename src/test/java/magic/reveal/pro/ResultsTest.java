/*
 * Works on the results page of the main activity and on the ads. Helpers write small JPEGs
 * straight into the activity's storage and switch the pager to page 1, where the results list is
 * measured at 480 by 4000 so every card is a child. Tests cover stepping a card through variants
 * and opening the viewer, the thumbnail cache's refresh and size count, delete all, interstitial
 * timing, tutorials opened with an ad, and the native ad card. Ad counts come from a static show
 * counter, so each test compares against a count read beforehand.
 */
package magic.reveal.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import app.ads.tuition.SuiteItem;
import app.ads.tuition.SuiteStore;
import app.ads.tuition.TuitionManager;
import app.imagecache.BitmapCacheEntry;
import app.imagecache.ImageCache;
import magic.mobot.entity.MobotApplication;
import magic.mobot.entity.RespectFragment;
import magic.mobot.resources.TutorialOnboarding;

/** The results page, delete all, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends AppTestSupport {

    private static SuiteStore store() {
        return MobotApplication.getInstance().getOutcomeStore();
    }

    /** Writes a JPEG of the given width as main and icon file of one variant. */
    private static void variant(MainActivity activity, String name, int index, int width) throws Exception {
        // Eight pixels tall; only the width varies, so a card's bitmap width tells which variant
        // it shows.
        Bitmap bitmap = Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888);
        for (File file : new File[]{activity.storage.getMainFile(name, index), activity.storage.getIconFile(name, index)}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each index gets its own timestamp (index 3 gives 4,000,000 ms), so files of
            // different variants share a modification time only if a test sets it.
            file.setLastModified(1_000_000L * (index + 1));
        }
    }

    /** Shows the results page and returns its list, laid out tall enough for every card. */
    private static RecyclerView resultsPage(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RespectFragment) {
                RecyclerView list = (RecyclerView) fragment.getView();
                int exactly = View.MeasureSpec.EXACTLY;
                // An exact 4000 px height leaves room for every card, so getChildAt can reach each
                // one.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
                list.layout(0, 0, 480, 4000);
                return list;
            }
        }
        throw new AssertionError("no results page");
    }

    private static int imageWidth(View card) {
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.respect_image)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void resultCardStepsVariantOpensViewerAndStoreSurvivesPause() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle();
        // Variants 3 and 4 exist on disk, and the card starts at 3, the 30 px one.
        variant(activity, "shot", 3, 30);
        variant(activity, "shot", 4, 40);
        activity.showNewResult("shot");
        RecyclerView list = resultsPage(activity);
        View card = list.getChildAt(0);
        SuiteItem item = store().items.get(0);
        assertEquals(30, imageWidth(card));

        card.findViewById(R.id.respect_icon_next).performClick();
        assertEquals(4, item.variant);
        // The card is looked up again after the step, since the list may rebind or replace the
        // view.
        card = resultsPage(activity).getChildAt(0);
        assertEquals(40, imageWidth(card));

        shadowOf(activity).clearNextStartedActivities();
        card.findViewById(R.id.respect_image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("magic.reveal.pro.provider", view.getData().getAuthority());
        // Variant 4 maps to the fifth slot letter, 'a' plus 4, so the viewer gets shot_e.jpg
        // through the app's content provider.
        assertEquals("/main/shot_e.jpg", view.getData().getPath());
        assertEquals("image/*", view.getType());

        // At 9 the next button leaves the variant unchanged, and at 0 the previous button does the
        // same; two steps from 0 then give 2.
        item.variant = 9;
        card.findViewById(R.id.respect_icon_next).performClick();
        assertEquals(9, item.variant);
        item.variant = 0;
        card.findViewById(R.id.respect_icon_prev).performClick();
        assertEquals(0, item.variant);
        card.findViewById(R.id.respect_icon_next).performClick();
        card.findViewById(R.id.respect_icon_next).performClick();

        controller.pause();
        // Clearing the store between pause and resume shows that the suite and variant come back
        // on resume rather than from memory.
        store().reset();
        controller.resume();
        assertEquals("shot", store().currentSuite);
        assertEquals(2, store().items.get(0).variant);
    }

    @Test
    public void eachVariantHasItsOwnCachedThumbnailAndARefreshCountsItsNewSize() throws Exception {
        MainActivity activity = startMain();
        variant(activity, "shot", 3, 30);
        variant(activity, "shot", 4, 40);
        File icon3 = activity.storage.getIconFile("shot", 3);
        // Both icons share one timestamp, so the cache must key on the variant and not on the file
        // time alone.
        activity.storage.getIconFile("shot", 4).setLastModified(icon3.lastModified());
        assertEquals(30, activity.imageCache.get("shot", 3).getWidth());
        assertEquals(40, activity.imageCache.get("shot", 4).getWidth());

        // Rewriting variant 3 at 256 px with a later time makes the cached 30 px entry stale, so
        // the next get must return the new width.
        variant(activity, "shot", 3, 256);
        icon3.setLastModified(9_000_000L);
        assertEquals(256, activity.imageCache.get("shot", 3).getWidth());
        // the cache's own size count stays the sum of its entries' sizes
        Field field = ImageCache.class.getDeclaredField("cache");
        field.setAccessible(true);
        LruCache<?, ?> cache = (LruCache<?, ?>) field.get(activity.imageCache);
        int kilobytes = 0;
        // Sums each entry's size in kilobytes with integer division per entry; for example, a 256
        // by 8 bitmap at four bytes per pixel is 8192 bytes, or 8 KB.
        for (Object entry : cache.snapshot().values()) {
            kilobytes += ((BitmapCacheEntry) entry).bitmap.getByteCount() / 1024;
        }
        assertEquals(kilobytes, cache.size());
    }

    @Test
    public void deleteAllAsksThenEmptiesStoreAndDeletesFiles() throws Exception {
        MainActivity activity = startMain();
        variant(activity, "one", 3, 20);
        variant(activity, "two", 0, 20);
        store().addItem("one");
        store().addItem("two");
        RecyclerView list = resultsPage(activity);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.respect_delete_all));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted until the dialog's positive button is pressed.
        assertEquals(2, store().items.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The wait covers work moved off the main thread before files are checked.
        waitForExecutor();

        assertTrue(store().items.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // Every folder under the external files directory must be free of any JPEG name.
        for (File dir : activity.getExternalFilesDir(null).listFiles()) {
            assertFalse(java.util.Arrays.toString(dir.list()).contains(".jpg"));
        }
    }

    @Test
    public void interstitialShowsTwoSecondsIntoProcessingAndAgainAfterEachCloseWhileRunning() {
        MainActivity activity = startMain();
        int before = InterstitialAd.getShowCount();
        MobotApplication.getInstance().processTracker.start();
        activity.showInterstitialDelayed();
        // With processing started, nothing shows at 1999 ms and the first show comes at 2000 ms.
        // The next comes 5000 ms later, at 7000 ms, and none follows once the tracker stops.
        idle(1999);
        assertEquals(before, InterstitialAd.getShowCount());
        idle(1);
        assertEquals(before + 1, InterstitialAd.getShowCount());
        idle(4999);
        assertEquals(before + 1, InterstitialAd.getShowCount());
        idle(1);
        assertEquals(before + 2, InterstitialAd.getShowCount());
        idle(4000);
        MobotApplication.getInstance().processTracker.stop();
        settle();
        assertEquals(before + 2, InterstitialAd.getShowCount());
    }

    @Test
    public void noInterstitialOnceTheMainScreenFinishesDuringTheWait() {
        MainActivity activity = startMain();
        MobotApplication.getInstance().processTracker.start();
        activity.showInterstitialDelayed();
        idle(2000);
        int shown = InterstitialAd.getShowCount();
        // Finishing after the first show stops the repeat that would have come 5000 ms later.
        activity.finish();
        idle(5000);
        assertEquals(shown, InterstitialAd.getShowCount());
    }

    @Test
    public void tutorialOpenedWithAdShowsInterstitialWhenFinishing() {
        MainActivity main = startMain();
        // The first intent started at launch is the onboarding tutorial; starting a tutorial item
        // through the manager gives the second, the one opened with an ad.
        Intent onboarding = shadowOf(main).getNextStartedActivity();
        TuitionManager.startTuition(main, MobotApplication.getInstance().getTuitionManager().items.get(0));
        Intent withAd = shadowOf(main).getNextStartedActivity();
        for (Intent intent : new Intent[]{onboarding, withAd}) {
            ActivityController<TutorialOnboarding> tutorial = Robolectric.buildActivity(TutorialOnboarding.class, intent).setup();
            settle();
            int before = InterstitialAd.getShowCount();
            // A pause and resume alone shows nothing; only finishing then pausing shows the
            // interstitial, and only for the tutorial opened with an ad.
            tutorial.pause().resume();
            assertEquals(before, InterstitialAd.getShowCount());
            tutorial.get().finish();
            tutorial.pause();
            assertEquals(before + (intent == withAd ? 1 : 0), InterstitialAd.getShowCount());
        }
    }

    @Test
    public void nativeAdCardStandsBetweenResultsOnceAdsLoaded() {
        MainActivity activity = startMain();
        activity.showNewResult("b");
        activity.showNewResult("a");
        RecyclerView list = resultsPage(activity);

        // Two results plus one ad card make three children, with the ad at position 1 between
        // them.
        assertEquals(3, list.getChildCount());
        TextView headline = list.getChildAt(1).findViewById(R.id.native_ad_headline);
        assertEquals("Test ad 1", headline.getText().toString());
    }

    /**
     * Advances the main looper's clock by exactly the given time, running each task that falls
     * due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
