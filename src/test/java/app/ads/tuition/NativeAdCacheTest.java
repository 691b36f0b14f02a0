/*
 * Covers NativeAdCache's per-unit cap, its destruction of the oldest ads, its index wrapping and a
 * cache that is turned off, plus how SuiteStore loads a damaged save file.
 */
package app.ads.tuition;

import static org.junit.Assert.*;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import magic.mobot.entity.MobotApplication;

/** The native ad cache's cap, eviction and index wrap; the store's damaged file. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdCacheTest extends magic.reveal.pro.AppTestSupport {

    @Test
    public void keepsFivePerUnitEvictsOldestAndWrapsIndex() throws Exception {
        NativeAdCache cache = new NativeAdCache(new String[]{"u1", "u2"}, true);
        assertNull(cache.getAd(0));
        List<String> destroyed = new ArrayList<>();
        UnifiedNativeAd[] ads = new UnifiedNativeAd[12];
        for (int i = 0; i < 12; i++) {
            ads[i] = new UnifiedNativeAd("ad" + i, "", "") {
                @Override
                public void destroy() {
                    destroyed.add(getHeadline());
                }
            };
            cache.addAd(ads[i]);
            // Keeps successive adds at least 2 ms apart.
            Thread.sleep(2);
        }
        // Twelve adds against two units of five leave room for ten ads, so the two oldest, ad0 and
        // ad1, are destroyed.
        assertEquals("[ad0, ad1]", destroyed.toString());
        assertSame(ads[10], cache.getAd(0));
        assertSame(ads[11], cache.getAd(1));
        // ads[10] and ads[11] took slots 0 and 1, while slot 9 still holds ads[9]; index 13 wraps
        // over the ten slots to 3, which holds ads[3].
        assertSame(ads[9], cache.getAd(9));
        assertSame(ads[3], cache.getAd(13));

        // A cache built with false keeps no ad that is added to it.
        NativeAdCache disabled = new NativeAdCache(new String[]{"u1"}, false);
        disabled.addAd(ads[0]);
        assertTrue(disabled.isEmpty());
    }

    @Test
    public void damagedSuiteFileLeavesStoreEmpty() throws Exception {
        SuiteStore store = MobotApplication.getInstance().getOutcomeStore();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "suite.xml");
        store.addItem("x");
        store.setCurrentSuite("x");
        String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // One text is not well-formed XML, and the other is the good file with every "suite>"
        // renamed to "other>".
        for (String text : new String[]{"garbage <", saved.replace("suite>", "other>")}) {
            store.load();
            assertEquals("x", store.items.get(0).name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes("UTF-8"));
            }
            store.load();
            assertTrue(store.items.isEmpty());
            assertEquals("", store.currentSuite);
            // Rebuilds and saves a good file, so the next round's first load finds item x again.
            store.setCurrentSuite("x");
            store.addItem("x");
            store.save();
        }
    }
}
