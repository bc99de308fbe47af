/*
 * Replaces the button's background in the constructor with a filled rounded GradientDrawable, so
 * any background given in XML is overridden.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnolin.faceet.core.R;

/**
 * Button drawn on a rounded rectangle.
 */
public final class RoundedButton extends AppCompatButton {

    public RoundedButton(Context context) {
        this(context, null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // The corner radius is 24 dp in pixels, for example 72 px at density 3.
        background.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        background.setColor(getResources().getColor(R.color.faceet_core_ok_status_color));
        setBackground(background);
    }
}
