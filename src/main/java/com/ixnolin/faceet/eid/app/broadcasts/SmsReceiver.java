/*
 * Narrows broadcasts to successful SMS Retriever results and forwards the consent intent. A wrong
 * action, missing extras, a missing or failed status, or no listener each end onReceive without a
 * call.
 */
package com.ixnolin.faceet.eid.app.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.function.Consumer;

/**
 * Receives SMS User Consent broadcasts: a retrieved SMS hands its consent intent to listener,
 * which shows the consent screen.
 */
public final class SmsReceiver extends BroadcastReceiver {

    /**
     * Set by the owner; while it is null, successful broadcasts are dropped.
     */
    public Consumer<Intent> listener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        final Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && listener != null) {
            // The consent intent is passed on as read, and is null if the extra is absent.
            listener.accept(extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT));
        }
    }
}
