/*
 * Checks VersionStore.getStoredVersion against the VERSION file in the app's files directory. With
 * no file it gives 55. A stored number is returned once, and the file is rewritten to 55. Text
 * that does not parse, including an empty file, also gives 55.
 */
package app.tutorial.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import magic.reveal.pro.AppTestSupport;

/** The stored version: returned once, then 55; a missing or damaged one counts as 55. */
@RunWith(RobolectricTestRunner.class)
public class VersionStoreTest extends AppTestSupport {

    @Test
    public void storedVersionIsReadThenReplacedAndMissingOrDamagedMeans55() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "VERSION");
        assertFalse(file.exists());
        assertEquals(55, VersionStore.getStoredVersion(context));

        Files.write(file.toPath(), "52".getBytes());
        assertEquals(52, VersionStore.getStoredVersion(context));
        // The read replaced "52" with "55", so the next call would return 55.
        assertEquals("55", new String(Files.readAllBytes(file.toPath())));

        // "5x" and the empty string both fail to parse, and each falls back to 55.
        for (String damaged : new String[]{"5x", ""}) {
            Files.write(file.toPath(), damaged.getBytes());
            assertEquals(55, VersionStore.getStoredVersion(context));
        }
    }
}
