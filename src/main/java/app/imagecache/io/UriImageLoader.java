/*
 * Static helpers that read an image from a content URI through the activity's ContentResolver,
 * either as a full-size bitmap or as its EXIF tags. Both give up when the activity is missing,
 * finishing or destroyed, or when the URI is null.
 */
package app.imagecache.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.IOException;

public class UriImageLoader {

    /**
     * Decodes at full resolution with default options. Returns null on a failed guard, an I/O
     * error or a stream that cannot be decoded.
     */
    static public Bitmap decodeBitmap(
            final AppCompatActivity activity,
            final Uri uri
    ){
        if (null == activity) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }
        if (activity.isDestroyed()) {
            return null;
        }
        if (null == uri) {
            return null;
        }

        Bitmap full = null;
        try {
            BufferedInputStream streamLocal = new BufferedInputStream(activity.getContentResolver().openInputStream(uri));
            full = BitmapFactory.decodeStream(streamLocal, null, null);
            streamLocal.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return full;
    }

    /**
     * Never returns null. On a failed guard or an I/O error it returns an unloaded ExifData, whose
     * write then does nothing.
     */
    static public ExifData readExif(
            final AppCompatActivity activity,
            final Uri uri
    ){
        ExifData exif = new ExifData();
        if (null == activity) {
            return exif;
        }
        if (activity.isFinishing()) {
            return exif;
        }
        if (activity.isDestroyed()) {
            return exif;
        }
        if (null == uri) {
            return exif;
        }

        // try-with-resources closes the stream even when reading fails.
        try (BufferedInputStream streamLocal = new BufferedInputStream(activity.getContentResolver().openInputStream(uri))) {
            exif.read(streamLocal);
        } catch (IOException ex){
            ex.printStackTrace();
        }

        return exif;
    }

}
