/*
 * Checks that TuitionManager.restoreStatus leaves the done flags alone on null, empty, malformed
 * or foreign input, applies the entries of a valid document, and reads back what serializeStatus
 * writes. The helper manager builds a three-item list whose flags come from a string of 0s and 1s.
 * The helper flags reads those flags back in list order, so each assertion compares two such
 * strings.
 */
package app.ads.tuition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

import magic.reveal.pro.AppTestSupport;

/** The tutorials' done flags as stored under tuition_status. */
@RunWith(RobolectricTestRunner.class)
public class TuitionManagerTest extends AppTestSupport {

    /** Tutorials named String, Integer and Long with the given flags, e.g. "011". */
    private static TuitionManager manager(String done) {
        TuitionManager manager = new TuitionManager();
        Class[] classes = {String.class, Integer.class, Long.class};
        for (int i = 0; i < 3; i++) {
            manager.items.add(new TuitionItem(classes[i], ""));
            // Character i of done sets item i, so "011" leaves String not done and Integer and
            // Long done; the string needs at least three characters.
            manager.items.get(i).done = done.charAt(i) == '1';
        }
        return manager;
    }

    private static String flags(TuitionManager manager) {
        return manager.items.stream().map(item -> item.done ? "1" : "0").collect(Collectors.joining());
    }

    @Test
    public void restoreRulesAndRoundTrip() {
        TuitionManager manager = manager("011");
        // Each bad input, the unclosed document included, must leave "011" as it was.
        for (String bad : new String[]{null, "", "not xml", "<tuition><entries>", "<other/>"}) {
            manager.restoreStatus(bad);
            assertEquals("011", flags(manager));
        }

        manager.restoreStatus("<tuition><entries>"
                + "<entry><name value='string'/><done value='0'/></entry>"
                + "<entry><name value='STRING'/><done value='1'/></entry>"
                + "<entry><name value='integer'/><done value='1'/></entry>"
                + "<entry><name value='Integer'/></entry>"
                + "<entry><name value='Unknown'/><done value='1'/></entry>"
                + "</entries></tuition>");
        // "100" traced: String ends done, because the later 'STRING' entry with 1 overrides
        // 'string' with 0, so names match regardless of case. Integer ends not done, because its
        // last entry has no done value. Long has no entry, so it ends not done. 'Unknown' matches
        // no item.
        assertEquals("100", flags(manager));

        // The previous step left "100", so getting "011" back shows that serializeStatus output
        // from a fresh manager restores fully.
        manager.restoreStatus(manager("011").serializeStatus());
        assertEquals("011", flags(manager));
    }
}
