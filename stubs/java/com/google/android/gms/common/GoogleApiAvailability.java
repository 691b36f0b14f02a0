// Stand-in for Google Play services (play-services-base), used because Play services can't be had
// here. Services count as present unless the system property stubs.gms.status gives another
// ConnectionResult code; the error dialog is a plain one whose button opens the store page.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The code from the system property stubs.gms.status, or SUCCESS when it is not set.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        final String status = System.getProperty("stubs.gms.status");
        if (status == null) {
            return ConnectionResult.SUCCESS;
        }
        return Integer.parseInt(status.trim());
    }

    /**
     * Missing, outdated and disabled services can be fixed by the user.
     */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * The name of the code's constant, e.g. "SERVICE_MISSING" or "UNKNOWN_ERROR_CODE(42)".
     */
    public String getErrorString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return "SUCCESS";
            case ConnectionResult.SERVICE_MISSING:
                return "SERVICE_MISSING";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case ConnectionResult.SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            case ConnectionResult.SERVICE_INVALID:
                return "SERVICE_INVALID";
            default:
                return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }

    /**
     * Shows the error in a dialog whose button opens the Play services store page for a result,
     * which comes back to the activity's onActivityResult with requestCode. Returns false, showing
     * nothing, for a code the user cannot fix.
     */
    public boolean showErrorDialogFragment(final Activity activity, int errorCode, final int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not ready: " + getErrorString(errorCode))
                .setPositiveButton("Resolve", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.gms"));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .show();
        return true;
    }
}
