package com.galvotor.clickgasht.Action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the code SMS that the SMS Retriever hands on and passes the 4-digit code in it to the
 * listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private SmsListener listener;

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        String message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
        // With no listener set, the code is dropped.
        if (message == null || listener == null) return;
        // Only a standalone run of exactly four digits matches: "code 1234." gives "1234", but
        // "12345" gives nothing.
        Matcher code = Pattern.compile("\\b\\d{4}\\b").matcher(message);
        if (code.find()) listener.onCode(code.group());
    }

    public interface SmsListener {
        void onCode(String code);
    }
}
