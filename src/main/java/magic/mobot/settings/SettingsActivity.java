/*
 * Hosts the settings screens in a one- or two-pane layout, telling the two apart by whether the
 * right frame view exists. In single-pane mode, the headers fill the left frame and each opened
 * page replaces them with a back-stack entry, which onBackPressed pops. In two-pane mode, the
 * headers stay on the left while the general page and its title are shown on the right. Permission
 * results with request code 101 are passed to PermissionHelper.
 */
package magic.mobot.settings;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.premium.PermissionHelper;
import magic.reveal.pro.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // One page pushed by a header click is popped before the activity handles Back, so in
        // single-pane mode Back returns to the headers list first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        HeaderSettingsFragment fragment = new HeaderSettingsFragment();
        // The right frame only exists in the two-pane layout
        FrameLayout frameRight = findViewById(R.id.settings_frame_right);
        if (frameRight == null) {
            // A recreated activity keeps the pages and back stack that the fragment manager restored.
            if (savedInstanceState == null) {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(R.id.settings_frame_left, fragment, "settings_fragment_headers");
                t.commit();
            }
        } else {
            TextView title = findViewById(R.id.settings_frame_title);
            title.setText(R.string.pref_general_summary);
            // Unlike the single-pane branch, this runs even when state is being restored, putting
            // fresh header and general fragments into both frames.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.settings_frame_left, fragment, "settings_fragment_headers");
            t.replace(R.id.settings_frame_right, new GeneralSettingsFragment(), "settings_fragment_another");
            t.commit();
        }
        ActionBar ab = getSupportActionBar();
        // The theme may provide no action bar, in which case getSupportActionBar returns null and
        // the up setup is skipped.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The launcher icon is shown in place of the default up arrow.
            ab.setHomeAsUpIndicator(R.mipmap.ic_launcher);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                    String[] permissions,
                    int[] grantResults) {
        switch (requestCode) {
            case 101:
                PermissionHelper.handlePermissionResult(this, permissions, grantResults);
                break;
            default:
                // Every request code other than 101 goes to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
