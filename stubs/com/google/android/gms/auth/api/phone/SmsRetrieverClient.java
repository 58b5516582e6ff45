/*
 * Stand-in for Google Play services' SmsRetrieverClient (see SmsRetriever): the phone's SMS
 * service is a device part that isn't rebuilt here, so starting it waits for nothing.
 */
package com.google.android.gms.auth.api.phone;

public class SmsRetrieverClient {

    /**
     * Returns nothing and listens for no SMS, unlike Play services, which returns a Task.
     */
    public void startSmsRetriever() {
    }
}
