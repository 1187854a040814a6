/*
 * Writes the selected frame range of the shared SoundFile to a new file named from the title,
 * trying MP3 first and then WAV. It reloads the written file to check that it decodes, and finally
 * posts finishSave to the activity's handler. Every failure path posts an error through the
 * handler and returns; error dialogs and status text are shown through the handler or
 * runOnUiThread because this runs off the main thread.
 */
package app.listeners;

import android.util.Log;

import app.util.SoundFile;

import com.music.musicplayerandequalizer.Activity.TrimAudioActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class TrimSaveThread extends Thread {

    public final TrimAudioActivity activity;

    public final CharSequence title;
    public final int startFrame;
    public final int endFrame;
    /**
     * Not used here except to be forwarded to finishSave.
     */
    public final int mode;

    @Override
    public void run() {

        // A null path means no unused file name was found for this title.
        String outPath = TrimAudioActivity.getOutputPath(activity, title, ".mp3");

        if (outPath == null) {
            final Runnable runnable = new Runnable() {
                public void run() {
                    TrimAudioActivity.showError(activity, new Exception(), R.string.no_unique_filename);
                }
            };
            activity.handler.post(runnable);
            return;
        }

        // Try MP3 first.
        File outFile = new File(outPath);
        // Set when the MP3 write throws; it decides whether a WAV attempt follows.
        Boolean fallbackToWAV = false;
        try {
            // The length is a frame count, so frames 1000 to 1500 write 500 frames starting at
            // frame 1000.
            TrimAudioActivity.soundFile.writeMp3(outFile, startFrame, endFrame - startFrame);
        } catch (Exception e) {
            // A failed write can leave a partial file, so it is removed before the WAV attempt.
            if (outFile.exists()) {
                outFile.delete();
            }

            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            Log.e("Ringdroid", "Error: Failed to create " + outPath);
            Log.e("Ringdroid", writer.toString());
            // writing MP3 failed, so falling back to wav.
            fallbackToWAV = true;
        }

        if (fallbackToWAV) {
            // Try to save as .wav

            outPath = TrimAudioActivity.getOutputPath(activity, title, ".wav");

            // Same no-unique-name error as for MP3; nothing has been written to a WAV path yet.
            if (outPath == null) {
                final Runnable runnable = new Runnable() {
                    public void run() {
                        TrimAudioActivity.showError(activity, new Exception(), R.string.no_unique_filename);
                    }
                };
                activity.handler.post(runnable);

                return;
            }

            outFile = new File(outPath);
            try {
                TrimAudioActivity.soundFile.writeWav(outFile, startFrame, endFrame - startFrame);
            } catch (Exception e) {

                // Creating the .wav file also failed. Stop the progress dialog, show an
                // error message and exit.
                activity.progressDialog.dismiss();
                if (outFile.exists()) {
                    outFile.delete();
                }
                // Stored on the activity so the posted runnable can read it.
                activity.errorMessage = e.toString();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.statusText.setText(activity.errorMessage);
                    }
                });

                CharSequence errorMessage;
                Exception finalException;
                // Only this exact message maps to the no-space text and passes a null exception;
                // any other failure shows the write error with its exception.
                if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
                    errorMessage = activity.getResources().getText(R.string.no_space_error);
                    finalException = null;
                } else {
                    errorMessage = activity.getResources().getText(R.string.write_error);
                    finalException = e;
                }

                final CharSequence finalErrorMessage = errorMessage;
                final Exception finalException2 = finalException;
                final Runnable runnable = new Runnable() {
                    public void run() {
                        TrimAudioActivity.showError(activity, finalException2, finalErrorMessage);
                    }
                };
                activity.handler.post(runnable);

                return;
            }
        }

        // Try to load the new file to make sure it worked
        try {
            final SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double frac) {
                    // Progress is not tracked while reloading the saved file.
                    return true;  // Keep going
                }
            };
            // The decoded result is discarded; only whether decoding throws matters.
            SoundFile.create(outPath, listener);
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            e.printStackTrace();
            activity.errorMessage = e.toString();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.statusText.setText(activity.errorMessage);
                }
            });

            final Runnable runnable = new Runnable() {
                public void run() {
                    TrimAudioActivity.showError(activity, e, activity.getResources().getText(R.string.write_error));
                }
            };
            activity.handler.post(runnable);

            return;
        }

        // Dismissed only after the check passes, so the spinner covers the whole save.
        activity.progressDialog.dismiss();

        final String finalOutputPath = outPath;
        final Runnable runnable = new Runnable() {
            public void run() {
                // mode carries the handler's rounded duration through unchanged.
                TrimAudioActivity.finishSave(activity, title, finalOutputPath, mode);
            }
        };
        activity.handler.post(runnable);
    }

    public TrimSaveThread(TrimAudioActivity activity, CharSequence title, int startFrame, int endFrame, int mode) {
        super();
        this.activity = activity;
        this.title = title;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.mode = mode;
    }
}
