/*
 * Drives SettingsActivity through its preference pages and checks the intents, dialogs, toasts and
 * stored state that each action produces. The helpers find a page by fragment tag, click one of
 * its preferences and return the next started activity. settings_fragment_headers holds the header
 * list, and settings_fragment_another holds the page opened from it. The tests cover the general
 * links and back navigation, an open page surviving recreation, privacy entries that depend on the
 * EEA property and on payment, the three restore actions behind a yes/no dialog, and the two-pane
 * layout on large screens.
 */
package magic.mobot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;

import app.ads.tuition.TuitionManager;
import magic.mobot.entity.MobotApplication;
import magic.mobot.resources.TutorialOnboarding;
import magic.reveal.pro.AppTestSupport;
import magic.reveal.pro.R;

/** The settings pages and their actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    private static PreferenceFragmentCompat page(SettingsActivity activity, String tag) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks a preference of the tagged page; returns the activity it started. */
    private static Intent click(SettingsActivity activity, String tag, String key) {
        page(activity, tag).findPreference(key).performClick();
        // Settling runs the click's posted work, such as a fragment transaction, before the
        // started intent is read.
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent click(SettingsActivity activity, String key) {
        // Clicks on the page opened from a header, which is where most actions live.
        return click(activity, "settings_fragment_another", key);
    }

    private static SettingsActivity open(String header) {
        // setup creates, starts and resumes the activity, so the header page exists before it is
        // clicked.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(activity, "settings_fragment_headers", header);
        return activity;
    }

    @Test
    public void generalEntriesActAndBackReturns() {
        SettingsActivity activity = open("pref_header_general");
        assertEquals("market://details?id=magic.reveal.pro", click(activity, "general_rate").getDataString());
        assertEquals(Intent.ACTION_CHOOSER, click(activity, "general_share").getAction());
        assertEquals(text(activity, R.string.link_maker_store), click(activity, "general_store").getDataString());
        assertEquals(text(activity, R.string.link_video), click(activity, "general_video").getDataString());
        assertEquals("mailto:" + text(activity, R.string.support_email), click(activity, "general_email").getDataString());

        // Back pops the opened page, so no fragment holds the page tag afterwards.
        activity.onBackPressed();
        settle();
        assertNull(page(activity, "settings_fragment_another"));
    }

    @Test
    public void anOpenPageAndItsBackStackSurviveRecreation() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        click(controller.get(), "settings_fragment_headers", "pref_header_privacy");
        // recreate destroys the activity and rebuilds it from saved state. The privacy page must
        // come back under the page tag, and one back press must still return to the headers,
        // leaving only that fragment.
        SettingsActivity activity = controller.recreate().get();
        settle();
        assertTrue(page(activity, "settings_fragment_another") instanceof PrivacySettingsFragment);

        activity.onBackPressed();
        settle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(page(activity, "settings_fragment_headers").isVisible());
    }

    @Test
    public void privacyDependsOnRegionAndPayment() {
        SettingsActivity activity = open("pref_header_privacy");
        // With the EEA property unset, the privacy page has no privacy_protection entry.
        assertNull(page(activity, "settings_fragment_another").findPreference("privacy_protection"));
        assertEquals(text(activity, R.string.link_privacy_policy), click(activity, "privacy_policy").getDataString());

        // The property is set before the page is opened again, so the new page is built with it.
        System.setProperty("stubs.ump.eea", "true");
        activity = open("pref_header_privacy");
        // privacy_permissions opens the system app-details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, click(activity, "privacy_permissions").getAction());
        click(activity, "privacy_protection");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The flow buys another product, which saves ads_free.
        BillingClient.setTestPurchases(Collections.singletonList(
                new Purchase("other", Purchase.PurchaseState.PURCHASED, true, "t")));
        // ads_free is removed first, so its presence afterwards shows that the opt-out flow wrote
        // it, whatever value it holds.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().remove("ads_free").commit();
        click(activity, "privacy_optout");
        assertTrue(preferences.contains("ads_free"));

        // With no purchases reported and ads-free already on, both entries answer with the
        // already-paid toast.
        BillingClient.setTestPurchases(null);
        MobotApplication.getInstance().getPreferences().setAdsFree(true);
        for (String key : new String[]{"privacy_protection", "privacy_optout"}) {
            ShadowToast.reset();
            click(activity, key);
            assertEquals(text(activity, R.string.pref_privacy_already_paid), ShadowToast.getTextOfLatestToast());
        }
    }

    private static void confirm(SettingsActivity activity, String key, int button) {
        click(activity, key);
        // The button is pressed on the dialog the click just showed, and settling then lets the
        // chosen action run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void restoreRunsOnlyAfterYes() throws Exception {
        startMain();
        MobotApplication app = MobotApplication.getInstance();
        app.getOutcomeStore().addItem("a");
        app.getOutcomeStore().save();
        // A picture file under main/ named after outcome a, which the outcome restore must delete.
        File picture = new File(app.getExternalFilesDir(null), "main/a_0.jpg");
        assertTrue(picture.createNewFile());
        // One tutorial is marked done and saved, giving restore_tuition a status to reset.
        app.getTuitionManager().markAndSave(app, TutorialOnboarding.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // page_index and ads_free are set so that the settings restore has keys to act on.
        preferences.edit().putInt("page_index", 2).putBoolean("ads_free", false).commit();
        SettingsActivity activity = open("pref_header_restore");

        // No leaves the picture in place; yes empties the outcome list and deletes both suite.xml
        // and the picture.
        confirm(activity, "restore_outcome", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(picture.exists());
        confirm(activity, "restore_outcome", AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.getOutcomeStore().items.isEmpty());
        assertFalse(new File(app.getFilesDir(), "suite.xml").exists());
        assertFalse(picture.exists());

        confirm(activity, "restore_tuition", AlertDialog.BUTTON_POSITIVE);
        // The flag is set in memory and then reloaded, so a false result shows that the saved
        // status was reset, not just the in-memory item.
        app.getTuitionManager().items.get(0).done = true;
        TuitionManager.loadStatus(app, app.getTuitionManager());
        assertFalse(app.getTuitionManager().items.get(0).done);

        confirm(activity, "restore_settings", AlertDialog.BUTTON_POSITIVE);
        // After the settings restore only ads_free and tuition_status remain, so page_index is
        // gone; TreeSet sorts the keys so the string is stable.
        assertEquals("[ads_free, tuition_status]", new TreeSet<>(preferences.getAll().keySet()).toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsTwoPanes() {
        // With the large qualifier both panes show at once: the general page opens by default and
        // its summary becomes the frame title.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.settings_frame_title);
        assertEquals(text(activity, R.string.pref_general_summary), title.getText().toString());
        assertTrue(page(activity, "settings_fragment_another") instanceof GeneralSettingsFragment);

        click(activity, "settings_fragment_headers", "pref_header_privacy");
        // Clicking a header replaces the frame title with that header's name.
        assertEquals(text(activity, R.string.pref_header_privacy), title.getText().toString());
    }
}
