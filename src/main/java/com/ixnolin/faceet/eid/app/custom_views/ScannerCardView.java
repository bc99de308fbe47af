/*
 * Card that shows either a placeholder (title, icon and dashed border) or a captured bitmap with a
 * clear button. The constructor inflates the layout, finds the parts by id and applies the text
 * and icon attributes. setImage switches between the two looks and records which one is up in
 * placeholderShown. Clicks on the card and on the clear button are wired separately, while
 * setClickable and the saved state cover both at once.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

public final class ScannerCardView extends ConstraintLayout {
    public final AppCompatTextView titleView;

    public final AppCompatImageView cardImageView;

    public final AppCompatImageView iconView;

    public final AppCompatImageButton clearButton;

    public final FrameLayout cardView;

    /**
     * True while the placeholder look is shown; it starts true and changes only in setImage.
     */
    public boolean placeholderShown = true;

    public ScannerCardView(final Context context) {
        this(context, null);
    }

    public ScannerCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ScannerCardView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scanner_card_view, this, true);
        titleView = findViewById(R.id.card_view_title);
        cardView = findViewById(R.id.card_view);
        cardImageView = findViewById(R.id.card_view_image);
        iconView = findViewById(R.id.icon_view_image);
        clearButton = findViewById(R.id.clear_image_button);
        final TypedArray attributes = context.getTheme()
                                             .obtainStyledAttributes(attrs, R.styleable.ScannerCardView, defStyle,
                                                                     defStyleRes);
        try {
            final String text = attributes.getString(R.styleable.ScannerCardView_text);
            // A missing icon attribute gives resource id 0.
            final int icon = attributes.getResourceId(R.styleable.ScannerCardView_icon, 0);
            setText(text);
            iconView.setImageResource(icon);
        } finally {
            attributes.recycle();
        }
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("superState", superState);
        // Only clickability is saved, read from the card frame, which setClickable keeps equal to
        // the clear button's.
        bundle.putBoolean("isClickable", cardView.isClickable());
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(@Nullable final Parcelable savedState) {
        Parcelable state = savedState;
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            setClickable(bundle.getBoolean("isClickable"));
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener l) {
        // Clicks are taken by the card frame, not by this container.
        cardView.setOnClickListener(l);
    }

    @Override
    public void setClickable(final boolean clickable) {
        // The card frame and the clear button always get the same clickable flag through this
        // method.
        cardView.setClickable(clickable);
        clearButton.setClickable(clickable);
    }

    public void setOnClearButtonClickListener(final View.OnClickListener l) {
        clearButton.setOnClickListener(l);
    }

    public void setText(final CharSequence value) {
        titleView.setText(value);
    }

    /**
     * null shows the placeholder; any other bitmap replaces it and shows the clear button.
     */
    public void setImage(final Bitmap bitmap) {
        if (bitmap == null) {
            titleView.setVisibility(VISIBLE);
            clearButton.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            cardImageView.setImageDrawable(null);
            // A one-dp dashed stroke, with dashes and gaps of 10 px each, marks the empty slot;
            // the background must be a GradientDrawable.
            final GradientDrawable background = (GradientDrawable) cardView.getBackground();
            background.setStroke((int) getResources().getDisplayMetrics().density,
                                 getResources().getColor(R.color.faceet_link_color),
                                 10.0f, 10.0f);
            placeholderShown = true;
        } else {
            titleView.setVisibility(GONE);
            clearButton.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
            cardImageView.setImageBitmap(bitmap);
            // Clips the bitmap to the image view's outline so it follows that view's shape.
            cardImageView.setClipToOutline(true);
            final GradientDrawable background = (GradientDrawable) cardView.getBackground();
            // A transparent one-pixel stroke hides the dashed border while an image is shown.
            background.setStroke(1, Color.TRANSPARENT);
            placeholderShown = false;
        }

    }
}
