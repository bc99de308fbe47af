/*
 * Shows the user guide and passes the user's confirmation to the activity through
 * userGuideConfirmed. The back button is made visible, and the sound tip appears in every mode
 * except MODE_2D.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.RoundedButton;
import com.ixnolin.faceet.core.business.models.Mode;

import liveness.ContextHelper;

/**
 * This Fragment shows the user guide and forwards its confirmation to the Activity.
 * The sound tip is hidden in 2D mode.
 */
public final class UserGuideFragment extends Fragment {
    private RoundedButton confirmButton;
    private AppCompatTextView soundTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back callback is bound to this fragment's lifecycle, so it is dropped when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new UserGuideBackPressCallback(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_user_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.guide_confirm_button);
        soundTip = view.findViewById(R.id.sound_tip);
        // The mode comes from the hosting activity, so the tip follows the mode chosen there.
        // MODE_2D hides it with GONE, which also frees its layout space; any other mode shows it.
        soundTip.setVisibility(((FaceetBaseActivity) requireActivity()).getMode() == Mode.MODE_2D ? View.GONE : View.VISIBLE);
        // Confirmation is left entirely to the activity.
        confirmButton.setOnClickListener(v -> ((FaceetBaseActivity) requireActivity()).userGuideConfirmed());
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }
}
