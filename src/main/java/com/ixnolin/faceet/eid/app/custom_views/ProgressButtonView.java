/*
 * Button that can swap its label for a spinning CircularProgressDrawable while work runs. The
 * label is kept in the text field so it can be put back, and ProgressLayoutListener sizes the
 * drawable once the first layout gives the button a height. setInProgress switches between the two
 * looks. The label and the progress flag are saved in a Bundle and reapplied on restore.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.ixnolin.faceet.eid.R;

public final class ProgressButtonView extends AppCompatButton {
    public final androidx.swiperefreshlayout.widget.CircularProgressDrawable progressDrawable;

    /**
     * The label to show when not in progress; the visible text is empty while inProgress is true.
     */
    public String text;

    public boolean inProgress = false;

    public ProgressButtonView(@NonNull final Context context) {
        this(context, null);
    }

    public ProgressButtonView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButtonView(@NonNull final Context context, @Nullable final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressDrawable = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(context);
        final TypedArray attributes = context.getTheme()
                                             .obtainStyledAttributes(attrs, R.styleable.ProgressButtonView, defStyle,
                                                                     0);
        try {
            text = getText().toString();
            final int progressColor = attributes.getColor(R.styleable.ProgressButtonView_progressColor,
                                                          getResources().getColor(R.color.white));
            // Style value 1 selects the large spinner; any other value keeps the default size.
            final int progressStyle = attributes.getInteger(R.styleable.ProgressButtonView_progressStyle, 0);
            if (progressStyle == 1) {
                progressDrawable.setStyle(androidx.swiperefreshlayout.widget.CircularProgressDrawable.LARGE);
            }
            setText((CharSequence) text);
            // SRC_IN tints the spinner with progressColor, which is white when the attribute is
            // absent.
            progressDrawable.setColorFilter(new PorterDuffColorFilter(progressColor, PorterDuff.Mode.SRC_IN));
        } finally {
            attributes.recycle();
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ProgressLayoutListener(this));
    }

    @Override
    public final void onRestoreInstanceState(@Nullable final Parcelable savedState) {
        Parcelable state = savedState;
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            text = bundle.getString("text");
            inProgress = bundle.getBoolean("inProgress");
            // Reapplies the saved look: empty text with the spinner, or the saved label.
            setInProgress(inProgress);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("superState", superState);
        bundle.putString("text", text);
        bundle.putBoolean("inProgress", inProgress);
        return bundle;
    }

    public void setInProgress(final boolean hasIndicator) {
        inProgress = hasIndicator;
        if (hasIndicator) {
            setText((CharSequence) "");
            // The spinner becomes the top compound drawable, and clicks are disabled until
            // progress ends.
            setCompoundDrawablesRelative(null, progressDrawable, null, null);
            setClickable(false);
            progressDrawable.start();
        } else {
            setText((CharSequence) text);
            setCompoundDrawablesRelative(null, null, null, null);
            setClickable(true);
            progressDrawable.stop();
        }
    }

    /**
     * A label set during progress is only stored, and it shows when setInProgress(false) runs.
     */
    public void setText(final String text) {
        this.text = text;
        if (!inProgress) {
            // The cast selects TextView's setText; without it this overload would call itself
            // endlessly.
            setText((CharSequence) text);
        }
    }
}
