/*
 * Builds the restore page and binds three reset actions in SettingsActions: settings, outcome and
 * tuition. Each goes through a ConfirmingPreferenceListener with confirmation on, so an action
 * runs only after the user chooses Yes in the dialog.
 */
package magic.mobot.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import magic.reveal.pro.R;

public class RestoreSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Each runnable holds only the activity and calls one static restore method when the Yes
     * button fires.
     */
    private static class TuitionRunnable implements Runnable {

        private final SettingsActivity activity;

        public TuitionRunnable(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            SettingsActions.restoreTuition(activity);
        }
    }

    private static class OutcomeRunnable implements Runnable {

        private final SettingsActivity activity;

        public OutcomeRunnable(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            SettingsActions.restoreOutcome(activity);
        }
    }

    private static class RestoreSettingsRunnable implements Runnable {

        private final SettingsActivity activity;

        public RestoreSettingsRunnable(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            SettingsActions.restoreSettings(activity);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.preference_restore, rootKey);
        SettingsActivity activity = (SettingsActivity)getActivity();
        Preference restore_settings = findPreference("restore_settings");
        // Confirmation is true for all three items, so a click alone never starts a restore.
        // Choosing No runs nothing.
        restore_settings.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new RestoreSettingsRunnable(activity), true));
        Preference restore_outcome = findPreference("restore_outcome");
        restore_outcome.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new OutcomeRunnable(activity), true));
        Preference restore_tuition = findPreference("restore_tuition");
        restore_tuition.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new TuitionRunnable(activity), true));
    }
}
