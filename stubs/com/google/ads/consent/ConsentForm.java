// Stand-in for the Consent SDK's ConsentForm: a plain dialog with a button for each ad option
// offered; the choice is stored in ConsentInformation and handed to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import java.net.URL;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Reports loaded at once with nothing fetched; the SDK's load fetches the form page first and
     * reports later.
     */
    public void load() {
        builder.listener.onConsentFormLoaded();
    }

    public void show() {
        builder.listener.onConsentFormOpened();
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context).setMessage("Ads consent");
        if (builder.personalized) {
            dialog.setPositiveButton("Personalized", (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
