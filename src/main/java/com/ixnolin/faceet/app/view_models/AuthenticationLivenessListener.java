/*
 * Turns liveness-analysis callbacks into state and result updates on the authentication view
 * model. onStart marks the result as loading, and the state then moves through start analyze,
 * start liveness and receive liveness result as the analyzer calls in. When liveness passes with a
 * token, onComplete starts the server match, whose outcome arrives later through
 * AuthenticationResponseObserver. When liveness fails, the listener itself posts a negative result
 * with the local warnings and reports their causes as an event.
 */
package com.ixnolin.faceet.app.view_models;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.InternalException;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.Date;
import java.util.PriorityQueue;

public final class AuthenticationLivenessListener implements LivenessAnalyzerListener {
    public final AuthenticationViewModel viewModel;

    public AuthenticationLivenessListener(AuthenticationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onStart() {
        viewModel.result.setValue(DataWrapper.loading(null));
        viewModel.state.setValue(State.START_ANALYZE);
    }

    @Override
    public void onPrepareFinished() {
        viewModel.state.setValue(State.START_LIVENESS);
    }

    @Override
    public void onRequestSent() {
        viewModel.state.setValue(State.RECEIVE_LIVENESS_RESULT);
    }

    @Override
    public void onComplete(Result livenessResult, PriorityQueue localFailureErrors) {
        // Logs the milliseconds elapsed since viewModel.tick: for example, a tick of 1000 read at
        // 4500 logs 3500ms.
        Log.d(AuthenticationViewModel.TAG, "Liveness checking has been finished, total time: " + (new Date().getTime() - viewModel.tick) + "ms");
        Bitmap bitmap = AuthenticationActivity.capturedBitmap;
        String token = livenessResult.getToken();
        DataWrapper<Result> authenticationResult;
        if (livenessResult.getResult()) {
            // A passed liveness check without a token cannot be matched on the server, so it ends
            // as an internal error and the authentication state is never set.
            if (token == null || token.isEmpty()) {
                viewModel.result.setValue(DataWrapper.error(new InternalException()));
                return;
            }
            viewModel.state.setValue(State.START_AUTHENTICATION);
            // The static picture set by FaceetSDK decides the route: with no picture the match
            // uses the SSN and serial number, otherwise the picture is sent as Base64.
            if (bitmap == null) {
                viewModel.authenticateBySsn(viewModel.configuration.getSsn(),
                        token,
                        viewModel.configuration.getSerialNumber());
            } else {
                viewModel.authenticateByPicture(
                        viewModel.configuration.getSsn(),
                        token,
                        ImageUtils.toBase64(bitmap));
            }
        } else {
            // A failed liveness check is reported as a successful outcome with a negative result
            // and no token, not as an error.
            authenticationResult = DataWrapper.success(new Result(false, null));
            // The warnings go first: the result's observers read them.
            viewModel.errors.setValue(localFailureErrors);
            viewModel.result.setValue(authenticationResult);
            // The summary gets a line only for the warning kinds checked below; any other kind
            // adds nothing. The event is sent with a bare subscribe(), so its outcome is never
            // observed.
            if (localFailureErrors != null) {
                StringBuilder logMessageBuilder = new StringBuilder().append("Liveness failed. causes:\n");
                if (localFailureErrors.contains(LocalFailureError.LENS))
                    logMessageBuilder.append("most of images are blurry\n");
                if (localFailureErrors.contains(LocalFailureError.OUT_OF_FRAME_2D))
                    logMessageBuilder.append("AuditTrailImage is null\n");
                if (localFailureErrors.contains(LocalFailureError.SENSOR))
                    logMessageBuilder.append("No motion detected during checking liveness\n");
                if (localFailureErrors.contains(LocalFailureError.MOVE_CLOSE) || localFailureErrors.contains(LocalFailureError.OUT_OF_FRAME_3D))
                    logMessageBuilder.append("some of buckets are empty\n");


                RequestFactory.getInstance()
                        .sendCustomerEvent(EventLevel.ERROR, "Liveness", logMessageBuilder.toString(),
                                viewModel.configuration.getSsn())
                        .subscribe();
            }
        }
    }

    @Override
    public void onError(BaseException baseException) {
        viewModel.result.setValue(DataWrapper.error(baseException));
    }
}
