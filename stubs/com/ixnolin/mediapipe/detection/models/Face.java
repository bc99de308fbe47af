// Stand-in: the face detection / face mesh wrapper library (not served anywhere); see README "Stand-ins".
package com.ixnolin.mediapipe.detection.models;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Box and key points relative to the image (0..1); key points in BlazeFace order: right eye
 * (smaller x), left eye, nose.
 */
public final class Face {
    private final RectF relativeCoordinate;
    private final List<PointF> relativeKeyPoints;

    public Face(RectF relativeCoordinate, List<PointF> relativeKeyPoints) {
        this.relativeCoordinate = relativeCoordinate;
        this.relativeKeyPoints = relativeKeyPoints;
    }

    public RectF getRelativeCoordinate() {
        return relativeCoordinate;
    }

    public List<PointF> getRelativeKeyPoints() {
        return relativeKeyPoints;
    }
}
