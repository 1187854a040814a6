/*
 * Acts when the sleep timer broadcast arrives, using flags in the PREF_MUSIC preferences. Nothing
 * happens unless isSleepTimerOn is set; after that, play-to-end sets a static flag on
 * PlayerController, stop-player pauses the current song, and otherwise the music service is
 * stopped.
 */
package com.music.musicplayerandequalizer.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.player.PlayerController;

import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.manager.MusicPlayerService;

public class SleepTimerBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("SleepTimerBroadcast"," ----received Broadcast");
        SharedPreferences preferences=context.getSharedPreferences("PREF_MUSIC",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        // A timer switched off after it was armed does nothing.
        if (!preferences.getBoolean("isSleepTimerOn",false)) return;
        // Play-to-end takes precedence over the other two choices and only raises
        // PlayerController.suppressAutoAdvance; nothing is paused or stopped here.
        if (preferences.getBoolean("isPlaytoend",false)){
            PlayerController.suppressAutoAdvance = true;
        }else {
            preferences=context.getSharedPreferences("PREF_MUSIC",Context.MODE_PRIVATE);
            editor=preferences.edit();
            if (preferences.getBoolean("isStopPlayer",false)){
                PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(),context);
            }else {
                // The service is stopped through the application context, not the receiver's
                // context.
                Intent intent1=new Intent(MyApplication.appContext, MusicPlayerService.class);
                MyApplication.appContext.stopService(intent1);
            }
        }

    }
}
