/*
 * Builds the general settings page from its preference resource and binds five items to static
 * actions in SettingsActions: rate, share, store, video and email. Each item gets a
 * ConfirmingPreferenceListener with confirmation off, so a click runs its Runnable at once. Each
 * Runnable holds the hosting SettingsActivity and forwards to one action.
 */
package magic.mobot.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import magic.reveal.pro.R;

public class GeneralSettingsFragment extends PreferenceFragmentCompat {

    /**
     * The nested runnables are static, so they keep no reference to the fragment. They carry only
     * the activity captured when the preferences were created.
     */
    private static class EmailRunnable implements Runnable {
        private final SettingsActivity activity;
        EmailRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.sendEmail(activity);
        }
    }

    private static class VideoRunnable implements Runnable {
        private final SettingsActivity activity;
        VideoRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.openVideo(activity);
        }
    }

    private static class StoreRunnable implements Runnable {
        private final SettingsActivity activity;
        StoreRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.openStore(activity);
        }
    }

    private static class ShareRunnable implements Runnable {
        private final SettingsActivity activity;
        ShareRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.shareApp(activity);
        }
    }

    private static class RateRunnable implements Runnable {
        private final SettingsActivity activity;
        RateRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.rateApp(activity);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_general, rootKey);
        // The cast requires the fragment to be hosted by SettingsActivity; any other host throws
        // ClassCastException here.
        SettingsActivity activity = (SettingsActivity)getActivity();
        // Each key must exist in the general preference resource. For a missing key findPreference
        // returns null, and setting the listener then throws.
        Preference rate = findPreference("general_rate");
        // Confirmation is false for every item on this page, so each action runs directly on
        // click.
        rate.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new RateRunnable(activity), false));
        Preference share = findPreference("general_share");
        share.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new ShareRunnable(activity), false));
        Preference store = findPreference("general_store");
        store.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new StoreRunnable(activity), false));
        Preference video = findPreference("general_video");
        video.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new VideoRunnable(activity), false));
        Preference email = findPreference("general_email");
        email.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new EmailRunnable(activity), false));
    }
}
