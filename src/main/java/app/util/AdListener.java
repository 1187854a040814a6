package app.util;

import com.google.android.gms.ads.AdView;

/**
 * A screen that shows the banner once it has loaded.
 */
public interface AdListener {
    void onAdLoaded(AdView adView);
}
