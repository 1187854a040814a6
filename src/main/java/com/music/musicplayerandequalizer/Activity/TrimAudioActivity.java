/*
 * Cuts a section out of one audio file and saves it as a new file. onCreate shows a progress
 * dialog and starts TrimLoadThread, which fills soundFile and fileInfo; refreshView does nothing
 * until fileInfo is set. Marker drags, arrow keys and waveform taps all go through moveMarker,
 * which clamps startPos and endPos and redraws. Play opens a BASS stream on the input file once,
 * seeks to startPos and runs playTick every 50 ms until endPos. Save stops playback and posts a
 * title to TrimSaveHandler, and finishSave ends with RESULT_OK.
 */
package com.music.musicplayerandequalizer.Activity;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.TrimLoadThread;
import app.listeners.TrimSaveHandler;
import app.listeners.TrimSaveThread;
import app.player.PlayerController;
import app.state.PlaybackState;
import app.util.MusicUtils;
import app.util.SoundFile;
import app.util.Waveform;

import com.music.musicplayerandequalizer.Helpers.MarkerView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import java.io.File;
import java.util.Locale;

/**
 * Trims the song in MyApplication.selectedGenre (its genre is the file path): TrimLoadThread
 * decodes it, the waveform shows it between the start and end markers (drag them, or tap the
 * waveform to move the nearer one), Play plays the selection through BASS and Save writes it as a
 * new file through TrimSaveHandler and TrimSaveThread. The song lists start it for result 2002;
 * RESULT_OK (after a save) makes them re-query. Positions count the SoundFile's frames (see
 * Waveform).
 */
public class TrimAudioActivity extends AppCompatActivity implements MarkerView.OnMarkerChangeListener {
    // Set by the song lists before the start: where the song was picked, -1 for no playlist.
    public static boolean isFromPlaylist, isFromFavourite;
    public static int playlistId = -1;
    /**
     * Cleared in onCreate so that a file decoded for an earlier trim is not seen before the new
     * load fills it.
     */
    public static SoundFile soundFile;

    public File inputFile;
    public ProgressDialog progressDialog;
    public final Handler handler = new Handler();
    public TrimSaveHandler saveHandler;
    public TrimSaveThread saveThread;
    public String errorMessage, fileInfo;
    public TextView statusText, btnPlay;
    public Waveform waveformView;
    public MarkerView startMarker, endMarker;
    public boolean setupOnLoad = true, finishOnLoad, isDragging, playing;
    // offsetStart, offsetEnd and offsetCurrent hold the markers and the touch x where a drag began.
    public int maxPosition, startPos, endPos, playPos = -1, offsetStart, offsetEnd, offsetCurrent, stream;
    public int pendingCursor, pendingMarker, loadCounter; // reset by the load and save threads
    /**
     * A tap moves whichever marker is nearer, and the start marker wins a tie: with startPos 100
     * and endPos 500, a tap at 300 is 200 from each and moves the start marker to 300.
     */
    public final Waveform.WaveformListener waveformListener = position ->
            moveMarker(Math.abs(position - startPos) <= Math.abs(position - endPos) ? startMarker : endMarker, position);

    /**
     * Converts BASS's byte position to seconds and compares it with endPos in seconds, so the
     * preview stops at the end marker rather than at the end of the file; otherwise it moves the
     * play cursor and reschedules itself on handler.
     */
    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            double seconds = BASS.BASS_ChannelBytes2Seconds(stream, BASS.BASS_ChannelGetPosition(stream, BASS.BASS_POS_BYTE));
            if (seconds >= waveformView.pixelsToSeconds(endPos)) {
                stopPlayback();
                return;
            }
            playPos = waveformView.secondsToPixels(seconds);
            refreshView();
            handler.postDelayed(this, 50);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_audio);
        findViewById(R.id.txtBack).setOnClickListener(view -> finish());
        statusText = findViewById(R.id.txtInfo);
        waveformView = findViewById(R.id.waveform);
        startMarker = findViewById(R.id.markerStart);
        endMarker = findViewById(R.id.markerEnd);
        startMarker.setListener(this);
        endMarker.setListener(this);
        // Marker positions depend on the waveform's size, so every layout change places them
        // again.
        waveformView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> refreshView());
        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(view -> {
            if (playing) {
                stopPlayback();
            } else {
                startPlayback();
            }
        });
        saveHandler = new TrimSaveHandler(this);
        findViewById(R.id.btnSave).setOnClickListener(view -> {
            stopPlayback();
            // TrimSaveHandler receives message 0 whose object is the title: the selected entry's
            // artistName field followed by " trim".
            Message.obtain(saveHandler, 0, MyApplication.selectedGenre.artistName + " trim").sendToTarget();
        });

        inputFile = new File(MyApplication.selectedGenre.genre);
        soundFile = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("Loading..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The load reports progress as a fraction, scaled here to the dialog's 0..100; the
        // callback returns true on every update.
        new TrimLoadThread(this, fraction -> {
            progressDialog.setProgress((int) (fraction * 100));
            return true;
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the preview, so the BASS channel does not go on playing behind
        // another screen.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // startPlayback creates the stream lazily and reuses it, so it is freed only here, and
        // only if one was made.
        if (stream != 0) {
            BASS.BASS_StreamFree(stream);
            stream = 0;
        }
        super.onDestroy();
    }

    public void refreshView() {
        // fileInfo is set once TrimLoadThread has handed the SoundFile to the waveform.
        if (fileInfo == null) {
            return;
        }
        // Centres each marker view on its position by subtracting half the marker's width from the
        // screen x of that position.
        startMarker.setTranslationX(waveformView.toScreen(startPos) - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(waveformView.toScreen(endPos) - endMarker.getWidth() / 2f);
        waveformView.setSelection(startPos, endPos, playPos);
        statusText.setText(fileInfo + "\n" + formatTime(startPos) + " - " + formatTime(endPos) + " " + getString(R.string.time_seconds));
    }

    public String formatTime(int position) {
        // Locale.US keeps a point as the decimal mark whatever the device locale; for example,
        // 3.456 s shows as 3.46.
        return String.format(Locale.US, "%.2f", waveformView.pixelsToSeconds(position));
    }

    /**
     * Keeps 0 <= startPos <= endPos <= maxPosition, so neither marker can pass the other: with
     * endPos 500, dragging the start to 650 leaves startPos at 500.
     */
    private void moveMarker(MarkerView marker, int position) {
        if (marker == startMarker) {
            startPos = Math.max(0, Math.min(position, endPos));
        } else {
            endPos = Math.max(startPos, Math.min(position, maxPosition));
        }
        refreshView();
    }

    private void startPlayback() {
        // The main player is paused first so that it and the preview do not sound at the same
        // time.
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().pausePlayback(PlaybackState.currentSong, this);
        }
        if (stream == 0) {
            stream = BASS.BASS_StreamCreateFile(inputFile.getAbsolutePath(), 0, 0, 0);
        }
        // Every start seeks to startPos, so Play after Stop replays the selection from the start
        // marker instead of resuming where it stopped.
        BASS.BASS_ChannelSetPosition(stream, BASS.BASS_ChannelSeconds2Bytes(stream, waveformView.pixelsToSeconds(startPos)), BASS.BASS_POS_BYTE);
        BASS.BASS_ChannelPlay(stream, false);
        playing = true;
        btnPlay.setText("Stop");
        handler.post(playTick);
    }

    private void stopPlayback() {
        // Pauses only while playing, since stream is still 0 if Play has never been pressed.
        if (playing) {
            BASS.BASS_ChannelPause(stream);
        }
        playing = false;
        // Resets playPos to the -1 it starts with and stops the tick before the final redraw.
        playPos = -1;
        handler.removeCallbacks(playTick);
        btnPlay.setText("Play");
        refreshView();
    }

    /**
     * Logs only when an exception is given. The dialog cannot be cancelled and its OK closes the
     * activity, so every error shown here ends the trim.
     */
    public static void showError(TrimAudioActivity activity, Exception e, CharSequence message) {
        if (e != null) {
            Log.e("TrimAudioActivity", "Error: " + message, e);
        }
        new AlertDialog.Builder(activity).setTitle("Error").setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish()).show();
    }

    public static void showError(TrimAudioActivity activity, Exception e, int messageId) {
        showError(activity, e, activity.getResources().getText(messageId));
    }

    /** A free path beside the input file named after title, or null when none of 100 is free. */
    public static String getOutputPath(TrimAudioActivity activity, CharSequence title, String extension) {
        // Characters that are not allowed in file names become underscores, so "A/B trim" becomes
        // "A_B trim". The loop then tries "name", "name 1" and so on up to "name 99".
        String name = title.toString().replaceAll("[\\\\/:*?\"<>|]", "_");
        for (int i = 0; i < 100; i++) {
            File file = new File(activity.inputFile.getParentFile(), name + (i > 0 ? " " + i : "") + extension);
            if (!file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /** Has the new file indexed, tells the caller (RESULT_OK) and closes. */
    public static void finishSave(TrimAudioActivity activity, CharSequence title, String path, int durationSeconds) {
        // Asks the media scanner to index the new file so that the lists' re-query after RESULT_OK
        // can include it.
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        Toast.makeText(activity, "Saved " + title + " (" + durationSeconds + " s)", Toast.LENGTH_SHORT).show();
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    public void onDragStart(MarkerView marker, float x) {
        isDragging = true;
        // Stores the touch x and both positions at the start of the drag; onDragMove works from
        // these rather than from the current positions, so rounding does not add up across moves.
        offsetCurrent = (int) x;
        offsetStart = startPos;
        offsetEnd = endPos;
    }

    @Override
    public void onDragMove(MarkerView marker, float x) {
        // Converts the finger's travel in pixels into positions through maxPosition / waveform
        // width, in float before the int cast: a 100 px move on a 1000 px waveform with
        // maxPosition 5000 gives a delta of 500.
        int delta = (int) ((x - offsetCurrent) * maxPosition / waveformView.getWidth());
        moveMarker(marker, (marker == startMarker ? offsetStart : offsetEnd) + delta);
    }

    @Override
    public void onDragEnd(MarkerView marker) {
        isDragging = false;
    }

    @Override
    public void onLeftKey(MarkerView marker, int step) {
        // Arrow keys move the focused marker by step positions and are clamped like drags.
        moveMarker(marker, (marker == startMarker ? startPos : endPos) - step);
    }

    @Override
    public void onRightKey(MarkerView marker, int step) {
        moveMarker(marker, (marker == startMarker ? startPos : endPos) + step);
    }

    /**
     * OnMarkerChangeListener declares these callbacks, and nothing is needed for these events.
     */
    @Override
    public void onCenterKey(MarkerView marker) {
    }

    @Override
    public void onDraw2() {
    }

    @Override
    public void onFocusGained(MarkerView marker) {
    }

    @Override
    public void onKeyReleased() {
    }
}
