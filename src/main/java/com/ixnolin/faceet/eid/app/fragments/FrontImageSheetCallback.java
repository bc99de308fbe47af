package com.ixnolin.faceet.eid.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.custom_views.BitmapListener;
import com.ixnolin.faceet.eid.app.custom_views.ImageSelectorBottomSheet;

import androidx.navigation.Navigation;

/**
 * This image sheet listener is for the front side. load posts the bitmap to scanLiveData, and clear
 * dismisses the sheet before issuing the scanner action.
 */
public final class FrontImageSheetCallback implements BitmapListener {

    public final ScannerResultFragment scannerFragment;
    public final ImageSelectorBottomSheet sheet;
    /**
     * The same bundle from construction is passed to navigate on every clear.
     */
    public final Bundle arguments;

    public FrontImageSheetCallback(ScannerResultFragment scannerFragment,
                                   ImageSelectorBottomSheet sheet,
                                   Bundle arguments) {
        this.scannerFragment = scannerFragment;
        this.sheet = sheet;
        this.arguments = arguments;
    }

    @Override
    public final void load(Bitmap bitmap) {
        scannerFragment.scannerViewModel.repository.scanLiveData.postValue(bitmap);
    }

    @Override
    public final void clear() {
        // The sheet is dismissed before navigating, so it never stays showing when the action is
        // issued.
        sheet.dismiss();
        Navigation.findNavController(scannerFragment.requireActivity(), R.id.fragment_container)
                .navigate(R.id.action_scannerResultFragment_to_scannerActivity, arguments);
    }
}
