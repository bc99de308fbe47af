package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the camera has faded in, the listener may start analysing.
 */
public final class FadeInListener extends AnimatorListenerAdapter {
    public final CameraOvalView view;

    public FadeInListener(CameraOvalView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.cameraOvalListener != null)
            view.cameraOvalListener.onBeforeStart();
    }
}
