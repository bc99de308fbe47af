/*
 * Bridges camera oval events to the liveness analyzer held in the fragment's view model. Starting
 * attaches the analyzer's frame listener to its face detector and enables analysis. Each analyzed
 * frame is forwarded to processFrame, and recoverable errors go to the fragment's error path. The
 * end of recording finishes the flow when the step is FINISHED. Every callback looks the view
 * model up again through the fragment, so the class keeps no state besides that reference.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalListener;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalView;

import liveness.FaceDetector;
import liveness.FaceFrameAnalyzer;
import liveness.FaceRegion;
import liveness.LivenessAnalyzer;
import liveness.LivenessStep;
import liveness.RecoverableException;
import liveness.ScoredBitmap;

public final class VideoRecorderFragmentCallbacks implements CameraOvalListener {
    @NonNull
    public final VideoRecorderFragment fragment;

    public VideoRecorderFragmentCallbacks(@NonNull VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeStart() {
        LivenessAnalyzer analyzer = VideoRecorderFragment.getViewModel(fragment).analyzer;
        FaceDetector detector = analyzer.detector;
        FaceFrameAnalyzer frameListener = analyzer.frameListener;
        // The add is done while holding the detector's monitor, so it is serialized with any other
        // code that locks the same detector.
        synchronized (detector) {
            detector.listeners.add(frameListener);
        }
        // setValue must run on the main thread; analysisEnabled is turned on only after the
        // listener is attached and the step reads BEFORE_START.
        analyzer.stepLiveData.setValue(LivenessStep.BEFORE_START);
        analyzer.analysisEnabled.set(true);
    }

    @Override
    public void onFrameAnalyzed(@NonNull ScoredBitmap scoredBitmap, @NonNull FaceRegion faceRegion) {
        VideoRecorderFragment.getViewModel(fragment).analyzer.processFrame(scoredBitmap, faceRegion);
    }

    @Override
    public void onResult(@NonNull RecoverableException result) {
        VideoRecorderFragment.sendError(fragment, result);
    }

    @Override
    @CallSuper
    public void onRecordingEnded() {
        // Only a FINISHED step stops the progress indicator and hands control to the host
        // activity; the cast throws ClassCastException unless the activity is a
        // FaceetBaseActivity.
        if (VideoRecorderFragment.getStep(fragment) == LivenessStep.FINISHED) {
            CameraOvalView cameraOvalView = VideoRecorderFragment.getCameraOvalView(fragment);
            cameraOvalView.indeterminateProgressBar.setVisibility(View.INVISIBLE);
            cameraOvalView.indeterminateProgressBar.stop();
            Log.d(VideoRecorderFragment.getLogTag(), "video recorder ended");
            ((FaceetBaseActivity) fragment.requireActivity()).onVideoRecordFinished();
        }
        // Set on every end of recording, whatever the step was.
        VideoRecorderFragment.getViewModel(fragment).analyzer.pendingStep.set(true);
    }
}
