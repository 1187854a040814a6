/*
 * Seek bar listener that stores each volume progress value under "volume_value" and passes the
 * same integer to the fragment's setVolumePercent.
 */
package app.album;

import android.widget.SeekBar;

import com.music.musicplayerandequalizer.MyApplication;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VolumeFragment volumeController;

    public VolumeSeekBarListener(VolumeFragment volumeController) {
        this.volumeController = volumeController;
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {}

    @Override
    public void onStopTrackingTouch(SeekBar s) {}

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // The value is saved before it is applied, on every change, whether or not the user made
        // it.
        MyApplication.saveEqualizerValue("volume_value", (float) progress);
        volumeController.setVolumePercent(progress);
    }
}
