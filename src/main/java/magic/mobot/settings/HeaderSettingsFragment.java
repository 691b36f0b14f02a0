/*
 * Shows the top-level list of settings pages and opens the chosen page when a header is clicked.
 * Each header gets a listener that holds the activity and a page fragment created up front. On
 * click, the listener checks whether the layout has a right frame. With no right frame, it
 * replaces the left frame and pushes a back-stack entry. With a right frame, it fills that frame
 * and sets the title above it.
 */
package magic.mobot.settings;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import magic.reveal.pro.R;

public class HeaderSettingsFragment extends PreferenceFragmentCompat {

    private static class HeaderClickListener implements Preference.OnPreferenceClickListener {

        private final SettingsActivity activity;
        /**
         * The same page instance is used for every click on its header.
         */
        private final PreferenceFragmentCompat fragment;

        public HeaderClickListener(SettingsActivity activity, PreferenceFragmentCompat fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The activity was taken from getActivity() when the preferences were created and may
            // be null; in that case the click is left unhandled.
            if (activity == null) {
                return false;
            }
            if (activity.isFinishing()) {
                return false;
            }
            if (activity.isDestroyed()) {
                return false;
            }
            // Single-pane: replace the headers and allow going back; two-pane: show on the right
            FrameLayout frameRight = activity.findViewById(R.id.settings_frame_right);
            if (frameRight == null) {
                FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
                t.replace(R.id.settings_frame_left, fragment, "settings_fragment_another");
                // This entry is what lets SettingsActivity.onBackPressed pop back to the headers
                // list.
                t.addToBackStack("settings_fragment_another");
                t.commit();
            } else {
                TextView title = activity.findViewById(R.id.settings_frame_title);
                title.setText(preference.getTitle());
                FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
                // No back-stack entry is added in two-pane mode, because the headers stay visible
                // on the left. With no entries, Back falls through to the activity's default
                // handling.
                t.replace(R.id.settings_frame_right, fragment, "settings_fragment_another");
                t.commit();
            }
            return true;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_headers, rootKey);
        SettingsActivity activity = (SettingsActivity)getActivity();
        Preference general = findPreference("pref_header_general");
        general.setOnPreferenceClickListener(new HeaderClickListener(activity, new GeneralSettingsFragment()));
        Preference privacy = findPreference("pref_header_privacy");
        privacy.setOnPreferenceClickListener(new HeaderClickListener(activity, new PrivacySettingsFragment()));
        Preference restore = findPreference("pref_header_restore");
        restore.setOnPreferenceClickListener(new HeaderClickListener(activity, new RestoreSettingsFragment()));
    }
}
