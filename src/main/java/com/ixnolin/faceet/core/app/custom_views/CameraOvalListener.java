package com.ixnolin.faceet.core.app.custom_views;

import androidx.annotation.NonNull;

import liveness.FaceRegion;
import liveness.RecoverableException;
import liveness.ScoredBitmap;

/**
 * What CameraOvalView reports: the camera is up, a frame with the oval in its pixels, a camera
 * failure, and the end of the capture animation.
 */
public interface CameraOvalListener {
    void onBeforeStart();

    void onFrameAnalyzed(@NonNull ScoredBitmap scoredBitmap, @NonNull FaceRegion faceRegion);

    void onResult(@NonNull RecoverableException result);

    void onRecordingEnded();
}
