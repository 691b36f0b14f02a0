/*
 * Runs a settings action when a preference is clicked, either at once or only after a Yes in a
 * dialog. The settings fragments create one listener per preference, passing the action as a
 * Runnable and a flag that turns confirmation on. A click on a finishing or destroyed activity is
 * refused before any dialog is built.
 */
package magic.mobot.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.preference.Preference;

import magic.reveal.pro.R;

public class ConfirmingPreferenceListener implements Preference.OnPreferenceClickListener {

    private final SettingsActivity activity;

    private final Runnable action;

    private final boolean confirm;

    public ConfirmingPreferenceListener(SettingsActivity activity, Runnable action, boolean confirm) {
        this.activity = activity;
        this.action = action;
        this.confirm = confirm;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // When the activity is finishing or destroyed, the click is reported as unhandled and the
        // action does not run.
        if (activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        if (confirm) {
            // The dialog cannot be cancelled, so it closes only through a button. Only Yes runs
            // the action; No has a null listener and just dismisses it.
            new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.confirm_certain))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        action.run();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.dialog_button_no), null)
                .show();
        } else {
            action.run();
        }
        return true;
    }
}
