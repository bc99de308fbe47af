package app.eid.enroll;

/**
 * Singleton class that holds a memory cache with a 4MB size limit.
 */
public final class ImageCacheHolder {

    /**
     * One shared cache for the whole process, created at class load.
     */
    public static final ImageCacheHolder INSTANCE = new ImageCacheHolder() ;
    /**
     * 4 * 1024 * 1024 = 4,194,304.
     */
    public final                 androidx.collection.LruCache cache      = new androidx.collection.LruCache(4 * 1024 * 1024); // 4mb for this cache

    public static ImageCacheHolder getInstance() {
        return INSTANCE;
    }
}
