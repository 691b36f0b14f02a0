/*
 * Feeds answers to the picture picker's request 101 into MainActivity, then checks the toast each
 * answer shows and what the import started by ImportTask leaves in the outcome store and the
 * ProcessTracker. The first test covers which answers count as a selection, and a pick that fails
 * to decode. The second blocks every picture read on a future, so it can watch progress and the
 * cards while the run is in progress, and then lets the run finish. The import runs on the app's
 * background executor, so assertions about its results come after waitForExecutor.
 */
package magic.mobot.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import magic.reveal.pro.AppTestSupport;
import magic.reveal.pro.MainActivity;
import magic.reveal.pro.R;

/** The picker's answer (request 101) and the import it starts: progress, early end, failures. */
@RunWith(RobolectricTestRunner.class)
public class ImportTaskTest extends AppTestSupport {

    @Test
    public void onlyPicksWithPicturesAreImportedFromDataOrClipData() throws Exception {
        // Read and write storage permissions are granted before the activity starts.
        grantStorage();
        MainActivity activity = startMain();
        String none = text(activity, R.string.images_not_selected);
        // A cancelled answer shows images_not_selected even with a picture attached; so do a null
        // intent and an intent with neither data nor clip data.
        assertEquals(none, answer(activity, Activity.RESULT_CANCELED, new Intent().setData(picture("a.jpg", 40, 30))));
        assertEquals(none, answer(activity, Activity.RESULT_OK, null));
        assertEquals(none, answer(activity, Activity.RESULT_OK, new Intent()));
        Intent several = new Intent();
        // A clip item holding only text has no URI, so clip data made of that item alone still
        // counts as no selection.
        several.setClipData(new ClipData("pictures", new String[]{"image/*"}, new ClipData.Item("no uri")));
        assertEquals(none, answer(activity, Activity.RESULT_OK, several));

        several.getClipData().addItem(new ClipData.Item(picture("kept.jpg", 40, 30)));
        // Adding one item with a picture gives a count of 1 in the images_selected message; the
        // text-only item is not counted.
        assertEquals(String.format(text(activity, R.string.images_selected), 1), answer(activity, Activity.RESULT_OK, several));
        waitForExecutor();
        // currentSuite becomes the imported picture's base name, "kept" from kept.jpg.
        assertEquals("kept", MobotApplication.getInstance().getOutcomeStore().currentSuite);

        // a single pick that does not decode (as on a device) gives no result
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(activity.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        waitForExecutor();
        assertEquals(text(activity, R.string.images_not_processed), latestToast());
        // The count stays at 1: the picture that failed to decode added no item next to kept.
        assertEquals(1, MobotApplication.getInstance().getOutcomeStore().items.size());
    }

    @Test
    public void progressIsEachPicturesMidpointAndAResultEndsTheRunEarly() throws Exception {
        grantStorage();
        MainActivity activity = startMain();
        ProcessTracker tracker = MobotApplication.getInstance().processTracker;
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // reading completes as soon as the first read begins; release holds every read until the
        // test lets go, which keeps the run in progress.
        CompletableFuture<Void> reading = new CompletableFuture<>();
        CompletableFuture<Void> release = new CompletableFuture<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Uri uri = picture("p" + i + ".jpg", 40, 30);
            byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
            int n = i;
            // each read notes the progress; the third picture sets a stop request, which ends the run
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                // Each read records its picture index and the tracker's progress at that moment.
                seen.add(n + ":" + tracker.getProgress());
                if (n == 2) tracker.stopRequest = "stop";
                reading.complete(null);
                release.join();
                return new ByteArrayInputStream(bytes);
            });
            uris.add(uri);
        }
        ImportTask.start(activity, uris);

        // Waits up to 10 seconds for the background thread to begin the first read.
        reading.get(10, TimeUnit.SECONDS);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process_card_progress).getVisibility());
        // With four pictures, picture 0 sits at its midpoint, (0 + 0.5) / 4 = 12.5 %, shown as "12
        // %".
        assertEquals("12 %", ((TextView) activity.findViewById(R.id.process_text_progress)).getText().toString());
        // A new pick made while the run is in progress is refused with process_is_still_running.
        assertEquals(text(activity, R.string.process_is_still_running),
                answer(activity, Activity.RESULT_OK, new Intent().setData(uris.get(3))));
        release.complete(null);
        waitForExecutor();

        // A picture may be read more than once, so duplicates are dropped in order before
        // comparing. Picture 1 reads (1.5 / 4) = 37.5 → 37, and picture 2 reads 62.5 → 62. Picture
        // 3 has no entry because the stop request set during picture 2's read ended the run.
        assertEquals(Arrays.asList("0:12", "1:37", "2:62"), new ArrayList<>(new LinkedHashSet<>(seen)));
        // After the early end, progress is 100, the tracker is idle, the stop request is cleared
        // and the select card is visible again.
        assertEquals(100, tracker.getProgress());
        assertTrue(tracker.isIdle());
        assertNull(tracker.stopRequest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process_card_select).getVisibility());
    }

    /** Answers the picker's request 101 and returns the toast it shows. */
    private static String answer(MainActivity activity, int resultCode, Intent data) {
        // Toasts are reset first, so a null return means this answer showed no toast.
        ShadowToast.reset();
        shadowOf(activity).callOnActivityResult(101, resultCode, data);
        return latestToast();
    }
}
