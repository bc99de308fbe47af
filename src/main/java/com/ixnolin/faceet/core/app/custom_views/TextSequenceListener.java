package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Swaps in the new text once the fade-out ends, so the fade-in shows it.
 */
public final class TextSequenceListener extends AnimatorListenerAdapter {
    public final AnimatableTextView view;
    public final CharSequence text;

    public TextSequenceListener(AnimatableTextView view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setText(text);
    }
}
