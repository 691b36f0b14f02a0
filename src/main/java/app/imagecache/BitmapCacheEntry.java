package app.imagecache;

import android.graphics.Bitmap;

/**
 * Mutable so ImageCache can refresh a stale entry in place.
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
