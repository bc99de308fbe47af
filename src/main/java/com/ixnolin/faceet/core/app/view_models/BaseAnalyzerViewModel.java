/*
 * Builds a LivenessChecker for the given mode and starts it from analyze(). Before starting, the
 * license in the Configuration must yield an API key, server URL, domain and public key hash, and
 * the network layer is initialised with them. Outcomes flow back through the result, state and
 * errors LiveData, and configuration failures are posted to result as a DataWrapper error.
 * onCleared disposes the checker's subscriptions and drops its cached frames and landmarks.
 */
package com.ixnolin.faceet.core.app.view_models;

import android.app.Application;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.Mode;

import java.util.Date;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import liveness.ConfigurationException;
import liveness.FaceBucketCache;
import liveness.LicenseValidator;
import liveness.LivenessChecker;
import liveness.PkiException;

/**
 * Owns one LivenessChecker per view model and exposes three MutableLiveData holders for result, state and
 * local errors.
 */
public abstract class BaseAnalyzerViewModel extends AndroidViewModel {
    @NonNull
    public final MutableLiveData result;
    @NonNull public final MutableLiveData state, errors;
    @NonNull private final LivenessChecker livenessAnalyzerUnit;
    /**
     * Wall-clock time in milliseconds at which analyze() was last called.
     */
    public long tick;
    public Configuration configuration;

    public abstract LivenessAnalyzerListener getLivenessAnalyzerListener();

    @MainThread
    public BaseAnalyzerViewModel(@NonNull Application application, Mode mode) {
        super(application);
        // The checker is created once per view model with the subclass's listener; its mode later
        // decides between 3D and 2D analysis.
        livenessAnalyzerUnit = new LivenessChecker(application.getApplicationContext(), getLivenessAnalyzerListener(), mode);
        result = new MutableLiveData();
        state = new MutableLiveData();
        errors = new MutableLiveData();
    }

    @NonNull
    public LiveData getResult() {
        return result;
    }

    @NonNull
    public LiveData getState() {
        return state;
    }

    public LiveData getLocalErrors() {
        return errors;
    }

    @MainThread
    public void analyze(@NonNull Configuration configuration, RequestFactory.ErrorListener errorListener) {
        this.configuration = configuration;
        this.tick = new Date().getTime();
        try {
            // Any IllegalArgumentException or PkiException thrown in this block, whether by these
            // validator calls or the steps after them, ends in the same ConfigurationException
            // result.
            String apiKey = LicenseValidator.getApiKey(configuration.getLicense());
            String serverUrl = LicenseValidator.getServerUrl(configuration.getLicense());
            String domain = LicenseValidator.getDomain(configuration.getLicense());
            String publicKeyHash = LicenseValidator.getPublicKeyHash(configuration.getLicense());
            // the licensed server must belong to the licensed domain
            if (serverUrl.contains(domain)) {
                RequestFactory.init(serverUrl, apiKey, domain, publicKeyHash, configuration.getCommissionToken(), configuration.getServiceType(), errorListener);
                String ssn = configuration.getSsn();
                // Any mode other than MODE_3D runs the 2D check.
                if (livenessAnalyzerUnit.mode == Mode.MODE_3D)
                    livenessAnalyzerUnit.analyze3D(ssn);
                else
                    livenessAnalyzerUnit.analyze2D(ssn);
            } else
                result.setValue(DataWrapper.error(new ConfigurationException()));
        } catch (IllegalArgumentException | PkiException e) {
            // Posted with setValue, which LiveData allows only on the main thread, matching the
            // @MainThread contract of analyze().
            result.setValue(DataWrapper.error(new ConfigurationException()));
        }

    }

    @CallSuper
    @Override
    public void onCleared() {
        CompositeDisposable disposable = livenessAnalyzerUnit.disposables;
        // Calls dispose() only when a disposable exists and isDisposed() returns false, so a second
        // onCleared() does nothing here.
        if (disposable != null && !disposable.isDisposed()) {
            livenessAnalyzerUnit.disposables.dispose();
        }
        // The cache object itself is kept: its bitmap references are dropped and each bucket list
        // is emptied, so the number of buckets stays the same.
        FaceBucketCache faceBucketCache = livenessAnalyzerUnit.frames;
        faceBucketCache.bestBitmap = null;
        faceBucketCache.fullSizeBitmap = null;
        for (List bucket : faceBucketCache.buckets) {
            bucket.clear();
        }
        livenessAnalyzerUnit.landmarkFrames.clear();
    }

}
