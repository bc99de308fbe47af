/*
 * Collects the national code, the card serial and a birth date split into year, month and day
 * fields, then validates them on submit. Valid input is posted as a UserIdentity to
 * registerLiveData in the activity-scoped AddressViewModel, and the host is then asked to navigate
 * onward. The same LiveData is observed, so any posted or earlier value refills the fields and
 * recomputes whether submit is enabled.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.AddressViewModel;
import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.NationalIdValidator;
import app.eid.enroll.TextNormalizer;
import app.eid.enroll.UserIdentity;
import app.eid.enroll.ViewState;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.tools.jalali.JalaliDate;

import java.util.regex.Pattern;

public final class MelliCardInformationFragment extends Fragment {

    public AddressViewModel viewModel;

    public InputTextView melliCodeInput;

    public InputTextView serialInput;

    public InputTextView dayInput;

    public InputTextView monthInput;

    public InputTextView yearInput;

    public ProgressButtonView submitButton;

    /**
     * Each editor listener handles IME_ACTION_NEXT by moving focus along the order code, serial,
     * year, month, day. Other actions return false, so the default handling still applies.
     */
    private final TextView.OnEditorActionListener melliCodeEditorAction = (textView, i, keyEvent) -> {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            serialInput.requestFocus();

            return true;
        }

        return false;
    };

    private final TextView.OnEditorActionListener serialEditorAction = (textView, i, keyEvent) -> {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            yearInput.requestFocus();

            return true;
        }

        return false;
    };

    private final TextView.OnEditorActionListener yearEditorAction = (textView, i, keyEvent) -> {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            monthInput.requestFocus();

            return true;
        }

        return false;
    };

    private final TextView.OnEditorActionListener monthEditorAction = (textView, i, keyEvent) -> {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            dayInput.requestFocus();

            return true;
        }

        return false;
    };

    /**
     * informationWatcher is attached to all five fields in bindViews. dateWatcher is attached only
     * to the date fields, in onStart.
     */
    public final MelliCardInformationWatcher informationWatcher = new MelliCardInformationWatcher(this);
    public final MelliCardInformationResetWatcher dateWatcher = new MelliCardInformationResetWatcher(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_melli_card_information, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        observeViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();

        // An earlier start on the same view already added the watcher, so it is removed first.
        yearInput.editText.removeTextChangedListener(dateWatcher);
        monthInput.editText.removeTextChangedListener(dateWatcher);
        dayInput.editText.removeTextChangedListener(dateWatcher);
        yearInput.editText.addTextChangedListener(dateWatcher);
        monthInput.editText.addTextChangedListener(dateWatcher);
        dayInput.editText.addTextChangedListener(dateWatcher);
    }

    public void bindViews(View view) {
        melliCodeInput = view.findViewById(R.id.melli_code_input_text_view);
        serialInput = view.findViewById(R.id.serial_input_text_view);

        dayInput = view.findViewById(R.id.day_input_text_view);
        monthInput = view.findViewById(R.id.month_input_text_view);
        yearInput = view.findViewById(R.id.year_input_text_view);

        melliCodeInput.editText.addTextChangedListener(informationWatcher);
        serialInput.editText.addTextChangedListener(informationWatcher);
        dayInput.editText.addTextChangedListener(informationWatcher);
        monthInput.editText.addTextChangedListener(informationWatcher);
        yearInput.editText.addTextChangedListener(informationWatcher);

        submitButton = view.findViewById(R.id.submit_button);

        submitButton.setOnClickListener(this::onSubmitClicked);

        melliCodeInput.setOnEditorActionListener(melliCodeEditorAction);
        serialInput.setOnEditorActionListener(serialEditorAction);
        yearInput.setOnEditorActionListener(yearEditorAction);
        monthInput.setOnEditorActionListener(monthEditorAction);
    }

    public void onSubmitClicked(View view) {
        // The code is normalised both here and when it is stored, so the text that is validated is
        // the same text that is saved.
        if (!NationalIdValidator.isValid(TextNormalizer.normalize(melliCodeInput.getText()))) {
            melliCodeInput.enterErrorMode();
            Toast.makeText(requireContext(), R.string.melli_code_is_wrong, Toast.LENGTH_SHORT).show();

            return;
        }

        // The normalised serial must be one digit, then one of P, G, M, R, N in either case or a
        // whitespace character, then eight digits, for example 1M12345678. Because of the +,
        // repeats of such ten-character blocks also match.
        if (!Pattern.matches("^(\\d([PGMRNpgmrn\\s])(\\d{8}))+$", TextNormalizer.normalize(serialInput.getText()))) {
            serialInput.enterErrorMode();
            Toast.makeText(requireContext(), R.string.serial_is_wrong, Toast.LENGTH_SHORT).show();

            return;
        }

        // The fields are joined in year, month, day order. The loop then inserts a dash before
        // indices 4 and 6, so 14020315 becomes 1402-03-15.
        String date = yearInput.getText() + monthInput.getText() + dayInput.getText();

        date = TextNormalizer.normalize(date);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < date.length(); i++) {
            if (i == 4) {
                sb.append("-");
            }

            if (i == 6) {
                sb.append("-");
            }

            sb.append(date.charAt(i));
        }
        date = sb.toString();

        boolean hasError = false;

        // The loop only ever produces the dashed form, so this check in effect requires four, two
        // and two digits. For example, month 3 with day 15 gives 1402-31-5, which fails.
        if (!Pattern.matches("^(\\d{4}([-])(\\d{2})([-])(\\d{2})|\\d{4}([.])(\\d{2})([.])(\\d{2})|\\d{4}([\\/])(\\d{2})([\\/])(\\d{2}))+$", date)) {
            hasError = true;
        } else {
            // These offsets follow the yyyy-mm-dd layout the regex has just confirmed. Since \d
            // matches only ASCII digits, each parseInt succeeds.
            String yearString = date.substring(0, 4);
            String monthString = date.substring(5, 7);
            String dayString = date.substring(8, 10);

            int year = Integer.parseInt(yearString);
            int month = Integer.parseInt(monthString);
            int day = Integer.parseInt(dayString);

            // Numbers that pass the format check can still be rejected by isValid, which marks all
            // three date fields as errors.
            JalaliDate jalaliDate = new JalaliDate(year, month, day);

            if (!jalaliDate.isValid()) {
                hasError = true;
            }
        }

        if (hasError) {
            yearInput.enterErrorMode();
            monthInput.enterErrorMode();
            dayInput.enterErrorMode();

            Toast.makeText(requireContext(), R.string.birthdate_is_wrong, Toast.LENGTH_SHORT).show();

            return;
        }

        // A national code preset in the registration manager's config limits entry to that exact
        // code. When it is null, any valid code is accepted.
        String code = CustomerRegistrationManager.INSTANCE.config.nationalCode;
        if (code != null && !code.equals(TextNormalizer.normalize(melliCodeInput.getText()))) {
            melliCodeInput.enterErrorMode();
            Toast.makeText(requireContext(), R.string.melli_code_is_not_related_to_user, Toast.LENGTH_SHORT).show();

            return;
        }

        EidLiveDataHolder store = viewModel.repository;
        // The birth date is stored as a compact yyyymmdd string without dashes, which is the form
        // populateFields splits at offsets 4 and 6.
        UserIdentity userIdentity = new UserIdentity(TextNormalizer.normalize(melliCodeInput.getText()),
                TextNormalizer.normalize(serialInput.getText()),
                TextNormalizer.normalize(yearInput.getText() + monthInput.getText() + dayInput.getText()));
        ViewState<UserIdentity> viewState = new ViewState<>(1, userIdentity, null);
        // setValue runs this fragment's own observer right away, refilling the fields with the
        // normalised values before navigation.
        store.registerLiveData.setValue(viewState);

        ((EIDBaseActivity) requireActivity()).navigateToCurrentDestination(null);
    }

    public void observeViewModel() {
        viewModel = new ViewModelProvider(requireActivity()).get(AddressViewModel.class);

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed. Any
        // value already present is delivered once the view becomes active, which prefills the form
        // on return.
        viewModel.repository.registerLiveData.observe(getViewLifecycleOwner(), (Observer<ViewState<UserIdentity>>) this::populateFields);
    }

    public void populateFields(ViewState<UserIdentity> viewState) {
        // data is assumed non-null, while a missing serial or birth date becomes an empty string.
        melliCodeInput.setText(viewState.data.getNationalCode());

        serialInput.setText(viewState.data.serialNumber != null ? viewState.data.serialNumber : "");

        String birthdate = viewState.data.birthDate != null ? viewState.data.birthDate : "";

        // The Math.min bounds keep substring in range for short or empty dates. For example,
        // "140203" gives year 1402, month 03 and an empty day.
        yearInput.setText(birthdate.substring(0, Math.min(4, birthdate.length())));
        monthInput.setText(birthdate.substring(Math.min(4, birthdate.length()), Math.min(6, birthdate.length())));
        dayInput.setText(birthdate.substring(Math.min(6, birthdate.length()), Math.min(8, birthdate.length())));

        updateSubmitState();
    }

    /**
     * Only raw text lengths are checked here (10, 10, 2, 2 and 4); the content is validated in
     * onSubmitClicked.
     */
    public void updateSubmitState() {
        submitButton.setEnabled(melliCodeInput.getText().length() == 10 &&
                serialInput.getText().length() == 10 &&
                dayInput.getText().length() == 2 &&
                monthInput.getText().length() == 2 &&
                yearInput.getText().length() == 4);
    }
}
