package com.ixnolin.faceet.eid.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.custom_views.BitmapListener;
import com.ixnolin.faceet.eid.app.custom_views.ImageSelectorBottomSheet;

import androidx.navigation.Navigation;

/**
 * This listener matches FrontImageSheetCallback except that load stores the bitmap in
 * certificateLiveData instead of scanLiveData.
 */
public final class RearImageSheetCallback implements BitmapListener {

    public final ScannerResultFragment scannerFragment;
    public final ImageSelectorBottomSheet sheet;
    /**
     * The bundle from construction goes to navigate on every clear, the same object each time.
     */
    public final Bundle arguments;

    public RearImageSheetCallback(ScannerResultFragment scannerFragment,
                                  ImageSelectorBottomSheet imageSelectorBottomSheet,
                                  Bundle arguments) {
        this.scannerFragment = scannerFragment;
        this.sheet = imageSelectorBottomSheet;
        this.arguments = arguments;
    }

    @Override
    public final void load(Bitmap bitmap) {
        scannerFragment.scannerViewModel.repository.certificateLiveData.postValue(bitmap);
    }

    @Override
    public final void clear() {
        // The sheet is dismissed before the scanner action id is passed to navigate.
        sheet.dismiss();
        Navigation.findNavController(scannerFragment.requireActivity(), R.id.fragment_container)
                .navigate(R.id.action_scannerResultFragment_to_scannerActivity, arguments);
    }
}
