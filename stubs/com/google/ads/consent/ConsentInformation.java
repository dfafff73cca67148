// Stand-in for the Consent SDK's ConsentInformation: it keeps the status the user chose in the
// consent form, UNKNOWN until then. With no location server it takes the user to be in the EEA
// or at an unknown location, unless a test has set a location outside it.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private final Context context;
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean inEeaOrUnknown = true;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    /**
     * Replies at once with the kept status, ignoring publisherIds; the SDK asks a server first.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    /** For tests only: sets whether the request location is in the EEA or unknown. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        this.inEeaOrUnknown = inEeaOrUnknown;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }
}
