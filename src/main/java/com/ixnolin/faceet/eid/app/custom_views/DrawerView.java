/*
 * Captures a finger-drawn signature. A live Path follows the touches, and on each lift it is
 * committed to two bitmaps. canvasBitmap is shown on screen in a colour that matches night mode.
 * strokeBitmap holds black strokes on white and, when a listener is set, is scaled down, stored as
 * the registration signature, and the submit button is enabled. Resizing rebuilds both bitmaps,
 * which erases the drawing and withdraws the stored signature. A listener must be a
 * SignatureCanvasListener, because both paths cast it to reach its signature fragment.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnolin.faceet.core.utils.ImageUtils;
import com.ixnolin.faceet.eid.app.fragments.SignatureCanvasListener;

import app.eid.enroll.CustomerRegistrationManager;

public final class DrawerView extends View {
    public Bitmap strokeBitmap;
    public Canvas drawCanvas;
    public Canvas strokeCanvas;
    public final Paint bitmapPaint;
    public SignatureListener listener;
    public int width;
    public int height;
    public Bitmap canvasBitmap;
    public final Paint strokePaint;
    public final Paint maskPaint;
    public final Path path;
    public final float strokeWidth;
    public float lastX, lastY;
    /**
     * Moves shorter than 4 pixels on both axes are ignored, which keeps the path from filling with
     * tiny segments.
     */
    private static final float TOUCH_TOLERANCE = 4;

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Computed before createStrokePaint runs, because each new paint reads this width. 3dp
        // gives 6 pixels at density 2.0.
        strokeWidth = getStrokeWidthPx();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        path = new Path();
        strokePaint = createStrokePaint();
        if ((getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES) {
            strokePaint.setColor(Color.WHITE);
        } else {
            strokePaint.setColor(Color.BLACK);
        }
        // maskPaint keeps the black colour from createStrokePaint in both themes, so the exported
        // signature is always black on white.
        maskPaint = createStrokePaint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Committed strokes come from the bitmap, and the stroke in progress is drawn from the
        // live path on top of them.
        canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        initBitmaps();
    }

    public final void initBitmaps() {
        // Both bitmaps match the view size. strokeBitmap is filled white so the export has an
        // opaque background, while canvasBitmap stays transparent.
        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        strokeBitmap.eraseColor(Color.WHITE);
        drawCanvas = new Canvas(canvasBitmap);
        strokeCanvas = new Canvas(strokeBitmap);
        invalidate();
        if (listener != null) {
            // A new canvas means no signature is available yet
            SignatureCanvasListener canvasListener = (SignatureCanvasListener) listener;
            CustomerRegistrationManager.INSTANCE.config.signature = null;
            canvasListener.signatureFragment.submitButton.setEnabled(false);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // Curving to the midpoint of the last and current points smooths the line.
                    // Example: from last point (10,10), a touch at (12,13) is ignored, while a
                    // touch at (15,10) adds a curve through (10,10) that ends at (12.5,10).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the path at the last accepted point, draws it into both bitmaps, then
                // clears it so it is not drawn twice.
                path.lineTo(lastX, lastY);
                drawCanvas.drawPath(path, strokePaint);
                strokeCanvas.drawPath(path, maskPaint);
                path.reset();
                if (listener != null) {
                    // Store the downscaled signature and allow confirming it
                    SignatureCanvasListener canvasListener = (SignatureCanvasListener) listener;
                    // Scaled by ImageUtils with factor 0.2. strokeBitmap keeps every stroke since
                    // the last resize, so each lift replaces the stored copy with all of them.
                    Bitmap bitmap = ImageUtils.resizeImageToDesiredResolution(strokeBitmap, 0.2f);
                    CustomerRegistrationManager.INSTANCE.config.signature = bitmap;
                    canvasListener.signatureFragment.submitButton.setEnabled(true);
                }
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    public final Paint createStrokePaint() {
        Paint brush = new Paint();
        brush.setStrokeWidth(strokeWidth);
        brush.setAntiAlias(true);
        brush.setDither(true);
        brush.setColor(Color.BLACK);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeCap(Paint.Cap.ROUND);
        return brush;
    }

    public final float getStrokeWidthPx() {
        return 3f * getResources().getDisplayMetrics().density;
    }

    public void setListener(SignatureListener listener) {
        this.listener = listener;
    }
}
