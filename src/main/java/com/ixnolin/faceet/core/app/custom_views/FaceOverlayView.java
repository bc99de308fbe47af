/*
 * Recomputes one RectF oval in updateOval whenever the view's size, either ratio or the oval
 * listener changes. Each pass moves the status ring onto the oval, hands the listener a copy and
 * asks for a redraw. onDraw then paints the veil as a full-view rectangle minus that oval. Before
 * layout nothing is computed and the listener is not called.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixnolin.faceet.core.R;

/**
 * Veils the camera outside a centred oval and rings the oval with the status indicator. The oval
 * is currentRatio of the view's width wide and currentDiameterRatio times that high (at most the
 * view's height). The overlay is in its initial state while currentRatio equals initRatio.
 */
public final class FaceOverlayView extends View {
    public float initRatio = 0.68f;
    public float currentRatio = initRatio;
    private float initDiameterRatio = 1.3f;
    private float currentDiameterRatio = initDiameterRatio;

    public final GradientDrawable statusIndicator = new GradientDrawable();
    private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path veil = new Path();
    private final RectF oval = new RectF();
    @Nullable
    private OvalSizeListener ovalSizeListener;

    public FaceOverlayView(Context context) {
        this(context, null);
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        veilPaint.setColor(getResources().getColor(R.color.faceet_core_overlay_color));
        statusIndicator.setShape(GradientDrawable.OVAL);
        // The ring stroke is 4 dp converted to pixels and truncated to int, so density 2.75 gives
        // 11 px.
        statusIndicator.setStroke((int) (4 * getResources().getDisplayMetrics().density),
                getResources().getColor(R.color.faceet_core_bad_status_color));
    }

    public void setOnOvalSizeChangedListener(@Nullable OvalSizeListener listener) {
        ovalSizeListener = listener;
        // Recomputes at once, so a listener set after layout gets the current bounds without
        // waiting for a resize.
        updateOval();
    }

    /**
     * While the overlay is in its initial state the oval follows the new initial ratio.
     */
    public void setInitRatio(float initRatio) {
        // The check uses the old initial ratio, before it is overwritten. Because float equality
        // is exact, a current ratio that was changed and then set back to the same value still
        // counts as initial.
        boolean initial = currentRatio == this.initRatio;
        this.initRatio = initRatio;
        if (initial)
            setCurrentRatio(initRatio);
    }

    public float getInitRatio() {
        return initRatio;
    }

    public float getInitDiameterRatio() {
        return initDiameterRatio;
    }

    public void setCurrentRatio(float currentRatio) {
        this.currentRatio = currentRatio;
        updateOval();
    }

    public void setCurrentDiameterRatio(float currentDiameterRatio) {
        this.currentDiameterRatio = currentDiameterRatio;
        updateOval();
    }

    /**
     * Null until the view has been laid out.
     */
    @Nullable
    public Size getViewSize() {
        return getWidth() == 0 || getHeight() == 0 ? null : new Size(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateOval();
    }

    private void updateOval() {
        if (getWidth() == 0 || getHeight() == 0)
            return;
        float width = currentRatio * getWidth();
        // A 1000x1200 view with ratios 0.68 and 1.3 gives width 680 and height min(884, 1200) =
        // 884. On a 1000x800 view the height is capped at 800.
        float height = Math.min(width * currentDiameterRatio, getHeight());
        // Halving the spare space centres the oval: left 160 and top 158 in the 1000x1200 case.
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        oval.set(left, top, left + width, top + height);
        statusIndicator.setBounds((int) oval.left, (int) oval.top, (int) oval.right, (int) oval.bottom);
        if (ovalSizeListener != null)
            ovalSizeListener.onOvalSizeChanged(new RectF(oval));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        veil.reset();
        // Even-odd fill leaves the overlap of the rectangle and the oval unpainted, and that
        // overlap is the hole in the veil.
        veil.setFillType(Path.FillType.EVEN_ODD);
        veil.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        veil.addOval(oval, Path.Direction.CW);
        canvas.drawPath(veil, veilPaint);
        statusIndicator.draw(canvas);
    }
}
