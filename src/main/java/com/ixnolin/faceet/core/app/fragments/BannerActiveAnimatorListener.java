/*
 * Keeps the fragment's banner-active flag in step with the banner fade-out that
 * BannerShowAnimatorListener starts. The flag is set true when that animation starts and false
 * when it ends, is cancelled or is paused, whichever of the two start and end callback forms the
 * platform calls.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BannerActiveAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Held only to reach the fragment whose flag is toggled.
     */
    public final BannerShowAnimatorListener showListener;

    public BannerActiveAnimatorListener(BannerShowAnimatorListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        VideoRecorderFragment.setBannerActive(showListener.fragment, false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Clearing the flag on cancel as well as on end means a stopped fade never leaves
        // showBannerToUser refusing new hint text.
        VideoRecorderFragment.setBannerActive(showListener.fragment, false);
    }

    @Override
    public final void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
        VideoRecorderFragment.setBannerActive(showListener.fragment, false);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        VideoRecorderFragment.setBannerActive(showListener.fragment, true);
    }

    @Override
    public final void onAnimationEnd(Animator animation, boolean isReverse) {
        super.onAnimationEnd(animation, isReverse);
        VideoRecorderFragment.setBannerActive(showListener.fragment, false);
    }

    @Override
    public final void onAnimationStart(Animator animation, boolean isReverse) {
        super.onAnimationStart(animation, isReverse);
        VideoRecorderFragment.setBannerActive(showListener.fragment, true);
    }
}
