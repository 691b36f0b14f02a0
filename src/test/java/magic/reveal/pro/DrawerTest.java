/*
 * Opens the navigation drawer, selects each menu entry through the activity's selection callback,
 * and checks both that the drawer ended closed and which intent was started. The rate, store and
 * privacy entries give view data, share gives a chooser around a send intent, and settings names
 * the settings activity. Finally, a click on the header view also opens the store link.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import magic.mobot.settings.SettingsActivity;

/** The drawer's entries act and close it; its header opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestSupport {

    /**
     * Returns the next started intent after selecting one entry; the drawer is opened without
     * animation first, so closing it is a real state change.
     */
    private static Intent select(MainActivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
        settle();
        // Drives the drawer's scroll step once so its closing settles before the open check.
        drawer.computeScroll();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesActAndCloseItAndHeaderOpensStore() {
        MainActivity activity = startMain();
        // Discards the intent started at launch, so each select below reads only its own.
        shadowOf(activity).getNextStartedActivity();

        assertEquals("market://details?id=magic.reveal.pro", select(activity, R.id.navigation_rate).getDataString());
        Intent send = select(activity, R.id.navigation_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text(activity, R.string.link_maker_store), select(activity, R.id.navigation_store).getDataString());
        assertEquals(text(activity, R.string.link_privacy_policy), select(activity, R.id.navigation_privacy).getDataString());
        assertEquals(SettingsActivity.class.getName(), select(activity, R.id.navigation_settings).getComponent().getClassName());

        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getHeaderView(0).findViewById(R.id.navigation_header).performClick();
        assertEquals(text(activity, R.string.link_maker_store), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
