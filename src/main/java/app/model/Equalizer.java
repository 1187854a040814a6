/*
 * Ten-band peaking equalizer built on BASS_FX. A static block builds one parameter set per band at
 * fixed centre frequencies, and applyPreset passes a preset's ten levels through setBandGain.
 * setBandGain scales each level and attaches a peak EQ effect to the player's current stream the
 * first time a band is used. It then writes the parameters to BASS only when they differ from what
 * the effect reports. The band list and its parameter objects are static and shared, so every call
 * edits the same objects in place.
 */
package app.model;

import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.player.PlayerController;

public class Equalizer {

    public static final Equalizer INSTANCE = new Equalizer();

    public static final float[] GAIN_DOWN_SCALES = new float[]{0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f};

    /**
     * Per-band level multipliers. A negative level uses the 0.8 down scale, so -5 becomes -4 dB. A
     * positive level uses this table, so 6 on band 0 becomes 6 × 0.26666668 = 1.6.
     */
    public static final float[] GAIN_UP_SCALES = new float[]{0.26666668f, 0.26666668f, 0.2f, 0.2f, 0.2f, 0.2f, 0.33333334f, 0.26666668f, 0.2f, 0.2f};
    public static final int[] BAND_FREQUENCIES = new int[]{31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    public static final List<EqualizerBand<BASS_FX.BASS_BFX_PEAKEQ>> bands;
    /**
     * Holds a copy of the last applied preset, never the caller's own object.
     */
    public EqualizerPreset currentPreset;

    /**
     * index must be 0 to 9. The band is picked modulo the list size, but the scale arrays are read
     * at index directly. A gain of 0 takes the down scale and stays 0.
     */
    public final void setBandGain(int index, float gain) {
        EqualizerBand<BASS_FX.BASS_BFX_PEAKEQ> band = bands.get(index % bands.size());
        BASS_FX.BASS_BFX_PEAKEQ bandParams = (BASS_FX.BASS_BFX_PEAKEQ) band.parameters;
        bandParams.fGain = gain * (gain > 0.0f ? GAIN_UP_SCALES[index] : GAIN_DOWN_SCALES[index]);

        // Handle 0 means no effect is attached yet. The effect is attached lazily to
        // PlayerController.streamId; if BASS returns 0, the band stays unattached and the next
        // call tries again.
        if (band.handle == 0) {
            band.handle = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_PEAKEQ, 0);
        }
        Log.e("Sadhaskdjhsa", " --- " + band.handle);
        if (band.handle != 0) {
            // Reads back the live parameters so that an unchanged band does not cause a second
            // BASS write.
            BASS_FX.BASS_BFX_PEAKEQ currentParams = new BASS_FX.BASS_BFX_PEAKEQ();
            BASS.BASS_FXGetParameters(band.handle, currentParams);

            // Only push the parameters to BASS when they differ from the active ones
            boolean sameParams = false;
            Object wantedParams = band.parameters;
            if (currentParams == wantedParams) {
                sameParams = true;
            } else if (wantedParams != null && BASS_FX.BASS_BFX_PEAKEQ.class == wantedParams.getClass()) {
                BASS_FX.BASS_BFX_PEAKEQ wanted = (BASS_FX.BASS_BFX_PEAKEQ) wantedParams;
                sameParams = currentParams.lBand == wanted.lBand
                        && Float.compare(wanted.fBandwidth, currentParams.fBandwidth) == 0
                        && Float.compare(wanted.fQ, currentParams.fQ) == 0
                        && Float.compare(wanted.fCenter, currentParams.fCenter) == 0
                        && Float.compare(wanted.fGain, currentParams.fGain) == 0
                        && currentParams.lChannel == wanted.lChannel;
            }
            if (!sameParams) {
                BASS.BASS_FXSetParameters(band.handle, band.parameters);
            }
        }
    }

    /**
     * A null preset becomes a fresh "Normal" preset with id 1 and ten zero levels, which flattens
     * every band. Any other preset is copied, so later edits to the caller's object cannot change
     * currentPreset. If its bandLevels is null, the copy keeps the constructor's ten zeros.
     */
    public void applyPreset(EqualizerPreset preset) {
        if (preset == null) {
            preset = new EqualizerPreset();
            preset.presetName = "Normal";
            preset.presetId = 1;
        } else {
            EqualizerPreset preset2 = new EqualizerPreset();
            preset2.presetId = preset.presetId;
            preset2.presetName = preset.presetName;
            if (preset.bandLevels != null) {
                preset2.bandLevels = Arrays.copyOf(preset.bandLevels, preset.bandLevels.length);
            }
            preset = preset2;
        }

        this.currentPreset = preset;
        float[] levels = preset.getBandLevels();
        // A level array whose length is not 10 still sets currentPreset but changes no band.
        if (levels != null && levels.length == 10) {
            for (int band = 0; band < levels.length; band++) {
                setBandGain(band, levels[band]);
            }
        }
    }

    static {
        // lBand runs 2, 4, … 20 and fCenter takes the matching frequency; for example, index 5
        // gives lBand 12 at 1000 Hz. Every band uses Q 0.35 and bandwidth 0.
        int numBands = BAND_FREQUENCIES.length;
        bands = new ArrayList<>(numBands);
        bands.clear();
        for (int bandIndex = 0; bandIndex < BAND_FREQUENCIES.length; bandIndex++) {
            BASS_FX.BASS_BFX_PEAKEQ bandParams = new BASS_FX.BASS_BFX_PEAKEQ();
            bandParams.fBandwidth = 0;
            bandParams.lBand = (bandIndex + 1) * 2;
            bandParams.fCenter = BAND_FREQUENCIES[bandIndex % BAND_FREQUENCIES.length];
            bandParams.fQ = 0.35f;
            bandParams.lChannel = -1;

            bands.add(new EqualizerBand<>(bandParams));
        }
    }
}
