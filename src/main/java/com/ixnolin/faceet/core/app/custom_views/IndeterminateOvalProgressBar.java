/*
 * A ValueAnimator moves startAngle linearly from 0 to 360 and repeats without end. Each update
 * redraws a 90-degree arc that starts at that angle. Making the view VISIBLE starts the animator,
 * and only stop() cancels it.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixnolin.faceet.core.R;

/**
 * An arc running round an oval inset in the view, turning while it is shown until stop().
 */
public final class IndeterminateOvalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float startAngle;

    public IndeterminateOvalProgressBar(Context context) {
        this(context, null);
    }

    public IndeterminateOvalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.faceet_core_ok_status_color));
        // One turn takes 1000 ms, so at 250 ms the arc starts at 90 degrees.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The isStarted check stops a second VISIBLE from restarting the turn, which would snap
        // the arc back to 0. Hiding the view leaves the animator running.
        if (visibility == VISIBLE && !animator.isStarted())
            animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // The oval is inset by the full stroke width so the stroke stays inside the view's bounds.
        // At density 2 the inset is 8 px.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, 90f, false, paint);
    }
}
