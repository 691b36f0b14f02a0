/*
 * Turns a decoded bitmap upright according to the EXIF orientation tag of the same image.
 * readOrientation parses the tag from a stream. applyOrientation maps each of the eight EXIF codes
 * to a rotate and/or mirror matrix and renders a new bitmap through it. The stream is read only
 * for metadata, so it must be a fresh stream over the image, separate from the one used to decode
 * the pixels.
 */
package app.imagecache.io;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

public class OrientationCorrector {

    /**
     * Any parse failure, including an unreadable stream, is treated as ORIENTATION_NORMAL, so the
     * caller gets the bitmap back unchanged.
     */
    static private int readOrientation(InputStream stream){
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifInterface = new ExifInterface(stream);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return orientation;
    }

    static public Bitmap applyOrientation(InputStream stream, Bitmap src){
        int orientation = readOrientation(stream);
        // Returns the same object, not a copy, so callers must not assume they received a new
        // bitmap.
        if (ExifInterface.ORIENTATION_NORMAL == orientation){
            return src;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        // The mirrored cases combine a rotation with a horizontal mirror; postScale applies the
        // mirror after the rotation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                // left to right
                matrix.setScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.setRotate(180);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                // up to bottom
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.setRotate(90);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.setRotate(-90);
                break;
            }
            // Codes outside the eight handled ones, such as ORIENTATION_UNDEFINED, leave the image
            // as it is.
            default: {
                return src;
            }
        }

        // The matrix is applied over the source's full area, so the 90-degree cases swap the
        // sides: a 400x300 source tagged ROTATE_90 comes back 300x400. The final true turns on
        // filtering.
        return Bitmap.createBitmap(
                src,
                0, 0,
                w, h,
                matrix,
                true
        );
    }

}
