/*
 * Screen where the user draws a signature and then continues. The drawing view reports to a
 * SignatureCanvasListener built with this fragment, a custom back callback is installed for the
 * fragment's lifecycle, and submit asks the hosting EIDBaseActivity to navigate to its current
 * destination.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.app.custom_views.SignatureDrawerView;

public final class SignatureFragment extends Fragment {

    public ProgressButtonView submitButton;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signature, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignatureBackCallback onBackPressedCallback = new SignatureBackCallback(this);
        // Tied to this fragment's lifecycle, so the callback only intercepts back while the
        // fragment is started and is removed once it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    public final void bindViews(final View view) {
        submitButton = view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this::onSubmitClicked);
        SignatureDrawerView signatureDrawerView = view.findViewById(R.id.signature_drawer_view);
        signatureDrawerView.setListener(new SignatureCanvasListener(this));
    }

    /**
     * Navigation goes through the activity rather than through this fragment's nav controller,
     * with no arguments.
     */
    public final void onSubmitClicked(View view) {
        ((EIDBaseActivity) requireActivity()).navigateToCurrentDestination(null);
    }
}
