// Stand-in for the Google User Messaging Platform SDK, used because its consent service can't be
// had here. Consent is required only when the system property stubs.ump.eea is "true"; the form
// is then a plain local dialog.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * Posts a consent form to the success listener on the main looper, or a FormError to the
     * failure listener when no form is available (outside the EEA).
     */
    public static void loadConsentForm(final Context context,
                                       final OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ConsentInformation.inEea()) {
                    final ConsentForm form = new ConsentForm(context.getApplicationContext());
                    successListener.onConsentFormLoadSuccess(form);
                } else {
                    failureListener.onConsentFormLoadFailure(
                            new FormError(FormError.NO_FORM, "No consent form is available."));
                }
            }
        });
    }

    /**
     * Receives a loaded consent form.
     */
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    /**
     * Receives the error of a failed form load.
     */
    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
