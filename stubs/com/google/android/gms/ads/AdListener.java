// Stand-in for the Google Mobile Ads SDK (not served here): the ad events a listener may override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
