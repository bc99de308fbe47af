/*
 * Handles back presses on the signature screen. The callback is enabled from the moment it is
 * built.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import androidx.navigation.Navigation;

public final class SignatureBackCallback extends OnBackPressedCallback {

    public final SignatureFragment signatureFragment;

    public SignatureBackCallback(SignatureFragment signatureFragment) {
        // true enables the callback at once, so while it stays registered and enabled it takes
        // back presses in place of the default behaviour.
        super(true);
        this.signatureFragment = signatureFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // cast expects the host to be an EIDBaseActivity.
        EIDBaseActivity enrollActivity = ((EIDBaseActivity) signatureFragment.requireActivity());
        // With a commission token, back shows CancelProcessFragment. Otherwise it goes back in the
        // fragment container, unlike ScannerResultBackCallback, which finishes the activity.
        if (enrollActivity.getCommissionToken() != null)
            new CancelProcessFragment().show(
                    enrollActivity.getSupportFragmentManager(),
                    "cancelFragment");
        else
            Navigation.findNavController(signatureFragment.requireActivity(), R.id.fragment_container).popBackStack();
    }
}
