/*
 * Animator listener that tells a CameraOvalView's listener the recording has ended when the
 * watched animation finishes.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The end of the capture animation ends the recording.
 */
public final class AnimationLoadListener extends AnimatorListenerAdapter {
    public final CameraOvalView view;

    public AnimationLoadListener(CameraOvalView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view's listener may be unset, and then the end is dropped rather than throwing.
        if (view.cameraOvalListener != null)
            view.cameraOvalListener.onRecordingEnded();
    }
}
