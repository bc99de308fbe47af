/*
 * Handles back presses on the ticket screen. It chooses between a cancel dialog and returning to
 * the previous destination by whether the hosting EIDBaseActivity has a commission token.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import androidx.navigation.Navigation;

public final class TicketBackCallback extends OnBackPressedCallback {

    public final TicketFragment ticketFragment;

    public TicketBackCallback(TicketFragment ticketFragment) {
        // Enabled at construction, so back is intercepted as soon as the callback is registered.
        super(true);
        this.ticketFragment = ticketFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        EIDBaseActivity enrollActivity = ((EIDBaseActivity) ticketFragment.requireActivity());
        // With a commission token, back shows CancelProcessFragment under the tag cancelFragment.
        // Without one, the fragment container's back stack is popped.
        if (enrollActivity.getCommissionToken() != null)
            new CancelProcessFragment().show(
                    enrollActivity.getSupportFragmentManager(),
                    "cancelFragment");
        else {
            // popBackStack with no arguments removes only the current top destination.
            Navigation.findNavController(ticketFragment.requireActivity(), R.id.fragment_container).popBackStack();
        }
    }
}
