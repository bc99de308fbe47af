/*
 * Runs the authentication flow on the base activity's screen host and turns what comes back into
 * the caller's result. Outcomes arrive as new intents: error extras become a cancelled result,
 * while an authentication flag with a reference token becomes an OK result through
 * finishAuthentication. Each path finishes the activity and then clears the shared live data
 * holders so a later run starts empty.
 */
package com.ixnolin.faceet.eid.app.activities;

import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.SessionLiveDataHolder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixnolin.faceet.eid.R;

public final class EIDAuthenticateActivity extends EIDBaseActivity {

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Error extras win over an authentication outcome; an intent carrying neither pair is
        // ignored and the activity stays open.
        if (intent.hasExtra(ERROR_CODE) && intent.hasExtra(ERROR_MESSAGE)) {
            String errorCode = intent.getStringExtra(ERROR_CODE);
            String errorMessage = intent.getStringExtra(ERROR_MESSAGE);
            Log.e("[SDK-eID - EIDBaseActivity]", errorMessage != null ? errorMessage : "null");

            Intent returnIntent = new Intent();
            returnIntent.putExtra(ERROR_CODE, errorCode);
            returnIntent.putExtra(ERROR_MESSAGE, errorMessage);
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            clearData();
        } else if (intent.hasExtra(IS_AUTHENTICATED) && intent.hasExtra(AUTHENTICATION_REFERENCE_TOKEN)) {
            finishAuthentication(intent.getBooleanExtra(IS_AUTHENTICATED, true),
                    intent.getStringExtra(AUTHENTICATION_REFERENCE_TOKEN));
        }
    }

    /**
     * Reports RESULT_OK even when isAuthenticated is false; the flag and the token, possibly null,
     * carry the outcome.
     */
    public final void finishAuthentication(boolean isAuthenticated, String token) {
        Log.d("[SDK-eID - EIDAuthenticateActivity]", "EID Authenticate status: " + isAuthenticated);

        Intent returnIntent = new Intent();
        returnIntent.putExtra(IS_AUTHENTICATED, isAuthenticated);
        returnIntent.putExtra(AUTHENTICATION_REFERENCE_TOKEN, token);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        clearData();
    }

    @Override
    public final int getNavigationGraphId() {
        return R.navigation.eid_authenticate_navigation_graph;
    }

    @Override
    public final void clearData() {
        // postValue hands each reset to the main thread, so the holders are cleared after this
        // method has returned.
        EidLiveDataHolder.INSTANCE.scanLiveData.postValue(null);
        EidLiveDataHolder.INSTANCE.certificateLiveData.postValue(null);
        EidLiveDataHolder.INSTANCE.registerLiveData.postValue(null);
        SessionLiveDataHolder.INSTANCE.liveData.postValue(null);
    }

    @Override
    public final void finishWithFailure() {
        finishAuthentication(false, null);
    }

}
