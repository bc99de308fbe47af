package liveness;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A simple in-memory cache for storing {@link FaceFrame} objects into specified buckets.
 * Each bucket holds frames captured when the face falls into certain size ranges.
 * <p>
 * A shared instance is created by {@link #init(int)} and returned by {@link #getInstance()}.
 * </p>
 */
public final class FaceBucketCache {

    /**
     * Created only by init(); getInstance() throws until then.
     */
    public static FaceBucketCache instance;

    /**
     * List of buckets, where each bucket is a list of FaceFrames.
     */
    public final ArrayList<List<FaceFrame>> buckets;
    /**
     * Number of buckets.
     */
    public final int bucketCount;

    public Bitmap bestBitmap;

    public Bitmap fullSizeBitmap;

    /**
     * Bucket count is fixed for the life of the instance; zero or negative lengths are rejected.
     */
    public FaceBucketCache(int length) {
        if (length <= 0)
            throw new IllegalArgumentException("At least one bucket must be exist, bucket length: " + length);
        this.bucketCount = length;
        buckets = new ArrayList<>(bucketCount);
        for (int i = 0; i < bucketCount; i++) {
            buckets.add(new ArrayList<>());
        }
    }

    public static FaceBucketCache getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("init() method must call before getInstance()");
        }
        return instance;
    }

    /**
     * On later calls the existing instance is reused and emptied, and length is ignored. The
     * bucket count therefore never changes after the first init.
     */
    public synchronized static void init(int length) {
        if (instance != null) {
            // the instance's lock, which addToBucket and setBestBitmap hold
            synchronized (instance) {
                instance.bestBitmap = null;
                instance.fullSizeBitmap = null;
                for (List<FaceFrame> bucket : instance.buckets) {
                    bucket.clear();
                }
            }
        } else {
            instance = new FaceBucketCache(length);
        }
    }

    public synchronized void setBestBitmap(Bitmap bitmap) {
        Objects.requireNonNull(bitmap);
        this.bestBitmap = bitmap;
    }

    /**
     * Only the upper bound is checked. A negative index fails inside ArrayList.get with
     * IndexOutOfBoundsException.
     */
    public synchronized void addToBucket(FaceFrame region, int bucketNumber) {
        if (bucketNumber > bucketCount - 1) {
            throw new IllegalArgumentException("Bucket number must not be greater than total bucket length, bucket number: " + bucketNumber);
        }
        buckets.get(bucketNumber).add(region);
    }
}
