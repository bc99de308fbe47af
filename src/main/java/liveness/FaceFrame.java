package liveness;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Holds a frame (Bitmap) and corresponding face bounds for further processing.
 */
public final class FaceFrame {
    /**
     * The full frame; rect marks the face bounds within it.
     */
    public final Bitmap bitmap;
    public final RectF rect;

    public FaceFrame(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }
}
