/*
 * Compound text field built from an inflated layout whose first child is a title label and whose
 * second is an edit text; most setters and state calls are forwarded to the edit text. The
 * constructor reads styled attributes and applies them, then attaches an InputTextWatcher that
 * fades the title with the text and leaves error mode on edit. Error mode swaps the stroke colour
 * of the edit text's background. The text, title alpha, enabled, error and focus flags survive
 * configuration changes through a Bundle written and read under matching keys.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

import androidx.core.content.ContextCompat;

public final class InputTextView extends ConstraintLayout {
    public final AppCompatEditText editText;

    public final AppCompatTextView titleView;

    /**
     * Durations read from integer resources; InputTextWatcher uses them for the title fade.
     */
    public final int titleFadeInDuration = getResources().getInteger(R.integer.title_fade_in_duration);

    public final int titleFadeOutDuration = getResources().getInteger(R.integer.title_fade_out_duration);

    /**
     * Mirrors the stroke colour last applied by setInErrorMode.
     */
    public boolean inErrorMode;

    public InputTextView(final Context context) {
        this(context, null);
    }

    public InputTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InputTextView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                         final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_text_view, this, true);
        // Five density-independent pixels of vertical padding, truncated to whole pixels: at
        // density 2.0 this is 10 px, and at 1.5 it is 7.
        final int paddingVertical = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(0, paddingVertical, 0, paddingVertical);
        // Children are taken by index, so the layout must keep the title first and the edit text
        // second, or these casts fail.
        titleView = (AppCompatTextView) getChildAt(0);
        editText = (AppCompatEditText) getChildAt(1);
        final TypedArray attributes = context.getTheme()
                                            .obtainStyledAttributes(attrs, R.styleable.InputTextView, defStyleAttr,
                                                                    defStyleRes);
        try {
            final String title = attributes.getString(R.styleable.InputTextView_title);
            // Defaults when an attribute is absent are length 5000, plain text input, centred and
            // one line. textSize and imeOptions use -1 to mean not set, and the edit text then
            // keeps its own value.
            final int maxLength = attributes.getInteger(R.styleable.InputTextView_android_maxLength, 5000);
            final int inputType = attributes.getInteger(R.styleable.InputTextView_android_inputType, InputType.TYPE_CLASS_TEXT);
            final boolean isNumeric = attributes.getBoolean(R.styleable.InputTextView_isNumeric, false);
            final int textAlignment = attributes.getInteger(R.styleable.InputTextView_android_textAlignment,
                                                            TEXT_ALIGNMENT_CENTER);
            final int maxLines = attributes.getInteger(R.styleable.InputTextView_android_maxLines, 1);
            final float textSize = (float) attributes.getDimensionPixelOffset(R.styleable.InputTextView_android_textSize,
                                                                              -1);
            final boolean focusable = attributes.getBoolean(R.styleable.InputTextView_android_focusable, true);
            final int imeOptions = attributes.getInteger(R.styleable.InputTextView_android_imeOptions, -1);
            // The edit text's own state is not saved by the parent; its text is kept only through
            // this view's Bundle in onSaveInstanceState.
            editText.setSaveFromParentEnabled(false);
            setInErrorMode(false);
            setTitle(title);
            setMaxLength(maxLength);
            setTextAlignment(textAlignment);
            setMaxLines(maxLines);
            setFocusable(focusable);
            // setInputType can change the typeface, for instance for password types, so the font
            // read before the call is set back afterwards.
            final Typeface font = editText.getTypeface();
            setInputType(inputType);
            editText.setTypeface(font);
            if (isNumeric) {
                // Limits typing to the characters in this string, the ASCII digits and a second
                // set of digits, whatever the input type.
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789۰۱۲۳۴۵۶۷۸۹"));
            }
            if (imeOptions != -1) {
                editText.setImeOptions(imeOptions);
            }
            // Direction follows the first strong character and falls back to left-to-right when
            // there is none.
            editText.setTextDirection(TEXT_DIRECTION_FIRST_STRONG_LTR);
            if (textSize != -1) {
                setTextSize(textSize);
            }
        } finally {
            attributes.recycle();
        }
        editText.addTextChangedListener(new InputTextWatcher(this));
    }

    private void setInErrorMode(final boolean value) {
        inErrorMode = value;
        final GradientDrawable background;
        if (value) {
            // mutate gives this view its own copy of the drawable, so the stroke change does not
            // reach other views sharing it. The background must be a GradientDrawable. The stroke
            // width is one dp in whole pixels.
            background = (GradientDrawable) editText.getBackground().mutate();
            background.setStroke((int) getResources().getDisplayMetrics().density, ContextCompat.getColor(getContext(),
                                                                                       R.color.faceet_red));
        } else {
            background = (GradientDrawable) editText.getBackground().mutate();
            background.setStroke((int) getResources().getDisplayMetrics().density, ContextCompat.getColor(getContext(),
                                                                                       R.color.input_text_stroke_color));
        }
    }

    private void setMaxLines(final int maxLines) {
        editText.setMaxLines(maxLines);
    }

    @NonNull
    public String getText() {
        // A null Editable yields an empty string, so callers and hasText never see null.
        if (editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        // Keys written here must match those read in onRestoreInstanceState.
        bundle.putParcelable("superState", superState);
        bundle.putString("inputText", getText());
        bundle.putFloat("titleAlpha", titleView.getAlpha());
        bundle.putBoolean("isEnabled", editText.isEnabled());
        bundle.putBoolean("hasError", inErrorMode);
        bundle.putBoolean("isFocused", editText.isFocused());
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(@Nullable final Parcelable savedState) {
        Parcelable state = savedState;
        // A state that is not a Bundle goes straight to the superclass unchanged.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            editText.setText(bundle.getString("inputText"));
            titleView.setAlpha(bundle.getFloat("titleAlpha"));
            // These go through the overridden setEnabled and through setInErrorMode, so the edit
            // text and its stroke are updated, not just the fields.
            setEnabled(bundle.getBoolean("isEnabled"));
            setInErrorMode(bundle.getBoolean("hasError"));
            if (bundle.getBoolean("isFocused")) {
                requestFocus();
            }
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener action) {
        editText.setOnEditorActionListener(action);
    }

    public void setText(final CharSequence value) {
        editText.setText(value);
        // Moves the cursor to the end of the new text; a null value gives length 0.
        editText.setSelection(getText().length());
    }

    /**
     * The size is in pixels, matching the pixel offset read from the textSize attribute.
     */
    public void setTextSize(final float textSize) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setTextAlignment(final int textAlignment) {
        editText.setTextAlignment(textAlignment);
    }

    @Override
    public void setFocusable(final boolean focusable) {
        editText.setFocusable(focusable);
    }

    /**
     * The container's own enabled state is left alone; isEnabled below reads the edit text, so the
     * two agree.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        editText.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener l) {
        editText.setOnClickListener(l);
    }

    @Override
    public final boolean isEnabled() {
        return editText.isEnabled();
    }

    public void setInputType(final int type) {
        editText.setInputType(type);
    }

    public void setMaxLength(final int maxLength) {
        final InputFilter[] filterArray = new InputFilter[1];
        // Replaces every filter on the edit text with this single length filter.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filterArray);
    }

    public void setTitle(final String title) {
        titleView.setText(title);
        // The same string serves as the label and as the empty field's hint.
        editText.setHint(title);
    }

    public final void clearErrorMode() {
        // Does nothing when already cleared; enterErrorMode mirrors this.
        if (!inErrorMode) {
            return;
        }
        setInErrorMode(false);
    }

    public final void enterErrorMode() {
        if (inErrorMode) {
            return;
        }
        setInErrorMode(true);
    }

    public final boolean hasText() {
        // Whitespace-only input counts as empty: "  " gives false.
        return !getText().trim().isEmpty();
    }
}
