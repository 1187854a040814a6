package app.music.player.activity;

import android.content.Intent;
import android.net.Uri;

import app.state.PlaybackState;

import com.google.android.gms.ads.AdListener;
import com.music.musicplayerandequalizer.Activity.ExitActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.MyApplication;

/**
 * After the interstitial shown from the gift button closes, a new one is loaded and the gift
 * button's own target opens: the more-apps screen when the list has entries, otherwise the
 * developer page.
 */
public class GiftAdListener extends AdListener {
    public final MainActivity activity;

    public GiftAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        PlaybackState.loadInterstitial(activity, false);
        if (MyApplication.songs.size() > 0) {
            activity.startActivity(new Intent(activity, ExitActivity.class));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        }
    }
}
