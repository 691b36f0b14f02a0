// Stand-in for the Google User Messaging Platform SDK, used because its consent service can't be
// had here. The form is a plain dialog with one button that records the consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ConsentForm {

    private final Context context;

    ConsentForm(Context context) {
        this.context = context;
    }

    /**
     * Shows the consent dialog; its button stores the consent and then tells the listener.
     */
    public void show(Activity activity, final OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("This app and its partners would like to use your data to show ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentInformation.saveObtained(context);
                        listener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }

    /**
     * Receives the closing of the form, with null when it closed without error.
     */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
