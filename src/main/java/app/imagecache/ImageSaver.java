/*
 * Writes JPEG copies of a URI's image at quality 85 and copies the source EXIF data onto each
 * saved file. saveOriginal saves the decoded bitmap as is; saveScaled first derives a size from
 * the shorter side and border and passes the bitmap to the native calculate step. Each call
 * decodes the URI afresh and recycles its bitmap before returning.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

import app.imagecache.io.BitmapSaver;
import app.imagecache.io.ExifData;
import app.imagecache.io.UriImageLoader;

import androidx.appcompat.app.AppCompatActivity;

import magic.mobot.entity.NdkLibJniWrapper;

public class ImageSaver {

    public static boolean saveScaled(final AppCompatActivity activity, final String path, final Uri uri, final int border, final double emboss) {
        if(activity == null) return false;
        if(activity.isFinishing()) return false;
        if(activity.isDestroyed()) return false;
        if(uri == null) return false;
        boolean result = false;
        final ExifData exif = UriImageLoader.readExif(activity, uri);
        final Bitmap bitmap = UriImageLoader.decodeBitmap(activity, uri);
        if(bitmap == null) return false;
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // smallest power-of-two multiple of 128 that, times border, reaches the shorter side
        int size = 128;
        // E.g. 3000x2000 with border 4: 512 < 2000, then 1024 < 2000, then 2048 >= 2000, so size
        // ends at 512.
        while ((size * border) < Math.min(w, h)) {
            size *= 2;
        }
        NdkLibJniWrapper.calculate(bitmap, size, emboss);
        if (BitmapSaver.saveJpeg(bitmap, 85, path)) {
            // EXIF is written only after a successful save, since it targets the file at path.
            exif.write(path);
            result = true;
        }
        bitmap.recycle();
        return result;
    }

    public static boolean saveOriginal(final AppCompatActivity activity, final String path, final Uri uri) {
        if(activity == null) return false;
        if(activity.isFinishing()) return false;
        if(activity.isDestroyed()) return false;
        if(uri == null) return false;
        boolean result = false;
        final ExifData exif = UriImageLoader.readExif(activity, uri);
        final Bitmap bitmap = UriImageLoader.decodeBitmap(activity, uri);
        if(bitmap == null) return false;
        if(BitmapSaver.saveJpeg(bitmap, 85, path)) {
            exif.write(path);
            result = true;
        }
        bitmap.recycle();
        return result;
    }

}
