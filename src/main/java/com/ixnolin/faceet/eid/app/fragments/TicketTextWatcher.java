/*
 * Connects a text field's edits to the ticket fragment passed at construction. The before and
 * on-change hooks do nothing.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The enabling rule lives entirely in TicketFragment.onTicketTextChanged, which runs after every
 * edit.
 */
public final class TicketTextWatcher implements TextWatcher {

    public final TicketFragment ticketFragment;

    public TicketTextWatcher(TicketFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Called once per edit after the text has changed, and the Editable itself is not passed
        // on.
        ticketFragment.onTicketTextChanged();
    }

}
