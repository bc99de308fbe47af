/*
 * Holds a target visibility and applies it to the view through setVisibilityImmediately when the
 * animation ends. Android also calls onAnimationEnd after a cancel, so a cancelled animation
 * applies it too.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Applies the requested visibility once the fade-out ends.
 */
public final class HideAnimationListener extends AnimatorListenerAdapter {
    public final AnimatableTextView view;
    public final int visibility;

    public HideAnimationListener(AnimatableTextView view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimatableTextView.setVisibilityImmediately(view, visibility);
    }
}
