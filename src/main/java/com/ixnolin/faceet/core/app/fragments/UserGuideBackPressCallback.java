/*
 * Handles back presses on the user-guide screen and is enabled from construction. On back it calls
 * sendResult(false, null) on the host activity, which must be a FaceetBaseActivity.
 */
package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;

public final class UserGuideBackPressCallback extends OnBackPressedCallback {
    public final UserGuideFragment fragment;

    public UserGuideBackPressCallback(UserGuideFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        ((FaceetBaseActivity) fragment.requireActivity()).sendResult(false, null);
    }
}
