/*
 * Named, numbered set of ten equalizer levels that can travel in a Parcel; the no-argument
 * constructor starts all levels at 0.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class EqualizerPreset implements Parcelable {

    public float[] bandLevels;
    public String presetName;
    public int presetId;

    /**
     * Indexes outside 0 to 9 return 0. Inside that range the array must actually have the slot,
     * which a preset read from a Parcel with a shorter or null array does not guarantee.
     */
    public float getBandLevel(int bandIndex) {
        if (bandIndex >= 0 && bandIndex < 10) {
            Log.e("sadsadsadasas", " =---- " + bandLevels[bandIndex]);
            return bandLevels[bandIndex];
        }
        return 0.0f;
    }

    public int getPresetId() {
        return this.presetId;
    }

    /**
     * Out-of-range indexes are ignored silently.
     */
    public void setBandLevel(int bandIndex, float level) {
        if (bandIndex >= 0 && bandIndex < 10) {
            bandLevels[bandIndex] = level;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Presets match on presetId alone, so two presets with the same id but different names or
     * levels are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && EqualizerPreset.class == obj.getClass()) {
            return this.presetId == ((EqualizerPreset) obj).presetId;
        }
        return false;
    }

    public float[] getBandLevels() {
        return this.bandLevels;
    }

    /**
     * Field order must match the Parcel constructor: id, then name, then levels.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.presetId);
        parcel.writeString(this.presetName);
        parcel.writeFloatArray(this.bandLevels);
    }

    public static final Creator<EqualizerPreset> CREATOR = new EqualizerPresetCreator();

    public EqualizerPreset(Parcel parcel) {
        this.presetId = parcel.readInt();
        this.presetName = parcel.readString();
        this.bandLevels = parcel.createFloatArray();
    }

    public EqualizerPreset() {
        bandLevels = new float[10];
    }
}
