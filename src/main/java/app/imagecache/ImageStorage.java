/*
 * Maps an image base name and a slot index to JPEG files in a main and an icon directory under the
 * app's external files directory. The names array fixes the slot count at ten and supplies each
 * slot's file-name suffix, and helpers create, empty and mark these directories with a .nomedia
 * file.
 */
package app.imagecache;

import android.content.Context;
import android.os.Environment;

import app.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

public class ImageStorage {

    private static final String[] names = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j"
    };

    /**
     * Clamps to the last slot: nextIndex(3) is 4 but nextIndex(9) stays 9; previousIndex likewise
     * never goes below 0.
     */
    public static int nextIndex(int i){
        return Math.min(ImageStorage.names.length - 1, i + 1);
    }

    public static int previousIndex(int i){
        return Math.max(0, i - 1);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void createNoMediaFile(File directory) {
        // Nothing is created unless external storage is mounted and the path is writable; an
        // existing file is kept and a creation error is only printed.
        if (!ImageStorage.isExternalStorageMounted()) return;
        final File noMediaFile = new File(directory, ".nomedia");
        final String noMediaFilePath = noMediaFile.getAbsolutePath();
        if (!FileUtils.isWritablePath(noMediaFilePath)) return;
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private final File mainDir;
    private final File iconDir;


    public ImageStorage(Context context){
        final File storageDir = context.getExternalFilesDir(null);
        this.mainDir = new File(storageDir, "main");
        this.iconDir = new File(storageDir, "icon");
    }


    public void clearDirectory(File directory){
        if (!directory.exists()) {
            if (!directory.mkdirs()) return;
        }
        // Only direct entries are deleted; listFiles returns null on an I/O error, in which case
        // nothing is deleted.
        final File[] files = directory.listFiles();
        if (files != null) {
            for (File nextFile : files) {
                nextFile.delete();
            }
        }
        ImageStorage.createNoMediaFile(directory);
    }

    public void ensureDirectory(File directory){
        if (!directory.exists()) {
            if (!directory.mkdirs()) return;
        }
        ImageStorage.createNoMediaFile(directory);
    }

    public String buildFileName(String imageName, String slotName) {
        // E.g. base name photo and slot b give photo_b.jpg; main and icon files share this name in
        // different directories.
        return imageName + "_" + slotName + ".jpg";
    }

    public File getMainFile(String imageBaseName, int i){
        // Indexes outside 0 to getCount()-1 throw ArrayIndexOutOfBoundsException.
        final String mainFileName = buildFileName(imageBaseName, names[i]);
        return new File(mainDir, mainFileName);
    }

    public File getIconFile(String imageBaseName, int i){
        final String iconFileName = buildFileName(imageBaseName, names[i]);
        return new File(iconDir, iconFileName);
    }

    public void ensureAll(){
        this.ensureDirectory(this.mainDir);
        this.ensureDirectory(this.iconDir);
    }

    public void clearAll(){
        this.clearDirectory(this.mainDir);
        this.clearDirectory(this.iconDir);
    }

    public int getCount() {
        return ImageStorage.names.length;
    }
}
