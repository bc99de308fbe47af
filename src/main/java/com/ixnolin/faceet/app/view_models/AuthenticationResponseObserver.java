/*
 * Receives the server's face-match reply and publishes it as the view model's result. Subscribing
 * marks the state as waiting for the authentication result. A reply then becomes either a success
 * carrying the authenticated flag and reference token, or an error mapped from the response's
 * error body or from the network failure. Only onNext and onError post a result; onComplete just
 * logs the elapsed time.
 */
package com.ixnolin.faceet.app.view_models;

import android.util.Log;

import authentication.CivilRegistrationOutOfServiceException;
import authentication.NationalCodeAndSerialNotMatchException;

import com.ixnolin.faceet.business.models.network.Match2D2DResponseDto;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.HttpException;
import com.ixnolin.faceet.core.business.exceptions.InternetConnectionException;
import com.ixnolin.faceet.core.business.exceptions.RequestTimedOutException;
import com.ixnolin.faceet.core.business.exceptions.SDKFinishedException;
import com.ixnolin.faceet.core.business.exceptions.ServerUnreachableException;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.business.models.network.ExceptionInfoDto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * One instance serves every request of its view model, and it holds no state other than that
 * model.
 */
public final class AuthenticationResponseObserver implements Observer {
    public final AuthenticationViewModel viewModel;

    public AuthenticationResponseObserver(AuthenticationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.state.setValue(State.RECEIVE_AUTHENTICATION_RESULT);
    }

    @Override
    public void onNext(Object response) {
        Response responseDtoResponse = (Response) response;
        DataWrapper<Result> result;
        // A 2xx status with an empty body is handled like a failed call and takes the error
        // branch.
        if (responseDtoResponse.isSuccessful() && responseDtoResponse.body() != null) {
            Result responseLabel = new Result(((Match2D2DResponseDto) responseDtoResponse.body()).isAuthenticated(),
                    ((Match2D2DResponseDto) responseDtoResponse.body()).getAuthenticationReferenceToken());
            result = DataWrapper.success(responseLabel);
        } else {
            // HttpException is the default. It is replaced only when the error body parses and
            // names one of the two known exception classes. A body that cannot be read, is not
            // valid JSON, parses to nothing or has no name keeps the default, because those
            // failures are caught and ignored.
            BaseException exception = new HttpException();
            Gson jsonConverter = new Gson();
            if (responseDtoResponse.errorBody() != null) {
                try {
                    ExceptionInfoDto errorInfo = jsonConverter.fromJson(responseDtoResponse.errorBody().string(), ExceptionInfoDto.class);
                    if ("CivilRegistrationOutOfServiceException".equals(errorInfo.getExceptionName())) {
                        exception = new CivilRegistrationOutOfServiceException();
                    } else if ("NationalCodeAndSerialNotMatchException".equals(errorInfo.getExceptionName())) {
                        exception = new NationalCodeAndSerialNotMatchException();
                    }
                } catch (NullPointerException|JsonSyntaxException|IOException ignored) {
                }
            }
            result = DataWrapper.error(exception);
        }
        viewModel.result.setValue(result);
    }

    @Override
    public void onError(Throwable e) {
        // An SDKFinishedException ends here silently and leaves the result untouched.
        if (e instanceof SDKFinishedException) return;
        DataWrapper<Result> result;
        // SocketTimeoutException extends InterruptedIOException, so read time-outs map to
        // RequestTimedOutException here. Other socket failures mean the server is unreachable, and
        // an unknown host means no internet connection. Anything else is wrapped in HttpException.
        if (e instanceof InterruptedIOException) {
            result = DataWrapper.error(new RequestTimedOutException());
        } else if (e instanceof SocketException) {
            result = DataWrapper.error(new ServerUnreachableException());
        } else if (e instanceof UnknownHostException) {
            result = DataWrapper.error(new InternetConnectionException());
        } else {
            result = DataWrapper.error(new HttpException(e));
        }
        viewModel.result.setValue(result);
    }

    @Override
    public void onComplete() {
        Log.d(AuthenticationViewModel.TAG, "Authentication checking has been finished, total time: " + (new Date().getTime() - viewModel.tick) + "ms");
    }
}
