/*
 * Shows a draggable floating overlay window with synced lyrics and playback buttons for the
 * current song, on top of other apps. onCreate inflates the overlay, adds it through the
 * WindowManager, loads the song's lyrics and wires the buttons, then registers itself as
 * PlayerController.secondaryListener. The track, play and pause callbacks refresh the view, and
 * progressTicker keeps the lyrics scrolled to the playback position. All view work happens on the
 * main thread, and onDestroy undoes the registration, the ticker and the overlay.
 */
package com.music.musicplayerandequalizer.LyricalView;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.core.StateListener;
import app.model.SongInfo;
import app.model.sort.SortableEntry;
import app.prefs.PrefsManager;
import app.state.PlaybackState;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import app.player.PlayerController;

import java.io.File;
import java.util.List;

/**
 * Acts as a started service and as the player's listener; the views it touches only exist after
 * onCreate has inflated rootView.
 */
public class FloatingLyricsService extends Service implements StateListener {
    public View rootView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public PrefsManager mediaLibrary;
    public LrcView lyricsView;

    /**
     * Created while the service is constructed on the main thread, so its posts run on the main
     * looper; the listener callbacks rely on this to hop threads.
     */
    public Handler handler = new Handler();
    /**
     * Stays null when no lyric file was found; progressTicker checks this to decide whether to
     * keep rescheduling.
     */
    public List<SortableEntry> lyricLines = null;
    public ImageView pauseButton, playButton;

    /**
     * Returning null means the service cannot be bound and only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onTrackSelected(SongInfo musicInfo) {
        // The engine's end sync calls the listener on its own thread; views change on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> onTrackSelected(musicInfo));
            return;
        }
        // The default lyric path is the song's genre string with ".mp3" replaced by ".lrc", so
        // "/music/a.mp3" becomes "/music/a.lrc"; a string without ".mp3" is used as it is.
        File lrsLocation = new File(musicInfo.genre.replace(".mp3", ".lrc"));
        lyricsView = (LrcView) rootView.findViewById(R.id.lrcView);

        // A file stored in the preferences for this albumId takes priority over the derived path.
        if (mediaLibrary.getLrcFiles().containsKey(musicInfo.albumId))
            lrsLocation = new File(mediaLibrary.getLrcFiles().get(musicInfo.albumId));

        if (lrsLocation.exists()) {
            lyricLines = PlaybackState.parseLrc(lrsLocation);
            lyricsView.setLrcData(lyricLines);
        } else {
            lyricLines = null;
            lyricsView.setEmptyHint("Click to find lyrics");
        }


        // Removing the ticker before posting it again keeps a single ticker running, so repeated
        // track changes don't pile up extra updates.
        if (lyricLines != null) {
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 100);
        } else {
            handler.removeCallbacks(progressTicker);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Inflating with a null parent is needed because the view's only parent is the overlay
        // window added below.
        rootView = LayoutInflater.from(this).inflate(R.layout.floating_lyrics, null);

        int LAYOUT_FLAG;
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath while the overlay still
        // receives its own touches; WRAP_CONTENT sizes the window to the layout.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The window exists from here on, and onDestroy must remove it again.
        windowManager.addView(rootView, layoutParams);

        // Lets the user drag the floating window around the screen
        rootView.findViewById(R.id.relMain).setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchDownRawX, touchDownRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchDownRawX = event.getRawX();
                        touchDownRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // The window moves by the finger's raw-screen offset since ACTION_DOWN: a
                        // window at x=50 touched at rawX 200 and dragged to 260 ends at x=110.
                        layoutParams.x = startX + (int) (event.getRawX() - touchDownRawX);
                        layoutParams.y = startY + (int) (event.getRawY() - touchDownRawY);
                        windowManager.updateViewLayout(rootView, layoutParams);
                        return true;
                }

                return false;
            }
        });


        mediaLibrary = new PrefsManager(this);

        // Same lookup as in onTrackSelected, done for the song already playing when the overlay
        // opens.
        File lrsLocation = new File(PlayerController.getInstance().getCurrentSong().genre.replace(".mp3", ".lrc"));
        lyricsView = (LrcView) rootView.findViewById(R.id.lrcView);

        Log.e("dsaskjdhsjdk", " --- " + PlayerController.getInstance().getCurrentSong().albumId);
        if (mediaLibrary.getLrcFiles().containsKey(PlayerController.getInstance().getCurrentSong().albumId))
            lrsLocation = new File(mediaLibrary.getLrcFiles().get(PlayerController.getInstance().getCurrentSong().albumId));

        Log.e("dsaskjdhsjdk", " file--- " + lrsLocation.getAbsolutePath());

        // Registering here makes later track, play and pause changes reach this overlay.
        PlayerController.secondaryListener = this;

        // Without a file the lyrics view keeps its default state; no empty hint is set here.
        if (lrsLocation.exists()) {
            lyricLines = PlaybackState.parseLrc(lrsLocation);
            lyricsView.setLrcData(lyricLines);
        }

        // The indicator line's time is in milliseconds and seekTo takes seconds, so 83500 becomes
        // 83.
        lyricsView.setOnPlayIndicatorLineListener((time, content) -> {
                    PlayerController.seekTo((int) (time / 1000));
                }
        );


        // Starts the ticker at once; if no lyrics were loaded, its first run does not reschedule
        // and the ticker stops.
        handler.post(progressTicker);


        ImageView imgShuffle = (ImageView) rootView.findViewById(R.id.imgShuffle);
        ImageView imgRepeat = (ImageView) rootView.findViewById(R.id.imgRepeat);
        ImageView imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
        pauseButton = (ImageView) rootView.findViewById(R.id.imgPause);
        playButton = (ImageView) rootView.findViewById(R.id.imgPlay);

        ImageView imgNext = (ImageView) rootView.findViewById(R.id.imgNext);
        ImageView imgPrevious = (ImageView) rootView.findViewById(R.id.imgPrev);

        imgPrevious.setOnClickListener(view -> PlayerController.getInstance().playPrevious(getApplicationContext()));
        imgNext.setOnClickListener(view -> PlayerController.getInstance().autoAdvance(getApplicationContext()));

        // The tints only reflect the saved preferences when the overlay opens; the click handlers
        // below keep them updated afterwards.
        if (PlaybackState.isRepeatOn(this)) {
            imgRepeat.setColorFilter(MainActivity.shuffleBgColor);
        } else {
            imgRepeat.setColorFilter(Color.WHITE);
        }

        if (PlaybackState.isShuffleOn(this)) {
            imgShuffle.setColorFilter(MainActivity.shuffleBgColor);
        } else {
            imgShuffle.setColorFilter(Color.WHITE);
        }

        // The play and pause buttons are shown one at a time, matching the player's current state.
        if (PlayerController.getInstance().isPlaying()) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }




        // Stopping the service leads to onDestroy, which removes the window.
        imgClose.setOnClickListener(view -> stopSelf());


        // Each toggle updates both the saved preference and the PlayerController static flag,
        // keeping the two in step, then recolours the icon.
        imgShuffle.setOnClickListener(view -> {
            if (PlaybackState.isShuffleOn(getApplicationContext())) {
                PlaybackState.setShuffleOn(getApplicationContext(), false);
                PlayerController.restartOnEnd = false;
                imgShuffle.setColorFilter(Color.WHITE);

            } else {
                PlaybackState.setShuffleOn(getApplicationContext(), true);
                PlayerController.restartOnEnd = true;
                imgShuffle.setColorFilter(MainActivity.shuffleBgColor);
            }
        });

        imgRepeat.setOnClickListener(view -> {

            if (PlaybackState.isRepeatOn(getApplicationContext())) {
                PlaybackState.setRepeatOn(getApplicationContext(), false);
                PlayerController.repeatSong = false;
                imgRepeat.setColorFilter(Color.WHITE);

            } else {
                PlaybackState.setRepeatOn(getApplicationContext(), true);
                PlayerController.repeatSong = true;
                imgRepeat.setColorFilter(MainActivity.shuffleBgColor);
            }
        });

        // Swaps the buttons right away instead of waiting for the onPlay callback, and tells the
        // lyrics view that playback resumed.
        playButton.setOnClickListener(view -> {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            PlayerController.getInstance().playSong(getApplicationContext(), PlaybackState.currentSong);

            lyricsView.notifyPlaying();
        });

        pauseButton.setOnClickListener(view -> {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            PlayerController.getInstance().pausePlayback(PlaybackState.currentSong, getApplicationContext());
            lyricsView.notifyPaused();
        });

    }


    /**
     * The player may call this off the main thread, so the call is posted to the handler and runs
     * again on the main looper.
     */
    @Override
    public void onPlay() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::onPlay);
            return;
        }
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackPaused() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::onPlaybackPaused);
            return;
        }
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

    }

    /**
     * The window is removed after the ticker is cancelled, so no queued scroll runs against a view
     * that is no longer attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener only if it is still this instance, so a listener registered later is
        // not removed.
        if (PlayerController.secondaryListener == this)
            PlayerController.secondaryListener = null;
        handler.removeCallbacks(progressTicker);
        if (rootView != null)
            windowManager.removeView(rootView);
    }

    // Moves the lyrics to the current playback position every 100 ms while lyrics are loaded
    public Runnable progressTicker = new Runnable() {
        public void run() {
            // The cast is applied before multiplying, so a fractional position such as 12.7 s
            // becomes 12000 ms and the lyrics advance in whole seconds.
            int pos = (int) (PlayerController.getPositionSeconds()) * 1000;


            // Rescheduling only while lyrics are loaded is what stops the loop; onTrackSelected
            // starts it again when a song with lyrics begins.
            if (lyricLines != null) {
                lyricsView.scrollToTime(pos);
                handler.postDelayed(this, 100);
            }
        }
    };


}
