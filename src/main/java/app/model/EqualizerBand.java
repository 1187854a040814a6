/*
 * Pairs one effect's parameter object with its BASS handle; Equalizer treats handle 0 as not yet
 * attached.
 */
package app.model;

public class EqualizerBand<T> {
    public int handle;
    public T parameters;

    public EqualizerBand() {
    }

    public EqualizerBand(T parameters) {
        this.parameters = parameters;
    }
}
