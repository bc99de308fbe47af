/*
 * A FrameLayout that shows an error state as a red stroke on its foreground drawable. The flag is
 * saved beside the parent state in a Bundle, so it survives configuration changes.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixnolin.faceet.eid.R;

public final class FrameLayoutView extends FrameLayout {
    public boolean inErrorMode = false;

    public FrameLayoutView(Context context) {
        super(context);
    }

    public FrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setInErrorMode(boolean inError) {
        inErrorMode = inError;
        // The foreground must be a GradientDrawable, or the cast fails. mutate keeps the stroke
        // change from reaching other views that share the same drawable state. The stroke width is
        // the display density truncated to whole pixels, so 2.75 gives 2.
        if (inError) {
            ((GradientDrawable) getForeground().mutate()).setStroke((int) getResources().getDisplayMetrics().density,
                    androidx.appcompat.content.res.AppCompatResources.getColorStateList(getContext(), R.color.faceet_red));
        } else {
            ((GradientDrawable) getForeground().mutate()).
                    setStroke((int) getResources().getDisplayMetrics().density, (ColorStateList.valueOf(Color.TRANSPARENT)));
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("hasError", inErrorMode);
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Any other state goes to the parent unchanged. For a Bundle, the stroke is reapplied and
        // only the nested parent state is passed on.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setInErrorMode(bundle.getBoolean("hasError"));
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    public final void showError() {
        // Skips the drawable update when the view already shows an error.
        if (inErrorMode)
            return;
        setInErrorMode(true);
    }

    public final void clearError() {
        if (!inErrorMode)
            return;
        setInErrorMode(false);
    }
}
