/*
 * Runs a started service with no binding. On each start it posts an ongoing, low-importance
 * notification built from PlayerController's current song. When the service is destroyed and that
 * shared controller still reports playback, it asks the controller to save and stop.
 */
package com.music.musicplayerandequalizer.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.model.SongInfo;
import app.player.PlayerController;

/**
 * Keeps playback in the foreground while a song plays. PlayerController starts it on every play;
 * stopping it (the sleep timer's "exit player") stops playback.
 */
public class MusicPlayerService extends Service {
    public static final String CHANNEL_ID = "music_player";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android 8.0 (API 26) on. The notification below is
        // posted on CHANNEL_ID, so the channel is created on each start, before the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Music player", NotificationManager.IMPORTANCE_LOW));
        }
        // The song is read at every start, so a later start shows the song playing at that moment.
        // With no current song, the title and the text are both empty strings.
        SongInfo song = PlayerController.getInstance().getCurrentSong();
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(song != null ? song.artistName : "")
                .setContentText(song != null ? song.albumName : "")
                .setOngoing(true)
                .build());
        // If the system kills the service, it is not recreated; only a new start call brings it
        // back.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        PlayerController player = PlayerController.getInstance();
        // Guarded so that saveAndStop is called only while the controller still reports playback.
        if (player.isPlaying()) {
            player.saveAndStop(getApplicationContext(), true, false);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is used only through start and stop.
        return null;
    }
}
