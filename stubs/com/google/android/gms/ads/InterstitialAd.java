// Stand-in for Mobile Ads' InterstitialAd: loading succeeds at once, and showing opens a
// placeholder dialog whose closing is reported to the listener set at that moment.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads synchronously and never fails, unlike the SDK, so onAdFailedToLoad never fires.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void show() {
        if (loaded) {
            new AlertDialog.Builder(context)
                    .setMessage("Interstitial ad")
                    .setPositiveButton("Close", null)
                    .setOnDismissListener(dialog -> {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    })
                    .show();
        }
    }
}
