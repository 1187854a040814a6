package app.player.core.util;

import app.state.PlaybackState;

import com.google.android.gms.ads.AdListener;

/**
 * Marks the banner loaded and hands it to the screen in front.
 */
public class BannerAdListener extends AdListener {
    @Override
    public void onAdLoaded() {
        PlaybackState.adLoaded = true;
        PlaybackState.pendingAdView = PlaybackState.adView;
        if (PlaybackState.adListener != null) {
            PlaybackState.adListener.onAdLoaded(PlaybackState.pendingAdView);
        }
    }
}
