/*
 * Records a version number in the private file VERSION and reports the number found there before
 * overwriting it. When there is no file or its content cannot be parsed, it reports the same value
 * it writes, 55.
 */
package app.tutorial.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

public class VersionStore
{
    /**
     * Returns -1 when the file is missing, empty or not a decimal integer; read errors are printed
     * and also give -1.
     */
    private static int readVersion(File versionFile)
    {
        if (false == versionFile.exists()){
            return -1;
        }

        int version = -1;

        try
        {
            RandomAccessFile f = new RandomAccessFile(versionFile, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();

            String s = new String(bytes);
            if (s.length() > 0){
                version = Integer.parseInt(s);
            }
        }
        catch (Exception ignore){
            ignore.printStackTrace();
        }

        return version;
    }

    private static void writeVersion(File versionFile, int version)
    {
        try
        {
            FileOutputStream out = new FileOutputStream(versionFile);
            // Locale.US keeps the digits ASCII, so parseInt can read them back.
            String s = String.format(Locale.US, "%d", version);
            out.write(s.getBytes());
            out.close();
        }
        catch (Exception ignore){
            ignore.printStackTrace();
        }
    }

    public static int getStoredVersion(Context context)
    {
        final String filename = "VERSION";

        int lastVersion = 0;

        File versionFile = new File(context.getFilesDir(), filename);
        // Reading happens before writing, so the caller sees the previous value: a file holding 42
        // returns 42 and then holds 55.
        lastVersion = readVersion(versionFile);
        int currentVersion = 55;
        writeVersion(versionFile, currentVersion);

        // A missing or unparseable file reports the current value instead of -1.
        if (-1 == lastVersion){
            lastVersion = 55;
        }

        return lastVersion;
    }
}
