/*
 * Collects and submits the mobile number for enrollment. On first creation it fills the input from
 * the registration config when that number is valid, otherwise from the SIM subscriptions once the
 * needed phone permissions are granted, offering a chooser when there are several numbers.
 * Submitting validates the number, stores it in the activity-scoped SessionViewModel and asks
 * TicketViewModel for a ticket, unless the stored number already matches, in which case it just
 * navigates on. Ticket progress and the resend countdown come from TicketViewModel, and a
 * countdown of zero forgets the stored number.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.PhoneUtils;
import app.eid.enroll.SessionViewModel;
import app.eid.enroll.TextNormalizer;
import app.eid.enroll.TicketViewModel;
import app.eid.enroll.TokenHolder;
import app.eid.enroll.ViewState;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.models.DeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PhoneNumberFragment extends Fragment {

    /**
     * Set in setUpViewModels, which onViewCreated calls before the prefill code that may launch
     * it.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;
    public SessionViewModel phoneViewModel;
    public TicketViewModel ticketViewModel;
    public AppCompatTextView phoneTitle;
    public InputTextView phoneInput;
    public ProgressButtonView submitButton;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_number, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setUpViewModels();
        // Prefill runs only on a fresh start, so recreating the view does not repeat the
        // permission request or set the field again.
        if (savedInstanceState == null) {
            // Throws NullPointerException at once if the registration config is missing.
            Objects.requireNonNull(CustomerRegistrationManager.INSTANCE.config);

            final String prefilledPhoneNumber = CustomerRegistrationManager.INSTANCE.config.phoneNumber;
            // The config number is used only if its normalized form passes isValidMobile, and that
            // normalized form is what the field shows.
            if (prefilledPhoneNumber != null && PhoneUtils.isValidMobile(PhoneUtils.normalizePhone(prefilledPhoneNumber))) {
                phoneInput.setText(PhoneUtils.normalizePhone(prefilledPhoneNumber));

            } else {
                // The fixed string yields DeviceType.SMARTPHONE, the only type for which numbers
                // are read from the SIM.
                final DeviceType deviceType = DeviceType.valueOf("smartphone".toUpperCase());
                if (deviceType == DeviceType.SMARTPHONE) {
                    // On API 30 (R) and up the code requires READ_PHONE_NUMBERS as well as
                    // READ_PHONE_STATE; below that only READ_PHONE_STATE. When any of them is
                    // missing the request is launched and prefill waits for the launcher callback;
                    // otherwise it runs at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                            permissionLauncher.launch(new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_PHONE_NUMBERS
                            });
                        } else {
                            prefillPhoneNumber();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            permissionLauncher.launch(new String[]{
                                    Manifest.permission.READ_PHONE_STATE
                            });
                        } else {
                            prefillPhoneNumber();
                        }
                    }

                }
            }
        }
        // Runs on every view creation, after any prefill: with a commission token the field is
        // disabled and the title switches to the check_phone_number text.
        if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
            phoneInput.setEnabled(false);
            phoneTitle.setText(getString(R.string.check_phone_number));
        }
    }

    public final void bindViews(final View view) {
        phoneInput = view.findViewById(R.id.phone_input);
        submitButton = view.findViewById(R.id.submit_phone_button);
        phoneTitle = view.findViewById(R.id.phone_title);

        // Each edit goes to a PhoneNumberTextWatcher that holds this fragment.
        phoneInput.editText.addTextChangedListener(new PhoneNumberTextWatcher(this));
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    public final void setUpViewModels() {
        // Both view models come from the activity's store, so any fragment of the same activity
        // that requests them gets these same instances, with the stored phone and ticket state.
        phoneViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        ticketViewModel = new ViewModelProvider(requireActivity()).get(TicketViewModel.class);
        // ticketResult first goes to onSendStateChanged, which hands off to
        // PhoneNumberStateObserver once a request starts; countdownSeconds feeds clearStoredPhone.
        ticketViewModel.ticketResult.observe(getViewLifecycleOwner(), (Observer<ViewState>) this::onSendStateChanged);
        ticketViewModel.countdownSeconds.observe(getViewLifecycleOwner(), (Observer<Integer>) this::clearStoredPhone);
        permissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Reads the SIM numbers only when every requested permission was granted. An
                    // empty result map, from a cancelled request, grants nothing.
                    if (result.isEmpty()) {
                        return;
                    }
                    for (Map.Entry<?, ?> entry : result.entrySet()) {
                        if (!(Boolean) entry.getValue()) {
                            return;
                        }
                    }
                    prefillPhoneNumber();
                });
    }

    public final void onSubmitClicked(View view) {
        // Digits are normalized before the phone format, then checked; an invalid number marks the
        // field and shows a toast without touching either view model.
        final String phone = PhoneUtils.normalizePhone(TextNormalizer.normalizeDigits(phoneInput.getText()));
        if (!PhoneUtils.isValidMobile(phone)) {
            phoneInput.enterErrorMode();
            Toast.makeText(requireContext(), getResources().getString(R.string.invalid_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing stored value counts as an empty number. A new or changed number replaces the
        // stored TokenHolder before generateTicket is called; resubmitting the same number skips a
        // new ticket and navigates on, until clearStoredPhone empties the store when the countdown
        // reaches zero.
        TokenHolder storedPhone = (TokenHolder) phoneViewModel.repository.liveData.getValue();
        if (!(storedPhone == null ? "" : storedPhone.mobileNumber).equals(phone)) {
            phoneViewModel.repository.liveData.setValue(new TokenHolder(phone));
            ticketViewModel.generateTicket();
        } else {
            ((EIDBaseActivity) requireActivity()).navigateToCurrentDestination(null);
        }
    }

    public final void onSendStateChanged(ViewState state) {
        // 2: request in progress
        if (state.status == 2) {
            submitButton.setInProgress(true);
            ticketViewModel.ticketResult.removeObservers(getViewLifecycleOwner());
            ticketViewModel.ticketResult.observe(getViewLifecycleOwner(), new PhoneNumberStateObserver(this));
        } else {
            submitButton.setInProgress(false);
        }
    }

    public final void prefillPhoneNumber() {
        // Null or empty subscription numbers are skipped; with none the field is left as it is,
        // with one it is filled directly, and with two or more a chooser opens.
        ArrayList<String> phoneNumbers = new ArrayList<>(2);
        SubscriptionManager subscriptionManager = SubscriptionManager.from(getContext());
        List<SubscriptionInfo> activeSubscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        // A null subscription list is treated as having no numbers.
        if (activeSubscriptions == null) {
            return;
        }

        for (SubscriptionInfo subscription : activeSubscriptions) {
            String phoneNumber = subscription.getNumber();
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                phoneNumbers.add(phoneNumber);
            }
        }

        if (phoneNumbers.size() == 0) {
            return;
        }
        if (phoneNumbers.size() == 1) {
            phoneInput.setText(phoneNumbers.get(0));
        } else {
            showPhoneNumberChooser(phoneNumbers);
        }
    }

    public final void clearStoredPhone(Integer seconds) {
        // When the resend countdown reaches 0 the stored number becomes empty, so the next submit
        // of any valid number differs from it and requests a fresh ticket.
        if (seconds == 0) {
            phoneViewModel.repository.liveData.setValue(new TokenHolder(""));
        }
    }

    public final void showPhoneNumberChooser(ArrayList<String> phoneNumbers) {
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Faceet_EID_AlertDialog);
        builder
                .setTitle(R.string.phone_number)
                .setSingleChoiceItems(phoneNumbers.toArray(new CharSequence[0]), -1, (dialog, which) -> {
                    dialog.dismiss();
                    phoneInput.setText(phoneNumbers.get(which));
                })
                .show();
    }
}
