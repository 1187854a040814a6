/*
 * Full-screen drive-mode player with a one-time safety screen, the current song's text, a progress
 * bar, and controls for play/pause, previous, next, favourite, shuffle and repeat. updatePlayerUi
 * finds every view, reads state from PlaybackState and PlayerController, and sets all click
 * handlers. It runs from onCreate, after previous/next taps, and from onTrackSelected. The
 * activity registers as PlayerController.primaryListener, so its callbacks flip the play/pause
 * icon or rebuild the screen. A Handler re-posts a progress runnable every 100 ms while playback
 * continues.
 */
package com.music.musicplayerandequalizer.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.MusicDbHelper;
import app.core.StateListener;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.state.PlaybackState;
import app.util.MusicUtils;

import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;

public class DriveModeActivity extends AppCompatActivity implements StateListener {
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on that thread.
     */
    public Handler handler = new Handler();
    public ImageView playPauseButton;
    public Runnable progressUpdater;
    /**
     * Created in onCreate before updatePlayerUi, which reads it in several places.
     */
    public MusicDbHelper playbackQueue;

    /**
     * Safe to call again: setOnClickListener keeps one listener per view, so each call replaces
     * the handlers instead of adding more.
     */
    public final void updatePlayerUi() {
        RelativeLayout safetyLayout = (RelativeLayout) findViewById(R.id.relSafety);
        LinearLayout llPlayerParent = (LinearLayout) findViewById(R.id.llPlayer);
        PrefsManager settings = new PrefsManager(this);
        // The flag defaults to false, so the safety screen shows until OK is pressed once. Cancel
        // closes the activity without saving the flag.
        if (settings.prefs.getBoolean(settings.isDriveModeSafetyScreenShownKey, false)) {
            llPlayerParent.setVisibility(View.VISIBLE);
            safetyLayout.setVisibility(View.GONE);
        } else {
            llPlayerParent.setVisibility(View.GONE);
            safetyLayout.setVisibility(View.VISIBLE);
        }
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        Button btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(view -> finish());
        btnOk.setOnClickListener(view -> {
            settings.editor.putBoolean(settings.isDriveModeSafetyScreenShownKey, true).commit();
            llPlayerParent.setVisibility(View.VISIBLE);
            safetyLayout.setVisibility(View.GONE);
        });
        ((ImageView) findViewById(R.id.imgClose)).setOnClickListener(view -> finish());
        TypedValue tv = new TypedValue();
        // The resolved theme color tints shuffle and repeat while they are on.
        getTheme().resolveAttribute(R.attr.shuffleBgColor, tv, true);
        int primary = tv.data;
        ((ImageView) findViewById(R.id.imgQue)).setOnClickListener(view -> startActivity(new Intent(this, QueueActivity.class)));
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView txtArtist = (TextView) findViewById(R.id.txtArtist);
        RelativeLayout relPlay = (RelativeLayout) findViewById(R.id.relPlaypause);
        playPauseButton = (ImageView) findViewById(R.id.imgPlayPause);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Duration and position are cast to int, so the bar counts whole seconds.
        progressBar.setMax((int) PlayerController.getDurationSeconds());
        progressBar.setProgress((int) PlayerController.getPositionSeconds());
        // Updates the bar, then re-posts itself only while playing. removeCallbacks first keeps a
        // single pending copy. After a pause, the next run sets the bar once and stops.
        this.progressUpdater = () -> {
            runOnUiThread(() -> progressBar.setProgress((int) PlayerController.getPositionSeconds()));
            if (PlayerController.getInstance().isPlaying()) {
                this.handler.removeCallbacks(this.progressUpdater);
                this.handler.postDelayed(this.progressUpdater, 100);
            }
        };
        ImageView imgPre = (ImageView) findViewById(R.id.imgPrev);
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
        ImageView imgFav = (ImageView) findViewById(R.id.imgFav);
        ImageView imgShuffle = (ImageView) findViewById(R.id.imgShuffle);
        ImageView imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        Log.e("sadsajdlksahdsa", " ---  " + (PlaybackState.currentSong != null ? PlaybackState.currentSong.artistName : null));
        if (PlaybackState.currentSong != null) {
            txtTitle.setText(PlaybackState.currentSong.artistName);
            txtArtist.setText(PlaybackState.currentSong.albumName);
            // This branch runs whenever PlaybackState.currentSong is set, but it reads PlayerController's current
            // song, which must then be non-null.
            if (this.playbackQueue.getSongById(PlayerController.getInstance().getCurrentSong().albumId).hasArtwork) {
                imgFav.setSelected(true);
            } else {
                imgFav.setSelected(false);
            }
            progressBar.setMax((int) PlayerController.getDurationSeconds());
            progressBar.setProgress((int) PlayerController.getPositionSeconds());
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        // In this class, selected marks the paused state: onPlaybackPaused selects the button and
        // onPlay clears it.
        if (PlayerController.getInstance().isPlaying()) {
            this.playPauseButton.setSelected(false);
            this.handler.postDelayed(this.progressUpdater, 100);
        } else {
            this.playPauseButton.setSelected(true);
        }
        if (PlaybackState.isShuffleOn(this)) {
            imgShuffle.setColorFilter(primary);
        } else {
            // -1 is Color.WHITE, the tint for the off state.
            imgShuffle.setColorFilter(-1);
        }
        if (PlaybackState.isRepeatOn(this)) {
            imgRepeat.setColorFilter(primary);
        } else {
            imgRepeat.setColorFilter(-1);
        }
        // With no current song, only the icon flips. Otherwise unselecting stores flag 0 for the
        // song's albumId, and selecting adds a one-element list to favourites.
        imgFav.setOnClickListener(view -> {
            if (PlaybackState.currentSong == null) {
                imgFav.setSelected(!imgFav.isSelected());
            } else if (imgFav.isSelected()) {
                imgFav.setSelected(false);
                this.playbackQueue.setFavouriteFlag(0, PlaybackState.currentSong.albumId);
            } else {
                imgFav.setSelected(true);
                ArrayList<SongInfo> songList = new ArrayList<>();
                songList.add(PlaybackState.currentSong);
                this.playbackQueue.addSongsToFavourites(songList);
            }
        });
        imgPre.setOnClickListener(view -> {
            PlayerController.getInstance().playPrevious(this);
            updatePlayerUi();
        });
        imgNext.setOnClickListener(view -> {
            PlayerController.getInstance().autoAdvance(this);
            updatePlayerUi();
        });
        relPlay.setOnClickListener(view -> {
            // Selected means paused, so this tap starts or resumes playback and the later branch
            // pauses.
            if (this.playPauseButton.isSelected()) {
                this.playPauseButton.setSelected(false);
                // When nothing is loaded yet, playback falls back to the first key of
                // MyApplication.genresById if PlaybackState.currentSong is unset, then builds the queue and starts it.
                // Otherwise the current song resumes.
                if (PlayerController.getInstance().getCurrentSong() == null && MyApplication.genresById.size() > 0) {
                    Object[] tmpKeys = MyApplication.genresById.keySet().toArray();
                    if (PlaybackState.currentSong == null) {
                        PlaybackState.currentSong = MyApplication.genresById.get(tmpKeys[0]);
                    }
                    // If the current song is the first entry, a player that is already playing is
                    // paused. Otherwise the queue is rebuilt and that song starts.
                    if (MyApplication.genresById.get(tmpKeys[0]).albumId == PlaybackState.currentSong.albumId) {
                        if (PlayerController.getInstance().isPlaying()) {
                            PlayerController.getInstance().pausePlayback(PlaybackState.currentSong, this);
                        } else {
                            // Depending on the preference, the queue gets either the single song
                            // or every song, and MyApplication.songsCursor is then replaced with
                            // the queue cursor.
                            if (settings.isSongClickAddToQueue()) {
                                this.playbackQueue.queueSong(PlaybackState.currentSong.albumId);
                            } else {
                                this.playbackQueue.queueAllSongs();
                            }
                            MyApplication.songsCursor = this.playbackQueue.getQueueCursor();
                            // Set to 0 immediately after the queue cursor is replaced, before
                            // playSongWithCheck.
                            PlayerController.getInstance().songIndex = 0;
                            PlayerController.getInstance().playSongWithCheck(this, PlaybackState.currentSong);
                            if (settings.isSongClickOpenPlayingPage()) {
                                startActivity(new Intent(this, MusicPlayerActivity.class));
                            }
                        }
                    } else {
                        if (settings.isSongClickAddToQueue()) {
                            this.playbackQueue.queueSong(PlaybackState.currentSong.albumId);
                        } else {
                            this.playbackQueue.queueAllSongs();
                        }
                        MyApplication.songsCursor = this.playbackQueue.getQueueCursor();
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(this, PlaybackState.currentSong);
                        if (settings.isSongClickOpenPlayingPage()) {
                            startActivity(new Intent(this, MusicPlayerActivity.class));
                        }
                    }
                } else {
                    // A song is already loaded in the player, so it resumes.
                    PlayerController.getInstance().playSong(this, PlayerController.getInstance().getCurrentSong());
                }
                // Restarts the progress loop, with only one copy pending.
                this.handler.removeCallbacks(this.progressUpdater);
                this.handler.postDelayed(this.progressUpdater, 100);
                return;
            }
            this.playPauseButton.setSelected(true);
            PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), this);
        });
        imgShuffle.setOnClickListener(view -> {
            int tintColor = primary;
            if (PlaybackState.isShuffleOn(this)) {
                PlaybackState.setShuffleOn(this, false);
                // The stored preference and PlayerController's static flag change together. The
                // tint is the theme color when on and white when off.
                PlayerController.restartOnEnd = false;
                tintColor = -1;
            } else {
                PlaybackState.setShuffleOn(this, true);
                PlayerController.restartOnEnd = true;
            }
            imgShuffle.setColorFilter(tintColor);
        });
        imgRepeat.setOnClickListener(view -> {
            int tintColor = primary;
            if (PlaybackState.isRepeatOn(this)) {
                PlaybackState.setRepeatOn(this, false);
                // Same pairing for repeat: the preference and PlayerController.repeatSong are set
                // to the same value.
                PlayerController.repeatSong = false;
                tintColor = -1;
            } else {
                PlaybackState.setRepeatOn(this, true);
                PlayerController.repeatSong = true;
            }
            imgRepeat.setColorFilter(tintColor);
        });
    }

    @Override
    public void onPlaybackPaused() {
        runOnUiThread(() -> this.playPauseButton.setSelected(true));
    }

    @Override
    public void onPlay() {
        runOnUiThread(() -> this.playPauseButton.setSelected(false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Immersive full-screen flags hide the navigation and status bars before the layout is
        // set.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= 28) {
            // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets content extend into a
            // display cutout on API 28 and later.
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivemode);
        // Registered before the screen is built, so play/pause and track changes are reported
        // here.
        PlayerController.primaryListener = this;
        this.playbackQueue = new MusicDbHelper(this);
        updatePlayerUi();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer registration is kept.
        if (PlayerController.primaryListener == this) {
            PlayerController.primaryListener = null;
        }
        // Drops the pending progress runnable so it cannot run after destroy.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onTrackSelected(SongInfo currSong) {
        Log.e("sadsahdkjsahda", " ---songh changed ");
        // The new song is stored first, then the whole screen is rebuilt. runOnUiThread lets this
        // callback arrive on any thread.
        PlaybackState.currentSong = currSong;
        runOnUiThread(this::updatePlayerUi);
    }
}
