/*
 * Feeds images to a face mesh engine and converts each result, a list of float triples, into
 * Landmark objects. These go to whichever DetectorListener is set when the callback fires, and
 * engine errors go to the same listener.
 */
package liveness;

import android.content.Context;

import com.ixnolin.faceet.core.business.models.Landmark;
import com.ixnolin.mediapipe.core.ErrorListener;
import com.ixnolin.mediapipe.core.ResultListener;
import com.ixnolin.mediapipe.mesh.FaceMesh;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the face mesh engine and hands each image's landmarks (relative to the image) to the current listener.
 */
public final class FaceMeshDetector implements ResultListener, ErrorListener {
    public final FaceMesh detection;
    /**
     * Read only at callback time; while it is null, results and errors are dropped.
     */
    public DetectorListener listener;

    public FaceMeshDetector(Context context) {
        detection = new FaceMesh(context);
        detection.setResultListener(this);
        detection.setErrorListener(this);
    }

    @Override
    public void run(Object result) {
        List<Landmark> landmarks = new ArrayList<>();
        // Unchecked cast: each entry must hold at least three values, taken as x, y and z.
        for (float[] point : (List<float[]>) result) {
            landmarks.add(new Landmark(point[0], point[1], point[2]));
        }
        if (listener != null)
            listener.onResult(landmarks);
    }

    @Override
    public void onError(Exception e) {
        if (listener != null)
            listener.onError(e);
    }
}
