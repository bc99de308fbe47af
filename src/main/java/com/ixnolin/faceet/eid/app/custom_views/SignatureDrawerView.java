/*
 * Wraps a DrawerView with an erase button, both taken from an inflated layout by child index.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

public final class SignatureDrawerView extends ConstraintLayout {
    public final DrawerView drawerView;

    public SignatureDrawerView(final Context context) {
        this(context, null);
    }

    public SignatureDrawerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureDrawerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SignatureDrawerView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                               final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.signature_drawer_view, this, true);
        // Index 1 of signature_drawer_view must be the DrawerView and index 2 the erase button, or
        // the casts fail.
        drawerView = (DrawerView) getChildAt(1);
        final AppCompatButton eraseButton = (AppCompatButton) getChildAt(2);
        // Erasing calls initBitmaps on the drawer directly; no listener is told here.
        eraseButton.setOnClickListener((View v) -> drawerView.initBitmaps());
    }

    public void setListener(final SignatureListener signatureDrawerListener) {
        // The listener goes straight to the DrawerView; this view keeps no reference to it.
        drawerView.setListener(signatureDrawerListener);
    }
}
