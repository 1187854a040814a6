/*
 * Background thread that decodes the activity's input file into the shared static SoundFile, then
 * posts UI work to the activity's handler. On a null decode or an exception it dismisses the
 * progress dialog, posts an error and stops. On success it either sets up the waveform with an
 * initial selection or finishes the activity, depending on the setupOnLoad and finishOnLoad flags.
 */
package app.listeners;

import android.util.Log;

import app.util.SoundFile;

import com.music.musicplayerandequalizer.Activity.TrimAudioActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

public class TrimLoadThread extends Thread {

    public final TrimAudioActivity activity;
    public final SoundFile.ProgressListener listener;

    @Override
    public void run() {

        try {
            // The listener receives progress during decoding. The result is stored on
            // TrimAudioActivity, where the save thread later reads it too.
            TrimAudioActivity.soundFile = SoundFile.create(activity.inputFile.getAbsolutePath(), listener);
            if (TrimAudioActivity.soundFile == null) {
                activity.progressDialog.dismiss();
                String name = activity.inputFile.getName().toLowerCase();
                String[] components = name.split("\\.");
                String err;
                // The error names the extension: "song" splits into one part and gets the
                // no-extension text, while "track.abc.xyz" reports "xyz".
                if (components.length < 2) {
                    err = activity.getResources().getString(R.string.no_extension_error);
                } else {
                    err = activity.getResources().getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                }
                final String finalErr = err;
                final Runnable runnable = new Runnable() {
                    public void run() {
                        TrimAudioActivity.showError(activity, new Exception(), finalErr);
                    }
                };
                activity.handler.post(runnable);
                return;
            }
            Log.e("SADasdsadasd", " --- >  " + TrimAudioActivity.soundFile);

        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            e.printStackTrace();
            // Stored on the activity so the UI runnable below can read it.
            activity.errorMessage = e.toString();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.statusText.setText(activity.errorMessage);
                }
            });
            final Runnable runnable = new Runnable() {
                public void run() {
                    TrimAudioActivity.showError(activity, e, activity.getResources().getText(R.string.read_error));
                }
            };
            activity.handler.post(runnable);
            return;
        }
        activity.progressDialog.dismiss();

        // setupOnLoad is checked first, so with both flags set the activity is not finished.
        if (activity.setupOnLoad) {
            final Runnable runnable = new Runnable() {
                public void run() {
                    SoundFile soundFile = TrimAudioActivity.soundFile;
                    activity.waveformView.setSoundFile(soundFile);
                    activity.waveformView.setListener(activity.waveformListener);
                    activity.maxPosition = activity.waveformView.getMaxPosition();
                    // Resets cursor, marker, drag and offset state before the new file is shown.
                    activity.pendingCursor = -1;
                    activity.pendingMarker = -1;
                    activity.isDragging = false;
                    activity.offsetStart = 0;
                    activity.offsetEnd = 0;
                    activity.offsetCurrent = 0;
                    activity.startPos = activity.waveformView.secondsToPixels(0.0);
                    // The initial selection is the first 15 seconds, clamped to the waveform end,
                    // so a 10 s file selects all of it.
                    activity.endPos = activity.waveformView.secondsToPixels(15.0);
                    if (activity.endPos > activity.maxPosition)
                        activity.endPos = activity.maxPosition;
                    // The status line joins the file type, sample rate, average bitrate and
                    // formatted length.
                    activity.fileInfo = soundFile.getFiletype() + ", " + soundFile.getSampleRate() + " Hz, " + soundFile.getAvgBitrateKbps() + " kbps, " + activity.formatTime(activity.maxPosition) + " " + activity.getResources().getString(R.string.time_seconds);
                    activity.statusText.setText(activity.fileInfo);
                    activity.refreshView();
                }
            };
            activity.handler.post(runnable);
        } else if (activity.finishOnLoad) {
            activity.finish();
        }
    }

    public TrimLoadThread(TrimAudioActivity activity, SoundFile.ProgressListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }
}
