/*
 * Handles back presses on the failure result screen and is enabled from construction. On back it
 * calls sendResult(false, null) on the host activity, which must be a FaceetBaseActivity or the
 * cast throws.
 */
package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;

public final class FailureBackPressCallback extends OnBackPressedCallback {

    public final FailureResultFragment fragment;

    public FailureBackPressCallback(FailureResultFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        ((FaceetBaseActivity) fragment.requireActivity()).sendResult(false, null);
    }
}
