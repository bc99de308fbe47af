/*
 * After any edit of the watched field, clears the error marking on the fragment's year, month and
 * day inputs, so an earlier error no longer shows once the user changes input. The two other
 * TextWatcher callbacks do nothing.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

public final class MelliCardInformationResetWatcher implements TextWatcher {
    public final MelliCardInformationFragment fragment;

    public MelliCardInformationResetWatcher(final MelliCardInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // no-op
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // no-op
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        fragment.yearInput.clearErrorMode();
        fragment.monthInput.clearErrorMode();
        fragment.dayInput.clearErrorMode();
    }
}
