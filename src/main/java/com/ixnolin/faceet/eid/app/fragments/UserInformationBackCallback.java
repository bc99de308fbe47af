package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.ViewState;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import androidx.navigation.Navigation;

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
                userInformationFragment.viewModel.enrollState.getValue() != null &&
                ((ViewState) userInformationFragment.viewModel.enrollState.getValue()).status == 2)
            return;

        // A null viewModel or a null enrollState value skips the status 2 guard and goes on to
        // normal back handling.
        EIDBaseActivity enrollActivity = ((EIDBaseActivity) userInformationFragment.requireActivity());
        if (enrollActivity.getCommissionToken() != null)
            new CancelProcessFragment().show(
                    enrollActivity.getSupportFragmentManager(),
                    "cancelFragment");
        else {
            // Only this branch gives the six fields new MutableLiveData instances. With a commission token
            // they keep their current objects.
            if (userInformationFragment.viewModel != null) {
                userInformationFragment.viewModel.enrollState = new MutableLiveData();
                userInformationFragment.viewModel.resultAddress = new MutableLiveData();
                userInformationFragment.viewModel.addressException = new MutableLiveData();
                userInformationFragment.viewModel.enrollException = new MutableLiveData();
                userInformationFragment.viewModel.addressState = new MutableLiveData();
                userInformationFragment.viewModel.customerInfoState = new MutableLiveData();
            }
            // The back stack is popped even when viewModel is null.
            Navigation.findNavController(userInformationFragment.requireActivity(), R.id.fragment_container).popBackStack();
        }
    }
}
