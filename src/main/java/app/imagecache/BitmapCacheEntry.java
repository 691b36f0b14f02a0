package app.imagecache;

import android.graphics.Bitmap;

/**
 * A decoded icon and the icon file's last-modified time it was decoded at.
 */
public class BitmapCacheEntry {
    public long timestamp;
    public Bitmap bitmap;

    public BitmapCacheEntry(Bitmap bitmap, long timestamp){
        this.set(bitmap, timestamp);
    }

    public void set(Bitmap bitmap, long timestamp){
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
