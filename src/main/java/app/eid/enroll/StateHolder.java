package app.eid.enroll;

import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide province and city lists: the cache and the view states published from it.
 */
public final class StateHolder {

    public static final StateHolder INSTANCE = new StateHolder();
    public final DataCache dataCache = new DataCache();
    public final MutableLiveData provinces = new MutableLiveData();
    public final MutableLiveData cities = new MutableLiveData();

    public static StateHolder getInstance() {
        return INSTANCE;
    }
}
