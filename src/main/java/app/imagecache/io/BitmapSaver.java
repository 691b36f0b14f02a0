/*
 * Writes a bitmap to a file path as JPEG, first removing any file already there, and reports
 * success as one boolean. The result is true only if the old file was removed or absent, the
 * encoder reported success, and no exception was thrown while writing.
 */
package app.imagecache.io;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapSaver {

    static public boolean saveJpeg(
            Bitmap thumbnail, int quality, String path
    ) {
        File file = new File(path);
        boolean delete_ok = true;
        // A failed delete does not stop the write; it only makes the final result false.
        if (file.exists()) {
            delete_ok = file.delete();
        }
        OutputStream stream = null;
        boolean saveJpeg_ok = true;
        try {
            stream = new FileOutputStream(path);
            saveJpeg_ok = thumbnail.compress(
                    Bitmap.CompressFormat.JPEG,
                    quality,
                    stream
            );
            stream.flush();
            stream.close();
        } catch (Exception ex) {
            saveJpeg_ok = false;
            ex.printStackTrace();
            // Cleanup after a failure. Flush and close each have their own catch, so a failing
            // flush still lets close run.
            if (null != stream) {
                try {
                    stream.flush();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                try {
                    stream.close();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
        }
        saveJpeg_ok &= delete_ok;
        return saveJpeg_ok;
    }

}
