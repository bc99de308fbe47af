/*
 * A text view that animates two kinds of change: text set through setTextWithAnimation fades out
 * and back in, and a visibility change slides and fades. Durations are read from integer resources
 * in the constructor. Hiding only fades alpha here; HideAnimationListener finishes the change
 * through setVisibilityImmediately, which reaches the superclass setter without entering the
 * animated override again.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnolin.faceet.core.R;

public final class AnimatableTextView extends AppCompatTextView {

    /**
     * The current text swap; another setTextWithAnimation call is ignored while it is running.
     */
    public AnimatorSet animatorSet;
    public final int visibilityAnimationDuration;
    public final int fadeTextAnimationDuration;

    public AnimatableTextView(Context context) {
        this(context, null);
    }

    public AnimatableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        visibilityAnimationDuration = getResources().getInteger(R.integer.visibility_animation_duration);
        fadeTextAnimationDuration = getResources().getInteger(R.integer.fade_text_view_animation_duration);
        getResources().getInteger(R.integer.bounce_text_view_animation_duration);
    }

    // Lets the hide animation listener apply the visibility without animating again
    public static void setVisibilityImmediately(AnimatableTextView view, int visibility) {
        view.superSetVisibility(visibility);
    }

    /**
     * Text equal to the current text is ignored. Each half takes half the fade duration, so 400 ms
     * gives a 200 ms fade-out followed by a 200 ms fade-in, and integer division makes 401 give
     * 200 each. The text colour alpha goes 255 to 0 and then 0 to 255, and TextSequenceListener on
     * the fade-out receives the new text.
     */
    public void setTextWithAnimation(CharSequence text) {
        if (text.equals(getText()))
            return;
        if (animatorSet != null){
            if (animatorSet.isRunning() ) {
                return;
            }
        }
            animatorSet = new AnimatorSet();

        ValueAnimator fadeOutAnimation = ValueAnimator.ofInt(255, 0);
        fadeOutAnimation.setDuration(fadeTextAnimationDuration / 2);
        fadeOutAnimation.addUpdateListener(animation -> setTextColor(
                getTextColors()
                        .withAlpha((Integer) animation.getAnimatedValue())));
        fadeOutAnimation.addListener(new TextSequenceListener(this, text));

        ValueAnimator fadeInAnimation = ValueAnimator.ofInt(0, 255);
        fadeInAnimation.setDuration(fadeTextAnimationDuration / 2);
        fadeInAnimation.addUpdateListener(animation -> setTextColor(
                getTextColors()
                        .withAlpha((Integer) animation.getAnimatedValue())));

        animatorSet.playSequentially(fadeOutAnimation, fadeInAnimation);
        animatorSet.start();
    }

    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() == visibility) {
            return;
        }

        if (visibility == VISIBLE) {
            float originalTranslationY = getTranslationY();
            setTranslationY(originalTranslationY - 30);
            setAlpha(0f);
            super.setVisibility(visibility);
            animate()
                    .translationY(originalTranslationY)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(null);
            animate()
                    .alpha(1f)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(null);
        } else {
            animate()
                    .alpha(0f)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(new HideAnimationListener(this, visibility));
        }
    }

    /**
     * Calls View.setVisibility directly, bypassing the animated override.
     */
    private void superSetVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
