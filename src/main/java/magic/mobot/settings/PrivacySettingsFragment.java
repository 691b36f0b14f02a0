/*
 * Builds the privacy page and binds its items to SettingsActions. The consent manager decides
 * which of two preference resources is loaded. Policy, permissions and opt-out are bound in both
 * cases; the data-protection item is made visible and bound only when consent is required. The
 * protection and opt-out actions check at click time whether ads are visible, and if they are not,
 * they show a toast instead of acting.
 */
package magic.mobot.settings;

import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import magic.mobot.entity.MobotApplication;
import magic.reveal.pro.R;

public class PrivacySettingsFragment extends PreferenceFragmentCompat {

    private static class PrivacyPolicyRunnable implements Runnable {
        private final SettingsActivity activity;
        PrivacyPolicyRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.showPrivacyPolicy(activity);
        }
    }

    private static class PrivacyPermissionsRunnable implements Runnable {
        private final SettingsActivity activity;
        PrivacyPermissionsRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            SettingsActions.showPermissions(activity);
        }
    }

    private static class PrivacyProtectionRunnable implements Runnable {
        private final SettingsActivity activity;
        PrivacyProtectionRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            // The ads flag is read on each click, not when the page is built, so a change after
            // the page opens is honored. When ads are hidden, the message under
            // pref_privacy_already_paid is shown and the action is skipped.
            if (MobotApplication.getInstance().getPreferences().isAdsVisible()) {
                SettingsActions.showDataProtection(activity);
            } else {
                Toast.makeText(activity, R.string.pref_privacy_already_paid, Toast.LENGTH_LONG).show();
            }
        }
    }

    private static class PrivacyOptOutRunnable implements Runnable {
        private final SettingsActivity activity;
        PrivacyOptOutRunnable(SettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            if (MobotApplication.getInstance().getPreferences().isAdsVisible()) {
                SettingsActions.optOut(activity);
            } else {
                Toast.makeText(activity, R.string.pref_privacy_already_paid, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, final String rootKey) {
        // This one flag decides both which resource is loaded and whether the protection item is
        // bound further down.
        boolean europe = MobotApplication.getInstance().getConsentManager().isConsentRequired();
        if (europe) {
            setPreferencesFromResource(R.xml.preference_privacy, rootKey);
        } else {
            setPreferencesFromResource(R.xml.preference_privacy_non_europe, rootKey);
        }
        SettingsActivity activity = (SettingsActivity)getActivity();
        // This key and privacy_permissions are looked up in either branch, so both resources must
        // define them. A missing key yields null and the listener call throws.
        Preference privacy_policy = findPreference("privacy_policy");
        privacy_policy.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new PrivacyPolicyRunnable(activity), false));
        Preference permissions = findPreference("privacy_permissions");
        permissions.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new PrivacyPermissionsRunnable(activity), false));
        if (europe) {
            // Visibility is forced on before binding, whatever the resource sets for this item.
            findPreference("privacy_protection").setVisible(true);
            Preference privacy_protection = findPreference("privacy_protection");
            privacy_protection.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new PrivacyProtectionRunnable(activity), false));
        }
        // The opt-out item is shown and bound outside the consent branch, so both resources must
        // contain this key.
        findPreference("privacy_optout").setVisible(true);
        Preference privacy_optout = findPreference("privacy_optout");
        privacy_optout.setOnPreferenceClickListener(new ConfirmingPreferenceListener(activity, new PrivacyOptOutRunnable(activity), false));
    }
}
