/*
 * Process-wide singleton holding three untyped MutableLiveData streams that network observers post
 * ViewStates into and the UI observes. CardScanObserver posts to registerLiveData.
 */
package app.eid.enroll;

/**
 * Holds the live data for the EID application.
 */
public final class EidLiveDataHolder {

    public static final EidLiveDataHolder INSTANCE        = new EidLiveDataHolder();
    public final                androidx.lifecycle.MutableLiveData scanLiveData         = new androidx.lifecycle.MutableLiveData();
    public final                androidx.lifecycle.MutableLiveData certificateLiveData = new androidx.lifecycle.MutableLiveData();
    public final                androidx.lifecycle.MutableLiveData registerLiveData             = new androidx.lifecycle.MutableLiveData();

    public static EidLiveDataHolder getInstance() {
        return INSTANCE;
    }
}
