package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import app.util.file.FileUtils;

import java.io.File;

public class ImageCache {
    private final LruCache<String, BitmapCacheEntry> cache;
    private final ImageStorage storage;
    public ImageCache(ImageStorage storage) {
        this.storage = storage;
        // cache size in KB: an eighth of the maximum heap
        final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemoryKb / 8;
        // Both budget and sizes are in KB, e.g. a 256 MB max heap gives 262144 KB and a 32768 KB
        // budget.
        this.cache = new LruCache<String, BitmapCacheEntry>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapCacheEntry value) {
                // An entry whose decode failed costs nothing against the budget.
                if(value.bitmap == null) return 0;
                return value.bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap get(String baseName, int index){
        // Each slot of a base name has its own entry.
        final String key = baseName + "/" + index;
        final BitmapCacheEntry cachedEntry = this.cache.get(key);
        if(cachedEntry != null) {
            final File iconFile = storage.getIconFile(baseName, index);
            final long lastModified = FileUtils.lastModified(iconFile.getAbsolutePath());
            // A cached bitmap is reused only while its stored time equals the icon file's
            // last-modified time.
            if(cachedEntry.timestamp == lastModified) return cachedEntry.bitmap;
        }
        // On a miss or stale entry the file is decoded again; a failed decode stores and returns
        // null.
        final File iconFile = storage.getIconFile(baseName, index);
        final String path = iconFile.getAbsolutePath();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the file's own pixel size, without density scaling.
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        final long lastModified = FileUtils.lastModified(iconFile.getAbsolutePath());
        // A stale entry is replaced, not changed in place, so the cache counts the new bitmap's size.
        this.cache.put(key, new BitmapCacheEntry(bitmap, lastModified));
        return bitmap;
    }

}
