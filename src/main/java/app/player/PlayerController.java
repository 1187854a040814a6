/*
 * Plays audio files through the BASS library and keeps the app's playback state in static fields
 * that UI classes and services read. playSong opens a file stream and wraps it in a reverse stream
 * and then a tempo stream. It arms a sync that fires near the end, counts the play in SQLite and
 * starts the channel, with an optional system-volume fade-in. It then re-applies the saved
 * sound-effect settings to the new stream. playNext and playPrevious move
 * MyApplication.songsCursor and hand the row to playSong, and the sync callback calls playNext
 * when a track nearly ends. pausePlayback, resumePlayback and saveAndStop toggle or free the
 * channel, while a 17 ms timer posts position updates to the main thread and persists them.
 */
package app.player;

import app.state.PlaybackState;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.album.TrackListFragment;
import app.album.AllSongsFragment;
import app.album.EqualizerFragment;
import app.util.MusicUtils;
import app.model.Equalizer;
import app.model.EqualizerPreset;
import app.model.SongInfo;
import app.core.StateListener;
import app.core.BandPresets;
import app.core.MusicDbHelper;
import app.visualizer.VisualizerController;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;
import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;
import com.music.musicplayerandequalizer.Activity.QueueActivity;
import com.music.musicplayerandequalizer.Activity.SearchSongActivity;
import com.music.musicplayerandequalizer.Activity.SongsListActivity;
import com.music.musicplayerandequalizer.Activity.SplashActivity;
import com.music.musicplayerandequalizer.LyricalView.FloatingLyricsService;
import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.manager.MusicPlayerService;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reached through getInstance; most of its state is static, so it is shared across the app. Both
 * onEvent overrides have empty bodies.
 */
public class PlayerController implements EventBus.EventListener {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile PlayerController instance = null;
    /**
     * When set, an end-of-track playNext (force true) replays the row at songIndex instead of
     * moving on.
     */
    public static boolean repeatSong = false;
    /**
     * When set, playSongWithCheck resets songIndex to 0; the song passed in still plays.
     */
    public static boolean restartOnEnd = false;
    /**
     * False while a fade-in or fade-out chain is stepping the volume; set true when the fade-in
     * passes fadeVolumeMax or the fade-out pauses its channel.
     */
    public static boolean fadeFinished = true;
    /**
     * Fade-in steps while volumeLevel <= 7, so starting at 1 it makes 7 steps and ends at 8; the
     * fade-out later adds this value back after reaching 0.
     */
    public static int fadeVolumeMax = 7;
    /**
     * Persisted by saveAndStop under "lastQuetype"; not otherwise read here.
     */
    public static int queueType = 0;
    /**
     * Persisted by saveAndStop under "LastqueAlbumid".
     */
    public static int albumId = 0;
    /**
     * Either listener may be null; both are told about track selection, play and pause.
     */
    public static StateListener secondaryListener;
    public static StateListener primaryListener;
    /**
     * Set by each playSong call and used later by the sync callback, resumePlayback and the
     * progress timer, so those rely on a prior playSong.
     */
    public Context context;
    /**
     * Holds the latest fade-in runnable; playSong and resumePlayback replace it, while the
     * fade-out in pausePlayback uses its own local runnable.
     */
    public Runnable fadeRunnable;
    /**
     * True after saveAndStop or a pause, false once playSong or resumePlayback starts the channel.
     */
    public boolean isStopped = true;
    /**
     * Row of the current track in MyApplication.songsCursor; a value of -1 makes playSongWithCheck
     * return false without playing.
     */
    public int songIndex;
    /**
     * Last whole-second position the progress timer published; a tick publishes only when the
     * position rises above it.
     */
    public int lastPosition = 0;

    /**
     * streamId is the outermost playing handle (the tempo stream), with 0 meaning no stream;
     * syncId is the handle of the end-of-track sync.
     */
    public static int streamId, syncId;

    /**
     * When set, the sync callback stops instead of advancing and clears the flag; autoAdvance also
     * checks it but leaves it set.
     */
    public static boolean suppressAutoAdvance;

    /**
     * Ten band levels handed to Equalizer by the fixed sound-effect modes that use the "Normal"
     * preset.
     */
    public float normalPreset[] = {
            0.5f, 0.5f, 0.5f, 0.3f, 0.3f, +0.3f, +0.3f, +0.5f, 0.5f, 0.5f
    };
    /**
     * Ten band levels used by the mega-bass mode (preset id 1, "Bass").
     */
    public float bassPreset[] = {
            +3.8f, +0.8f, +0.8f, +3.8f, +3.8f, -6.5f, -6.5f, -6.5f, +0.5f, +0.5f
    };
    /**
     * Ten band levels used by the pure-voice mode.
     */
    public float pureVoicePreset[] = {
            4.0f, 0.0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 4.0f, 3.0f, 3.0f
    };
    /**
     * Tracked copy of the system music volume index that adjustVolume writes; it is not read back
     * from AudioManager, starts at 0 and is set to 1 when a fade-in begins.
     */
    public int volumeLevel = 0;

    // Called shortly before the end of the current track
    public final BASS.SYNCPROC syncProc = new BASS.SYNCPROC() {
        // Clears the resume fields of the current song (replayGain holds its resume position in
        // seconds) so the finished track restarts from 0 next time.
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            SongInfo currentSong = PlaybackState.currentSong;
            currentSong.replayGain = 0.0f;
            currentSong.trackNumber = 0;
            // After the sleep timer went off in "play to end" mode, this end stops (and re-allows Next).
            if (MyApplication.songsCursor.getCount() >= 1 && !suppressAutoAdvance) {
                // Forced advance: with repeatSong it replays, otherwise it moves on, and past the
                // last row it stops instead of wrapping.
                playNext(context, true);
            } else {
                // Clearing here makes the suppression last for one track end only.
                suppressAutoAdvance = false;
                saveAndStop(context, true, true);
            }
        }
    };

    /**
     * Adds delta to volumeLevel and writes the result as the absolute STREAM_MUSIC index without
     * clamping; a fade-out from 8 with delta -1 goes 7, 6, … 0. FLAG_REMOVE_SOUND_AND_VIBRATE
     * keeps the system from sounding each change.
     */
    public static void adjustVolume(PlayerController mediaPlayer, int delta) {
        mediaPlayer.volumeLevel = mediaPlayer.volumeLevel + delta;
        Log.e("sadsadjsahdsakjd", " updateVolume --- " + mediaPlayer.volumeLevel);
        MainActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaPlayer.volumeLevel, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Set by playSongWithCheck (cursor has more than one row) and by playNext/playPrevious;
     * playSong passes !hasNext to saveAndStop and then clears it.
     */
    public boolean hasNext = false;

    /**
     * Returns the shared PlaybackState.currentSong, which is null until a track has been played.
     */
    public SongInfo getCurrentSong() {
        return PlaybackState.currentSong;
    }

    /**
     * The no-arg Handler binds to the thread that builds the instance; playSong swaps in a
     * main-looper handler and resumePlayback a handler on its calling thread.
     */
    public Handler handler = new Handler();
    /**
     * Guards creation and cancellation of progressTimer so start and stop cannot interleave.
     */
    public final Object stateLock = new Object();

    public Timer progressTimer = null;
    /**
     * Held by each timer tick only while it posts its work to the main thread.
     */
    public final Object timerLock = new Object();

    public static PlayerController getInstance() {
        // Reads the volatile field once into a local, then locks and rechecks, so at most one
        // instance is created.
        PlayerController localInstance = instance;
        if (localInstance == null) {
            synchronized (PlayerController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PlayerController();
                }
            }
        }
        return localInstance;
    }

    public boolean isPlaying() {
        // Reports the static flag this class sets on play, pause and stop, not a live query of the
        // channel.
        return BASS.BASS_ACTIVE_PLAYING;
    }

    public boolean isPaused() {
        // Same kind of flag; the progress timer skips its ticks while it is set.
        return BASS.BASS_ACTIVE_PAUSED;
    }

    /**
     * Persists queue type, album id, song index and path to the "DMPlayer" prefs with synchronous
     * commits. It then pauses through pausePlayback and frees the stream. With onlyStop it also
     * stops MusicPlayerService; playSong passes false, so switching tracks keeps the service
     * running.
     */
    public void saveAndStop(Context applicationContext, boolean shouldBeReleased, boolean onlyStop) {
        // Saved first, while the song still carries its resume position.
        PlaybackState.saveSong(applicationContext, PlaybackState.currentSong);
        int quetype = queueType;
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("DMPlayer", 0).edit();
        editor.putInt("lastQuetype", quetype);
        editor.commit();
        int qalbumid = albumId;
        SharedPreferences.Editor editor1 = applicationContext.getSharedPreferences("DMPlayer", 0).edit();
        editor1.putInt("LastqueAlbumid", qalbumid);
        editor1.commit();

        MainActivity.settings.setSongPlaying(false);
        int last1 = songIndex;
        SharedPreferences.Editor editor2 = applicationContext.getSharedPreferences("DMPlayer", 0).edit();
        editor2.putInt("lastSongnum", last1);
        editor2.commit();
        String lastpath = currentPath;
        SharedPreferences.Editor editor3 = applicationContext.getSharedPreferences("DMPlayer", 0).edit();
        editor3.putString("path", lastpath);
        editor3.commit();

        // Pausing first fires the pause listeners, the eventIdSecond dispatch and the UI update. A
        // pending fade-out from this call sees streamId change below and ends without touching the
        // volume.
        pausePlayback(PlaybackState.currentSong, applicationContext);
        if (streamId != 0) {
            // Stop and free the outermost handle, then clear both flags so isPlaying and isPaused
            // report false.
            BASS.BASS_ChannelStop(streamId);
            BASS.BASS_StreamFree(streamId);
            BASS.BASS_ACTIVE_PLAYING = false;
            BASS.BASS_ACTIVE_PAUSED = false;
            MainActivity.settings.setSongPlaying(false);
        }

        // Zero tells pausePlayback, resumePlayback, the timer and the fade runnables that no
        // stream exists.
        streamId = 0;

        stopProgressTimer();
        isStopped = true;

        // Only a full stop ends the foreground service.
        if (onlyStop) {
            Intent intent = new Intent(MyApplication.appContext, MusicPlayerService.class);
            MyApplication.appContext.stopService(intent);
        }
    }

    /**
     * Sets hasNext from the cursor: null, zero or one row gives false, two or more give true. With
     * a one-row cursor, playSong then calls saveAndStop(context, true, false).
     */
    public boolean playSongWithCheck(Context context, SongInfo currentSong) {

        if (MyApplication.songsCursor == null) {
            hasNext = false;
        } else {
            hasNext = false;

            if (MyApplication.songsCursor.getCount() > 1) {
                hasNext = true;
            }

        }
        if (songIndex == -1) return false;

        // The index reset does not change which song plays; only later next/previous steps start
        // from row 0.
        if (restartOnEnd) {
            songIndex = 0;
        }
        Log.e("daahsdkjhsadkjsa", " 0000---- ");
        return playSong(context, currentSong);
    }


    /**
     * Written to the "path" preference by saveAndStop.
     */
    public String currentPath = "";

    /**
     * Returns false only for a null track; otherwise true, including when stream creation fails
     * and leaves streamId 0. Same albumId while paused resumes in place; anything else stops the
     * old stream and runs the full start path below.
     */
    public boolean playSong(Context context, SongInfo track) {

        // Kept for later use by the sync callback, resumePlayback and the progress timer.
        this.context = context;

        Log.e("daahsdkjhsadkjsa", " 1111---- " + track);

        if (track == null) {
            return false;

        }

        Log.e("Sadashdgashd", " 222222=---- > " + track.artistName);

        // albumId is compared as the song's identity here and below. The paused flag is cleared by
        // saveAndStop, so a stopped song restarts instead of resuming.
        if (PlaybackState.currentSong != null && track.albumId == PlaybackState.currentSong.albumId && BASS.BASS_ACTIVE_PAUSED) {

            resumePlayback(PlaybackState.currentSong);
        } else {
            Log.e("Sadashdgashd", "333333 =---- > " + streamId);
            // Frees the previous stream and timer before a new handle replaces streamId.
            saveAndStop(context, !hasNext, false);

            PlaybackState.currentSong = track;
            try {
                // Zeroed first so a throwing create leaves 0 rather than the freed handle.
                streamId = 0;
                // The track's genre field is passed as the file to open.
                streamId = BASS.BASS_StreamCreateFile(track.genre, 0, 0, 2293760);
                SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE);
                // Stores the file-stream handle before it is wrapped by the reverse and tempo
                // streams.
                sharedPreferences.edit().putInt("lastSavedStreamID", streamId).commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Adasdhajskdas", " --- " + streamId);

            // Cleared so each caller has to set it again for the next switch.
            hasNext = false;
            PlaybackState.currentSong = track;

            if (primaryListener != null) {
                primaryListener.onTrackSelected(track);
                primaryListener.onPlay();
            }

            if (secondaryListener != null) {
                secondaryListener.onTrackSelected(track);
                secondaryListener.onPlay();
            }

            // Each call wraps the previous handle: file stream, then reverse stream, then tempo
            // stream. streamId ends as the tempo handle, and every attribute, FX and sync below
            // targets it.
            streamId = BASS_FX.BASS_FX_ReverseCreate(streamId, 2.0f, 2162688);
            streamId = BASS_FX.BASS_FX_TempoCreate(streamId, 65536);

            // Points the visualizer at the new handle; it is refreshed once with the new session
            // and again after enabling.
            VisualizerController.session = streamId;
            VisualizerController.refresh();
            VisualizerController.enabled = true;
            VisualizerController.refresh();

            // This attribute goes to the tempo stream's source, the reverse stream, not to
            // streamId itself.
            BASS.BASS_ChannelSetAttribute(BASS_FX.BASS_FX_TempoGetSource(streamId), 69632, 1.0f);

            BASS.BASS_ChannelSetFX(streamId, 65539, 0);
            BASS.BASS_ChannelSetAttribute(streamId, 65536, 0f);
            BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

            // Zeroes syncId so the handle from the next call is the only one tracked.
            if (syncId != 0) {
                BASS.BASS_ChannelRemoveSync(streamId, syncId);
                syncId = 0;
            }

            // fire the end-of-track callback 0.75 s before the end
            double duration = getDurationSeconds();
            // Example: for a 180.0 s track the sync sits at 179.25 s, converted to bytes of this
            // stream, and syncProc then advances or stops.
            syncId = BASS.BASS_ChannelSetSync(
                    streamId,
                    0,
                    BASS.BASS_ChannelSeconds2Bytes(streamId, duration - 0.75),
                    syncProc,
                    null
            );

            // The song's albumId serves as the song_song_id key of the play-count table.
            int songID = track.albumId;

            // A helper and writable database are opened per play and closed after the count
            // update.
            MusicDbHelper musicDbHelper = new MusicDbHelper(context);

            SQLiteDatabase db = musicDbHelper.getWritableDatabase();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            // Parsed with the yyyy/MM/dd pattern; on ParseException cal stays at now, so diffHours
            // comes out near 0.
            String tiemstamp = "2020/05/18";

            Calendar cal = Calendar.getInstance();

            try {
                cal.setTime(sdf.parse(tiemstamp));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // hours elapsed since the reference date
            Date date = Calendar.getInstance().getTime();
            // Integer division truncates: a difference of 5,400,000 ms (90 minutes) gives 1 hour.
            long diff = date.getTime() - cal.getTime().getTime();
            long diffHours = diff / 1000 / 3600;

            // songID is an int, so the concatenated query holds only digits.
            Cursor cursor = db.rawQuery("SELECT * FROM tbl_song_play_count WHERE song_song_id = " + songID, null);

            int songCount = 0;

            // With rows present, the loop leaves the last row's song_count, adds one and updates
            // every row with this id; for example 4 becomes 5 and song_play_time is overwritten.
            // With no rows, a row with count 1 is inserted.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            songCount = cursor.getInt(cursor.getColumnIndex("song_count"));
                        } while (cursor.moveToNext());
                    }

                    songCount++;

                    ContentValues values = new ContentValues();
                    values.put("song_count", songCount);
                    values.put("song_play_time", diffHours);

                    db.update
                            (
                                    "tbl_song_play_count",
                                    values,
                                    "song_song_id= ?",
                                    new String[]
                                            {
                                                    String.valueOf(songID)
                                            }
                            );


                } else {
                    ContentValues values = new ContentValues();
                    values.put("song_count", 1);
                    values.put("song_song_id", songID);
                    values.put("song_play_time", diffHours);

                    db.insert("tbl_song_play_count", null, values);
                }


            } else {
                // A null cursor is handled like an empty result: a fresh row with count 1.
                ContentValues values = new ContentValues();
                values.put("song_count", 1);
                values.put("song_song_id", songID);
                values.put("song_play_time", diffHours);

                db.insert("tbl_song_play_count", null, values);
            }

            // Closed whether the branch updated or inserted.
            if (cursor != null) {
                cursor.close();
            }
            musicDbHelper.close();

            // Fade-in: sets the system music volume to 1, starts the channel, then raises the
            // volume by 1 every 50 ms on the main looper. Traced from 1, it reaches 8 after 7
            // steps, and the check at about 400 ms ends the chain.
            try {
                SharedPreferences sp = context.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE);
                sp.edit();
                if (sp.getBoolean("isVolumeFadeinOutOn", false)) {
                    fadeFinished = false;
                    volumeLevel = 1;
                    MainActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                    // Restart false plays from the current position, which is the start of a new
                    // stream.
                    BASS.BASS_ChannelPlay(streamId, false);
                    handler = new Handler(Looper.getMainLooper());
                    fadeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("adksahjdhsadjsa", " ---- " + volumeLevel);

                            if (volumeLevel <= fadeVolumeMax) {
                                adjustVolume(PlayerController.this, 1);
                                // Drops any pending copy before reposting, so one chain steps the
                                // volume per handler.
                                handler.removeCallbacks(fadeRunnable);
                                handler.postDelayed(this, 50);
                            } else {
                                fadeFinished = true;
                                handler.removeCallbacks(this);
                            }
                        }
                    };
                    handler.removeCallbacks(fadeRunnable);
                    handler.postDelayed(fadeRunnable, 50);
                } else {
                    BASS.BASS_ChannelPlay(streamId, false);

                }
            } catch (Exception ex) {
                // A failure here is only logged; the method goes on to set the playing flags and
                // effects.
                ex.printStackTrace();
            }


            // Starts the floating lyrics service when the setting is on and no running service
            // matches its class name.
            if (MainActivity.settings.isDesktopLrcOn()) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean running = false;
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (FloatingLyricsService.class.getName().equals(service.service.getClassName())) {
                        running = true;
                    }
                }
                if (!running) {
                    Intent intent = new Intent(context, FloatingLyricsService.class);
                    context.startService(intent);
                }
            }

            // Posted to the main handler because the now-playing view and the list adapters must
            // be touched there; each adapter is refreshed only when it exists.
            MyApplication.mainHandler.post(() -> {

                MainActivity.updateNowPlaying(track);

                if (AllSongsFragment.adapter != null)
                    AllSongsFragment.adapter.notifyDataSetChanged();


                if (TrackListFragment.adapter != null)
                    TrackListFragment.adapter.notifyDataSetChanged();

                if (AlbumSongListActivity.trackAdapter != null)
                    AlbumSongListActivity.trackAdapter.notifyDataSetChanged();

                if (QueueActivity.queueAdapter != null)
                    QueueActivity.queueAdapter.notifyDataSetChanged();

                if (SongsListActivity.adapter != null)
                    SongsListActivity.adapter.notifyDataSetChanged();

                if (PlaylistSongsActivity.songsAdapter != null)
                    PlaylistSongsActivity.songsAdapter.notifyDataSetChanged();

                if (AddSongActivity.adapter != null)
                    AddSongActivity.adapter.notifyDataSetChanged();

                if (SearchSongActivity.adapter != null)
                    SearchSongActivity.adapter.notifyDataSetChanged();

            });


            // isPlaying and isPaused read these flags, so they are set after the channel start
            // above.
            BASS.BASS_ACTIVE_PLAYING = true;
            BASS.BASS_ACTIVE_PAUSED = false;
            MainActivity.settings.setSongPlaying(true);

            // Posted, so it runs after a pause that follows at once on the main thread.
            MusicUtils.runOnMainThread(() -> {
                // Selected marks the paused look: pausePlayback sets it true, and here it is true
                // only if isPlaying() is already false when the post runs.
                if (MainActivity.playPauseButton != null) {
                    MainActivity.playPauseButton.setSelected(!isPlaying());
                }
            });

            // Replaces any timer and starts position ticks for the new stream.
            startProgressTimer();
            isStopped = false;

            // The resume point survives only when nonzero, since currentSong is track at this
            // point. A track arriving with replayGain 42.0 sets lastPosition to 42 and is sought
            // to 42 s below, so the timer publishes again only from second 43.
            lastPosition = 0;
            SongInfo currentSong = PlaybackState.currentSong;
            float lastPlayedPosition;
            if (currentSong == null || (lastPlayedPosition = currentSong.replayGain) == 0.0f || currentSong != track) {
                lastPlayedPosition = 0.0f;
            }
            PlaybackState.currentSong.replayGain = lastPlayedPosition;
            lastPosition = (int) lastPlayedPosition;
            MusicUtils.runOnMainThread(() -> MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE));
            // Saves the song with its resume point once playback has begun.
            PlaybackState.saveSong(context, getInstance().getCurrentSong());

            // Seeks only for a nonzero resume point; if the seek throws, the resume fields are
            // cleared instead.
            if (streamId != 0) {
                try {
                    if (PlaybackState.currentSong.replayGain != 0.0f) {
                        float seekPosition = PlaybackState.currentSong.replayGain;
                        Log.e("sdahdjhasd", " --- seek to " + seekPosition);
                        BASS.BASS_ChannelSetPosition(streamId, BASS.BASS_ChannelSeconds2Bytes(streamId, seekPosition), 0);
                    }
                } catch (Exception e) {
                    SongInfo failedSong = PlaybackState.currentSong;
                    failedSong.replayGain = 0.0f;
                    failedSong.trackNumber = 0;
                }
            }
        }

        // The settings map is reloaded for every play. Every key read below must be present, since
        // a missing key unboxes null and throws.
        MyApplication.equalizerValues.clear();
        MyApplication.equalizerValues = MainActivity.settings.getEqualizerValues();


        // With sound_effect_on set, exactly one fixed mode applies. The first flag found wins, in
        // the order reverse_3d, rotate_3d, mega_bass, pure_voice, tone_low, tone_high. Otherwise
        // the individual effect settings in the else branch apply.
        // The band effects belong to the previous stream: their handles are dropped, so the presets
        // below put new ones on this stream.
        EqualizerFragment.applyEqualizerFx(false);
        // Runs on both the resume path and the new-stream path.
        if (MyApplication.equalizerValues.get("sound_effect_on") == 1) {
            if (MyApplication.equalizerValues.get("reverse_3d_on") == 1) {
                // applyRotateFx with enabled false removes the stored rotate effect, but only when
                // MusicUtils.isSpeakerphoneOff() is true.
                applyRotateFx(0.0f, false);
                MusicUtils.setPan(0.0f, false);
                BASS.BASS_ChannelSetAttribute(streamId, 3, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65545, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65553, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65549, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65552, 2));

                // Replaces the stored reverb with dry 0.90, wet 1.2 and 0.3 for room size, damping
                // and width, then adds an echo with a 0.084 delay.
                applyFreeverbFx(0.90f, 1.2f, 0.3f, 0.3f, 0.3f);
                applyEchoFx(0.084f);

                EqualizerPreset preset = new EqualizerPreset();
                preset.presetId = 0;
                preset.presetName = "Normal";

                preset.bandLevels = normalPreset;
                Equalizer.INSTANCE.applyPreset(preset);


            } else if (MyApplication.equalizerValues.get("rotate_3d_on") == 1) {
                BASS.BASS_ChannelSetAttribute(streamId, 65536, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 3, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65553, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65545, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65552, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65549, 0));

                // This mode uses a wetter reverb (2.0) with zero room, damping and width.
                // applyRotateFx divides 0.8 by 10, so the rotate rate is 0.08.
                applyFreeverbFx(0.90f, 2.0f, 0.0f, 0.0f, 0.0f);
                applyEchoFx(0.084f);
                applyRotateFx(0.8f, true);

                EqualizerPreset preset = new EqualizerPreset();
                preset.presetId = 0;
                preset.presetName = "Normal";

                preset.bandLevels = normalPreset;
                Equalizer.INSTANCE.applyPreset(preset);


            } else if (MyApplication.equalizerValues.get("mega_bass_on") == 1) {
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65558, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65536, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65553, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65545, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65552, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65537, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65549, 0));

                BASS.BASS_ChannelSetAttribute(streamId, 65536, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 3, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

                EqualizerPreset preset = new EqualizerPreset();
                // Mega bass applies the Bass preset, id 1; the other fixed modes use id 0.
                preset.presetId = 1;
                preset.presetName = "Bass";

                preset.bandLevels = bassPreset;
                Equalizer.INSTANCE.applyPreset(preset);


            } else if (MyApplication.equalizerValues.get("pure_voice_on") == 1) {
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65558, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65536, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65553, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65545, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65552, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65537, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65549, 0));

                BASS.BASS_ChannelSetAttribute(streamId, 65536, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 3, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

                EqualizerPreset preset = new EqualizerPreset();
                preset.presetId = 0;
                // Same id 0 as Normal but with its own band levels.
                preset.presetName = "Pure Voice";

                preset.bandLevels = pureVoicePreset;
                Equalizer.INSTANCE.applyPreset(preset);

            } else if (MyApplication.equalizerValues.get("tone_low_on") == 1) {
                EqualizerPreset preset = new EqualizerPreset();
                preset.presetId = 0;
                preset.presetName = "Normal";

                preset.bandLevels = normalPreset;
                Equalizer.INSTANCE.applyPreset(preset);

                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65558, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65536, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65553, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65545, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65552, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65537, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65549, 0));

                BASS.BASS_ChannelSetAttribute(streamId, 3, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

                // Low tone is the Normal preset plus a playback-frequency setting of 30; high tone
                // uses 50 instead.
                MusicUtils.setPlaybackFrequency(30f);
            } else if (MyApplication.equalizerValues.get("tone_high_on") == 1) {
                EqualizerPreset preset = new EqualizerPreset();
                preset.presetId = 0;
                preset.presetName = "Normal";

                preset.bandLevels = normalPreset;
                Equalizer.INSTANCE.applyPreset(preset);

                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65558, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65536, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65553, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65545, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65552, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65537, 0));
                BASS.BASS_ChannelRemoveFX(streamId, BASS.BASS_ChannelSetFX(streamId, 65549, 0));

                BASS.BASS_ChannelSetAttribute(streamId, 3, 0f);
                BASS.BASS_ChannelSetAttribute(streamId, 65537, 0f);

                MusicUtils.setPlaybackFrequency(50f);

                // tone_high_on ends as the only one of these six flags still set to 1.
                MyApplication.saveEqualizerValue("reverse_3d_on", 0f);
                MyApplication.saveEqualizerValue("rotate_3d_on", 0f);
                MyApplication.saveEqualizerValue("mega_bass_on", 0f);
                MyApplication.saveEqualizerValue("pure_voice_on", 0f);
                MyApplication.saveEqualizerValue("tone_low_on", 0f);
                MyApplication.saveEqualizerValue("tone_high_on", 1f);

            }


        } else {
            // The effects below are each applied only when their own flag is 1, except the reverb
            // preset, which is applied every time.
            if (MyApplication.equalizerValues.get("equ_on") == 1) {

                EqualizerFragment.applyEqualizerFx(false);

                EqualizerPreset equalizerPreset;
                // equ_type 0..11 indexes equalizerPresets. Anything higher builds a Custom preset
                // with id 12.
                if (MyApplication.equalizerValues.get("equ_type") <= 11) {
                    // The float goes through its string form and back before the int cast, so 3.0
                    // becomes index 3.
                    equalizerPreset = MyApplication.equalizerPresets.get((int) Float.parseFloat("" + MyApplication.equalizerValues.get("equ_type")));
                } else {
                    equalizerPreset = new EqualizerPreset();
                    equalizerPreset.presetId = 12;
                    equalizerPreset.presetName = "Custom";
                    // Each band setting maps linearly: 50 gives 0.0, 0 gives -15.0 and 100 gives
                    // +15.0.
                    for (int band = 0; band < 10; band++) equalizerPreset.bandLevels[band] = 30.0f * MyApplication.equalizerValues.get("equ_channel_" + (band + 1)) / 100.0f - 15.0f;
                }

                Equalizer.INSTANCE.applyPreset(equalizerPreset);
            }

            // Same float-to-int path; the reverb preset is applied whenever the
            // individual-settings branch runs.
            int selectedReverb = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("reverb_val"));
            MusicUtils.applyReverbPreset(selectedReverb);


            if (MyApplication.equalizerValues.get("rotate_on") == 1) {
                // The stored value is passed as is; the helper decides its scale.
                MusicUtils.applyRotate(MyApplication.equalizerValues.get("rotate_val"), true);
            }

            if (MyApplication.equalizerValues.get("reverse_on") == 1) {
                MusicUtils.applyEcho(MyApplication.equalizerValues.get("reverse_val"), true);
            }

            if (MyApplication.equalizerValues.get("balance_on") == 1) {
                // Applied only when balance_on is 1, using balance_val.
                MusicUtils.setVolume(MyApplication.equalizerValues.get("balance_val"));
            }

            if (MyApplication.equalizerValues.get("pitch_on") == 1) {
                MusicUtils.setPitch(MyApplication.equalizerValues.get("pitch_val"));
            }

            if (MyApplication.equalizerValues.get("amplifier_on") == 1) {
                MusicUtils.setVolumeFx(MyApplication.equalizerValues.get("amplifier_val"), true);

            }

            // The tempo_on, simplerate_on and volume_type settings take effect only when volume_on
            // is 1.
            if (MyApplication.equalizerValues.get("volume_on") == 1) {
                if (MyApplication.equalizerValues.get("tempo_on") == 1) {
                    // The tempo_val setting is passed to MusicUtils.setPan.
                    MusicUtils.setPan(MyApplication.equalizerValues.get("tempo_val"), true);

                }
                if (MyApplication.equalizerValues.get("simplerate_on") == 1) {
                    MusicUtils.setPlaybackFrequency((MyApplication.equalizerValues.get("simplerate_val")));
                }
                // Types 0..11 pick a tempo preset; higher values apply none.
                if (MyApplication.equalizerValues.get("volume_type") <= 11) {
                    int selectedTempo = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("volume_type"));
                    MusicUtils.applyTempoPreset(selectedTempo);

                }

            }


            // Phaser and chorus each take a preset index taken from their stored value.
            if (MyApplication.equalizerValues.get("phaser_on") == 1) {
                int selectedPhaser = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("phaser_val"));
                MusicUtils.applyPhaserPreset(selectedPhaser);
            }

            if (MyApplication.equalizerValues.get("chorus_on") == 1) {

                int selectedCHORUS = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("chorus_val"));
                MusicUtils.applyChorusPreset(selectedCHORUS);
            }


            // limit_on applies three presets together: compressor, auto-wah and distortion.
            if (MyApplication.equalizerValues.get("limit_on") == 1) {
                int compressThumbPos = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("compress_thumb_pos"));
                MusicUtils.applyCompressorPreset(compressThumbPos);

                int autowahThumbPo = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("autowah_thumb_pos"));
                MusicUtils.applyWahPreset(autowahThumbPo);

                int dist = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("distortion_thumb_pos"));
                MusicUtils.applyDistortionPreset(dist);
            }


        }

        // Sent on both the resume path and the new-stream path.
        EventBus.getInstance().dispatch(EventBus.eventIdThird, track);

        // The service is started for any current song, so a resume also ensures it runs.
        if (PlaybackState.currentSong != null) {
            Intent intent = new Intent(MyApplication.appContext, MusicPlayerService.class);
            MyApplication.appContext.startService(intent);
        }

        // These listeners are called directly with the track rather than through dispatch; each
        // entry has to be an EventListener or the cast throws.
        ArrayList<Object> observers = EventBus.getInstance().listeners.get(EventBus.eventIdFifth);
        if (observers != null && !observers.isEmpty()) {
            for (int index = 0; index < observers.size(); index++) {
                ((EventBus.EventListener) observers.get(index)).onEvent(track);
            }
        }

        return true;
    }

    /**
     * force true is the end-of-track path. With repeatSong it replays the current row. Otherwise
     * it steps or shuffles the index; past the last row a forced call stops and returns, while a
     * manual call wraps to row 0. Example: 5 rows at index 4 gives 5, then 0, so manual Next plays
     * row 0 and the track end stops.
     */
    public final void playNext(Context context, boolean force) {

        if (force && repeatSong) {
            // Stopping first clears the paused flag, so playSong takes the full restart path
            // instead of resuming the same albumId.
            saveAndStop(context, false, false);
            MyApplication.songsCursor.moveToPosition(songIndex);
        } else {
            // Shuffle draws any row, 0..count-1.
            songIndex = PlaybackState.isShuffleOn(context) && MyApplication.songsCursor.getCount() > 0 ? (new Random().nextInt(MyApplication.songsCursor.getCount())) : songIndex + 1;

            // Only the sequential step can reach the count; a shuffle draw is always below it.
            if (songIndex >= MyApplication.songsCursor.getCount()) {

                songIndex = 0;

                if (force) {
                    // The stop is only needed when a stream exists; either way the forced call
                    // returns without playing row 0.
                    if (streamId != 0) {

                        // Stopped as its controls then show (play icon), so that Play plays again;
                        // on the main thread, as the controls are views. The resume point is
                        // zeroed there too, after any progress tick already posted, so that Play
                        // and the next start play the song from its beginning.
                        MusicUtils.runOnMainThread(() -> {
                            PlaybackState.currentSong.replayGain = 0;
                            PlaybackState.currentSong.trackNumber = 0;
                            context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit().putInt("lastposition", 0).commit();
                            saveAndStop(context, false, false);
                        });
                        // Timer and state are stopped here at once, while the posted stop above
                        // runs later on the main thread.
                        stopProgressTimer();

                        lastPosition = 0;
                        isStopped = true;

                        PlaybackState.currentSong.replayGain = 0;
                        PlaybackState.currentSong.trackNumber = 0;

                        // Notifies eventIdSecond listeners about the stopped song's id.
                        EventBus.getInstance().dispatch(
                                EventBus.eventIdSecond,
                                PlaybackState.currentSong.albumId
                        );
                    }
                    return;
                }
            }

            // Guards an empty cursor: with 0 rows the index becomes 0, which is not below the
            // count, so nothing plays.
            if (songIndex < 0 || songIndex >= MyApplication.songsCursor.getCount()) {
                return;
            }

            // Zeroes the resume point of the song being left so it starts from 0 next time.
            PlaybackState.currentSong.replayGain = 0;
            PlaybackState.currentSong.trackNumber = 0;
            MyApplication.songsCursor.moveToPosition(songIndex);

            if (primaryListener != null) {
                primaryListener.onTrackSelected(MusicUtils.cursorToSong(MyApplication.songsCursor, context));
            }

            if (secondaryListener != null) {
                secondaryListener.onTrackSelected(MusicUtils.cursorToSong(MyApplication.songsCursor, context));
            }

            hasNext = true;
        }
        // Both branches end here with the row the cursor now points at.
        playSong(context, MusicUtils.cursorToSong(MyApplication.songsCursor, context));
    }

    /**
     * Manual-style advance: at the last row it wraps to row 0, and it leaves suppressAutoAdvance
     * unchanged.
     */
    public void autoAdvance(Context context) {
        if (!suppressAutoAdvance) {
            playNext(context, false);
        }
    }

    /**
     * Steps back or shuffles, wrapping below 0 to the last row; index 0 with 5 rows gives 4. With
     * an empty cursor the index becomes -1 and nothing plays. repeatSong is not checked here.
     */
    public void playPrevious(Context context) {
        Log.e("sadashjdkjsahdsajkd", " ---  " + songIndex);
        // Shuffle draws any row, 0..count-1.
        songIndex = PlaybackState.isShuffleOn(context) && MyApplication.songsCursor.getCount() > 0 ? (new Random().nextInt(MyApplication.songsCursor.getCount())) : songIndex - 1;
        Log.e("sadashjdkjsahdsajkd", " aftr---  " + songIndex);

        // wrap around to the last song
        if (songIndex < 0) {
            songIndex = MyApplication.songsCursor.getCount() - 1;
        }
        // With rows present the wrapped index is always in range; only an empty cursor fails this
        // check.
        if (songIndex >= 0 && songIndex < MyApplication.songsCursor.getCount()) {

            hasNext = true;
            PlaybackState.currentSong.replayGain = 0;
            PlaybackState.currentSong.trackNumber = 0;
            MyApplication.songsCursor.moveToPosition(songIndex);
            playSong(context, MusicUtils.cursorToSong(MyApplication.songsCursor, context));
        }
    }

    /**
     * Acts only when a stream exists and track matches the current song by albumId, returning
     * true; otherwise, or on an exception, it returns false. The timer is stopped first so no
     * position tick runs during the fade.
     */
    public boolean pausePlayback(SongInfo track, Context context) {
        if (streamId != 0 && track != null && PlaybackState.currentSong != null && PlaybackState.currentSong.albumId == track.albumId) {
            stopProgressTimer();
            try {

                if (MainActivity.playPauseButton != null) {
                    // Selected is the paused look, matching the check after playSong starts.
                    MainActivity.playPauseButton.setSelected(true);
                }
                BASS.BASS_ACTIVE_PAUSED = true;
                BASS.BASS_ACTIVE_PLAYING = false;
                MyApplication.preferences.setSongPlaying(false);

                VisualizerController.enabled = false;
                VisualizerController.refresh();

                SharedPreferences sp = context.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE);
                sp.edit();
                // Fade-out steps the volume down every 50 ms until 0, then pauses the channel it
                // started on. 100 ms later it raises the system volume by fadeVolumeMax, leaving it
                // at 7. It has its own handler, and ends when that channel is stopped for another
                // song, whose fade-in it leaves alone.
                if (sp.getBoolean("isVolumeFadeinOutOn", false)) {
                    fadeFinished = false;
                    // Captures the handle so the fade can tell if the stream was stopped or
                    // replaced while it runs.
                    final int fadeStream = streamId;
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final Runnable fadeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("adksahjdhsadjsa", " ---- " + volumeLevel);

                            // After a stream switch the chain ends without touching the volume, so
                            // the new stream's fade-in is left alone.
                            if (streamId != fadeStream) {
                                return;
                            } else if (volumeLevel > 0) {
                                adjustVolume(PlayerController.this, -1);
                                handler.removeCallbacks(this);
                                handler.postDelayed(this, 50);
                            } else {
                                if (streamId != 0) {
                                    BASS.BASS_ChannelPause(fadeStream);
                                    fadeFinished = true;
                                    // Posted on this runnable's main-looper thread, restoring the
                                    // volume after the pause has taken effect.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adjustVolume(PlayerController.this, fadeVolumeMax);
                                        }
                                    }, 100);
                                }
                            }
                        }
                    };
                    handler.removeCallbacks(fadeRunnable);
                    handler.postDelayed(fadeRunnable, 50);
                } else {
                    // Without fading, the channel pauses at once.
                    if (streamId != 0)
                        BASS.BASS_ChannelPause(streamId);
                }



                MainActivity.updateNowPlaying(track);

                if (primaryListener != null) {
                    primaryListener.onPlaybackPaused();
                }

                if (secondaryListener != null) {
                    secondaryListener.onPlaybackPaused();
                }
                // Set on every successful pause, with or without the fade.
                isStopped = true;

                // Listeners receive the paused song's id.
                EventBus.getInstance().dispatch(
                        EventBus.eventIdSecond,
                        PlaybackState.currentSong.albumId
                );

                return true;
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
                return false;
            }
        }
        return false;

    }

    /**
     * Needs a stream and a non-null track; it does not compare the track with the current song. It
     * uses the context stored by playSong and returns true after restarting the timer, or false on
     * an exception.
     */
    public boolean resumePlayback(SongInfo track) {

        Log.e("adshskdjsa", "dddddd ---- resume calleddd " + streamId);
        if (streamId != 0 && track != null) {
            Log.e("adshskdjsa", " ---- resume calleddd ");
            try {
                if (streamId != 0) {

                    // Flags are set before the channel restarts so listeners and isPlaying see the
                    // playing state.
                    BASS.BASS_ACTIVE_PLAYING = true;
                    BASS.BASS_ACTIVE_PAUSED = false;
                    if (primaryListener != null) {
                        primaryListener.onPlay();
                    }
                    if (secondaryListener != null) {
                        secondaryListener.onPlay();
                    }
                    MyApplication.preferences.setSongPlaying(true);

                    VisualizerController.session = streamId;
                    VisualizerController.refresh();
                    VisualizerController.enabled = true;
                    VisualizerController.refresh();

                    SharedPreferences sp = context.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE);
                    sp.edit();
                    Log.e("dssahjdhsajdka", " --- " + sp.getBoolean("isVolumeFadeinOutOn", false));
                    try {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE);
                        sharedPreferences.edit();
                        // Same fade-in as in playSong: volume 1, channel started, +1 every 50 ms
                        // until it passes fadeVolumeMax. This handler binds to the calling
                        // thread's looper.
                        if (sharedPreferences.getBoolean("isVolumeFadeinOutOn", false)) {
                            fadeFinished = false;
                            volumeLevel = 1;
                            MainActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                            BASS.BASS_ChannelPlay(streamId, false);
                            handler = new Handler();
                            fadeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("adksahjdhsadjsa", " ---- " + volumeLevel);

                                    if (volumeLevel <= fadeVolumeMax) {
                                        adjustVolume(PlayerController.this, 1);
                                        handler.removeCallbacks(fadeRunnable);
                                        handler.postDelayed(this, 50);
                                    } else {
                                        handler.removeCallbacks(this);
                                        fadeFinished = true;
                                    }
                                }
                            };
                            handler.removeCallbacks(fadeRunnable);
                            handler.postDelayed(fadeRunnable, 50);
                        } else {
                            // Without fading, the channel continues from where it was paused.
                            BASS.BASS_ChannelPlay(streamId, false);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    MainActivity.updateNowPlaying(track);
                }

                // Restarts the position ticks that pausePlayback stopped.
                startProgressTimer();
                isStopped = false;
                // Listeners receive the resumed song's id.
                EventBus.getInstance().dispatch(
                        EventBus.eventIdSecond,
                        PlaybackState.currentSong.albumId
                );
                MainActivity.updateNowPlaying(track);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onEvent(int eventId, Object... args) {
    }

    @Override
    public void onEvent(Object... args) {

    }

    /**
     * Safe to call repeatedly. A tick already posted to the main thread can still run once after
     * the cancel.
     */
    public final void stopProgressTimer() {
        synchronized (stateLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                    Log.e("tmessages", e.toString());
                }
            }
        }
    }

    /**
     * Cancels any existing timer so only one runs, then ticks every 17 ms from the start on the
     * Timer's own thread. Each tick posts its work to the main thread.
     */
    public final void startProgressTimer() {
        synchronized (stateLock) {

            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception ignored) {
                }
            }

            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The lock covers only the post; the posted body runs later on the main
                    // thread.
                    synchronized (timerLock) {
                        MusicUtils.runOnMainThread(() -> {
                            // Nothing is published without a song, without a stream, or while
                            // paused.
                            if (PlaybackState.currentSong == null || streamId == 0 || isPaused()) {
                                return;
                            }
                            try {
                                // Each pending skip swallows one tick.
                                if (skipTicks != 0) {
                                    skipTicks--;
                                    return;
                                }
                                int position = 0;
                                float playPosition = 0f;
                                if (streamId != 0) {
                                    // Position is truncated to whole seconds, and the fraction
                                    // uses the previous lastPosition: 30 s into a 120 s track
                                    // gives 0.25. At 17 ms per tick, a new second shows up about
                                    // once per second.
                                    position = (int) getPositionSeconds();
                                    playPosition = (float) ((float) lastPosition / getDurationSeconds());
                                    if (position <= lastPosition) {
                                        return;
                                    }
                                }
                                lastPosition = position;
                                // Persists the whole-second position under "lastposition" each
                                // time it advances.
                                SharedPreferences.Editor editor = context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit();
                                editor.putInt("lastposition", position);
                                editor.commit();
                                // replayGain keeps the resume second. trackNumber uses integer
                                // division, so any position under 1000 s gives 0.
                                PlaybackState.currentSong.replayGain = lastPosition;
                                PlaybackState.currentSong.trackNumber = lastPosition / 1000;
                                // Sends the song id and the playback fraction to eventIdFirst
                                // listeners.
                                EventBus.getInstance().dispatch(
                                        EventBus.eventIdFirst,
                                        PlaybackState.currentSong.albumId,
                                        playPosition
                                );
                            } catch (Exception ignored) {
                            }

                        });
                    }
                }
            }, 0, 17);
        }
    }

    public static void seekTo(int seconds) {
        // Converts seconds to bytes of the current outermost stream before seeking; lastPosition
        // is not changed here.
        BASS.BASS_ChannelSetPosition(streamId, BASS.BASS_ChannelSeconds2Bytes(streamId, seconds), 0);
    }

    // play length in seconds
    public static double getDurationSeconds() {
        // Measures the outermost tempo stream; playSong uses it to place the sync and the timer
        // uses it for the progress fraction.
        return BASS.BASS_ChannelBytes2Seconds(streamId, BASS.BASS_ChannelGetLength(streamId, 0));
    }

    // position in seconds
    public static double getPositionSeconds() {
        // Read by each timer tick and truncated there to whole seconds.
        return BASS.BASS_ChannelBytes2Seconds(streamId, BASS.BASS_ChannelGetPosition(streamId, 0));
    }

    /**
     * Ticks left to ignore before the timer publishes again.
     */
    public int skipTicks = 0;

    /**
     * Removes the echo handle stored in MusicPlayerActivity.echoFx, if any, before adding a new
     * one, so one echo is tracked per stream. Dry and wet mixes are 0.999 and feedback is -0.7,
     * with the delay taken from the argument.
     */
    public final void applyEchoFx(float delayDuration) {
        if (MusicPlayerActivity.echoFx != 0) {
            BASS.BASS_ChannelRemoveFX(streamId, MusicPlayerActivity.echoFx);
        }
        MusicPlayerActivity.echoFx = BASS.BASS_ChannelSetFX(streamId, 65556, 0);  // BASS_FX_BFX_ECHO4

        BASS_FX.BASS_BFX_ECHO4 reverbParameter = new BASS_FX.BASS_BFX_ECHO4();
        reverbParameter.fDryMix = 0.999f;
        reverbParameter.fWetMix = 0.999f;
        reverbParameter.fFeedback = -0.7f;
        reverbParameter.fDelay = delayDuration;
        reverbParameter.bStereo = true;
        reverbParameter.lChannel = -1;

        BASS.BASS_FXSetParameters(MusicPlayerActivity.echoFx, reverbParameter);
    }

    /**
     * Same replace-then-add pattern for the reverb handle in MusicPlayerActivity.reverbFx, with
     * all five reverb values taken from the arguments.
     */
    public final void applyFreeverbFx(float dryMix, float wetMix, float roomSize, float damp, float width) {
        if (MusicPlayerActivity.reverbFx != 0) {
            BASS.BASS_ChannelRemoveFX(streamId, MusicPlayerActivity.reverbFx);
        }
        MusicPlayerActivity.reverbFx = BASS.BASS_ChannelSetFX(streamId, 65558, 0);

        BASS_FX.BASS_BFX_FREEVERB reverbParameter = new BASS_FX.BASS_BFX_FREEVERB();
        reverbParameter.fDryMix = dryMix;
        reverbParameter.fWetMix = wetMix;
        reverbParameter.fRoomSize = roomSize;
        reverbParameter.fDamp = damp;
        reverbParameter.fWidth = width;
        reverbParameter.lChannel = -1;

        BASS.BASS_FXSetParameters(MusicPlayerActivity.reverbFx, reverbParameter);
    }

    public final void applyRotateFx(float value, boolean enabled) {
        // Returns without any change unless MusicUtils.isSpeakerphoneOff() is true.
        if (!MusicUtils.isSpeakerphoneOff()) {
            return;
        }
        // The rate is a tenth of the argument: 0.8 becomes 0.08.
        value /= 10;
        Log.e("asdashjdhsa", " --- " + value);
        if (enabled) {
            if (MusicPlayerActivity.rotateFx != 0) {
                BASS.BASS_ChannelRemoveFX(streamId, MusicPlayerActivity.rotateFx);
            }
            MusicPlayerActivity.rotateFx = BASS.BASS_ChannelSetFX(streamId, 65536, 0);

            BASS_FX.BASS_BFX_ROTATE reverbParameter = new BASS_FX.BASS_BFX_ROTATE();
            reverbParameter.fRate = value;
            reverbParameter.lChannel = -1;

            BASS.BASS_FXSetParameters(MusicPlayerActivity.rotateFx, reverbParameter);
        } else {
            // Removes the stored handle but leaves its value in MusicPlayerActivity.rotateFx.
            BASS.BASS_ChannelRemoveFX(streamId, MusicPlayerActivity.rotateFx);
        }
    }

}
