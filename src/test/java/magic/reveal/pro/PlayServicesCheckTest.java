/*
 * Sets the stubbed availability status before start and checks both failure paths. Status 2 leads
 * to a dialog whose positive button starts a resolution for result with code 1001, and a cancelled
 * result finishes the activity with the services toast. Status 9 shows the error name as a toast
 * and finishes at once.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Play services check on resume. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesCheckTest extends AppTestSupport {

    @Test
    public void resolvableErrorOpensTheDialogAndItsCancelEndsTheActivity() {
        System.setProperty("stubs.gms.status", "2");
        MainActivity activity = startMain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // Answering with RESULT_CANCELED and no data is the cancel case that ends the activity.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(text(activity, R.string.google_play_services), latestToast());
    }

    @Test
    public void otherErrorShowsItsTextAndEndsTheActivity() {
        System.setProperty("stubs.gms.status", "9");
        MainActivity activity = startMain();
        assertEquals("SERVICE_INVALID", latestToast());
        assertTrue(activity.isFinishing());
    }
}
