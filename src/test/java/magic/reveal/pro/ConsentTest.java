/*
 * Drives the main activity through consent with the messaging platform stubbed. The first test
 * starts outside the EEA, turns the EEA property on between resumes, accepts the form and checks
 * the status. The second starts already in the EEA and checks that native ads stay empty until the
 * form is accepted and the activity resumes. Both read the form as the latest alert dialog, so a
 * dialog left from an earlier step would be mistaken for it.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The consent form on resume, shown while consent is required. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends AppTestSupport {

    @Test
    public void resumeInTheEeaShowsTheFormUntilConsentIsGiven() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The property is not set yet, so the first start shows no form.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Set only after setup, so the form can first appear on the following resume.
        System.setProperty("stubs.ump.eea", "true");
        controller.pause().resume();
        settle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(controller.get()).getConsentStatus());

        // Clears the recorded dialog, so a null below means no new form was shown once consent is
        // obtained.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFirstStartInTheEeaLoadsNoAdsBeforeConsentIsGiven() {
        System.setProperty("stubs.ump.eea", "true");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(controller.get().nativeAds.isEmpty());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        controller.pause().resume();
        settle();
        assertFalse(controller.get().nativeAds.isEmpty());
    }
}
