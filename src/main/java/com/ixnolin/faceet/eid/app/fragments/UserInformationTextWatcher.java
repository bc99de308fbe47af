/*
 * Enables the zip code inquiry button only while the watched text is exactly ten characters long,
 * checking again on every change.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

public final class UserInformationTextWatcher implements TextWatcher {

    public final UserInformationFragment userInformationFragment;

    public UserInformationTextWatcher(UserInformationFragment userInformationFragment) {
        this.userInformationFragment = userInformationFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // Uses s, the new text: 9 or 11 characters disable the button and 10 enables it. Content
        // is not checked, so any ten characters pass.
        final boolean lengthCheck = s.length() == 10;
        userInformationFragment.zipCodeInquiryButton.setEnabled(lengthCheck);
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

}
