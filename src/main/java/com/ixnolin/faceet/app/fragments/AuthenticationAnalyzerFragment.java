/*
 * Supplies the analysis screen with the authentication view model. The provider is scoped to the
 * activity, so every fragment of the flow gets the same instance, and the factory creates it with
 * the given mode only when none exists yet.
 */
package com.ixnolin.faceet.app.fragments;

import androidx.lifecycle.ViewModelProvider;

import authentication.AuthenticationViewModelFactory;

import com.ixnolin.faceet.app.view_models.AuthenticationViewModel;
import com.ixnolin.faceet.core.app.fragments.BaseAnalyzerFragment;
import com.ixnolin.faceet.core.business.models.Mode;

public final class AuthenticationAnalyzerFragment extends BaseAnalyzerFragment {
    @Override
    public AuthenticationViewModel getViewModel(Mode mode) {
        AuthenticationViewModelFactory factory = new AuthenticationViewModelFactory(this, mode);
        return new ViewModelProvider(requireActivity(), factory).get(AuthenticationViewModel.class);
    }
}
