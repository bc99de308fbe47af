/*
 * Keeps an InputTextView's title in step with its text and leaves error mode as soon as the text
 * changes; only afterTextChanged does any work.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {
    public final InputTextView inputTextView;

    public InputTextWatcher(final InputTextView inputTextView) {
        this.inputTextView = inputTextView;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // An empty field fades the title out over titleFadeOutDuration, whatever its current
        // alpha.
        if (s.length() == 0) {
            inputTextView.titleView.animate().alpha(0f).setDuration(inputTextView.titleFadeOutDuration);
        } else {
            // Fades in unless fully shown, so a fade-out still running is turned back; typing
            // further characters does not restart the animation once it has finished.
            if (inputTextView.titleView.getAlpha() < 1f) {
                inputTextView.titleView.animate().alpha(1f).setDuration(inputTextView.titleFadeInDuration);
            }
        }
        // Any edit made while in error mode restores the normal stroke, then focus is cleared and
        // requested again on the InputTextView.
        if (inputTextView.inErrorMode) {
            inputTextView.clearErrorMode();
            inputTextView.clearFocus();
            inputTextView.requestFocus();
        }
    }
}
