/*
 * Builds the audio effects screen, which reads each effect's on/off flag and level from
 * MyApplication.equalizerValues, sets the switches, knobs and seek bars to match, and then wires
 * listeners that save each change back and apply or remove the matching BASS effect on
 * PlayerController.streamId. The limiter switch gates three seek bars (autowah, compressor,
 * distortion), while the phaser and chorus each have their own switch and rotary knob. Presets are
 * applied through MusicUtils, keyed by a thumb position or knob progress. Effects are removed
 * through the static handles below.
 */
package app.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.player.PlayerController;
import app.util.MusicUtils;

import app.view.ViewUtils;

import com.music.musicplayerandequalizer.Helpers.RotateStepBar;
import com.music.musicplayerandequalizer.Helpers.TickSeekBar;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

public class EffectsFragment extends Fragment {

    /**
     * Effect handles on the current stream, where zero means there is nothing to remove; this
     * class only reads them, and a nonzero one is passed to BASS_ChannelRemoveFX when an effect is
     * turned off.
     */
    public static int phaserFx, chorusFx, autowahFx, compressFx, distortionFx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_limit, null);
        RotateStepBar rotatePhaser = fragView.findViewById(R.id.rotate_phaser);
        RotateStepBar rotate_chorus = fragView.findViewById(R.id.rotate_chorus);
        final TickSeekBar seekCompress = fragView.findViewById(R.id.seekCompress);
        final TickSeekBar seekAutowah = fragView.findViewById(R.id.seekAutowah);
        final TickSeekBar seekDistortion = fragView.findViewById(R.id.seekDistortion);
        final TextView txtCompress = fragView.findViewById(R.id.txtCompress);
        final TextView txtAutowah = fragView.findViewById(R.id.txtAutowah);
        final TextView txtDistortion = fragView.findViewById(R.id.txtDistortion);
        SwitchCompat switchPhaser = fragView.findViewById(R.id.switchPhaser);
        SwitchCompat switchChorus = fragView.findViewById(R.id.switchChorus);
        SwitchCompat switchLimiter = fragView.findViewById(R.id.switchSoundChanger);

        float opacity = 1.0f;
        // A stored "limit_on" of exactly 0 disables the three limiter seek bars and dims their
        // labels to half opacity, and any other value enables them at full opacity, matching what
        // the limiter switch listener does later.
        if (MyApplication.equalizerValues.get("limit_on") == 0.0f) {
            switchLimiter.setChecked(false);
            seekAutowah.setEnabled(false);
            seekCompress.setEnabled(false);
            seekDistortion.setEnabled(false);
            opacity = 0.5f;
        } else {
            switchLimiter.setChecked(true);
            seekAutowah.setEnabled(true);
            seekCompress.setEnabled(true);
            seekDistortion.setEnabled(true);
        }
        txtCompress.setAlpha(opacity);
        txtAutowah.setAlpha(opacity);
        txtDistortion.setAlpha(opacity);

        // The phaser and chorus knobs are enabled only when their stored flag is nonzero, so a
        // restored screen matches the last switch state.
        if (MyApplication.equalizerValues.get("phaser_on") == 0.0f) {
            rotatePhaser.setEnable(false);
            switchPhaser.setChecked(false);
        } else {
            rotatePhaser.setEnable(true);
            switchPhaser.setChecked(true);
        }
        if (MyApplication.equalizerValues.get("chorus_on") == 0.0f) {
            rotate_chorus.setEnable(false);
            switchChorus.setChecked(false);
        } else {
            rotate_chorus.setEnable(true);
            switchChorus.setChecked(true);
        }
        StringBuilder phaserBuilder = ViewUtils.toBuilder("");
        // The stored knob levels are floats, and the cast truncates them to the int progress the
        // knob takes, for example 3.7 becomes 3.
        rotatePhaser.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "phaser_val", phaserBuilder));
        rotate_chorus.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "chorus_val", new StringBuilder().append("")));

        // The seek bars are restored from the stored "_val" entries, which the listeners below
        // fill with event.progress; the "_thumb_pos" entries are written but not read here.
        seekCompress.setProgress(MyApplication.equalizerValues.get("compress_val"));
        seekAutowah.setProgress(MyApplication.equalizerValues.get("autowah_val"));
        seekDistortion.setProgress(MyApplication.equalizerValues.get("distortion_val"));
        seekAutowah.setOnSeekChangeListener(event -> {
            // Only user drags are acted on, so setting progress from code above does not save
            // values or apply presets again.
            if (event.fromUser) {
                // Thumb position 0 means off: both stored values are reset to 0 and the effect is
                // removed if a handle exists; any other position saves progress and thumb and
                // applies the preset with that position's number.
                if (event.thumbPosition == 0) {
                    MyApplication.saveEqualizerValue("autowah_val", 0.0f);
                    MyApplication.saveEqualizerValue("autowah_thumb_pos", 0.0f);
                    if (autowahFx != 0) {
                        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, autowahFx);
                    }
                } else {
                    MyApplication.saveEqualizerValue("autowah_val", event.progress);
                    MyApplication.saveEqualizerValue("autowah_thumb_pos", event.thumbPosition);
                    MusicUtils.applyWahPreset(event.thumbPosition);
                }
            }
        });
        // Same off-at-zero rule as the autowah bar, for the compressor.
        seekCompress.setOnSeekChangeListener(event -> {
            if (event.fromUser) {
                if (event.thumbPosition == 0) {
                    MyApplication.saveEqualizerValue("compress_val", 0.0f);
                    MyApplication.saveEqualizerValue("compress_thumb_pos", 0.0f);
                    if (compressFx != 0) {
                        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, compressFx);
                    }
                } else {
                    MyApplication.saveEqualizerValue("compress_val", event.progress);
                    MyApplication.saveEqualizerValue("compress_thumb_pos", event.thumbPosition);
                    MusicUtils.applyCompressorPreset(event.thumbPosition);
                }
            }
        });
        // Same off-at-zero rule as the autowah bar, for the distortion.
        seekDistortion.setOnSeekChangeListener(event -> {
            if (event.fromUser) {
                if (event.thumbPosition == 0) {
                    MyApplication.saveEqualizerValue("distortion_val", 0.0f);
                    MyApplication.saveEqualizerValue("distortion_thumb_pos", 0.0f);
                    if (distortionFx != 0) {
                        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, distortionFx);
                    }
                } else {
                    MyApplication.saveEqualizerValue("distortion_val", event.progress);
                    MyApplication.saveEqualizerValue("distortion_thumb_pos", event.thumbPosition);
                    MusicUtils.applyDistortionPreset(event.thumbPosition);
                }
            }
        });
        // Turning the phaser on applies the preset for the knob's current progress, so the effect
        // resumes at the last level, and turning it off removes it; either way the flag is saved
        // as 1 or 0.
        switchPhaser.setOnCheckedChangeListener((compoundButton, val) -> {
            rotatePhaser.setEnable(val);
            float saveVal;
            if (val) {
                MusicUtils.applyPhaserPreset(rotatePhaser.getProgress());
                saveVal = 1.0f;
            } else {
                if (phaserFx != 0) {
                    BASS.BASS_ChannelRemoveFX(PlayerController.streamId, phaserFx);
                }
                saveVal = 0.0f;
            }
            MyApplication.saveEqualizerValue("phaser_on", saveVal);
        });
        // Same pattern as the phaser switch, for the chorus.
        switchChorus.setOnCheckedChangeListener((compoundButton, val) -> {
            rotate_chorus.setEnable(val);
            float saveVal;
            if (val) {
                MusicUtils.applyChorusPreset(rotate_chorus.getProgress());
                saveVal = 1.0f;
            } else {
                if (chorusFx != 0) {
                    BASS.BASS_ChannelRemoveFX(PlayerController.streamId, chorusFx);
                }
                saveVal = 0.0f;
            }
            MyApplication.saveEqualizerValue("chorus_on", saveVal);
        });
        // Turning on the limiter saves the flag and reapplies all three presets from the bars'
        // current thumb positions, which are kept while the bars are disabled. Turning it off dims
        // and disables the bars and removes each effect that has a handle, but leaves their stored
        // levels unchanged.
        switchLimiter.setOnCheckedChangeListener((compoundButton, val) -> {
            if (val) {
                MyApplication.saveEqualizerValue("limit_on", 1.0f);
                // Each thumb position is applied as the preset of the same number, as when dragged.
                MusicUtils.applyWahPreset(seekAutowah.createSeekEvent(true).thumbPosition);
                MusicUtils.applyCompressorPreset(seekCompress.createSeekEvent(true).thumbPosition);
                MusicUtils.applyDistortionPreset(seekDistortion.createSeekEvent(true).thumbPosition);
                txtCompress.setAlpha(1.0f);
                txtAutowah.setAlpha(1.0f);
                txtDistortion.setAlpha(1.0f);
                seekAutowah.setEnabled(true);
                seekCompress.setEnabled(true);
                seekDistortion.setEnabled(true);
            } else {
                MyApplication.saveEqualizerValue("limit_on", 0.0f);
                txtCompress.setAlpha(0.5f);
                txtAutowah.setAlpha(0.5f);
                txtDistortion.setAlpha(0.5f);
                seekAutowah.setEnabled(false);
                seekCompress.setEnabled(false);
                seekDistortion.setEnabled(false);
                if (autowahFx != 0) {
                    BASS.BASS_ChannelRemoveFX(PlayerController.streamId, autowahFx);
                }
                if (compressFx != 0) {
                    BASS.BASS_ChannelRemoveFX(PlayerController.streamId, compressFx);
                }
                if (distortionFx != 0) {
                    BASS.BASS_ChannelRemoveFX(PlayerController.streamId, distortionFx);
                }
            }
        });
        // Each knob change is saved and applied at once, with the progress value used as the
        // preset number.
        rotatePhaser.setOnRotateChangedListener((rotateCloud, progress) -> {
            MyApplication.saveEqualizerValue("phaser_val", progress);
            MusicUtils.applyPhaserPreset(progress);
        });
        rotate_chorus.setOnRotateChangedListener((rotateCloud, progress) -> {
            MyApplication.saveEqualizerValue("chorus_val", progress);
            MusicUtils.applyChorusPreset(progress);
        });
        return fragView;
    }

}
