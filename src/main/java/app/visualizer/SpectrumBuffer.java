/*
 * Two fixed-size arrays, each guarded by its own monitor, that setData overwrites in place.
 */
package app.visualizer;

/**
 * Stores and returns latest publish spectrum data.
 */
public class SpectrumBuffer {
    public final float[] magnitudes;
    public final float[] waveform;

    public SpectrumBuffer(int size) {
        magnitudes = new float[size];
        waveform = new float[size];
    }

    /**
     * Copies as many values as each input holds; an input longer than the constructor size throws,
     * a shorter one leaves older values in the tail.
     */
    public void setData(float[] newMagnitudes, float[] newWaveform) {
        synchronized (magnitudes) {
            System.arraycopy(newMagnitudes, 0, magnitudes, 0, newMagnitudes.length);
        }
        synchronized (waveform) {
            System.arraycopy(newWaveform, 0, waveform, 0, newWaveform.length);
        }
    }

    /**
     * Returns the array setData writes into, not a copy.
     */
    public float[] getMagnitudes() {
        synchronized (magnitudes) {
            return magnitudes;
        }
    }

    public float[] getWaveform() {
        synchronized (waveform) {
            return waveform;
        }
    }
}
