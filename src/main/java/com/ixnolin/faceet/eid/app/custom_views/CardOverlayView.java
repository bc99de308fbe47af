/*
 * Draws a card-shaped cutout over whatever lies behind the view. The card rectangle is sized from
 * the view's padded area and a height-to-width ratio, then cleared to transparent. Once a card
 * side is set through setType, a thin rounded border marks a face area or a signature area inside
 * the card. onSizeChanged stores the usable size that onDraw needs, so nothing is drawn before the
 * first layout, and cardRect is rebuilt on every draw.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.CardSide;
import com.ixnolin.faceet.eid.business.models.DeviceType;

public final class CardOverlayView extends View {
    public RectF cardRect;
    public final float cardRatio;
    public Paint maskPaint;
    public Paint borderPaint;
    public final int borderColor;
    public CardSide cardType;
    /**
     * Field initializers run after the View constructor, so getResources is already available to
     * dpToPx. At density 2.0 these give 40, 6 and 3 pixels.
     */
    public final float cornerRadius = dpToPx(20);
    public final float innerCornerRadius = dpToPx(3);
    public final float innerPadding;
    public final float borderWidth = dpToPx(1.5f);
    public Size viewSize;

    public CardOverlayView(Context context) {
        this(context, null);
    }

    public CardOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardOverlayView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CardOverlayView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardOverlayView,
                defStyle, defStyleRes);

        try {
            final String ratio = a.getString(R.styleable.CardOverlayView_card_ratio);
            if (ratio != null && !ratio.isEmpty()) {
                // The attribute must hold a comma followed by two numbers separated by a colon,
                // and the ratio is the first number divided by the second. For example, "a,2:3"
                // gives about 0.667. Without the attribute the ratio is 0.64, height over width.
                final String ratioString = ratio.split(",")[1];
                cardRatio = Float.parseFloat(ratioString.split(":")[0]) / Float.parseFloat(ratioString.split(":")[1]);
            } else {
                cardRatio = 0.64f;
            }

            borderColor = a.getColor(R.styleable.CardOverlayView_borderColor,
                    getResources().getColor(R.color.black));
            innerPadding = a.getDimension(R.styleable.CardOverlayView_innerPadding, 0);
        } finally {
            a.recycle();
        }
        initPaints();
    }

    public final void initPaints() {
        // A hardware layer gives the view its own offscreen buffer, so the SRC_OUT mask clears
        // pixels in that layer and what lies behind the view shows through.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.TRANSPARENT);
        // With a transparent colour and SRC_OUT, every pixel under the drawn shape ends up with
        // zero alpha. This punches the rounded card area out of the view's own drawing, such as
        // its background.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        final float horizontalPadding = getPaddingLeft() + getPaddingRight();
        final float verticalPadding = getPaddingTop() + getPaddingBottom();
        // Padding is subtracted here, and onDraw centres the card in viewSize past the left and
        // top padding.
        viewSize = new Size((int) (w - horizontalPadding), (int) (h - verticalPadding));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF temp = null;
        if (viewSize != null) {
            float height;
            float width;
            // A portrait area fits the card to its width, and any other area fits it to its
            // height. Example with innerPadding 20 and ratio 0.64: a 1000x1800 area gives width
            // 960 and height 614.4, and a 1800x1000 area gives height 960 and width 1500.
            if (viewSize.getHeight() > viewSize.getWidth()) {
                width = viewSize.getWidth() - 2f * innerPadding;
                height = width * cardRatio;
            } else {
                height = viewSize.getHeight() - 2f * innerPadding;
                width = height / cardRatio;
            }
            int centerShiftX;
            int centerShiftY;
            centerShiftX = getPaddingLeft() + viewSize.getWidth() / 2;
            centerShiftY = getPaddingTop() + viewSize.getHeight() / 2;

            final float cardWidth = width / 2f;
            final float cardHeight = height / 2f;
            temp = new RectF((int) (centerShiftX - cardWidth), (int) (centerShiftY - cardHeight),
                    (int) (centerShiftX + cardWidth), (int) (centerShiftY + cardHeight));
        }

        if (temp != null) {
            cardRect = temp;
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, maskPaint);
            if (cardType != null) {
                if (cardType == CardSide.FRONT) {
                    // The face box spans fixed fractions of the card. For a 600x384 card at (0,0)
                    // with the smartphone fractions, it runs from x 43.2 to 201.6 and from y 72.96
                    // to 280.32.
                    RectF faceRectF = new RectF();
                    double leftRation;
                    double rightRation;
                    final DeviceType deviceType = DeviceType.valueOf("smartphone".toUpperCase());
                    if (deviceType == DeviceType.SMARTPHONE) {
                        leftRation = 0.072;
                        rightRation = 0.336;
                    } else {
                        leftRation = 0.6639999999999999;
                        rightRation = 0.928;
                    }
                    faceRectF.left = (float) (cardRect.width() * leftRation) + cardRect.left;
                    faceRectF.top = (float) (cardRect.height() * 0.19) + cardRect.top;
                    faceRectF.right = (float) (cardRect.width() * rightRation) + cardRect.left;
                    faceRectF.bottom = (float) (cardRect.height() * 0.73) + cardRect.top;
                    canvas.drawRoundRect(faceRectF, innerCornerRadius, innerCornerRadius, borderPaint);

                } else {
                    // Any side other than FRONT gets a box near the bottom of the card, from 36%
                    // to 62% of its width and from 82% to 95% of its height.
                    RectF signatureRectF = new RectF();
                    signatureRectF.left = (float) (cardRect.width() * 0.36) + cardRect.left;
                    signatureRectF.top = (float) (cardRect.height() * 0.82) + cardRect.top;
                    signatureRectF.right = (float) (cardRect.width() * 0.62) + cardRect.left;
                    signatureRectF.bottom = (float) (cardRect.height() * 0.95) + cardRect.top;
                    canvas.drawRoundRect(signatureRectF, innerCornerRadius, innerCornerRadius, borderPaint);
                }
            }
        }
    }

    public void setType(CardSide cardSide) {
        cardType = cardSide;
        // The redraw picks up the box for the new side. The card size itself does not depend on
        // cardType.
        requestLayout();
        invalidate();
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
