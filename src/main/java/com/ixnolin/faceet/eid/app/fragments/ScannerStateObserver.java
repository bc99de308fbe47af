/*
 * Turns ViewState updates into changes on the scanner result fragment. Success removes this
 * observer from registerLiveData and navigates to the card information screen. Failure shows a
 * mapped error toast and re-enables the submit button and both scanner cards. Any other status
 * shows progress and makes both cards unclickable while the request runs.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.ExceptionMessageMapper;
import app.eid.enroll.ViewState;

import androidx.lifecycle.Observer;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import androidx.navigation.Navigation;

public final class ScannerStateObserver implements Observer {

    public final ScannerResultFragment scannerFragment;

    public ScannerStateObserver(ScannerResultFragment scannerFragment) {
        this.scannerFragment = scannerFragment;
    }

    @Override
    public final void onChanged(Object object) {

        // A null value is ignored and leaves the screen as it was.
        if (object == null) return;

        ViewState value = (ViewState) object;

        // status 1: success, 3: failure, anything else: in progress
        switch (value.status) {

            case 1:

                // On success, progress and card clickability are left untouched. This observer is
                // passed to removeObserver before the action to the card information screen.
                scannerFragment.scannerViewModel.repository.registerLiveData.removeObserver(this);
                Navigation.findNavController(scannerFragment.requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_scannerResultFragment_to_melliCardInformationFragment);

                break;

            case 3:

                // The error is mapped to a string resource id and shown through the activity's
                // showToast.
                int message = ExceptionMessageMapper.getMessageId(value.error);
                ((EIDBaseActivity) scannerFragment.requireActivity())
                        .showToast(message);

                scannerFragment.submitButton.setInProgress(false);

                // The cards were made unclickable in the default branch, and here they respond to
                // taps again.
                scannerFragment.frontScannerCard.setClickable(true);
                scannerFragment.rearScannerCard.setClickable(true);

                break;

            default:
                scannerFragment.submitButton.setInProgress(true);

                scannerFragment.frontScannerCard.setClickable(false);
                scannerFragment.rearScannerCard.setClickable(false);

                break;
        }
    }
}
