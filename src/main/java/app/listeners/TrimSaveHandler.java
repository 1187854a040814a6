/*
 * Handles a save request message. It takes the title from the message object, converts the current
 * start and end pixel positions to seconds and then frames, shows a non-cancelable spinner, and
 * starts a TrimSaveThread that does the writing.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.music.musicplayerandequalizer.Activity.TrimAudioActivity;

public class TrimSaveHandler extends Handler {

    public final TrimAudioActivity activity;

    @Override
    public void handleMessage(Message response) {
        // obj must be a CharSequence, or the cast throws.
        CharSequence title = (CharSequence) response.obj;
        activity.loadCounter = 0;
        final double startTime = activity.waveformView.pixelsToSeconds(activity.startPos);
        final double endTime = activity.waveformView.pixelsToSeconds(activity.endPos);
        final int startFrame = activity.waveformView.secondsToFrames(startTime);
        final int endFrame = activity.waveformView.secondsToFrames(endTime);
        // Rounds the length to the nearest second, so 3.6 s gives 4; the result is passed as the
        // thread's mode argument.
        final int duration = (int) (endTime - startTime + 0.5);

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setTitle("Saving..");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        activity.saveThread = new TrimSaveThread(activity, title, startFrame, endFrame, duration);
        activity.saveThread.start();
    }

    public TrimSaveHandler(TrimAudioActivity activity) {
        super();
        this.activity = activity;
    }
}
