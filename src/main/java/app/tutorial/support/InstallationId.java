/*
 * Returns an identifier for this installation. On first use a random UUID is written to the
 * private file INSTALLATION, and every call then reads that same text back.
 */
package app.tutorial.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId
{
    public static String getInstallationId(Context context)
    {
        final String filename = "INSTALLATION";

        File installation = new File(context.getFilesDir(), filename);
        try
        {
            if (false == installation.exists()) {
                writeNewId(installation);
            }

            return readId(installation);
        }
        catch (Exception x)
        {
            // Any I/O failure, whether creating or reading the file, is rethrown unchecked to the
            // caller.
            throw new RuntimeException(x);
        }
    }

    private static String readId(File installation) throws IOException
    {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file is read into one byte array and decoded with the platform default
        // charset; a UUID string is plain ASCII, so it survives the round trip.
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();

        return new String(bytes);
    }

    private static void writeNewId(File installation) throws IOException
    {
        FileOutputStream out = new FileOutputStream(installation);

        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
