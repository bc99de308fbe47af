/*
 * Shows the success screen and, when the confirm button is pressed, hands the token read from the
 * arguments to the activity as a positive result. A null or empty token is reported to the
 * activity as an InternalException when the view is created.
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
import com.ixnolin.faceet.core.business.exceptions.InternalException;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import liveness.ContextHelper;

/**
 * In case of success result, this Fragment is shown and with a button, forwards the result to Activity.
 */
public final class SuccessResultFragment extends Fragment {

    /**
     * Argument key for the token string read in onCreate.
     */
    public static final String ARG_TOKEN = "ARG_TOKEN";

    private static final String TAG = LoggerUtil.getTag(SuccessResultFragment.class);

    private RoundedButton confirmButton;
    private String token;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = requireArguments().getString(ARG_TOKEN);
        // Registered with this fragment as the lifecycle owner, so the callback lives only as long
        // as the fragment.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new IdleBackPressCallback());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.INVISIBLE);
        return inflater.inflate(R.layout.fragment_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The error is reported, but the method goes on, so the confirm listener is still attached
        // with the same token.
        if (token == null || token.isEmpty())
            ((FaceetBaseActivity) requireActivity()).sendError(TAG, new InternalException());
        // sendResult always receives true here, together with the token read in onCreate.
        confirmButton.setOnClickListener(v -> ((FaceetBaseActivity) requireActivity()).sendResult(true, token));
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

    private void initViews(View view) {
        confirmButton = view.findViewById(R.id.confirm_button);
        // Only an activity whose class name contains AuthenticationActivity gets the
        // authentication-confirmed text.
        if (requireActivity().getLocalClassName().contains("AuthenticationActivity")) {
            AppCompatTextView successText = view.findViewById(R.id.success_text);
            successText.setText(R.string.authentication_confirmed);
        }
    }
}
