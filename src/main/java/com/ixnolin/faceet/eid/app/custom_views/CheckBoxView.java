/*
 * A checkbox with an error state that tints its button red. The flag is saved beside the parent
 * state in a Bundle, so the state is restored after configuration changes.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.ixnolin.faceet.eid.R;

public class CheckBoxView extends androidx.appcompat.widget.AppCompatCheckBox {
    public boolean inErrorMode = false;

    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setInErrorMode(boolean inError) {
        inErrorMode = inError;
        // Leaving error mode restores the normal check_box_color tint; it does not remove the
        // tint.
        int color = inError ? R.color.faceet_red : R.color.check_box_color;
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(this,
                androidx.appcompat.content.res.AppCompatResources.getColorStateList(getContext(), color));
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
        // Any state other than the Bundle written by onSaveInstanceState goes to the parent
        // unchanged. For a Bundle, the error tint is reapplied and only the nested parent state is
        // passed up.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setInErrorMode(bundle.getBoolean("hasError"));
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    public final void showError() {
        // Returns early when already in the requested state, so the tint list is not looked up and
        // set again.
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
