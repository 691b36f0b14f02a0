/*
 * Imports one picture from a URI into the storage slots: it picks a base name, saves the original
 * and nine processed variants as main files, then makes each slot's icon through ThumbnailCreator
 * with 512. Any failure deletes that base name's slot files and returns null; success returns the
 * base name, which ImageStorage and ImageCacheCleaner use to find the files.
 */
package app.imagecache;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.imagecache.io.ExifData;
import app.imagecache.io.ThumbnailCreator;
import app.imagecache.io.UriImageLoader;

import app.common.debug.ReportUtils;

import java.io.File;

public class ImageProcessor {

    public static String process(final AppCompatActivity activity, final Uri uri, final ImageStorage storage){
        if(activity == null) return null;
        if(activity.isFinishing()) return null;
        if(activity.isDestroyed()) return null;
        if(uri == null) return null;
        if(storage == null) return null;
        String imageBaseName = null;
        final ExifData exif = UriImageLoader.readExif(activity, uri);
        // An EXIF date-time, when present and non-empty, becomes the base name; otherwise the file
        // name from the URI path is used.
        if (exif.dateTime != null) {
            if (!exif.dateTime.isEmpty()) imageBaseName = exif.dateTime;
        }
        if(imageBaseName == null){
            final File imageFile = new File(uri.getPath());
            imageBaseName = imageFile.getName();
            // Only the last dot is cut, e.g. photo.v2.jpg gives photo.v2; a name without a dot
            // stays whole.
            final int dotIndex = imageBaseName.lastIndexOf('.');
            if(dotIndex >= 0){
                imageBaseName = imageBaseName.substring(0,dotIndex);
            }
        }
        // Colons and spaces become dashes and underscores, e.g. "my pic:1" gives "my_pic-1".
        imageBaseName = imageBaseName.replace(':', '-').replace(' ', '_');
        // the original first, then one processed variant per remaining slot
        int index = 0;
        boolean ok = ImageSaver.saveOriginal(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri);
        // Each save runs only if the previous one succeeded, so the first failure skips the rest;
        // the two numbers are the border and emboss passed to saveScaled.
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  2, 0.005);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  2, 0.01);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  4, 0.01);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  4, 0.02);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  8, 0.02);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  8, 0.05);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  16, 0.05);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  16, 0.1);
        if(ok) ok = ImageSaver.saveScaled(activity, storage.getMainFile(imageBaseName, index++).getAbsolutePath(), uri,  32, 0.1);
        // When every save succeeded, index equals getCount: the ten saves ran, one per slot.
        if(ok && index != storage.getCount()) ReportUtils.assertionFailed();
        if(!ok) ImageCacheCleaner.deleteCache(imageBaseName, storage);
        if(!ok) return null;
        for (int i = 0; i < storage.getCount(); i++) {
            final File mainFile = storage.getMainFile(imageBaseName, i);
            // &= does not short-circuit, so every slot still gets a thumbnail attempt after one
            // fails.
            ok &= ThumbnailCreator.createThumbnail(activity, storage.getIconFile(imageBaseName, i), Uri.fromFile(mainFile), 512);
        }
        if(!ok) ImageCacheCleaner.deleteCache(imageBaseName, storage);
        if(!ok) return null;
        return imageBaseName;
    }

}
