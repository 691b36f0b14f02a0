/*
 * Builds a ResultsAdapter over a SuiteStore with ten outcomes and a NativeAdCache, then checks row
 * view types, the ad headlines bound to ad rows, and findSelectedIndex with and without ads.
 * rebuildItems is called after each change to the cache so that the rows reflect it.
 */
package magic.mobot.entity;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.tuition.NativeAdCache;
import app.ads.tuition.SuiteStore;
import magic.reveal.pro.R;

/** Where ad rows go in the results list and which row is selected. */
@RunWith(RobolectricTestRunner.class)
public class ResultsAdapterTest extends magic.reveal.pro.AppTestSupport {

    @Test
    public void adRowsPrecedeOutcomes1_5_9WhileAdsExistAndSelectionIgnoresCase() {
        MainActivityBase activity = startMain();
        SuiteStore store = new SuiteStore();
        for (int i = 0; i < 10; i++) {
            store.addItem("n" + i);
        }
        NativeAdCache cache = new NativeAdCache(new String[]{"u"}, true);
        ResultsAdapter adapter = new ResultsAdapter(activity, store, cache);
        store.currentSuite = "N5";
        adapter.rebuildItems();
        assertEquals(10, adapter.getItemCount());
        // With no ads there are only the ten outcome rows, and "N5" is found at 4 even though the
        // stored names are lower case.
        assertEquals(4, adapter.findSelectedIndex());

        cache.addAd(new UnifiedNativeAd("A", "", ""));
        cache.addAd(new UnifiedNativeAd("B", "", ""));
        adapter.rebuildItems();
        String types = "";
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types += adapter.getItemViewType(i);
        }
        // Type 1 marks an ad row. Once ads exist there are 13 rows, with ads at rows 1, 6 and 11,
        // before outcome positions 1, 5 and 9. The selected row is 5, one more than without ads.
        assertEquals("0100001000010", types);
        assertEquals(5, adapter.findSelectedIndex());
        String headlines = "";
        // Binding ad rows 1, 6 and 11 in turn shows A, B, then A again, so the two cached ads are
        // used in rotation.
        for (int position : new int[]{1, 6, 11}) {
            BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
            adapter.onBindViewHolder(holder, position);
            headlines += ((TextView) holder.itemView.findViewById(R.id.native_ad_headline)).getText();
        }
        assertEquals("ABA", headlines);

        store.currentSuite = "none";
        // A suite name that matches no outcome gives 0, and no rebuild is needed before this
        // lookup.
        assertEquals(0, adapter.findSelectedIndex());
    }
}
