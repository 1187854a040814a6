// Stand-in for the Google Mobile Ads SDK (not served here): a banner is an empty view, and a load
// reports "loaded" to its listener on the main thread. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Ignored: the banner stays empty. */
    public void setAdSize(AdSize adSize) {
    }

    /** Ignored: nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener set when the main thread gets to it hears "loaded". */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
