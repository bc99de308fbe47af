/*
 * Builds the LivenessViewModel requested by the fragment from the activity's Application and the
 * fragment's mode. The requested class is ignored and the result is cast, so this factory fits
 * only LivenessViewModel requests.
 */
package com.ixnolin.faceet.core.app.fragments;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import liveness.LivenessViewModel;

public final class VideoRecorderViewModelFactory implements ViewModelProvider.Factory {
    public final VideoRecorderFragment fragment;

    public VideoRecorderViewModelFactory(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new LivenessViewModel(fragment.requireActivity().getApplication(),
                VideoRecorderFragment.getMode(fragment));
    }
}
