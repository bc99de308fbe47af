/*
 * A vertical LinearLayout that builds its two text views in code, title above hint, so it needs no
 * layout file. setTitle and setHint only replace their text.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One failure tip: a bold title over its hint.
 */
public final class WarningView extends LinearLayout {
    public final AppCompatTextView title;
    public final AppCompatTextView hint;

    public WarningView(Context context) {
        this(context, null);
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new AppCompatTextView(context);
        // Keeps the current typeface and adds bold, so the font family stays the same.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        hint = new AppCompatTextView(context);
        addView(title);
        addView(hint);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setHint(String text) {
        hint.setText(text);
    }
}
