/*
 * An enabled back-press callback with an empty handler, so it swallows back presses while it is
 * registered.
 */
package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

public final class IdleBackPressCallback extends OnBackPressedCallback {
    public IdleBackPressCallback() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
