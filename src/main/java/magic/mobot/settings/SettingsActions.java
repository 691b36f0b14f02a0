package magic.mobot.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import app.imagecache.ImageStorage;
import app.ads.tuition.SuiteStore;
import magic.mobot.entity.MobotApplication;
import magic.reveal.pro.R;

/**
 * The actions behind the drawer, the settings pages and the start-up. Addresses and pages come
 * from string resources.
 */
public class SettingsActions {

    private static final int[] PREFERENCE_XMLS = {
            R.xml.preference_general,
            R.xml.preference_privacy,
            R.xml.preference_restore,
    };

    /**
     * The purchase, the tutorials' flags and the results have restores of their own, so the
     * settings restore keeps them.
     */
    private static final List<String> KEPT_KEYS = Arrays.asList("ads_free", "tuition_status");

    /**
     * Writes the settings' default values from the preference XMLs; with readAgain false only once.
     */
    public static void applyStartupSettings(Context context, boolean readAgain) {
        for (int xml : PREFERENCE_XMLS) {
            PreferenceManager.setDefaultValues(context, xml, readAgain);
        }
    }

    private static void openPage(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        context.startActivity(intent);
    }

    /**
     * This app's page in the store app, or on the web where no store app answers.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            openPage(context, context.getString(R.string.link_market_app, packageName));
        } catch (ActivityNotFoundException ex) {
            openPage(context, context.getString(R.string.link_store_app, packageName));
        }
    }

    public static void openStore(Context context) {
        openPage(context, context.getString(R.string.link_maker_store));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.link_store_app, context.getPackageName()));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    public static void openPrivacy(Context context) {
        openPage(context, context.getString(R.string.link_privacy_policy));
    }

    public static void showPrivacyPolicy(Context context) {
        openPrivacy(context);
    }

    public static void openVideo(Context context) {
        openPage(context, context.getString(R.string.link_video));
    }

    public static void sendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(intent);
    }

    /**
     * The system's settings page of this app, where its permissions are granted or revoked.
     */
    public static void showPermissions(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void showDataProtection(Activity activity) {
        MobotApplication.getInstance().getConsentManager().showConsentForm(activity);
    }

    /**
     * Opting out of ads is the ads-free purchase.
     */
    public static void optOut(Activity activity) {
        MobotApplication.getInstance().getBillingManager().launchPurchase(activity);
    }

    /**
     * Deletes every result: the store is emptied and its file deleted, then every picture file.
     */
    public static void restoreOutcome(Context context) {
        SuiteStore store = MobotApplication.getInstance().getOutcomeStore();
        store.reset();
        store.deleteSaved();
        new ImageStorage(context).clearAll();
    }

    public static void restoreTuition(Context context) {
        MobotApplication.getInstance().getTuitionManager().resetAll(context);
    }

    @SuppressLint("ApplySharedPref")
    public static void restoreSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (!KEPT_KEYS.contains(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
        applyStartupSettings(context, true);
    }
}
