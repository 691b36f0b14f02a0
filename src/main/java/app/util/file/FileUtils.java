package app.util.file;

import java.io.File;

/**
 * Small checks on file system paths.
 */
public final class FileUtils {

    private FileUtils() {

    }

    /**
     * Returns the file's last-modified time in milliseconds, or 0 when it does not exist.
     */
    public static long lastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * True for an existing file that can be written, or for a missing file whose parent
     * directory exists and can be written.
     */
    public static boolean isWritablePath(String path) {
        final File file = new File(path);
        if (file.exists()) {
            return file.canWrite();
        }
        final File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }

}
