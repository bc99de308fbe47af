/*
 * Adds face matching on top of the base analyzer view model. The base runs liveness analysis and
 * reports through the listener created here, and that listener then calls authenticateBySsn or
 * authenticateByPicture. Both methods send a match request through the shared Retrofit service and
 * deliver the reply on the main thread to a single AuthenticationResponseObserver. That observer
 * writes the state and result back into this model, and analyze stores the configuration that the
 * listener reads.
 */
package com.ixnolin.faceet.app.view_models;

import android.app.Application;

import authentication.AuthenticationApi;

import com.ixnolin.faceet.business.models.network.Match2D2DByPictureRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DBySsnRequestDto;
import com.ixnolin.faceet.core.app.view_models.BaseAnalyzerViewModel;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.helpers.network.RetrofitService;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;

public final class AuthenticationViewModel extends BaseAnalyzerViewModel {
    static final String TAG = LoggerUtil.getTag(AuthenticationViewModel.class);
    private final Observer responseObserver;

    public AuthenticationViewModel(Application application, Mode mode) {

        super(application, mode);
        // Created once here and reused for every request; it keeps a reference to this model so it
        // can post results.
        this.responseObserver = new AuthenticationResponseObserver(this);
    }

    @Override
    public void analyze(Configuration configuration, RequestFactory.ErrorListener errorListener) {
        super.analyze(configuration, errorListener);
        // Stored after the base call; the listener reads the SSN and serial number from this field
        // when liveness completes.
        this.configuration = configuration;
    }

    @Override
    public LivenessAnalyzerListener getLivenessAnalyzerListener() {
        // Each call returns a new listener, and every listener writes to this same model.
        return new AuthenticationLivenessListener(this);
    }

    /**
     * Sends the SSN, the liveness token and the serial number. The response is delivered on the
     * main-thread scheduler.
     */
    void authenticateBySsn(String ssn, String authenticationToken, String serialNumber) {
        RetrofitService service = RequestFactory.getInstance().getService();
        Match2D2DBySsnRequestDto requestDto = new Match2D2DBySsnRequestDto(ssn, authenticationToken, serialNumber);
        service.create(AuthenticationApi.class)
                .matchBySsn(requestDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }


    /**
     * Works like authenticateBySsn, except that the Base64 picture from the listener takes the
     * place of the serial number.
     */
    void authenticateByPicture(String ssn, String authenticationToken, String picture) {
        RetrofitService service = RequestFactory.getInstance().getService();
        Match2D2DByPictureRequestDto requestDto = new Match2D2DByPictureRequestDto(ssn, authenticationToken, picture);
        service.create(AuthenticationApi.class)
                .matchByPicture(requestDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }
}
