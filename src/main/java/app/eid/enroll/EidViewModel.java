/*
 * AndroidViewModel that gives screens the shared EidLiveDataHolder instance through its repository
 * field.
 */
package app.eid.enroll;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class EidViewModel
extends AndroidViewModel {
    public final EidLiveDataHolder repository;

    public EidViewModel(Application application) {
        super(application);
        this.repository = EidLiveDataHolder.getInstance();
    }
}
