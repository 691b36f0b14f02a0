/*
 * Imports pictures through the select button by feeding a result to the picker request, waits for
 * the background work, then reads the saved JPEGs from the app's external files folder. Each
 * picture yields ten main files in slots a to j, plus ten 512 by 512 icons, and the pixel hashes
 * of the main files count how many differ. The second test finishes and destroys one main activity
 * before starting another in the same process, so state held beyond the activity must still serve
 * a new import.
 */
package magic.reveal.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ads.tuition.SuiteStore;
import magic.mobot.entity.MobotApplication;

/** Picked pictures are saved with nine processed variants and thumbnails, then shown. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest extends AppTestSupport {

    @Test
    public void pickedPicturesAreSavedAsOriginalAndNineDistinctVariantsThenResultsOpen() throws Exception {
        grantStorage();
        MainActivity activity = startMain();
        activity.findViewById(R.id.process_button_select).performClick();
        // The picker request is taken from the started activities and answered directly, with no
        // picker UI.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // a shorter side above 2048 px gives each border its own working size
        ClipData clip = new ClipData("pictures", new String[]{"image/*"}, new ClipData.Item(picture("beach.jpg", 2100, 2050)));
        // Two items in the clip data exercise the several-pictures path; a single picture is sent
        // as plain data in the second test.
        clip.addItem(new ClipData.Item(picture("forest.jpg", 60, 80)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        waitForExecutor();

        File root = activity.getExternalFilesDir(null);
        for (String name : new String[]{"beach", "forest"}) {
            Set<Integer> variants = new HashSet<>();
            // Ten slots per picture, 'a' through 'j', each with a main file and an icon.
            for (char slot = 'a'; slot <= 'j'; slot++) {
                Bitmap main = BitmapFactory.decodeFile(root + "/main/" + name + "_" + slot + ".jpg");
                int[] pixels = new int[main.getWidth() * main.getHeight()];
                main.getPixels(pixels, 0, main.getWidth(), 0, 0, main.getWidth(), main.getHeight());
                // Hashing the whole pixel array makes identical images collapse in the set, so its
                // size counts distinct results.
                variants.add(Arrays.hashCode(pixels));
                Bitmap icon = BitmapFactory.decodeFile(root + "/icon/" + name + "_" + slot + ".jpg");
                assertEquals(512, icon.getWidth());
                assertEquals(512, icon.getHeight());
            }
            // small pictures share working sizes between borders, so only the large one has ten
            assertEquals(name.equals("beach") ? 10 : 6, variants.size());
        }
        SuiteStore store = MobotApplication.getInstance().getOutcomeStore();
        // Forest, picked second, is listed first and becomes the current suite, and the pager has
        // moved to page 1 with progress at 100 %.
        assertEquals("forest", store.items.get(0).name);
        assertEquals("beach", store.items.get(1).name);
        assertEquals("forest", store.currentSuite);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.process_text_progress)).getText().toString());
    }

    @Test
    public void afterTheMainScreenFinishesANewOneInTheSameProcessStillImports() throws Exception {
        grantStorage();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        first.get().finish();
        // Runs the full teardown, so the second activity starts only after the first is destroyed.
        first.pause().stop().destroy();

        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process_card_select).getVisibility());
        activity.findViewById(R.id.process_button_select).performClick();
        Intent data = new Intent().setData(picture("lake.jpg", 40, 30));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        waitForExecutor();

        assertEquals("lake", MobotApplication.getInstance().getOutcomeStore().currentSuite);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process_card_select).getVisibility());
    }
}
