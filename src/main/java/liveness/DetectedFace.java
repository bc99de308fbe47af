package liveness;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * One detected face in pixels: its box, its size as a fraction of the frame and its key points
 * (right eye, left eye, nose).
 */
public final class DetectedFace {
    public final RectF bounds;
    public final float faceSize;
    public final List<PointF> landmarks;

    public DetectedFace(RectF bounds, float faceSize, List<PointF> landmarks) {
        this.bounds = bounds;
        this.faceSize = faceSize;
        this.landmarks = landmarks;
    }
}
