/*
 * Runs ImageProcessor.process on pictures made by picture and checks the files that the activity's
 * ImageStorage holds under the returned base name. The tests cover three cases: a base name taken
 * from the EXIF date-time or from the file name, the orientation tags on main and icon files for a
 * rotated picture, and a null result with same-named files removed when decoding fails. Each test
 * starts MainActivity first so that its storage exists.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;

import magic.reveal.pro.AppTestSupport;
import magic.reveal.pro.MainActivity;

/** ImageProcessor: the base name of a picture's files and the clean-up after a failed save. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest extends AppTestSupport {

    @Test
    public void baseNameIsTheExifTimeElseTheFileNameWithoutExtensionMadeFileSafe() throws Exception {
        MainActivity activity = startMain();
        Uri dated = picture("dated.jpg", 40, 30);
        ExifInterface exif = new ExifInterface(dated.getPath());
        // The EXIF form "2021:06:30 12:00:59" becomes "2021-06-30_12-00-59": colons turn into
        // dashes and the space into an underscore.
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2021:06:30 12:00:59");
        exif.saveAttributes();

        assertEquals("2021-06-30_12-00-59", ImageProcessor.process(activity, dated, activity.storage));
        // An icon at index 9 exists under the returned name, so thumbnails are written under the
        // same base name that process returns.
        assertTrue(activity.storage.getIconFile("2021-06-30_12-00-59", 9).exists());
        // Without a date, "my trip.v2.jpg" loses only its last extension and its space becomes an
        // underscore, giving "my_trip.v2".
        assertEquals("my_trip.v2", ImageProcessor.process(activity, picture("my trip.v2.jpg", 40, 30), activity.storage));
    }

    @Test
    public void aTurnedPictureKeepsItsTagOnTheMainFilesAndGetsUprightThumbnailsTaggedNormal() throws Exception {
        MainActivity activity = startMain();
        Uri turned = picture("turned.jpg", 40, 30);
        ExifInterface exif = new ExifInterface(turned.getPath());
        // Rotate-90 is written into the source file so that process has an orientation to carry
        // over or reset.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals("turned", ImageProcessor.process(activity, turned, activity.storage));
        // Every index from 0 to getCount()-1 is checked: main files keep ROTATE_90, while icons
        // are tagged NORMAL because their pixels were turned upright.
        for (int i = 0; i < activity.storage.getCount(); i++) {
            assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(activity.storage.getMainFile("turned", i).getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            assertEquals(ExifInterface.ORIENTATION_NORMAL, new ExifInterface(activity.storage.getIconFile("turned", i).getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        }
    }

    @Test
    public void aPictureThatDoesNotDecodeGivesNullAndLeavesNoFileOfItsName() throws Exception {
        MainActivity activity = startMain();
        ImageStorage storage = activity.storage;
        // Robolectric decodes any bytes by default; switching that off makes the text file fail to
        // decode, as it would on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(activity.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        // left by an earlier import of a picture with the same name
        assertTrue(storage.getMainFile("broken", 3).createNewFile());
        assertTrue(storage.getIconFile("broken", 0).createNewFile());

        assertNull(ImageProcessor.process(activity, Uri.fromFile(broken), storage));
        // Both the main file at index 3 and the icon at index 0 must be gone, so the clean-up
        // covers every index, not only the files this run wrote.
        for (int i = 0; i < storage.getCount(); i++) {
            assertFalse(storage.getMainFile("broken", i).exists());
            assertFalse(storage.getIconFile("broken", i).exists());
        }
    }
}
