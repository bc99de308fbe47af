package app.eid.enroll;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * ViewModel for address entry screens; gives access to the shared {@link EidLiveDataHolder}.
 */
public final class AddressViewModel extends AndroidViewModel {

    public final EidLiveDataHolder repository;

    public AddressViewModel(Application application) {
        super(application);
        // This is the same singleton that EnrollViewModel.session and TicketViewModel.store hold,
        // so address screens see the identity those steps set.
        repository = EidLiveDataHolder.getInstance();
    }
}
