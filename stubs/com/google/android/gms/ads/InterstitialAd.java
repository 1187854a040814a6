// Stand-in for the Google Mobile Ads SDK (not served here): an interstitial loads at once and,
// when shown, reports "closed" at once; both reach the listener on the main thread. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Ignored: nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * An ad is shown once. The listener set when the main thread gets to it hears "closed", so a
     * listener set right after show() is the one told.
     */
    public void show() {
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
