/*
 * Handles back presses on the scanner result screen: with a commission token it shows
 * CancelProcessFragment, and without one it ends the activity through finishWithFailure.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;

import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

public final class ScannerResultBackCallback extends OnBackPressedCallback {

    public final ScannerResultFragment scannerFragment;

    public ScannerResultBackCallback(ScannerResultFragment scannerFragment) {
        // Passing true enables the callback from construction, so it intercepts back as soon as it
        // is registered.
        super(true);
        this.scannerFragment = scannerFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        EIDBaseActivity enrollActivity = ((EIDBaseActivity) scannerFragment.requireActivity());
        if (enrollActivity.getCommissionToken() != null)
            new CancelProcessFragment().show(
                    enrollActivity.getSupportFragmentManager(),
                    "cancelFragment");
        else{
            enrollActivity.finishWithFailure();
        }
    }
}
