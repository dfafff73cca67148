// Stand-in for Mobile Ads' AdRequest: a request that keeps its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    final Bundle extras;

    AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public static class Builder {

        private final Bundle extras = new Bundle();

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * Adapter class ignored; the SDK keeps extras per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
