/*
 * Drives the User Messaging Platform consent flow. It reads the stored consent status, refreshes
 * it from the service when needed, and shows the consent form until the status is no longer
 * REQUIRED. checkConsent is the entry point and may start requestConsentUpdate. The update's
 * success callback calls showConsentForm, and the form's dismissal callback calls showConsentForm
 * again while consent is still required. All methods share the one ConsentInformation obtained in
 * the constructor.
 */
package app.premium;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

    private final ConsentInformation consentInformation;

    public ConsentManager(
            Context context
    ){
        consentInformation =
                UserMessagingPlatform.getConsentInformation(context)
        ;
    }

    /**
     * UNKNOWN also counts as required here, so this returns true before the first update.
     */
    public boolean isConsentRequired(){
        return (ConsentInformation.ConsentStatus.NOT_REQUIRED != consentInformation.getConsentStatus());
    }

    /**
     * Returns true when the caller may go ahead now. Otherwise it starts an asynchronous update
     * that may show the form and returns false, and the caller has to check again later.
     */
    public boolean checkConsent(
            final AppCompatActivity activity,
            final boolean consent_is_required
    ){
        if (!consent_is_required) {
            return true;
        }

        if (isConsentObtainedOrNotRequired()){
            return true;
        }

        requestConsentUpdate(activity);

        return false;
    }

    /**
     * Uses default request parameters. The status is checked again in the success callback because
     * the update may have changed it.
     */
    public void requestConsentUpdate(final AppCompatActivity activity){
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (isConsentObtainedOrNotRequired()){
                            return;
                        }

                        showConsentForm(activity);
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    // Update failures are only shown to the user as a toast; nothing retries.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Toast.makeText(
                                activity,
                                formError.getMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    public boolean isConsentObtainedOrNotRequired(){
        // A status not yet known (before the first consent info update) counts as required.
        final int status = consentInformation.getConsentStatus();
        return (ConsentInformation.ConsentStatus.REQUIRED != status && ConsentInformation.ConsentStatus.UNKNOWN != status);
    }

    /**
     * Does nothing when the service reports no form for this user.
     */
    public void showConsentForm(final Activity activity){
        if (!consentInformation.isConsentFormAvailable()) {
            return;
        }
        UserMessagingPlatform.loadConsentForm(
                activity,
                new ConsentFormCallback(this, activity),
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Toast.makeText(
                                activity,
                                formError.getMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Shows a loaded form. On dismissal, it loads a fresh form through showConsentForm while the
     * status is still REQUIRED, and any other status ends the loop.
     */
    private static class ConsentFormCallback implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

        private final Activity activity;
        private final ConsentManager manager;

        public ConsentFormCallback(
                final ConsentManager manager,
                final Activity activity
        ){
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
            consentForm.show(
                    activity,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            if (manager.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                // ask again while consent is still required
                                manager.showConsentForm(activity);
                            }
                        }
                    });
        }
    }

}
