/*
 * Counts activity lifecycle transitions. When the last started activity stops, it starts the
 * floating lyrics service if the desktop lyrics flag is on and a song is current. Only the started
 * and stopped counts drive that check; the resumed and paused counts are kept but not read here.
 * The counts balance only if one instance receives every activity's callbacks.
 */
package app.core;

import app.state.PlaybackState;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.music.musicplayerandequalizer.LyricalView.FloatingLyricsService;

public class LyricsServiceLifecycle implements Application.ActivityLifecycleCallbacks
{

    public int resumedCount;
    public int pausedCount;

    public int startedCount;
    public int stoppedCount;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {

        stoppedCount++;
        // Once stops catch up with starts, no activity is still started, so this is where the app
        // goes to the background, unless the activity is only being recreated for a configuration change.
        if (startedCount <= stoppedCount && !activity.isChangingConfigurations()) {


            // Mode 0 is Context.MODE_PRIVATE; the flag is read from the PREF_MUSIC file.
            SharedPreferences sp = activity.getSharedPreferences("PREF_MUSIC", 0);
            SharedPreferences.Editor editor = sp.edit();
            boolean isDesktopLyricsOn = sp.getBoolean("isDesktopLrcOn", false);


            // Both conditions must hold: a null current song leaves the service unstarted even
            // with the flag on.
            if (isDesktopLyricsOn && PlaybackState.currentSong != null) {
                Intent intent = new Intent(activity, FloatingLyricsService.class);
                (activity).startService(intent);
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
