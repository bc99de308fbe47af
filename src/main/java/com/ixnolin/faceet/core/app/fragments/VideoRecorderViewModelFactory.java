package com.ixnolin.faceet.core.app.fragments;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.k0_2;
import androidx.lifecycle.l0_2;

import liveness.LivenessViewModel;

/**
 * Always builds a LivenessViewModel with the fragment's mode, whatever class is requested. The
 * mode must therefore be set before the first create.
 */
public final class VideoRecorderViewModelFactory implements k0_2.b_2 {
    public final VideoRecorderFragment fragment;

    public VideoRecorderViewModelFactory(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final j0_2 create(Class modelClass) {
        return new LivenessViewModel(fragment.requireActivity().getApplication(),
                VideoRecorderFragment.getMode(fragment));
    }

    @Override
    public j0_2 create(Class modelClass, n2.a_2 extras) {
        return l0_2.b(this, modelClass, extras);
    }
}
