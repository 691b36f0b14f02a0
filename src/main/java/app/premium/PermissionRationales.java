/*
 * Maps short request keys to permission items, each pairing an Android permission name with a
 * two-line rationale built from string resources. Keys are matched case-insensitively:
 * "storage_read", "storage_write", "billing" and "audio". The output keeps input order, unknown
 * keys are skipped, and a repeated key yields a repeated item.
 */
package app.premium;

import android.Manifest;
import android.content.res.Resources;

import java.util.ArrayList;

import magic.mobot.entity.MobotApplication;
import magic.reveal.pro.R;

public class PermissionRationales {

    public static ArrayList<PermissionItem> buildRationales(String[] permission_requests){
        ArrayList<PermissionItem> items = new ArrayList<PermissionItem>();

        // Resources come from the application singleton, so this works without an activity but
        // needs that instance to exist.
        Resources resources = MobotApplication.getInstance().getResources();

        // Each key is tested against all four names in separate ifs; since the names differ, each
        // key adds at most one item.
        for (String request : permission_requests){
            if (request.equalsIgnoreCase("storage_read")) {
                String message1 = resources.getString(R.string.permission_read_rationale_1);
                String message2 = resources.getString(R.string.permission_read_rationale_2);
                // The two resource strings are joined by one newline. PermissionHelper later joins
                // several rationales with newlines as well, so each permission shows as two lines
                // in the dialog.
                String message_combined = message1 + "\n" + message2;
                items.add(
                        new PermissionItem(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                message_combined
                        )
                );
            }

            if (request.equalsIgnoreCase("storage_write")) {
                String message1 = resources.getString(R.string.permission_write_rationale_1);
                String message2 = resources.getString(R.string.permission_write_rationale_2);
                String message_combined = message1 + "\n" + message2;
                items.add(
                        new PermissionItem(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                message_combined
                        )
                );
            }

            if (request.equalsIgnoreCase("billing")) {
                String message1 = resources.getString(R.string.permission_billing_rationale_1);
                String message2 = resources.getString(R.string.permission_billing_rationale_2);
                String message_combined = message1 + "\n" + message2;
                // The billing permission is not among the Manifest.permission constants, so its
                // full name is spelled out.
                items.add(
                        new PermissionItem(
                                "com.android.vending.BILLING",
                                message_combined
                        )
                );
            }

            if (request.equalsIgnoreCase("audio")) {
                String message1 = resources.getString(R.string.permission_audio_rationale_1);
                String message2 = resources.getString(R.string.permission_audio_rationale_2);
                String message_combined = message1 + "\n" + message2;
                items.add(
                        new PermissionItem(
                                Manifest.permission.RECORD_AUDIO,
                                message_combined
                        )
                );
            }
        }

        return items;
    }

}
