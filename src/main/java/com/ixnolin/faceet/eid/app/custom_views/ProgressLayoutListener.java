/*
 * Sizes a ProgressButtonView's spinner once, on the first layout, from the button height.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.view.ViewTreeObserver;

public final class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ProgressButtonView progressButton;

    public ProgressLayoutListener(final ProgressButtonView progressButton) {
        this.progressButton = progressButton;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first, so later layouts leave the size alone.
        progressButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int progressSize = progressButton.getHeight();
        progressButton.progressDrawable.setCenterRadius(progressSize / 4);
        // Compound drawables keep their preset bounds: a height of 96 gives radius 24 and bounds
        // 0, 32, 32, 64.
        progressButton.progressDrawable.setBounds(0, progressSize / 3, progressSize / 3, progressSize * 2 / 3);
    }
}
