/*
 * AndroidViewModel that gives screens the shared SessionLiveDataHolder instance through its
 * repository field.
 */
package app.eid.enroll;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class SessionViewModel
extends AndroidViewModel {
    public final SessionLiveDataHolder repository;

    public SessionViewModel(Application application) {
        super(application);
        this.repository = SessionLiveDataHolder.getInstance();
    }
}
