/*
 * Finishes the progress bar's fade-out: when the alpha animation from setProgressBarVisibility
 * ends, it applies the stored visibility, so the layout is hidden only once fully transparent.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ProgressBarVisibilityListener extends AnimatorListenerAdapter {
    public final int visibility;
    public final VideoRecorderFragment fragment;

    public ProgressBarVisibilityListener(VideoRecorderFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        VideoRecorderFragment.getProgressBarLayout(fragment).setVisibility(visibility);
    }
}
