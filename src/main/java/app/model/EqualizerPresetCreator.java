/*
 * Rebuilds EqualizerPreset objects from a Parcel through its Parcel constructor and makes typed
 * arrays; it is the CREATOR that preset uses.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EqualizerPresetCreator implements Parcelable.Creator {
    public EqualizerPresetCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new EqualizerPreset(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new EqualizerPreset[size];
    }
}
