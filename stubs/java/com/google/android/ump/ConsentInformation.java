// Stand-in for the Google User Messaging Platform SDK, used because its consent service can't be
// had here. Outside the EEA (the default) consent is not required. With the system property
// stubs.ump.eea set to "true" the status is unknown until a consent info update has succeeded,
// then required until the user agrees in the stand-in's form; both are kept in the app's own
// SharedPreferences file "ump_stand_in".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    private static final String PREFS_NAME = "ump_stand_in";
    private static final String KEY_OBTAINED = "consent_obtained";
    private static final String KEY_UPDATED = "info_updated";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * True when the system property stubs.ump.eea places the machine in the EEA.
     */
    static boolean inEea() {
        return "true".equals(System.getProperty("stubs.ump.eea"));
    }

    /**
     * Records that the user gave consent.
     */
    static void saveObtained(Context context) {
        prefs(context).edit().putBoolean(KEY_OBTAINED, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        if (!inEea()) {
            return ConsentStatus.NOT_REQUIRED;
        }
        if (prefs(context).getBoolean(KEY_OBTAINED, false)) {
            return ConsentStatus.OBTAINED;
        }
        if (!prefs(context).getBoolean(KEY_UPDATED, false)) {
            return ConsentStatus.UNKNOWN;
        }
        return ConsentStatus.REQUIRED;
    }

    public boolean isConsentFormAvailable() {
        return inEea();
    }

    /**
     * The status is worked out locally, so the update always succeeds, on the main looper.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prefs(context).edit().putBoolean(KEY_UPDATED, true).apply();
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /**
     * Consent states.
     */
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    /**
     * Receives a finished consent info update.
     */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /**
     * Receives the error of a failed consent info update.
     */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
