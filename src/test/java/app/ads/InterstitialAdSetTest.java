/*
 * Checks that showRandomAd raises the interstitial show count by one per call while loaded ads
 * remain, and that RandomUtils.randomIndices returns a full permutation.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Random;

import app.util.random.RandomUtils;

/** Interstitials are tried in random order until one shows. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdSetTest extends magic.reveal.pro.AppTestSupport {

    @Test
    public void showRandomAdShowsOneLoadedAdPerCallInRandomOrder() {
        AppCompatActivity activity = startMain();
        InterstitialAdSet set = new InterstitialAdSet(activity, new String[]{"a", "b", "c"}, true, null);
        settle();
        int before = InterstitialAd.getShowCount();
        // With three units, calls 1 to 3 each add one show, and call 4 adds none, so Math.min(i,
        // 3) caps the expected count at before + 3.
        for (int i = 1; i <= 4; i++) {
            set.showRandomAd();
            assertEquals(before + Math.min(i, 3), InterstitialAd.getShowCount());
        }

        // When count equals range (6), sorting the draw must give 0 to 5, so no index repeats or
        // is missing for any of the 20 seeds.
        for (int seed = 0; seed < 20; seed++) {
            int[] order = RandomUtils.randomIndices(new Random(seed), 6, 6);
            Arrays.sort(order);
            assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5}, order);
        }
    }
}
