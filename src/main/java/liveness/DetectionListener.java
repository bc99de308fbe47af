package liveness;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Receives the faces FaceDetector found in a frame, with the frame itself.
 */
public interface DetectionListener {
    void analyze(ArrayList<DetectedFace> faces, Bitmap frame);
}
