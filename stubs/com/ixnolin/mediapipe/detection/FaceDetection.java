// Stand-in: the face detection / face mesh wrapper library (not served anywhere); see README "Stand-ins".
package com.ixnolin.mediapipe.detection;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixnolin.mediapipe.core.ErrorListener;
import com.ixnolin.mediapipe.core.ResultListener;
import com.ixnolin.mediapipe.core.SkinRegion;
import com.ixnolin.mediapipe.detection.models.Face;
import com.ixnolin.mediapipe.detection.models.FaceDetectionOptions;
import com.ixnolin.mediapipe.detection.models.FaceDetectionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Detects at most one face per bitmap from its pixels (see SkinRegion) and reports it to the
 * result listener on the calling thread.
 */
public final class FaceDetection {
    private final FaceDetectionOptions options;
    private ResultListener resultListener;
    private ErrorListener errorListener;
    private boolean closed;

    public FaceDetection(Context context, FaceDetectionOptions options) {
        this.options = options;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void detect(Bitmap bitmap) {
        if (closed) {
            if (errorListener != null)
                errorListener.onError(new IllegalStateException("FaceDetection is closed"));
            return;
        }
        SkinRegion region = new SkinRegion(bitmap);
        List<Face> faces = new ArrayList<>(1);
        if (region.box != null && region.confidence >= options.minConfidence && options.maxNumberOfFaces > 0)
            faces.add(new Face(region.box, Arrays.asList(region.rightEye, region.leftEye, region.nose)));
        if (resultListener != null)
            resultListener.run(new FaceDetectionResult(faces, bitmap));
    }

    public void close() {
        closed = true;
    }
}
