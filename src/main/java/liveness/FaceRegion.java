/*
 * Immutable pairing of a face rectangle with whether that face counts as centered.
 */
package liveness;

import android.graphics.RectF;

public final class FaceRegion {
    public final RectF bounds;
    public final boolean centered;

    public FaceRegion(RectF bounds, boolean centered) {
        this.bounds = bounds;
        this.centered = centered;
    }
}
