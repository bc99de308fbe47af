/*
 * Enables the phone fragment's submit button once the phone input holds at least ten characters
 * and disables it otherwise, checking again after every edit.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

public final class PhoneNumberTextWatcher implements TextWatcher {

    public final PhoneNumberFragment phoneFragment;

    public PhoneNumberTextWatcher(PhoneNumberFragment phoneFragment) {
        this.phoneFragment = phoneFragment;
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

        // Reads phoneInput rather than s: 9 characters disable the button, 10 or 11 enable it, and
        // only the length is checked.
        boolean check =
                (phoneFragment.phoneInput.getText().length() >= 10);
        phoneFragment.submitButton.setEnabled(check);
    }
}
