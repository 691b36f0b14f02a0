/*
 * Checks the storage gate in front of the picture picker. Without access, a click on select shows
 * one rationale dialog built from the read and write texts, and only after its positive button is
 * the permission request with code 101 made, with no chooser started. A result with any denial
 * gives the denied toast and a full grant gives none; once read is granted, both the rationale and
 * the request cover write alone. With both granted, the click goes straight to a chooser for
 * several local images under the same code.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The select control asks for storage access, then opens the picture picker. */
@RunWith(RobolectricTestRunner.class)
public class PickPicturesTest extends AppTestSupport {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void selectExplainsThenAsksForStorageAndOnlyADenialIsReported() {
        MainActivity activity = startMain();
        // Each rationale is two strings joined by a newline, and read and write are joined the
        // same way, in that order.
        String read = text(activity, R.string.permission_read_rationale_1) + "\n" + text(activity, R.string.permission_read_rationale_2);
        String write = text(activity, R.string.permission_write_rationale_1) + "\n" + text(activity, R.string.permission_write_rationale_2);

        assertArrayEquals(new String[]{READ, WRITE}, askAfterRationale(activity, read + "\n" + write));

        int granted = PackageManager.PERMISSION_GRANTED;
        // Read granted and write denied: one denial is enough for the toast.
        activity.onRequestPermissionsResult(101, new String[]{READ, WRITE}, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(text(activity, R.string.permission_denied), latestToast());
        // Resets toasts so the null below proves the full grant shows nothing.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(101, new String[]{READ, WRITE}, new int[]{granted, granted});
        assertNull(latestToast());

        // only what is still missing is explained and asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        assertArrayEquals(new String[]{WRITE}, askAfterRationale(activity, write));
    }

    @Test
    public void withStorageSelectOpensAPickerOfLocalPicturesAllowingSeveral() {
        grantStorage();
        MainActivity activity = startMain();
        activity.findViewById(R.id.process_button_select).performClick();

        // No rationale dialog appears once both permissions are held.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser wraps the actual pick intent as its extra intent.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_LOCAL_ONLY, false));
    }

    /** Clicks select, checks the rationale and continues: returns what was requested (101), with no picker. */
    private static String[] askAfterRationale(MainActivity activity, String rationale) {
        activity.findViewById(R.id.process_button_select).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rationale, shadowOf(dialog).getMessage().toString());
        // The request is made only after the dialog's positive button, so it is read after this
        // click and a settle.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // Drains every pending started-for-result intent, failing if any is the chooser.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("no picker before access", Intent.ACTION_CHOOSER, s.intent.getAction());
        }
        return request.requestedPermissions;
    }
}
