/*
 * After every edit of a watched field, asks the card information fragment to recompute whether
 * submitting is allowed; the other two TextWatcher callbacks are empty.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

public final class MelliCardInformationWatcher implements TextWatcher {
    public final MelliCardInformationFragment fragment;

    public MelliCardInformationWatcher(final MelliCardInformationFragment fragment) {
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
        fragment.updateSubmitState();
    }
}
