/*
 * Deletes the main and icon file of every slot for one image base name, skipping absent files and
 * ignoring the delete results.
 */
package app.imagecache;

import java.io.File;

public class ImageCacheCleaner {

    public static void deleteCache(String imageBaseName, ImageStorage storage) {
        for (int j = 0; j < storage.getCount(); j++) {
            final File mainFile = storage.getMainFile(imageBaseName, j);
            if(mainFile.exists()) mainFile.delete();
            final File iconFile = storage.getIconFile(imageBaseName, j);
            if(iconFile.exists()) iconFile.delete();
        }
    }

}
