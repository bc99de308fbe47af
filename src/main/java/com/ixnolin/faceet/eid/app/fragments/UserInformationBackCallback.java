package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.ViewState;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.u_2;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import i5.w_2;

/**
 * This back handler is enabled from construction.
 */
public final class UserInformationBackCallback extends OnBackPressedCallback {

    /***
     * User information fragment
     */
    public final UserInformationFragment userInformationFragment;

    /***
     * Constructor
     * @param userInformationFragment user fragment for reacting to back button
     */
    public UserInformationBackCallback(UserInformationFragment userInformationFragment) {
        super(true);
        this.userInformationFragment = userInformationFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        // back is ignored while the enrollment request is in progress
        if (userInformationFragment.viewModel != null &&
                userInformationFragment.viewModel.enrollStatus.f() != null &&
                ((ViewState) userInformationFragment.viewModel.enrollStatus.f()).status == 2)
            return;

        // A null viewModel or a null enrollStatus value skips the status 2 guard and goes on to
        // normal back handling.
        EIDBaseActivity enrollActivity = ((EIDBaseActivity) userInformationFragment.requireActivity());
        if (enrollActivity.getCommissionToken() != null)
            new CancelProcessFragment().show(
                    enrollActivity.getSupportFragmentManager(),
                    "cancelFragment");
        else {
            // Only this branch gives the six fields new u_2 instances. With a commission token
            // they keep their current objects.
            if (userInformationFragment.viewModel != null) {
                userInformationFragment.viewModel.enrollStatus = new u_2();
                userInformationFragment.viewModel.addressResult = new u_2();
                userInformationFragment.viewModel.addressError = new u_2();
                userInformationFragment.viewModel.enrollError = new u_2();
                userInformationFragment.viewModel.cityResult = new u_2();
                userInformationFragment.viewModel.provinceResult = new u_2();
            }
            // Q runs even when viewModel is null.
            w_2.b(userInformationFragment.requireActivity(), R.id.fragment_container).Q();
        }
    }
}
