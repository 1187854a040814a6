/*
 * Responds to amplifier seek bar moves: each progress change is stored under "amplifier_val", set
 * back onto the held seek bar, and passed to MusicUtils.setVolumeFx as a float.
 */
package app.album;

import android.widget.SeekBar;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.MyApplication;

public class AmplifierSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBar seekBar;

    public AmplifierSeekBarListener(VolumeFragment fragment, SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {}

    @Override
    public void onStopTrackingTouch(SeekBar s) {}

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // Runs for user and programmatic changes alike, because fromUser is never checked.
        MyApplication.saveEqualizerValue("amplifier_val", (float) progress);
        seekBar.setProgress(progress);
        MusicUtils.setVolumeFx((float) progress, true);
    }
}
