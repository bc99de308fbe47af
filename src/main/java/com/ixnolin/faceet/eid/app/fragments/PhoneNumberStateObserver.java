/*
 * Reacts to ViewState updates for the phone number fragment by switching the submit button's
 * progress state and choosing the next step. Status 1 detaches this observer from
 * ticketViewModel.ticketResult, asks the hosting EIDBaseActivity to navigate to its current
 * destination, and stops progress. Status 3 clears the stored token and reports the error, and any
 * other status shows progress.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.ExceptionMessageMapper;
import app.eid.enroll.NationalCodeMismatchException;
import app.eid.enroll.TokenHolder;
import app.eid.enroll.ViewState;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;

import androidx.navigation.Navigation;

public final class PhoneNumberStateObserver implements Observer {

    public final PhoneNumberFragment phoneFragment;

    public PhoneNumberStateObserver(PhoneNumberFragment phoneFragment) {
        this.phoneFragment = phoneFragment;
    }

    @Override
    public final void onChanged(Object object) {

        ViewState value = (ViewState) object;

        // status 1: success, 3: failure, anything else: in progress
        switch (value.status) {

            case 1:
                // Detached before navigating, so further values on ticketResult do not trigger
                // another navigation from this instance.
                phoneFragment.ticketViewModel.ticketResult.removeObserver(this);
                ((EIDBaseActivity) phoneFragment.requireActivity())
                        .navigateToCurrentDestination(null);

                phoneFragment.submitButton.setInProgress(false);

                break;

            case 3:
                // Every failure, in either branch below, replaces the phone repository's token
                // with an empty TokenHolder through setValue, which must run on the main thread.
                phoneFragment.phoneViewModel.repository.liveData.setValue(new TokenHolder(""));
                BaseException exception = value.error;
                // A mismatch shows a fixed message and pops back to the scanner result instead
                // of using ExceptionMessageMapper.
                if (exception instanceof NationalCodeMismatchException) {
                    Toast.makeText(phoneFragment.requireContext(), R.string.melli_code_is_not_related_to_user, Toast.LENGTH_SHORT).show();
                    // popBackStack with inclusive false returns to scannerResultFragment and keeps
                    // it on the stack, so that screen is shown again.
                    Navigation.findNavController(phoneFragment.requireActivity(), R.id.fragment_container).popBackStack(R.id.scannerResultFragment, false);
                } else {
                    // Any other error is turned into a string resource id by
                    // ExceptionMessageMapper and shown through the activity's showToast.
                    int message = ExceptionMessageMapper.getMessageId(value.error);
                    ((EIDBaseActivity) phoneFragment.requireActivity())
                            .showToast(message);
                }

                phoneFragment.submitButton.setInProgress(false);

                break;

            default:
                // Statuses other than 1 and 3, for example 2, keep the button in its progress
                // state.
                phoneFragment.submitButton.setInProgress(true);

                break;

        }
    }
}
