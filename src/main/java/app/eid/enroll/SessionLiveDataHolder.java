package app.eid.enroll;

public final class SessionLiveDataHolder {

    public static final SessionLiveDataHolder INSTANCE = new SessionLiveDataHolder();
    /**
     * Single shared live data for the session, created at class load.
     */
    public final                 androidx.lifecycle.u_2 liveData   = new androidx.lifecycle.u_2();

    public static SessionLiveDataHolder getInstance() {
        return INSTANCE;
    }
}
