/*
 * Stand-in for Google Play services' SMS Retriever API, which no registry serves here. On a phone,
 * Play services watches for the app's code SMS and hands it on as the SMS_RETRIEVED_ACTION
 * broadcast, the message text in EXTRA_SMS_MESSAGE; here that broadcast is all there is.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

/**
 * Has no EXTRA_STATUS, unlike Play services.
 */
public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
