/*
 * Builds a square JPEG thumbnail for an image behind a content URI and copies the image's EXIF
 * tags onto it. The steps are: read the EXIF tags, probe the image size, decode a power-of-two
 * downsampled bitmap, rotate it upright, center-crop the largest square, and scale that square
 * into thumbnailSize pixels. It then saves the result through BitmapSaver and, on success, writes
 * the EXIF tags back. The URI is opened anew for each pass because each reader consumes its
 * stream.
 */
package app.imagecache.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import app.common.debug.ReportUtils;

public class ThumbnailCreator {

    static public boolean createThumbnail(
            final AppCompatActivity activity,
            final File thumbnailFile,
            final Uri albumItemUri,
            final int thumbnailSize
    ){
        if (null == activity) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        if (null == albumItemUri) {
            return false;
        }

        // The old thumbnail is removed first; if that fails, nothing is written and false is
        // returned.
        if (thumbnailFile.exists()) {
            if (!thumbnailFile.delete()) {
                return false;
            }
        }

        if (thumbnailSize <= 0) {
            ReportUtils.assertionFailed();
        }

        final String pathOut = thumbnailFile.getAbsolutePath();

        ExifData exif = UriImageLoader.readExif(activity, albumItemUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        int scaleFactor = 1;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            BufferedInputStream streamLocal = new BufferedInputStream(activity.getContentResolver().openInputStream(albumItemUri));
            BitmapFactory.decodeStream(streamLocal, null, options);
            streamLocal.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        int smallerSide = Math.min(options.outWidth, options.outHeight);
        // Doubles the sample size while the decoded smaller side would still be at least twice the
        // target, which keeps it at or above thumbnailSize. Example: for a 4000x3000 source and
        // size 256, the products 512, 1024 and 2048 fit under 3000 but 4096 does not, so
        // inSampleSize is 8 and the decode is about 500x375.
        while (2 * scaleFactor * thumbnailSize <= smallerSide) {
            scaleFactor = 2 * scaleFactor;
        }
        options.inSampleSize = scaleFactor;
        // inScaled is off so that screen density does not rescale the decoded pixels.
        options.inScaled = false;
        options.inJustDecodeBounds = false;
        Bitmap full = null;
        try {
            BufferedInputStream streamLocal = new BufferedInputStream(activity.getContentResolver().openInputStream(albumItemUri));
            full = BitmapFactory.decodeStream(streamLocal, null, options);
            streamLocal.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            full = null;
        }
        if (null == full) {
            return false;
        }

        // fix orientation
        try {
            // Orientation is applied after downsampling, so the rotation works on the small
            // bitmap.
            BufferedInputStream streamLocal = new BufferedInputStream(activity.getContentResolver().openInputStream(albumItemUri));
            full = OrientationCorrector.applyOrientation(
                    streamLocal,
                    full
            );
            streamLocal.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            full = null;
        }
        if (null == full) {
            return false;
        }

        int w = full.getWidth();
        int h = full.getHeight();
        int wh = Math.min(w, h);

        Bitmap thumbnail = Bitmap.createBitmap(
                thumbnailSize,
                thumbnailSize,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvasThumb = new Canvas(thumbnail);

        // Center crop. For a 500x375 bitmap, wh is 375, left is 62 and top is 0, which gives the
        // square from x 62 to 437 and y 0 to 375.
        int left = (w - wh) / 2;
        int top = (h - wh) / 2;
        Rect from = new Rect(left, top, left + wh, top + wh);
        if (from.width() != wh) {
            ReportUtils.assertionFailed();
        }
        if (from.height() != wh) {
            ReportUtils.assertionFailed();
        }
        Rect to = new Rect(0, 0, thumbnailSize, thumbnailSize);
        if (to.width() != thumbnailSize) {
            ReportUtils.assertionFailed();
        }
        if (to.height() != thumbnailSize) {
            ReportUtils.assertionFailed();
        }
        // drawBitmap scales the crop square to fill the whole thumbnail.
        canvasThumb.drawBitmap(full, from, to, null);

        // full is not needed once it has been drawn; recycling frees its pixels before the JPEG
        // encode.
        full.recycle();

        boolean saveJpeg_ok = BitmapSaver.saveJpeg(
                thumbnail,
                95,
                pathOut
        );

        if (saveJpeg_ok) {
            // The pixels were turned upright above, so the thumbnail is tagged as normal.
            exif.orientation = ExifInterface.ORIENTATION_NORMAL;
            exif.write(pathOut);
        }

        thumbnail.recycle();

        return saveJpeg_ok;
    }

}
