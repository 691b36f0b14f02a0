/*
 * Follows the ads-free subscription from the privacy opt-out entry, and from resuming
 * MainActivity, through to the app restart. BillingClient.setTestPurchases decides what the store
 * reports. BillingManagerTest.restarts catches the exit, so a true return means a restart was
 * attempted, and the restart itself shows as a scheduled alarm aimed at MainActivity. The second
 * test then reloads the saved preferences into a new MainActivity to check that ads and analytics
 * stay off.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.premium.BillingManagerTest;
import magic.mobot.entity.MobotApplication;
import magic.mobot.settings.SettingsActivity;

/** The ads-free purchase, from opting out or a resume to the restart without ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsFreePurchaseTest extends AppTestSupport {

    /**
     * Created unacknowledged, so the resume test can see that the app acknowledges it.
     */
    private final Purchase bought = new Purchase("adsfree_subscription", Purchase.PurchaseState.PURCHASED, false, "tok");

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MobotApplication.getInstance());
    }

    private static AlarmManager alarms() {
        return MobotApplication.getInstance().getSystemService(AlarmManager.class);
    }

    @Test
    public void optOutInSettingsLaunchesThePurchaseFlow() {
        startMain();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("settings_fragment_headers"))
                .findPreference("pref_header_privacy").performClick();
        settle();
        Preference optOut = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag("settings_fragment_another")).findPreference("privacy_optout");

        // With no purchase reported, the opt-out shows no toast, saves no ads_free and schedules
        // no alarm.
        optOut.performClick();
        settle();
        assertNull(latestToast());
        assertFalse(prefs().getBoolean("ads_free", false));
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());

        // Once the store reports the subscription, clicking opt-out again ends in an exit.
        BillingClient.setTestPurchases(Collections.singletonList(bought));
        assertTrue(BillingManagerTest.restarts(() -> {
            optOut.performClick();
            settle();
        }));
    }

    @Test
    public void subscriptionFoundOnResumeRestartsTheAppWithoutAdsOrAnalytics() {
        MobotApplication app = MobotApplication.getInstance();
        app.getOutcomeStore().addItem("a");
        app.getOutcomeStore().addItem("b");
        app.getOutcomeStore().save();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // With two outcomes and ads allowed, row 1 is an ad row of type 1.
        assertEquals(1, controller.get().resultsAdapter.getItemViewType(1));

        BillingClient.setTestPurchases(Collections.singletonList(bought));
        // Pausing and resuming makes the activity look for purchases; finding the subscription
        // saves ads_free, acknowledges it and exits.
        assertTrue(BillingManagerTest.restarts(() -> controller.pause().resume()));
        assertTrue(prefs().getBoolean("ads_free", false));
        assertTrue(bought.isAcknowledged());
        // The restart is an alarm whose pending intent targets MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // the restarted app reads the saved state; the results page has no ad rows
        app.getPreferences().setAdsFree(false);
        app.getPreferences().load(app);
        MainActivity next = startMain();
        // The restarted app has analytics collection switched off.
        assertFalse(FirebaseAnalytics.getInstance(next).isAnalyticsCollectionEnabled());
        ((ViewPager) next.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        // The results page shows only the two outcomes, with no ad rows.
        assertEquals(2, next.resultsAdapter.getItemCount());
    }
}
