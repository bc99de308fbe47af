/*
 * Enabled from construction with an empty handler, so while registered it consumes back presses
 * and nothing else happens.
 */
package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

public final class NoOpBackPressCallback extends OnBackPressedCallback {

    public NoOpBackPressCallback() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
        // Do nothing
    }
}
