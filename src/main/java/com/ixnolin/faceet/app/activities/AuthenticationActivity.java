/*
 * Hosts the authentication screens. Each navigation getter gives the base activity the graph, or
 * the action to follow at one step: from the user guide to recording, then to analysis, then to
 * the success or failure screen, with retry leading back to recording. The class also holds the
 * optional reference picture that FaceetSDK sets before launch, and clears it when the flow ends
 * with a result or an error.
 */
package com.ixnolin.faceet.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.faceet.R;

public final class AuthenticationActivity extends FaceetBaseActivity {
    /**
     * Shared static state: when it is non-null, the liveness listener matches by picture. It is
     * cleared in sendResult and sendError so that a later start by serial number cannot pick up an
     * earlier picture.
     */
    public static Bitmap capturedBitmap;

    public static final String IS_AUTHENTICATED = "IS_AUTHENTICATED";
    public static final String AUTHENTICATION_REFERENCE_TOKEN = "AUTHENTICATION_REFERENCE_TOKEN";

    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    @Override
    public final int getNavigationGraphId() {
        return R.navigation.authentication_navigation_graph;
    }

    @Override
    public final int getGuideNavigationId() {
        return R.id.action_userGuideFragment_to_VideoRecorderFragment;
    }

    @Override
    public final int getRetryNavigationId() {
        return R.id.action_authenticationFailureResultFragment_to_VideoRecorderFragment;
    }

    @Override
    public final int getSuccessResultNavigationId() {
        return R.id.action_authenticationAnalyzerFragment_to_successResultFragment;
    }

    @Override
    public final int getFailureResultNavigationId() {
        return R.id.action_authenticationAnalyzerFragment_to_failureResultFragment;
    }

    @Override
    public final int getVideoRecordedFinishedNavigationId() {
        return R.id.action_VideoRecorderFragment_to_authenticationAnalyzerFragment;
    }

    @Override
    public final void sendResult(boolean result, String referenceToken) {
        this.capturedBitmap = null;
        Intent intent = new Intent();
        intent.putExtra(IS_AUTHENTICATED, result);
        intent.putExtra(AUTHENTICATION_REFERENCE_TOKEN, referenceToken);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void sendError(String tag, BaseException baseException) {
        this.capturedBitmap = null;
        super.sendError(tag, baseException);
    }
}
