package app.listeners;

import a.r.v;

import android.content.Intent;

import b.d.b.a.a.b_2;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.SplashActivity;

public class SplashNavigationCallback extends b_2 {
    public final SplashActivity.LoadMediaTask owner;

    public SplashNavigationCallback(SplashActivity.LoadMediaTask owner) {
        this.owner = owner;
    }

    /**
     * The splash is finished right after MainActivity starts, so Back from MainActivity does not
     * return to it.
     */
    @Override
    public void a() {
        v.a(owner.activity, false);
        Intent intent = new Intent(owner.activity, MainActivity.class);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }
}
