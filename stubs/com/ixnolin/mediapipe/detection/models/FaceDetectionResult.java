// Stand-in: the face detection / face mesh wrapper library (not served anywhere); see README "Stand-ins".
package com.ixnolin.mediapipe.detection.models;

import android.graphics.Bitmap;

import java.util.List;

public final class FaceDetectionResult {
    private final List<Face> faces;
    private final Bitmap inputBitmap;

    public FaceDetectionResult(List<Face> faces, Bitmap inputBitmap) {
        this.faces = faces;
        this.inputBitmap = inputBitmap;
    }

    /** Empty, never null, when there is no face. */
    public List<Face> getFaces() {
        return faces;
    }

    /** The very bitmap given to detect. */
    public Bitmap getInputBitmap() {
        return inputBitmap;
    }
}
