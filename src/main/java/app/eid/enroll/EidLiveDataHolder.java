package app.eid.enroll;

/**
 * Holds the live data for the EID application.
 */
public final class EidLiveDataHolder {

    /**
     * Created eagerly at class load, so every caller shares the same three live data objects.
     */
    public static final EidLiveDataHolder INSTANCE        = new EidLiveDataHolder();
    public final                androidx.lifecycle.u_2 scanLiveData         = new androidx.lifecycle.u_2();
    public final                androidx.lifecycle.u_2 certificateLiveData = new androidx.lifecycle.u_2();
    /**
     * Fed by CardScanObserver with the scan result states.
     */
    public final                androidx.lifecycle.u_2 registerLiveData             = new androidx.lifecycle.u_2();

    public static EidLiveDataHolder getInstance() {
        return INSTANCE;
    }
}
