package com.google.android.gms.auth.api.phone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in: Play services' SMS User Consent API (play-services-auth-api-phone is not served here).
 * startSmsUserConsent listens for five minutes to the platform's SMS_RECEIVED broadcasts; the first
 * SMS from the sender (any sender when null) is announced with SMS_RETRIEVED, its consent intent
 * carrying the message as the consent screen's result does; after five minutes a TIMEOUT status is
 * announced instead.
 */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    private static final long CONSENT_WINDOW_MILLIS = 5 * 60 * 1000;

    private SmsRetriever() {
    }

    public static Client getClient(Context context) {
        return new Client(context.getApplicationContext());
    }

    public static final class Client {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        @SuppressLint("UnspecifiedRegisterReceiverFlag")
        public void startSmsUserConsent(final String senderPhoneNumber) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    StringBuilder body = new StringBuilder();
                    String sender = null;
                    for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                        sender = message.getOriginatingAddress();
                        body.append(message.getMessageBody());
                    }
                    if (senderPhoneNumber == null || senderPhoneNumber.equals(sender)) {
                        handler.removeCallbacksAndMessages(null);
                        announce(this, CommonStatusCodes.SUCCESS,
                                new Intent(SMS_RETRIEVED_ACTION).putExtra(EXTRA_SMS_MESSAGE, body.toString()));
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
            handler.postDelayed(() -> announce(receiver, CommonStatusCodes.TIMEOUT, null), CONSENT_WINDOW_MILLIS);
        }

        private void announce(BroadcastReceiver receiver, int status, Intent consentIntent) {
            context.unregisterReceiver(receiver);
            Intent retrieved = new Intent(SMS_RETRIEVED_ACTION).setPackage(context.getPackageName())
                    .putExtra(EXTRA_STATUS, new Status(status));
            if (consentIntent != null) {
                retrieved.putExtra(EXTRA_CONSENT_INTENT, consentIntent);
            }
            context.sendBroadcast(retrieved);
        }
    }
}
