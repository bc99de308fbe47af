package liveness;

import android.graphics.Bitmap;

/**
 * Holds a {@link Bitmap} along with a score.
 */
public final class ScoredBitmap {

    /**
     * A bitmap paired with a float score.
     */
    public final Bitmap bitmap;
    public final float score;

    public ScoredBitmap(Bitmap bitmap, float score) {
        this.bitmap = bitmap;
        this.score = score;
    }
}
