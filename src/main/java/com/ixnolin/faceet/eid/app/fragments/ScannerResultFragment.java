/*
 * Shows the front and rear card images the user picked and submits both to the card-scan API. The
 * images live in the activity-scoped EidViewModel's repository, scanLiveData for the front and
 * certificateLiveData for the rear, and each change redraws its card and re-evaluates the submit
 * button. Tapping a card either navigates to the scanner activity or opens an image bottom sheet,
 * depending on device type, and the clear buttons post null. Submit encodes both bitmaps and sends
 * them; registerLiveData reports progress, and once a request starts ScannerStateObserver takes
 * over.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.eid.enroll.BitmapUtils;
import app.eid.enroll.CardScanObserver;
import app.eid.enroll.EidApiClient;
import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.EidViewModel;
import app.eid.enroll.ViewState;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.custom_views.ImageSelectorBottomSheet;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.app.custom_views.ScannerCardView;
import com.ixnolin.faceet.eid.business.models.DeviceType;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardRequestDto;

import androidx.navigation.Navigation;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public final class ScannerResultFragment extends Fragment {

    public EidViewModel scannerViewModel;
    public ProgressButtonView submitButton;
    public ScannerCardView frontScannerCard;
    public ScannerCardView rearScannerCard;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanner_result, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setUpViewModel();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this fragment as lifecycle owner, the back callback is active only while
        // the fragment is started and is removed when the fragment is destroyed.
        ScannerResultBackCallback backPressedCallback = new ScannerResultBackCallback(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    public final void bindViews(final View view) {
        frontScannerCard = view.findViewById(R.id.front_scanner_card_view);
        rearScannerCard = view.findViewById(R.id.rear_scanner_card_view);
        submitButton = view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // Each card gets its own Bundle whose ARG_TYPE, FRONT or REAR, goes either into the
        // navigation arguments or to the bottom sheet callback, identifying the side being
        // captured.
        final Bundle frontBundle = new Bundle();
        frontBundle.putString("ARG_TYPE", "FRONT");
        frontScannerCard.setOnClickListener(view1 -> onFrontCardClicked(frontBundle, view1));
        frontScannerCard.setOnClearButtonClickListener(this::onFrontClearClicked);
        final Bundle rearBundle = new Bundle();
        rearBundle.putString("ARG_TYPE", "REAR");
        rearScannerCard.setOnClickListener(view1 -> onRearCardClicked(rearBundle, view1));
        rearScannerCard.setOnClearButtonClickListener(this::onRearClearClicked);
    }

    public final void setUpViewModel() {
        scannerViewModel = new ViewModelProvider(requireActivity()).get(EidViewModel.class);
        // LiveData delivers an already set value on observe, so returning to this screen redraws
        // cards that were picked earlier and sets the submit button to match.
        scannerViewModel.repository.certificateLiveData.observe(getViewLifecycleOwner(), (Observer<Bitmap>) this::onRearImageChanged);
        scannerViewModel.repository.scanLiveData.observe(getViewLifecycleOwner(), (Observer<Bitmap>) this::onFrontImageChanged);
        scannerViewModel.repository.registerLiveData.observe(getViewLifecycleOwner(), (Observer<ViewState>) this::onScanStateChanged);
    }

    public final void onFrontCardClicked(Bundle bundle, View view) {
        final DeviceType deviceType = DeviceType.valueOf("smartphone".toUpperCase());

        // CASHLESS devices navigate to the scanner activity with the bundle; any other type opens
        // an ImageSelectorBottomSheet whose FrontImageSheetCallback gets this fragment, the sheet
        // and the bundle.
        if (deviceType == DeviceType.CASHLESS) {
            Navigation
                    .findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(R.id.action_scannerResultFragment_to_scannerActivity, bundle);
        } else {
            ImageSelectorBottomSheet imageSelectorBottomSheet = new ImageSelectorBottomSheet();
            imageSelectorBottomSheet.selectionListener = new FrontImageSheetCallback(this, imageSelectorBottomSheet, bundle);
            imageSelectorBottomSheet.show(getParentFragmentManager(), "frontBottomSheet");
        }
    }

    /**
     * Same as onFrontCardClicked for the rear side, with RearImageSheetCallback and its own sheet
     * tag.
     */
    public final void onRearCardClicked(Bundle bundle, View view) {
        final DeviceType deviceType = DeviceType.valueOf("smartphone".toUpperCase());

        if (deviceType == DeviceType.CASHLESS) {
            Navigation
                    .findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(R.id.action_scannerResultFragment_to_scannerActivity, bundle);
        } else {
            ImageSelectorBottomSheet imageSelectorBottomSheet = new ImageSelectorBottomSheet();
            imageSelectorBottomSheet.selectionListener = new RearImageSheetCallback(this, imageSelectorBottomSheet, bundle);
            imageSelectorBottomSheet.show(getParentFragmentManager(), "rearBottomSheet");
        }
    }

    public final void onFrontClearClicked(View view) {
        // postValue delivers on the main thread later; the null then reaches onFrontImageChanged,
        // which updates the card and the submit button.
        scannerViewModel.repository.scanLiveData.postValue(null);
    }

    public final void onRearClearClicked(View view) {
        scannerViewModel.repository.certificateLiveData.postValue(null);
    }

    public final void onFrontImageChanged(Bitmap bitmap) {
        frontScannerCard.setImage(bitmap);
        // Submit is enabled only while neither card shows its placeholder, and a change to either
        // side re-checks both.
        submitButton.setEnabled(!frontScannerCard.placeholderShown && !rearScannerCard.placeholderShown);
    }

    public final void onRearImageChanged(Bitmap bitmap) {
        rearScannerCard.setImage(bitmap);
        submitButton.setEnabled(!frontScannerCard.placeholderShown && !rearScannerCard.placeholderShown);
    }

    public final void onSubmitClicked(View view) {
        EidLiveDataHolder holder = scannerViewModel.repository;
        EidApiClient apiClient = EidApiClient.getInstance();
        // Both images are read at click time from the shared repository.
        Bitmap frontImage = (Bitmap) holder.scanLiveData.getValue();
        Bitmap rearImage = (Bitmap) holder.certificateLiveData.getValue();
        // Both bitmaps go through BitmapUtils.bitmapToBase64 with the same argument, 90, into a
        // single request.
        ScanMelliCardRequestDto dto = new ScanMelliCardRequestDto(
                BitmapUtils.bitmapToBase64(frontImage, 90), BitmapUtils.bitmapToBase64(rearImage, 90));
        // The response is observed on the main thread and handled by a CardScanObserver that is
        // given the shared repository.
        apiClient.api.scanMelliCard(dto).observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
    }

    public final void onScanStateChanged(ViewState viewState) {
        // Null states are ignored.
        if (viewState == null) {
            return;
        }
        // 2: request in progress
        if (viewState.status == 2) {
            submitButton.setInProgress(true);
            frontScannerCard.setClickable(false);
            rearScannerCard.setClickable(false);
            scannerViewModel.repository.registerLiveData.removeObservers(getViewLifecycleOwner());
            scannerViewModel.repository.registerLiveData.observe(getViewLifecycleOwner(), new ScannerStateObserver(this));
        } else {
            submitButton.setInProgress(false);
            frontScannerCard.setClickable(true);
            rearScannerCard.setClickable(true);
        }
    }
}
