// Stand-in for the Google Mobile Ads SDK (not served here): a banner size; the empty banner ignores it.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
