/*
 * Ad listener that, once the ad is closed, calls PlaybackState.loadInterstitial with false, opens
 * MainActivity and finishes the splash activity held by the load task.
 */
package app.listeners;

import app.state.PlaybackState;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.SplashActivity;

public class SplashNavigationCallback extends AdListener {
    public final SplashActivity.LoadMediaTask owner;

    public SplashNavigationCallback(SplashActivity.LoadMediaTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        PlaybackState.loadInterstitial(owner.activity, false);
        Intent intent = new Intent(owner.activity, MainActivity.class);
        owner.activity.startActivity(intent);
        // Finishing after startActivity takes the splash screen off the back stack, so Back from
        // MainActivity does not return to it.
        owner.activity.finish();
    }
}
