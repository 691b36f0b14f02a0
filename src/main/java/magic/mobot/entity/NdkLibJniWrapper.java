/*
 * A static initializer loads the ndklibrary native library before the native calculate method can
 * run.
 */
package magic.mobot.entity;

import android.graphics.Bitmap;

public class NdkLibJniWrapper {

    static {
        System.loadLibrary("ndklibrary");
    }

    public static native void calculate(Bitmap bitmap, int size, double emboss);
}
