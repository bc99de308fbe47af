/*
 * Chains the banner's second phase: once the fade-in started by showBannerToUser ends, it waits
 * 1500 ms and then fades the hint layout to transparent over 500 ms, with
 * BannerActiveAnimatorListener tracking that fade.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BannerShowAnimatorListener extends AnimatorListenerAdapter {
    public final VideoRecorderFragment fragment;

    public BannerShowAnimatorListener(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        VideoRecorderFragment.getHintLayout(fragment).animate()
                .alpha(0f).setDuration(500).setStartDelay(1500)
                .setListener(new BannerActiveAnimatorListener(this))
                .start();
    }
}
