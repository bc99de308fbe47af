package liveness;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Runs the face mesh engine over a list of images one at a time; overlapping runs are refused.
 */
public final class LandmarkDetector {
    public final DetectorCallback callback;
    public final FaceMeshDetector engine;
    public boolean detecting;
    public xv.f_2 pendingResult;

    public LandmarkDetector(FaceMeshDetector engine) {
        this.callback = new DetectorCallback(this);
        this.engine = engine;
    }

    public final nv.o_2 detectLandmarks(ArrayList images) {
        // A run in progress yields an error stream with AnalysisInProgressException instead of a
        // second detection.
        if (detecting) {
            return nv.o_2.m(new AnalysisInProgressException());
        }
        return nv.o_2.r(images).d(item -> runDetection((Bitmap) item)).k(item -> onDetectionStart((qv.b_2) item))
                .g(this::onFinished).i(item -> onDetectionError((Throwable) item))
                .C(lw.a_2.a()).v(pv.a_2.a());
    }

    /**
     * A new pendingResult is created before each detect call, so the field always refers to the
     * current image.
     */
    public final nv.p_2 runDetection(Bitmap image) throws InterruptedException, ExecutionException {
        pendingResult = new xv.f_2();
        engine.detection.detect(image);
        return nv.o_2.t((List) pendingResult.get());
    }

    /**
     * Clears the flag, detaches the listener and closes detection, so a later run can start.
     */
    public final void onFinished() {
        detecting = false;
        FaceMeshDetector detector = engine;
        detector.listener = null;
        detector.detection.close();
    }

    /**
     * Does the same cleanup as onFinished, so a failed run also releases the engine.
     */
    public final void onDetectionError(Throwable throwable) {
        detecting = false;
        FaceMeshDetector detector = engine;
        detector.listener = null;
        detector.detection.close();
    }

    /**
     * Marks the detector busy and routes engine results to the callback for this run.
     */
    public final void onDetectionStart(qv.b_2 disposable) {
        detecting = true;
        engine.listener = callback;
    }
}
