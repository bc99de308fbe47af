/*
 * Runs the enrollment flow on the base activity's screen host and maps what later screens send
 * back into the caller's result. Incoming intents are checked in order for error extras, an
 * enrollment flag, then an authentication flag with a token; the first match sets the result,
 * finishes and clears shared state, and an intent with none is ignored. Besides the live data
 * holders, clearData also drops the registration manager's config.
 */
package com.ixnolin.faceet.eid.app.activities;

import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.SessionLiveDataHolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.DeviceType;

public final class EIDEnrollActivity extends EIDBaseActivity {

    public CertificateType certificateType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read after super.onCreate, even when that call has already finished the activity; null
        // when the extra is absent.
        certificateType = (CertificateType) getIntent().getSerializableExtra("CERTIFICATE_TYPE");
    }

    @Override
    public final int getNavigationGraphId() {
        return R.navigation.eid_enroll_navigation_graph;
    }

    @Override
    public final void clearData() {
        EidLiveDataHolder.INSTANCE.scanLiveData.postValue(null);
        EidLiveDataHolder.INSTANCE.certificateLiveData.postValue(null);
        EidLiveDataHolder.INSTANCE.registerLiveData.postValue(null);
        SessionLiveDataHolder.INSTANCE.liveData.postValue(null);
        CustomerRegistrationManager.INSTANCE.config = null;
    }

    @Override
    public final void finishWithFailure() {
        // The branch is chosen by the device type named by the fixed string SMARTPHONE: matching
        // SMARTPHONE reports enrollment false, any other type reports authentication false with an
        // empty token.
        if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.SMARTPHONE) {
            Log.d("[SDK-eID - EIDEnrollActivity]", "EID enrollment status: " + false);

            Intent returnIntent = new Intent();
            returnIntent.putExtra(IS_ENROLLED, false);
            // Failure still returns RESULT_OK; only the boolean extra tells the caller the flow
            // did not succeed.
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            clearData();
        } else {
            Log.d("[SDK-eID - EIDEnrollActivity]", "EID authentication status: " + false);

            Intent returnIntent = new Intent();
            returnIntent.putExtra(IS_AUTHENTICATED, false);
            returnIntent.putExtra(AUTHENTICATION_REFERENCE_TOKEN, "");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            clearData();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra(ERROR_CODE) && intent.hasExtra(ERROR_MESSAGE)) {
            String errorCode = intent.getStringExtra(ERROR_CODE);
            String errorMessage = intent.getStringExtra(ERROR_MESSAGE);
            Log.e("[SDK-eID - EIDBaseActivity]", errorMessage != null ? errorMessage : "null");

            Intent returnIntent = new Intent();
            returnIntent.putExtra(ERROR_CODE, errorCode);
            returnIntent.putExtra(ERROR_MESSAGE, errorMessage);
            // Errors are the only outcome returned as RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            clearData();
        } else if (intent.hasExtra(IS_ENROLLED)) {
            // The true default applies only when the extra holds no boolean.
            boolean isEnrolled = intent.getBooleanExtra(IS_ENROLLED, true);
            Log.d("[SDK-eID - EIDEnrollActivity]", "EID enrollment status: " + isEnrolled);

            Intent returnIntent = new Intent();
            returnIntent.putExtra(IS_ENROLLED, isEnrolled);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            clearData();
        } else if (intent.hasExtra(IS_AUTHENTICATED) && intent.hasExtra(AUTHENTICATION_REFERENCE_TOKEN)) {
            boolean isAuthenticated = intent.getBooleanExtra(IS_AUTHENTICATED, true);
            String token = intent.getStringExtra(AUTHENTICATION_REFERENCE_TOKEN);
            Log.d("[SDK-eID - EIDEnrollActivity]", "EID authentication status: " + isAuthenticated);

            Intent returnIntent = new Intent();
            returnIntent.putExtra(IS_AUTHENTICATED, isAuthenticated);
            returnIntent.putExtra(AUTHENTICATION_REFERENCE_TOKEN, token);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            clearData();
        }
    }

}
