/*
 * Process-wide singleton with one untyped MutableLiveData, created eagerly and shared by
 * everything that posts to it or observes it.
 */
package app.eid.enroll;

public final class SessionLiveDataHolder {

    public static final SessionLiveDataHolder INSTANCE = new SessionLiveDataHolder();
    public final                 androidx.lifecycle.MutableLiveData liveData   = new androidx.lifecycle.MutableLiveData();

    public static SessionLiveDataHolder getInstance() {
        return INSTANCE;
    }
}
