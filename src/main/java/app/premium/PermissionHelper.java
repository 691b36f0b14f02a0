/*
 * Runtime-permission helpers for an activity. checkAndRequest turns short request keys into
 * permission items through PermissionRationales. requestMissingPermissions filters out the granted
 * ones and, for the rest, shows a rationale dialog whose Continue button triggers the system
 * request. handlePermissionResult reports a denial with a toast once the activity gets the
 * results. Before Android M, every permission counts as granted and no request is made.
 */
package app.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import magic.reveal.pro.R;

public class PermissionHelper {

    /**
     * Returns true only when nothing is missing. False means either the activity is going away or
     * a request is now in progress, whose answer comes through the activity's permission callback.
     */
    public static boolean requestMissingPermissions(
            final Activity activity,
            final ArrayList<PermissionItem> permissionItems
    ){
        if (activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }

        int count = permissionItems.size();
        final ArrayList<String> permissions_to_request = new ArrayList<>(count);
        final ArrayList<String> messages = new ArrayList<>(count);

        // Fills two parallel lists with one permission and one message for each missing
        // permission, in input order.
        for (PermissionItem item : permissionItems) {
            if (isPermissionGranted(activity, item.permission)) {
                continue;
            }

            permissions_to_request.add(
                    item.permission
            );
            messages.add(item.message);
        }

        final int request_count = permissions_to_request.size();
        if (request_count <= 0) {
            return true;
        }

        int message_count = messages.size();

        if (message_count <= 0) {
            requestPermissionsNow(
                    activity,
                    permissions_to_request.toArray(new String[request_count])
            );
        } else {
            // Joins the messages with newlines and no trailing one: messages "A" and "B" give
            // "A\nB".
            StringBuilder full_message_builder = new StringBuilder();
            for (int message_index = 0; message_index < message_count; message_index++){
                full_message_builder.append(messages.get(message_index));
                if (message_index < message_count - 1) {
                    full_message_builder.append("\n");
                }
            }
            String message = full_message_builder.toString();

            // Not cancelable and with a single button, so the user can only continue to the system
            // request.
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(
                            R.string.dialog_button_continue,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissionsNow(
                                    activity,
                                    permissions_to_request.toArray(new String[request_count])
                            );
                        }
                    })
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // The message view exists only after show, so this lookup follows it; it centres the
            // text.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        }

        return false;
    }

    /**
     * Uses request code 101, which the activity's result callback receives. On older versions
     * nothing is requested, matching isPermissionGranted treating every permission as granted
     * there.
     */
    public static void requestPermissionsNow(
            Activity activity,
            String[] permissions_to_request
    ){
        final int request_code = 101;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            activity.requestPermissions(permissions_to_request, request_code);
        }
    }

    public static boolean isPermissionGranted(
            final Activity activity,
            final String permission
    ){
        boolean granted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Pre-Marshmallow
        } else {
            // Marshmallow+
            granted = (PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission(permission));
        }
        return granted;
    }

    /**
     * Unknown keys yield no items, so a call with only unknown keys returns true without asking
     * for anything.
     */
    public static boolean checkAndRequest(
            final Activity activity,
            final String[] requests
    ){
        if (activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }

        ArrayList<PermissionItem> permissionItems =
                PermissionRationales.buildRationales(
                        requests
                )
        ;
        return PermissionHelper.requestMissingPermissions(
                activity,
                permissionItems
        );
    }

    /**
     * Mismatched arrays are ignored. Empty arrays count as all granted and show nothing.
     */
    public static void handlePermissionResult(
            final Activity activity,
            final String[] permissions,
            final int[] grants
    ){
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }

        if (permissions.length != grants.length) {
            return;
        }
        boolean all_granted = true;
        // Stops at the first denial, since one denied permission is enough for the toast.
        for (int i = 0, length = grants.length; i < length; ++i) {
            boolean granted = (grants[i] == PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                all_granted = false;
                break;
            }
        }
        if (all_granted) {
            return;
        }
        Toast.makeText(
                activity,
                R.string.permission_denied,
                Toast.LENGTH_LONG
        ).show();
    }

}
