/*
 * A ViewModelProvider factory that ignores the requested class and always builds an
 * AuthenticationViewModel from the fragment's application and the stored mode.
 */
package authentication;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.app.view_models.AuthenticationViewModel;
import com.ixnolin.faceet.core.business.models.Mode;

/**
 * Builds the AuthenticationViewModel of the fragment's activity in the given mode.
 */
public final class AuthenticationViewModelFactory implements ViewModelProvider.Factory {
    public final Fragment fragment;
    public final Mode mode;

    public AuthenticationViewModelFactory(Fragment fragment, Mode mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // create must run while it is attached; asking for any other ViewModel class fails at the
        // caller's cast.
        return (T) new AuthenticationViewModel(fragment.requireActivity().getApplication(), mode);
    }
}
