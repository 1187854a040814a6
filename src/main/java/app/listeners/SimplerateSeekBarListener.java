/*
 * Handles user changes on the simplerate seek bar. It saves the value and its on flags through the
 * activity, updates the label, and calls setSimplerate with the raw progress.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

public class SimplerateSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MusicPlayerActivity activity;
    public final TextView label;

    public SimplerateSeekBarListener(MusicPlayerActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // Programmatic progress updates are ignored, so they neither save nor re-apply the value.
        if (fromUser) {
            activity.saveEffectValue("simplerate_val", (float)progress);
            activity.saveEffectValue("simplerate_on", 1.0f);
            activity.saveEffectValue("volume_on", 1.0f);
            activity.saveEffectValue("volume_type", 12.0f);
            // The label shows (progress + 60) / 10, so progress 0 reads 6.0 and progress 40 reads
            // 10.0. The raw progress, not the shown value, is what gets saved and applied.
            label.setText("Simplerate: " + ((progress + 60) / 10.0f));
            activity.setSimplerate((float)progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {}

    @Override
    public void onStopTrackingTouch(SeekBar s) {}
}
