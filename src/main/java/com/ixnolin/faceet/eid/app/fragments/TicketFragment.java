/*
 * Verifies the one-time ticket sent to the stored phone number. The number is shown masked in the
 * title, a countdown decides when resend appears, and SMS User Consent can fill in the code: a
 * receiver registered while the fragment is resumed launches the consent intent, and the result
 * callback copies the first six-digit run of the message into the input. Entering six characters
 * submits automatically through validateTicketAndShahkar. Ticket and verification state come from
 * the activity-scoped TicketViewModel, each handled by a first observer that hands over to a
 * second once a request starts, and success moves on to the signature screen.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import app.eid.enroll.ExceptionMessageMapper;
import app.eid.enroll.InvalidTicketException;
import app.eid.enroll.NationalCodeMismatchException;
import app.eid.enroll.SessionViewModel;
import app.eid.enroll.TextNormalizer;
import app.eid.enroll.TicketViewModel;
import app.eid.enroll.TokenHolder;
import app.eid.enroll.ViewState;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.broadcasts.SmsReceiver;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TicketFragment extends Fragment implements ActivityResultCallback<ActivityResult> {
    /**
     * Only senders that hold this Play services permission can deliver to the SMS receiver.
     */
    private static final String SMS_RETRIEVER_SEND_PERMISSION =
            "com.google.android.gms.auth.api.phone.permission.SEND";

    public SessionViewModel phoneViewModel;
    public TicketViewModel ticketViewModel;
    public AppCompatTextView authenticationTitle;
    public InputTextView ticketInput;
    public ProgressButtonView submitButton;
    public AppCompatTextView timerText;
    public AppCompatTextView resendText;
    public AppCompatTextView changePhoneText;
    public IntentFilter smsIntentFilter;
    public SmsReceiver smsReceiver;
    public ActivityResultLauncher<Intent> smsConsentLauncher;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        observeViewModel();
        // Consent listening starts once per fresh view; with a null sender, messages from any
        // sender qualify.
        if (savedInstanceState == null) {
            SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null);
        }
        // The filter and receiver are created here, before onResume registers them.
        registerSmsReceiver();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, ahead of any launch, with this fragment as the callback that
        // receives the consent result in onActivityResult.
        smsConsentLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);

        TicketBackCallback backPressedCallback = new TicketBackCallback(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This registration pairs with the unregister in onPause. From API 33 (TIRAMISU) the
        // receiver is registered as RECEIVER_EXPORTED so the broadcast from outside the app can
        // reach it, and the SEND permission limits who may send it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(smsReceiver, smsIntentFilter,
                    SMS_RETRIEVER_SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(smsReceiver, smsIntentFilter,
                    SMS_RETRIEVER_SEND_PERMISSION, null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(smsReceiver);
    }

    public final void bindViews(final View view) {
        authenticationTitle = view.findViewById(R.id.authentication_title);
        timerText = view.findViewById(R.id.timer_text);
        resendText = view.findViewById(R.id.resend_text);
        changePhoneText = view.findViewById(R.id.change_phone_number);
        submitButton = view.findViewById(R.id.submit_button);
        ticketInput = view.findViewById(R.id.ticket_input);

        phoneViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        ticketViewModel = new ViewModelProvider(requireActivity()).get(TicketViewModel.class);

        submitButton.setOnClickListener(this::onSubmitClicked);
        resendText.setOnClickListener(view1 -> ticketViewModel.generateTicket());

        // With a commission token the phone number is fixed, so the change-number link is hidden.
        if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
            changePhoneText.setVisibility(View.GONE);
        }

        // The change-number link pops one entry off the back stack.
        changePhoneText.setOnClickListener(view1 -> Navigation
                .findNavController(requireActivity(), R.id.fragment_container)
                .popBackStack());
        // A stored phone is required; without one this throws before the title is set.
        TokenHolder storedPhone = (TokenHolder) phoneViewModel.repository.liveData.getValue();
        Objects.requireNonNull(storedPhone);
        String phone = storedPhone.mobileNumber;
        // Hides characters 4 to 6 and adds a left-to-right mark so the digits keep their order in
        // right-to-left text. For example, "09121234567" becomes "0912***", then the mark, then
        // "4567". The number must have at least 7 characters.
        phone = phone.substring(0, 4) + "***\u200e" + phone.substring(7);

        // Any %NUMBER% in the title text is replaced by the masked number, prefixed with another
        // left-to-right mark.
        String text = authenticationTitle.getText().toString().replace("%NUMBER%", "\u200e" + phone);
        authenticationTitle.setText(text);

        ticketInput.editText.addTextChangedListener(new TicketTextWatcher(this));
    }

    public final void observeViewModel() {
        // The countdown drives the timer and the resend link; ticketResult and verificationStatus
        // each start with a handler that switches to its follow-up once status 2 arrives.
        ticketViewModel.countdownSeconds.observe(getViewLifecycleOwner(), (Observer<Integer>) this::onTimerTick);
        ticketViewModel.ticketResult.observe(getViewLifecycleOwner(), (Observer<ViewState>) this::onLoginStateChanged);
        ticketViewModel.verificationStatus.observe(getViewLifecycleOwner(), (Observer<ViewState>) this::onVerifyStateChanged);
    }

    public final void registerSmsReceiver() {
        smsIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        smsReceiver = new SmsReceiver();

        // The listener launches whatever consent intent the receiver passes to it; the user's
        // choice comes back in onActivityResult.
        smsReceiver.listener = intent ->
                smsConsentLauncher.launch(intent);
    }

    // Submits automatically once six digits are entered
    public final void onTicketTextChanged() {
        submitButton.setEnabled(ticketInput.getText().length() == 6);
        // The keyboard is hidden through the submit button's window token before the click.
        if (ticketInput.getText().length() == 6) {
            ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
            submitButton.performClick();
        }
    }

    public final void onSubmitClicked(View view) {
        // Digits are normalized first, so the check and the submitted ticket use the same text;
        // any non-digit marks the field, shows a toast and stops.
        if (!TextUtils.isDigitsOnly(TextNormalizer.normalizeDigits(ticketInput.getText()))) {
            ticketInput.enterErrorMode();
            Toast.makeText(requireContext(), R.string.invalid_ticket_format, Toast.LENGTH_SHORT).show();
            return;
        }
        ticketViewModel.validateTicketAndShahkar(TextNormalizer.normalizeDigits(ticketInput.getText()));
    }

    public final void onTimerTick(final Integer seconds) {
        // Shows minutes and two-digit seconds: 125 seconds shows 2:05, and 0 shows 0:00 and swaps
        // the timer for the resend link.
        timerText.setText(String.format("%01d:%02d",
                seconds / 60,
                seconds % 60));
        if (seconds == 0) {
            timerText.setVisibility(View.INVISIBLE);
            resendText.setVisibility(View.VISIBLE);
        } else {
            timerText.setVisibility(View.VISIBLE);
            resendText.setVisibility(View.INVISIBLE);
        }
    }

    public final void onLoginStateChanged(ViewState state) {
        // 2: request in progress
        if (state.status == 2) {
            // A resend has started: removeObservers drops every ticketResult observer owned by
            // this view, this one included, and onCodeStateChanged takes over. The new observer
            // receives the current status 2 at once, and its last branch keeps the spinner on.
            submitButton.setInProgress(true);
            ticketViewModel.ticketResult.removeObservers(getViewLifecycleOwner());
            ticketViewModel.ticketResult.observe(getViewLifecycleOwner(), (Observer<ViewState>) this::onCodeStateChanged);
        } else {
            submitButton.setInProgress(false);
        }
    }

    public final void onCodeStateChanged(ViewState state) {
        // 1: success, 3: error
        if (state.status == 1) {
            // A new code was sent, so consent listening restarts for the SMS that carries it.
            SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null);
            submitButton.setInProgress(false);
        } else if (state.status == 3) {
            BaseException e = state.error;
            // A national-code mismatch pops back to the scanner result screen and keeps it on the
            // stack (inclusive false), so the card can be captured again.
            if (e instanceof NationalCodeMismatchException) {
                Toast.makeText(requireContext(),
                                R.string.melli_code_is_not_related_to_user,
                                Toast.LENGTH_SHORT)
                        .show();
                Navigation
                        .findNavController(requireActivity(), R.id.fragment_container)
                        .popBackStack(R.id.scannerResultFragment, false);
            } else {
                // Other errors are turned into a message resource by ExceptionMessageMapper, which
                // the activity shows.
                int errorMessageResource = ExceptionMessageMapper.getMessageId(e);
                ((EIDBaseActivity) requireActivity()).showToast(errorMessageResource);
            }
            submitButton.setInProgress(false);
        } else {
            submitButton.setInProgress(true);
        }
    }

    public final void onVerifyStateChanged(ViewState state) {
        // Same hand-off as onLoginStateChanged: once verification starts, onTicketStateChanged
        // receives this state and the ones after it.
        if (state.status == 2) {
            submitButton.setInProgress(true);
            ticketViewModel.verificationStatus.removeObservers(getViewLifecycleOwner());
            ticketViewModel.verificationStatus.observe(getViewLifecycleOwner(), (Observer<ViewState>) this::onTicketStateChanged);
        } else {
            submitButton.setInProgress(false);
        }
    }

    public final void onTicketStateChanged(ViewState state) {
        // Status 1 means verified and moves to the signature screen; status 3 shows an error and
        // marks the input only for InvalidTicketException; any other status keeps the spinner on.
        if (state.status == 1) {
            Navigation
                    .findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(R.id.action_ticketFragment_to_signatureFragment);
        } else if (state.status == 3) {
            BaseException e = state.error;
            if (e instanceof InvalidTicketException) {
                ticketInput.enterErrorMode();
                Toast.makeText(requireContext(),
                        R.string.invalid_ticket_exception,
                        Toast.LENGTH_SHORT).show();
            } else {
                int errorMessageResource = ExceptionMessageMapper.getMessageId(e);
                ((EIDBaseActivity) requireActivity()).showToast(errorMessageResource);
            }
            submitButton.setInProgress(false);
        } else {
            submitButton.setInProgress(true);
        }
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only an accepted consent carries the message; a cancel, missing data or a missing
        // message leaves the input unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null) {
                return;
            }
            // Get SMS message contents
            String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message == null) {
                return;
            }
            // The first run of six digits is taken, so in "code 1234567" find returns "123456";
            // with no such run the input is left unchanged.
            Pattern sixDigitPattern = Pattern.compile("\\d{6}+");
            Matcher matcher = sixDigitPattern.matcher(message);
            if (matcher.find()) {
                String ticket = matcher.group();
                ticketInput.setText(ticket);
            }
        }
    }
}
