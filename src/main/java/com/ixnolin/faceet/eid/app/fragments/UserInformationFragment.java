/*
 * Collects a customer's names, email, marital status and address, and submits them for enrollment
 * through a view model shared with the hosting activity. onViewCreated binds the views and
 * registers LiveData observers. On a fresh start it also prefills the names and email, requests
 * provinces and, for ETEMAD, looks up the customer's names. The chosen address type, province and
 * city are read from three view-model LiveData values, and the province, city and address-type
 * fields open an item selector with the choices. Province, city, postal-code, name and submit
 * requests are each tracked in two stages: a first handler reads the current state and, once it
 * sees loading, replaces itself with a second handler that follows the request to its end.
 * submitForm validates every field, marks the failures and calls registerCustomer only when all
 * checks pass.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.AddressType;
import app.eid.enroll.CityItem;
import app.eid.enroll.CustomerInfoObserver;
import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.EidApiClient;
import app.eid.enroll.EnrollViewModel;
import app.eid.enroll.EnrollmentData;
import app.eid.enroll.ExceptionMessageMapper;
import app.eid.enroll.InvalidAuthTokenException;
import app.eid.enroll.InvalidDataException;
import app.eid.enroll.TypedLabel;
import app.eid.enroll.MaritalStatus;
import app.eid.enroll.NameData;
import app.eid.enroll.PhoneUtils;
import app.eid.enroll.ProvinceItem;
import app.eid.enroll.TextNormalizer;
import app.eid.enroll.UserIdentity;
import app.eid.enroll.ValidationPatterns;
import app.eid.enroll.ViewState;
import app.eid.enroll.ZipCodeResult;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.app.custom_views.CheckBoxView;
import com.ixnolin.faceet.eid.app.custom_views.FrameLayoutView;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.DeviceType;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationRequestDto;

import androidx.navigation.Navigation;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The view fields are assigned in bindViews and viewModel in observeViewModel, so nothing that
 * reads them may run before onViewCreated has called both.
 */
public final class UserInformationFragment extends Fragment {

    /**
     * Activity-scoped view model, assigned in observeViewModel; click listeners, handlers and
     * updateAddressFieldsVisibility all read it.
     */
    public EnrollViewModel viewModel;
    /**
     * Read from the fragment arguments in onCreate and sent with the postal-code inquiry, the
     * customer-information lookup and registerCustomer, then forwarded to the finished screen.
     */
    public String authenticationReferenceToken;
    public InputTextView firstNameView;
    public InputTextView lastNameView;
    public InputTextView fatherNameView;
    public InputTextView emailView;
    public InputTextView addressTypeView;
    public InputTextView provinceView;
    public InputTextView cityView;
    public InputTextView zipCodeView;
    public InputTextView addressView;
    public InputTextView landlineNumberView;
    public CheckBoxView agreementView;
    public ProgressButtonView sendButton;
    public AppCompatImageView provinceRetry;
    public AppCompatImageView cityRetry;
    public ProgressButtonView zipCodeInquiryButton;
    public ProgressBar provinceProgress;
    public ProgressBar cityProgress;
    public ProgressBar nameProgress;
    public FrameLayoutView marriageStatusSelectorLayout;
    public RadioGroup marriageStatusSelector;
    public AppCompatTextView marriageStatusTitle;
    public AppCompatImageView provinceArrow;
    public AppCompatImageView cityArrow;
    public ScrollView scrollView;
    public View blockingView;
    /**
     * True only when the view was created without saved state; handleProvinceListState uses it to
     * skip the toast for the first province-loading error and then clears it.
     */
    public boolean isFirstView;
    public View rootView;
    /**
     * Kept so onStart can remove the watcher it added on an earlier start before adding a new one,
     * which leaves one watcher on the postal-code field.
     */
    public UserInformationTextWatcher zipCodeWatcher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments, so navigation to this screen
        // must pass a bundle; a missing token key yields null here.
        authenticationReferenceToken = requireArguments().getString("ARG_AUTHENTICATION_REFERENCE_TOKEN");
        // Registered with this fragment as lifecycle owner, so the callback only takes back
        // presses while the fragment is started and goes away when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new UserInformationBackCallback(this));
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_information, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFirstView = savedInstanceState == null;
        // bindViews runs first because the observers and listeners use the bound views, and
        // observeViewModel must run before updateAddressFieldsVisibility because that method reads
        // viewModel, which is only assigned there.
        bindViews(view);
        observeViewModel();
        updateAddressFieldsVisibility();

        Activity activity = requireActivity();
        // The activity's action bar title is set each time this view is created, since the
        // activity shares that bar with its other screens.
        String title = getString(R.string.authentication);
        ((TextView) activity.findViewById(R.id.action_bar_title)).setText(title);

        // Prefilling and the first requests happen only without saved state; on restore the fields
        // keep their restored text and the activity-scoped view model keeps its LiveData values.
        if (savedInstanceState == null) {
            EnrollmentData enrollmentData = CustomerRegistrationManager.INSTANCE.config;
            Objects.requireNonNull(enrollmentData);
            CertificateType certificateType = ((EIDEnrollActivity) requireActivity()).certificateType;
            // For NAMAD the names come from the registration config and are locked; a null or
            // blank father name hides that field, which also exempts it from validation in
            // submitForm.
            if (certificateType.equals(CertificateType.NAMAD)) {
                firstNameView.setText(enrollmentData.firstName);
                lastNameView.setText(enrollmentData.lastName);
                firstNameView.setEnabled(false);
                lastNameView.setEnabled(false);

                String fatherName = enrollmentData.fatherName;
                if (fatherName == null || fatherName.trim().isEmpty()) {
                    fatherNameView.setVisibility(View.GONE);
                } else {
                    fatherNameView.setText(enrollmentData.fatherName);
                    fatherNameView.setEnabled(false);
                }
            }
            // Email is prefilled for every certificate type and stays editable.
            emailView.setText(enrollmentData.email);

            // Provinces are requested only on a fresh start; later attempts come from the retry
            // icon wired in bindViews.
            viewModel.getProvince();

            // For ETEMAD the customer-information request is skipped when customerInfoState already
            // holds a value, so an earlier name lookup is not repeated.
            if (((EIDEnrollActivity) requireActivity()).certificateType == CertificateType.ETEMAD && viewModel.customerInfoState.getValue() == null) {
                // The registration state must already hold a UserIdentity, whose national code,
                // serial number and birth date identify the customer in the lookup.
                ViewState userIdentityState = (ViewState) viewModel.session.registerLiveData.getValue();
                Objects.requireNonNull(userIdentityState);
                UserIdentity identity = (UserIdentity) userIdentityState.data;

                EidApiClient apiClient = EidApiClient.getInstance();
                String nationalCode = identity.getNationalCode();
                String serial = identity.serialNumber;
                // A missing serial number or birth date is sent as an empty string rather than null.
                String serialNumber = serial == null ? "" : serial;
                String birth = identity.birthDate;
                String birthDate = birth != null ? birth : "";
                // The response is observed on the main thread by a CustomerInfoObserver built
                // around the shared view model; the returned subscription is not stored in this
                // fragment.
                apiClient.api
                        .getCustomerInformation(new GetCustomerInformationRequestDto(nationalCode, authenticationReferenceToken, serialNumber, birthDate))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomerInfoObserver(viewModel));
            }
        }
    }

    public final void bindViews(View view) {
        blockingView = view.findViewById(R.id.blocking);
        scrollView = view.findViewById(R.id.scroll_view);
        firstNameView = view.findViewById(R.id.first_name);
        lastNameView = view.findViewById(R.id.last_name);
        fatherNameView = view.findViewById(R.id.father_name);
        emailView = view.findViewById(R.id.email);
        addressTypeView = view.findViewById(R.id.address_type);
        provinceView = view.findViewById(R.id.province);
        cityView = view.findViewById(R.id.city);
        zipCodeView = view.findViewById(R.id.zip_code);
        addressView = view.findViewById(R.id.address);
        landlineNumberView = view.findViewById(R.id.landline_number);
        agreementView = view.findViewById(R.id.agreement);
        sendButton = view.findViewById(R.id.send_button);
        provinceRetry = view.findViewById(R.id.province_retry);
        cityRetry = view.findViewById(R.id.city_retry);
        zipCodeInquiryButton = view.findViewById(R.id.zip_code_inquiry);
        provinceProgress = view.findViewById(R.id.province_progress);
        cityProgress = view.findViewById(R.id.city_progress);
        nameProgress = view.findViewById(R.id.name_progress);
        marriageStatusSelectorLayout = view.findViewById(R.id.marriage_status_selector_layout);
        marriageStatusSelector = view.findViewById(R.id.marriage_status_selector);
        marriageStatusTitle = view.findViewById(R.id.marriage_status_title);
        provinceArrow = view.findViewById(R.id.province_arrow);
        cityArrow = view.findViewById(R.id.city_arrow);
        rootView = view.findViewById(R.id.root_view);

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden; the listener is attached only when the DeviceType resolved from the
        // "smartphone" name is CASHLESS.
        if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS) {
            scrollView.setOnTouchListener((v, event) -> {
                ((EIDBaseActivity) requireActivity()).hideKeyboard();
                return false;
            });
        }

        // Toggling the agreement either way clears the error that submitForm may have shown on it.
        agreementView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreementView.clearError();
        });

        // ETEMAD uses the English name titles and the other certificate types the Farsi ones,
        // matching the latin and arabic patterns that submitForm checks the names against.
        if (((EIDEnrollActivity) requireActivity()).certificateType.equals(CertificateType.ETEMAD)) {
            firstNameView.setTitle(getResources().getString(R.string.first_name_english));
            lastNameView.setTitle(getResources().getString(R.string.last_name_english));
            fatherNameView.setTitle(getResources().getString(R.string.father_name_english));
        } else {
            firstNameView.setTitle(getResources().getString(R.string.first_name_farsi));
            lastNameView.setTitle(getResources().getString(R.string.last_name_farsi));
            fatherNameView.setTitle(getResources().getString(R.string.father_name_farsi));
        }
        // The address stays locked until a postal-code inquiry succeeds and its result allows
        // editing.
        addressView.setEnabled(false);

        sendButton.setOnClickListener(this::submitForm);
        addressTypeView.setOnClickListener(this::showAddressTypeSelector);
        // The retry icon hides itself before provinces are requested again; the province handlers
        // show it again on failure.
        provinceRetry.setOnClickListener(view1 -> {
            view1.setVisibility(View.INVISIBLE);
            viewModel.getProvince();
        });
        cityRetry.setOnClickListener(this::onCityRetryClick);
        // Starting an inquiry empties and locks the address, so text from an earlier code cannot
        // reach submitForm with a new code, and clears the postal-code error; the code is
        // normalized before it is sent.
        zipCodeInquiryButton.setOnClickListener(v -> {
            zipCodeInquiryButton.setInProgress(true);
            addressView.setText("");
            addressView.setEnabled(false);
            zipCodeView.clearErrorMode();
            viewModel.getAddressByPostalCode(
                    authenticationReferenceToken,
                    TextNormalizer.normalize(this.zipCodeView.getText())
            );
        });
        // The title fades in only on the first selection, while its alpha is still 0; every
        // selection clears the error left by submitForm.
        marriageStatusSelector.setOnCheckedChangeListener((group, checkedId) -> {
            if (marriageStatusTitle.getAlpha() == 0)
                marriageStatusTitle.animate().alpha(1)
                        .setDuration(getResources().getInteger(R.integer.title_fade_in_duration));
            marriageStatusSelectorLayout.clearError();
        });
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Run again because the address-type text is restored after onViewCreated, and hasText can
        // only see it from here on.
        updateAddressFieldsVisibility();
    }

    /**
     * Address fields are shown only when the address-type field has text and the value read from
     * enrollException has a non-null type.
     */
    public final void updateAddressFieldsVisibility() {
        TypedLabel addressType = (TypedLabel) viewModel.enrollException.getValue();
        boolean hasAddressType = addressTypeView.hasText() && addressType != null && addressType.type != null;
        // On CASHLESS devices the address fields stay visible; otherwise they are GONE until an
        // address type is chosen.
        int visibility = hasAddressType || DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS ? View.VISIBLE : View.GONE;
        provinceView.setVisibility(visibility);
        cityView.setVisibility(visibility);
        zipCodeView.setVisibility(visibility);
        addressView.setVisibility(visibility);
        landlineNumberView.setVisibility(visibility);
    }

    // ViewState status: 1 = success, 2 = loading, 3 = error
    public final void observeViewModel() {
        // Scoped to the activity, so this fragment shares the instance and its values with the
        // rest of that activity, and they outlive this fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(EnrollViewModel.class);

        // The chosen city, province and address type are read from addressException, resultAddress
        // and enrollException; each observer writes its choice into the matching field.
        viewModel.addressException.observe(getViewLifecycleOwner(),
                value -> handleCityChanged((CityItem) value));
        viewModel.resultAddress.observe(getViewLifecycleOwner(),
                value -> handleProvinceChanged((ProvinceItem) value));
        viewModel.enrollException.observe(getViewLifecycleOwner(),
                value -> handleAddressTypeChanged((TypedLabel) value));

        // First-stage observers; each handles the state that is current when the view starts and
        // swaps to a second-stage handler once it sees loading.
        viewModel.cache.provinces.observe(getViewLifecycleOwner(),
                value -> handleProvinceState((ViewState) value));
        viewModel.cache.cities.observe(getViewLifecycleOwner(),
                value -> handleCityState((ViewState) value));

        viewModel.enrollState.observe(getViewLifecycleOwner(),
                value -> handleSubmitProgress((ViewState) value));
        viewModel.addressState.observe(getViewLifecycleOwner(),
                value -> handleZipCodeProgress((ViewState) value));

        viewModel.customerInfoState.observe(getViewLifecycleOwner(),
                value -> handleNameProgress((ViewState) value));
    }

    public final void showAddressTypeSelector(View view) {
        // Focus is cleared before leaving for the selector, which gets one TypedLabel per
        // AddressType with its resource label and search turned off.
        rootView.clearFocus();
        Bundle bundle = new Bundle(3);
        ArrayList<TypedLabel> items = new ArrayList<>(AddressType.values().length + 1);
        for (AddressType value : AddressType.values())
            items.add(new TypedLabel(value, getResources().getString(value.labelRes)));
        bundle.putSerializable("ARG_ITEMS", items);
        bundle.putBoolean("ARG_SEARCHABLE", false);
        // ARG_ITEMS, ARG_SEARCHABLE and ARG_TITLE are the same keys the province and city pickers
        // pass to the selector.
        bundle.putString("ARG_TITLE", getString(R.string.address_type));

        Navigation.findNavController(requireActivity(), R.id.fragment_container)
                .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
        // The form is scrolled so the address-type field sits at the top of the scroll view.
        scrollView.scrollTo(0, addressTypeView.getTop());
    }

    /**
     * Cities can be retried only once a province is chosen and shown; otherwise the click does
     * nothing and the retry icon stays visible.
     */
    public final void onCityRetryClick(View view) {
        ProvinceItem province = (ProvinceItem) viewModel.resultAddress.getValue();
        if (province == null || !provinceView.hasText())
            return;
        view.setVisibility(View.INVISIBLE);
        viewModel.getCity(province.code);
    }

    /**
     * Each failing check marks its field and overwrites firstErrorView, so the last failing check
     * in this sequence, which runs from the agreement up to the first name, decides where the form
     * scrolls and which toast appears.
     */
    public final void submitForm(View view) {
        boolean anyErrorFound;
        View firstErrorView = null;
        // stays true while the postal code still has to be inquired before the address can be checked
        boolean zipCodeError = true;

        TypedLabel addressType = (TypedLabel) viewModel.enrollException.getValue();
        ProvinceItem province = (ProvinceItem) viewModel.resultAddress.getValue();
        // Null when neither radio button is checked, which the marital-status check reports.
        MaritalStatus maritalStatus = marriageStatusSelector.getCheckedRadioButtonId() == R.id.married ?
                MaritalStatus.MARRIED : marriageStatusSelector.getCheckedRadioButtonId() == R.id.single ?
                MaritalStatus.SINGLE : null;
        CityItem city = (CityItem) viewModel.addressException.getValue();

        Pattern namePattern;

        // Names are matched after trimming against the latin pattern for ETEMAD and the arabic
        // pattern otherwise.
        if (((EIDEnrollActivity) requireActivity()).certificateType == CertificateType.ETEMAD) {
            namePattern = ValidationPatterns.latinPattern;
        } else {
            namePattern = ValidationPatterns.arabicPattern;
        }

        anyErrorFound = !agreementView.isChecked();
        if (anyErrorFound) {
            firstErrorView = agreementView;
            agreementView.showError();
        }
        // The landline number is normalized before PhoneUtils checks it, and the same normalized
        // text is sent on submit.
        if (!PhoneUtils.isValidPhoneNumber(TextNormalizer.normalize(landlineNumberView.getText()))) {
            anyErrorFound = true;
            firstErrorView = landlineNumberView;
            landlineNumberView.enterErrorMode();
        }

        // An empty or pattern-failing address is blamed on the address while it is editable, but
        // on the postal code while it is locked, since a locked address only changes through an
        // inquiry; zipCodeError stays true only in that locked case.
        if (!addressView.hasText() || !ValidationPatterns.safeTextPattern.matcher(addressView.getText()).matches()) {
            if (addressView.editText.isEnabled()) {
                anyErrorFound = true;
                firstErrorView = addressView;
                addressView.enterErrorMode();
                zipCodeError = false;
            } else {
                anyErrorFound = true;
                firstErrorView = zipCodeView;
                zipCodeView.enterErrorMode();
            }
        } else {
            zipCodeError = false;
        }

        String postalCode = TextNormalizer.normalize(zipCodeView.getText());
        // isDigitsOnly accepts an empty string, so the length check rejects a blank code; "12345"
        // fails on length and "12345678a0" on digits.
        if (!TextUtils.isDigitsOnly(postalCode) || postalCode.length() != 10) {
            anyErrorFound = true;
            firstErrorView = zipCodeView;
            zipCodeView.enterErrorMode();
        }
        // A city counts as chosen only with field text, a LiveData value and an id of at least 0;
        // the province check below follows the same rule.
        if (!cityView.hasText() || city == null || city.id < 0) {
            anyErrorFound = true;
            firstErrorView = cityView;
            cityView.enterErrorMode();
        }
        if (!provinceView.hasText() || province == null || province.id < 0) {
            anyErrorFound = true;
            firstErrorView = provinceView;
            provinceView.enterErrorMode();
        }
        // The address type needs field text and a TypedLabel with a non-null type.
        if (!addressTypeView.hasText() || addressType == null || addressType.type == null) {
            anyErrorFound = true;
            firstErrorView = addressTypeView;
            addressTypeView.enterErrorMode();
        }
        // Email is trimmed and then normalized before the check, and registerCustomer receives it
        // in that same form.
        if (!emailView.hasText() || !ValidationPatterns.isValidEmail(TextNormalizer.normalize(emailView.getText().trim()))) {
            anyErrorFound = true;
            firstErrorView = emailView;
            emailView.enterErrorMode();
        }
        if (maritalStatus == null || marriageStatusSelector.getCheckedRadioButtonId() == -1) {
            anyErrorFound = true;
            firstErrorView = marriageStatusSelectorLayout;
            marriageStatusSelectorLayout.showError();
        }
        // The father name is checked only while visible; when it is hidden for NAMAD its field
        // text is still passed to registerCustomer.
        if (fatherNameView.getVisibility() == View.VISIBLE
                && (!fatherNameView.hasText() || !namePattern.matcher
                (fatherNameView.getText().trim()).matches())) {
            anyErrorFound = true;
            firstErrorView = fatherNameView;
            fatherNameView.enterErrorMode();
        }
        if (!lastNameView.hasText() || !namePattern.matcher(lastNameView
                .getText().trim()).matches()) {
            anyErrorFound = true;
            firstErrorView = lastNameView;
            lastNameView.enterErrorMode();
        }
        if (!firstNameView.hasText() || !namePattern.matcher(firstNameView
                .getText().trim()).matches()) {
            anyErrorFound = true;
            firstErrorView = firstNameView;
            firstNameView.enterErrorMode();
        }
        // Example: a valid ten-digit code that was never inquired leaves the address empty and
        // locked, so zipCodeView is marked with zipCodeError true; if no later check fails, the
        // toast asks for postal-code validation. With an unchecked agreement plus a bad email,
        // emailView wins and the generic check_items toast appears.
        if (anyErrorFound) {
            scrollView.smoothScrollTo(0, firstErrorView.getTop());

            if (firstErrorView.equals(agreementView)) {
                Toast.makeText(requireContext(), getString(R.string.accept_agreements), Toast
                        .LENGTH_SHORT).show();
            } else if (firstErrorView.equals(zipCodeView) && zipCodeError) {
                Toast.makeText(requireContext(), getString(R.string.postal_code_validation_needed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), getString(R.string.check_items), Toast.LENGTH_SHORT).show();
            }
        }
        if (!anyErrorFound) {
            // Recomputed from the checked button; validation has made sure one is checked, so any
            // id other than married means SINGLE here.
            maritalStatus = marriageStatusSelector.getCheckedRadioButtonId() ==
                    R.id.married ?
                    MaritalStatus.MARRIED : MaritalStatus.SINGLE;
            // hashedAddress comes from the last postal-code inquiry held in addressState,
            // separately from the address text the user may have edited.
            viewModel.registerCustomer(authenticationReferenceToken,
                    firstNameView.getText().trim(),
                    lastNameView.getText().trim(),
                    fatherNameView.getText().trim(),
                    TextNormalizer.normalize(emailView.getText().trim()),
                    maritalStatus,
                    ((TypedLabel) viewModel.enrollException.getValue()).type,
                    (CityItem) viewModel.addressException.getValue(),
                    (ProvinceItem) viewModel.resultAddress.getValue(),
                    TextNormalizer.normalize(zipCodeView.getText()),
                    addressView.getText(),
                    ((ZipCodeResult) ((ViewState) viewModel.addressState.getValue()).data).hashedAddress,
                    TextNormalizer.normalize(landlineNumberView.getText()),
                    requireActivity());
        }
    }

    /**
     * enrollException is read as the chosen address type. Each new value updates the field text and
     * then the address-field visibility.
     */
    public final void handleAddressTypeChanged(TypedLabel addressType) {
        addressTypeView.setText(addressType.label);
        updateAddressFieldsVisibility();
    }

    /**
     * First-stage province handler: loading shows progress and hands over to
     * handleProvinceListState, success wires the picker, and any other status shows the retry icon
     * without a toast.
     */
    public final void handleProvinceState(ViewState state) {
        switch (state.status) {
            case 2 -> {
                provinceProgress.setVisibility(View.VISIBLE);
                provinceRetry.setVisibility(View.INVISIBLE);
                // removeObservers drops every observer this view lifecycle has on provinces,
                // including this handler; LiveData then hands the current loading state to the new
                // observer, which keeps the progress bar up.
                viewModel.cache.provinces.removeObservers(getViewLifecycleOwner());
                viewModel.cache.provinces.observe(getViewLifecycleOwner(),
                        value -> handleProvinceListState((ViewState) value));
            }
            case 1 -> {
                // The list is copied once when the state arrives, and the click listener keeps
                // that copy, so every opening passes the same items until another success state
                // replaces the listener.
                ArrayList items = new ArrayList<>((Collection) state.data);
                provinceArrow.setVisibility(View.VISIBLE);
                provinceView.setOnClickListener(view -> {
                    rootView.clearFocus();
                    Bundle bundle = new Bundle(3);
                    bundle.putSerializable("ARG_ITEMS", items);
                    bundle.putBoolean("ARG_SEARCHABLE", true);
                    bundle.putString("ARG_TITLE", getString(R.string.province));
                    Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                    scrollView.scrollTo(0, provinceView.getTop());
                });
                provinceProgress.setVisibility(View.INVISIBLE);
                provinceRetry.setVisibility(View.INVISIBLE);
            }
            default -> {
                provinceProgress.setVisibility(View.INVISIBLE);
                provinceRetry.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Second-stage province handler: an error shows retry and, except for the first error on a
     * fresh view, a toast; success wires the picker; any other status shows progress.
     */
    public final void handleProvinceListState(ViewState state) {
        switch (state.status) {
            case 3 -> {
                // isFirstView is cleared only by an error, so on a fresh view the first failure is
                // silent and any later one is toasted; a restored view toasts every error.
                if (!isFirstView)
                    ((EIDBaseActivity) requireActivity()).showToast(ExceptionMessageMapper.getMessageId(state.error));
                else isFirstView = false;
                provinceProgress.setVisibility(View.INVISIBLE);
                provinceRetry.setVisibility(View.VISIBLE);
            }
            case 1 -> {
                ArrayList items = new ArrayList<>((Collection) state.data);
                provinceArrow.setVisibility(View.VISIBLE);
                provinceView.setOnClickListener(view -> {
                    rootView.clearFocus();
                    Bundle bundle = new Bundle(3);
                    bundle.putSerializable("ARG_ITEMS", items);
                    bundle.putBoolean("ARG_SEARCHABLE", true);
                    bundle.putString("ARG_TITLE", getString(R.string.province));
                    Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                    scrollView.scrollTo(0, provinceView.getTop());
                });
                provinceProgress.setVisibility(View.INVISIBLE);
                provinceRetry.setVisibility(View.INVISIBLE);
            }
            default -> {
                provinceProgress.setVisibility(View.VISIBLE);
                provinceRetry.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Second-stage city handler: an error locks the field, toasts and shows retry; success wires
     * the picker; any other status locks the field behind the progress bar.
     */
    public final void handleCityListState(ViewState state) {
        switch (state.status) {
            case 3 -> {
                cityArrow.setVisibility(View.INVISIBLE);
                cityView.setClickable(false);
                ((EIDBaseActivity) requireActivity()).showToast(ExceptionMessageMapper.getMessageId(state.error));
                cityProgress.setVisibility(View.INVISIBLE);
                cityRetry.setVisibility(View.VISIBLE);
            }
            case 1 -> {
                // Without a chosen province the success state is ignored, leaving the field's
                // clickability, arrow, progress and retry icon as they were.
                if (viewModel.resultAddress.getValue() == null) break;
                ArrayList items = new ArrayList<>((Collection) state.data);
                cityArrow.setVisibility(View.VISIBLE);
                cityView.setClickable(true);
                cityView.setOnClickListener(view -> {
                    rootView.clearFocus();
                    Bundle bundle = new Bundle(3);
                    bundle.putSerializable("ARG_ITEMS", items);
                    bundle.putBoolean("ARG_SEARCHABLE", true);
                    bundle.putString("ARG_TITLE", getString(R.string.city));
                    Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                    scrollView.scrollTo(0, cityView.getTop());
                });
                cityProgress.setVisibility(View.INVISIBLE);
                cityRetry.setVisibility(View.INVISIBLE);
            }
            default -> {
                cityArrow.setVisibility(View.INVISIBLE);
                cityView.setClickable(false);
                cityProgress.setVisibility(View.VISIBLE);
                cityRetry.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * First-stage city handler: loading hands over to handleCityListState, success wires the
     * picker when a province is chosen, and any other status locks the field and shows retry
     * without a toast.
     */
    public final void handleCityState(ViewState state) {
        switch (state.status) {
            case 2 -> {
                cityProgress.setVisibility(View.VISIBLE);
                cityRetry.setVisibility(View.INVISIBLE);
                viewModel.cache.cities.removeObservers(getViewLifecycleOwner());
                viewModel.cache.cities.observe(getViewLifecycleOwner(),
                        value -> handleCityListState((ViewState) value));
            }
            case 1 -> {
                if (viewModel.resultAddress.getValue() == null) break;
                ArrayList items = new ArrayList<>((Collection) state.data);
                cityArrow.setVisibility(View.VISIBLE);
                cityView.setClickable(true);
                cityView.setOnClickListener(view -> {
                    rootView.clearFocus();
                    Bundle bundle = new Bundle(3);
                    bundle.putSerializable("ARG_ITEMS", items);
                    bundle.putBoolean("ARG_SEARCHABLE", true);
                    bundle.putString("ARG_TITLE", getString(R.string.city));
                    Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                    scrollView.scrollTo(0, cityView.getTop());
                });
                cityProgress.setVisibility(View.INVISIBLE);
                cityRetry.setVisibility(View.INVISIBLE);
            }
            default -> {
                cityArrow.setVisibility(View.INVISIBLE);
                cityView.setClickable(false);
                cityRetry.setVisibility(View.VISIBLE);
                cityProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Choosing a province shows its name and requests the cities for its code.
     */
    public final void handleProvinceChanged(ProvinceItem province) {
        provinceView.setText(province.name);
        viewModel.getCity(province.code);
    }

    /**
     * A city whose provinceId differs from the current province's id is shown as empty, for
     * example one left from before the province changed; the empty field then fails the city check
     * in submitForm.
     */
    public final void handleCityChanged(CityItem city) {
        if (city.provinceId != ((ProvinceItem) viewModel.resultAddress.getValue()).id) {
            cityView.setText("");
        } else {
            cityView.setText(city.name);
        }
    }

    /**
     * First-stage submit handler: loading blocks the screen and hands over to handleSubmitResult,
     * a success already present navigates on, and any other status unblocks the form.
     */
    public final void handleSubmitProgress(ViewState state) {
        switch (state.status) {
            case 2 -> {
                setLoading(true);
                sendButton.setInProgress(true);
                viewModel.enrollState.removeObservers(getViewLifecycleOwner());
                viewModel.enrollState.observe(getViewLifecycleOwner(),
                        value -> handleSubmitResult((ViewState) value));
            }
            case 1 -> {
                setLoading(false);
                // The token is passed under the same argument key that onCreate reads.
                Bundle bundle = new Bundle(1);
                bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN",
                        authenticationReferenceToken);
                Navigation.findNavController(requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_userInformationFragment_to_processFinishedActivity, bundle);
            }
            default -> {
                setLoading(false);
                sendButton.setInProgress(false);
            }
        }
    }

    /**
     * Second-stage submit handler; success navigates to the finished screen and any status other
     * than success or error keeps the screen blocked.
     */
    public final void handleSubmitResult(ViewState state) {
        switch (state.status) {
            case 1 -> {
                setLoading(false);
                Bundle bundle = new Bundle(1);
                bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN",
                        authenticationReferenceToken);
                Navigation.findNavController(requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_userInformationFragment_to_processFinishedActivity, bundle);
            }
            case 3 -> {
                setLoading(false);
                sendButton.setInProgress(false);
                BaseException error = state.error;
                // A PKIException is reported by its cause: a SecurityException or
                // BiometricException gets a biometric toast, and any other cause goes to the
                // activity's handleError.
                if (error instanceof PKIException) {
                    if (error.getCause() instanceof SecurityException) {
                        Toast.makeText(
                                requireContext(),
                                R.string.biometric_failed_error,
                                Toast.LENGTH_SHORT
                        ).show();
                    } else if (error.getCause() instanceof BiometricException) {
                        BiometricException be = (BiometricException) error.getCause();
                        // Codes 2 and 3 map to the none-enrolled and failed messages; any other
                        // code is shown as a hardware error.
                        int toastId = switch (be.getCode()) {
                            case 2 -> R.string.biometric_none_enrolled_error;
                            case 3 -> R.string.biometric_failed_error;
                            default -> R.string.biometric_hardware_error;
                        };
                        Toast.makeText(requireContext(), toastId, Toast.LENGTH_SHORT).show();
                    } else {
                        ((EIDEnrollActivity) requireActivity()).handleError(error);
                    }
                } else if (error instanceof InvalidAuthTokenException) {
                    // A rejected token without a commission token sends the user back with a
                    // toast; with a commission token the flow continues to the finished screen
                    // with a null token.
                    if (((EIDBaseActivity) requireActivity()).getCommissionToken() == null) {
                        Toast.makeText(requireActivity(), R.string.authentication_token_is_invalid, Toast.LENGTH_SHORT).show();
                        requireActivity().onBackPressed();
                    } else {
                        Bundle bundle = new Bundle(1);
                        bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", null);
                        Navigation.findNavController(requireActivity(), R.id.fragment_container)
                                .navigate(R.id.action_userInformationFragment_to_processFinishedActivity, bundle);
                    }

                } else {
                    // Other errors are turned into a string resource by ExceptionMessageMapper and
                    // toasted by the activity.
                    int msg = ExceptionMessageMapper.getMessageId(error);
                    ((EIDBaseActivity) requireActivity()).showToast(msg);
                }
            }
            default -> {
                setLoading(true);
                sendButton.setInProgress(true);
            }
        }
    }

    /**
     * Second-stage postal-code handler: an error reopens the code for correction, success fills
     * the address, and any other status locks both fields while the button spins.
     */
    public final void handleZipCodeResult(ViewState result) {
        switch (result.status) {
            case 3 -> {
                zipCodeInquiryButton.setInProgress(false);
                // The postal code is reopened and marked; InvalidDataException gets its own
                // message, other errors the mapped one.
                zipCodeView.setEnabled(true);
                zipCodeView.enterErrorMode();
                if (result.error instanceof InvalidDataException)
                    Toast.makeText(requireContext(), getString(R.string.postal_code_is_not_valid), Toast.LENGTH_SHORT).show();
                else
                    ((EIDBaseActivity) requireActivity()).showToast(ExceptionMessageMapper.getMessageId(result.error));
            }
            case 1 -> {
                zipCodeInquiryButton.setInProgress(false);
                // After success the inquiry button is disabled; with a commission token it is also
                // hidden and the postal code stays locked, without one the code stays editable.
                zipCodeInquiryButton.setEnabled(false);
                if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
                    zipCodeInquiryButton.setVisibility(View.INVISIBLE);
                }
                // The result's addressEnabled decides whether the returned address text may be
                // edited.
                boolean editable = ((ZipCodeResult) result.data).addressEnabled;
                zipCodeView.setEnabled(((EIDBaseActivity) requireActivity()).getCommissionToken() == null);
                addressView.setEnabled(editable);
                addressView.setText(((ZipCodeResult) result.data).address);
            }
            default -> {
                zipCodeInquiryButton.setInProgress(true);
                addressView.setEnabled(false);
                zipCodeView.setEnabled(false);
            }
        }
    }

    /**
     * First-stage postal-code handler: loading hands over to handleZipCodeResult; success restores
     * the enabled states from the current result but leaves the address text and the button's
     * enabled state untouched; any other status reopens the postal code.
     */
    public final void handleZipCodeProgress(ViewState result) {
        switch (result.status) {
            case 2 -> {
                zipCodeInquiryButton.setInProgress(true);
                zipCodeView.setEnabled(false);
                addressView.setEnabled(false);
                viewModel.addressState.removeObservers(getViewLifecycleOwner());
                viewModel.addressState.observe(getViewLifecycleOwner(),
                        value -> handleZipCodeResult((ViewState) value));
            }
            case 1 -> {
                zipCodeInquiryButton.setInProgress(false);
                if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
                    zipCodeInquiryButton.setVisibility(View.INVISIBLE);
                }
                boolean editable = ((ZipCodeResult) result.data).addressEnabled;
                zipCodeView.setEnabled(((EIDBaseActivity) requireActivity()).getCommissionToken() == null);
                addressView.setEnabled(editable);
            }
            default -> {
                zipCodeInquiryButton.setInProgress(false);
                zipCodeView.setEnabled(true);
            }
        }
    }

    /**
     * First-stage name handler: loading locks the three name fields behind progress and hands over
     * to handleNameResult; any other status unlocks them.
     */
    public final void handleNameProgress(ViewState result) {
        switch (result.status) {
            case 2 -> {
                nameProgress.setVisibility(View.VISIBLE);
                firstNameView.setEnabled(false);
                lastNameView.setEnabled(false);
                fatherNameView.setEnabled(false);
                viewModel.customerInfoState.removeObservers(getViewLifecycleOwner());
                viewModel.customerInfoState.observe(getViewLifecycleOwner(),
                        value -> handleNameResult((ViewState) value));
            }
            default -> {
                nameProgress.setVisibility(View.GONE);
                firstNameView.setEnabled(true);
                lastNameView.setEnabled(true);
                fatherNameView.setEnabled(true);
            }
        }
    }

    public final void handleNameResult(ViewState result) {
        switch (result.status) {
            case 1 -> {
                firstNameView.setText(((NameData) result.data).firstName);
                lastNameView.setText(((NameData) result.data).lastName);
                fatherNameView.setText(((NameData) result.data).fatherName);
            }
            // An error leaves the name text unchanged; success and error both fall through to the
            // unlock below.
            case 3 -> {
            }
            // Any other status locks the fields again and returns, skipping the unlock after the
            // switch.
            default -> {
                nameProgress.setVisibility(View.VISIBLE);
                firstNameView.setEnabled(false);
                lastNameView.setEnabled(false);
                fatherNameView.setEnabled(false);
                return;
            }
        }
        nameProgress.setVisibility(View.GONE);
        firstNameView.setEnabled(true);
        lastNameView.setEnabled(true);
        fatherNameView.setEnabled(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Added in onStart, which comes after view state restoration, so restoring the saved
        // postal code does not fire the watcher. The one added by an earlier start is removed first.
        zipCodeView.editText.removeTextChangedListener(zipCodeWatcher);
        zipCodeWatcher = new UserInformationTextWatcher(this);
        zipCodeView.editText.addTextChangedListener(zipCodeWatcher);
    }

    public final void setLoading(boolean loading) {
        // While loading, the blocking view is shown and the back arrow in the custom action bar is
        // hidden; without a support action bar only the blocking view changes.
        if (loading) {
            blockingView.setVisibility(View.VISIBLE);
            if (((EIDBaseActivity) requireActivity()).getSupportActionBar() == null)
                return;
            AppCompatImageView back = ((EIDBaseActivity) requireActivity()).getSupportActionBar().getCustomView()
                    .findViewById(R.id.action_bar_arrow_button);
            back.setVisibility(View.INVISIBLE);
        } else {
            blockingView.setVisibility(View.GONE);
            if (((EIDBaseActivity) requireActivity()).getSupportActionBar() == null)
                return;
            AppCompatImageView back = ((EIDBaseActivity) requireActivity()).getSupportActionBar().getCustomView()
                    .findViewById(R.id.action_bar_arrow_button);
            back.setVisibility(View.VISIBLE);
        }
    }
}
