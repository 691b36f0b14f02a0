/*
 * Robolectric tests that start MainActivity and check what the main screen shows and what start-up
 * leaves on disk. They check the action bar, the drawer and three tabs with icons, and that the
 * action-bar title follows the pager. The chosen page must survive a pause and resume, and a
 * stored page index that is too large is clamped. Start-up writes an INSTALLATION and a VERSION
 * file, and a stored VERSION below 53 clears earlier results. The tests share the default
 * preferences, the files directories and the application's outcome store.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import magic.mobot.entity.MobotApplication;

/** The main screen, its pages and titles, and what start-up writes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void mainScreenHasToolbarDrawerAndThreeTabsWhoseTitleFollowsThePage() {
        MainActivity activity = startMain();

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // The first page's title is compared with a literal, while page 2's title below is
        // compared with a string resource.
        assertEquals("Process", activity.getSupportActionBar().getTitle().toString());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Nothing runs between this switch and the check, so the title must change as soon as the
        // page changes.
        pager.setCurrentItem(2);
        assertEquals(activity.getString(R.string.navigation_tuition), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void pageIsKeptAcrossPauseAndResumeAndClamped() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        // Pausing and resuming must not send the pager back to its first page.
        controller.pause().resume();
        assertEquals(1, pager.getCurrentItem());

        // commit() stores the value before resume() reads "page_index". With three pages the
        // highest index is 2, so a stored 5 must end at 2.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt("page_index", 5).commit();
        controller.resume();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void startWritesInstallationAndVersionFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        startMain();

        // Only a non-empty INSTALLATION file is required, since its content is not fixed.
        assertTrue(new File(context.getFilesDir(), "INSTALLATION").length() > 0);
        // The VERSION file must hold exactly the two bytes "55", with no line break after them.
        assertEquals("55", new String(Files.readAllBytes(new File(context.getFilesDir(), "VERSION").toPath())));
    }

    @Test
    public void storedVersionBelow53ClearsResultsAtStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getExternalFilesDir(null), "main/old_a.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        // The outcome is saved so that a stored result exists before start-up runs.
        MobotApplication.getInstance().getOutcomeStore().addItem("old");
        MobotApplication.getInstance().getOutcomeStore().save();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "VERSION"))) {
            // 52 is below 53, so start-up must delete pictures under the external "main" folder,
            // remove suite.xml and empty the outcome store.
            out.write("52".getBytes());
        }

        startMain();

        assertFalse(picture.exists());
        assertFalse(new File(context.getFilesDir(), "suite.xml").exists());
        assertTrue(MobotApplication.getInstance().getOutcomeStore().items.isEmpty());
    }

    @Test
    public void storedVersion53KeepsResults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MobotApplication.getInstance().getOutcomeStore().addItem("kept");
        MobotApplication.getInstance().getOutcomeStore().save();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "VERSION"))) {
            // 53 is the lowest stored version that keeps results, so the clearing applies only
            // below it.
            out.write("53".getBytes());
        }

        startMain();

        // The first item must still be the one saved before start, not merely some item.
        assertEquals("kept", MobotApplication.getInstance().getOutcomeStore().items.get(0).name);
    }
}
