package com.music.musicplayerandequalizer.WakeScreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.player.PlayerController;

import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

/**
 * The "music lock screen" setting: while this service runs, turning the screen off while a song
 * plays opens the player, so it is what shows when the screen comes back on. SettingActivity and
 * MainActivity start and stop it to follow the setting.
 */
public class ScreenOnOffService extends Service {
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PlayerController.getInstance().isPlaying()) {
                Intent playerIntent = new Intent(context, MusicPlayerActivity.class);
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(playerIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
