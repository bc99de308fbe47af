/*
 * OkHttp interceptor that passes every response through unchanged unless it is unsuccessful and
 * its body names one of three known server exceptions. In that case it maps the name to a liveness
 * exception, reports it to the ErrorListener and aborts the call by throwing SDKFinishedException.
 */
package com.ixnolin.faceet.core.business.helpers.network;

import androidx.annotation.NonNull;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.SDKFinishedException;
import com.ixnolin.faceet.core.business.models.network.ExceptionInfoDto;

import java.io.IOException;

import com.google.gson.Gson;

import okhttp3.Interceptor;
import okhttp3.Response;

import liveness.CommissionTokenException;
import liveness.DuplicateStepException;
import liveness.TokenExpiredException;

public final class ErrorInterceptor implements Interceptor {

    public final RequestFactory.ErrorListener listener;

    public ErrorInterceptor(RequestFactory.ErrorListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            // peekBody reads at most 2048 bytes into a copy, so the original body stays unread for
            // the caller; a longer body is parsed from its truncated prefix.
            ExceptionInfoDto errorBody = (ExceptionInfoDto) new Gson().fromJson(
                    response.peekBody(2048L).string(),
                    ExceptionInfoDto.class);
            BaseException baseException;
            // A null errorBody, as Gson returns for an empty body, or any unlisted exception name
            // leaves baseException null, and the response is returned as is.
            if (errorBody == null)
                baseException = null;
            else if ("DuplicateStepForCommissionException".equals(errorBody.getExceptionName()))
                baseException = new DuplicateStepException();
            else if ("InvalidCommissionTokenException".equals(errorBody.getExceptionName()))
                baseException = new CommissionTokenException();
            else if ("ExpiredCommissionTokenException".equals(errorBody.getExceptionName()))
                baseException = new TokenExpiredException();
            else
                baseException = null;

            // Without a listener even a recognised error is not thrown, and the failed response
            // reaches the caller.
            if (baseException != null && listener != null) {
                listener.onError(baseException);
                throw new SDKFinishedException();
            }
        }
        return response;
    }
}
