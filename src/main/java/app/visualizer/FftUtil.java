package app.visualizer;

/**
 * Spectrum helpers for the visualizer: the FFT SpectrumTask reads, and the smoothing the
 * renderers apply to their bars.
 */
public class FftUtil {

    /**
     * FFT of the signed 8-bit samples in `in`, written in the 8-bit layout of Android's
     * Visualizer.getFft: out[0] is the DC part, out[1] the Nyquist part, and out[2k], out[2k+1]
     * the real and imaginary parts of bin k. Values are scaled by 2/n and clipped to -128..127.
     * The length must be a power of two.
     */
    public static void computeFft(byte[] out, byte[] in) {
        int n = in.length;
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0, j = 0; i < n; i++) {
            re[j] = in[i];
            // bit-reversed order
            int bit = n >> 1;
            while (bit > 0 && (j & bit) != 0) {
                j ^= bit;
                bit >>= 1;
            }
            j |= bit;
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double c = Math.cos(angle * k), s = Math.sin(angle * k);
                    int a = start + k, b = a + len / 2;
                    double tr = re[b] * c - im[b] * s, ti = re[b] * s + im[b] * c;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        double scale = 2.0 / n;
        out[0] = clip(re[0] * scale);
        out[1] = clip(re[n / 2] * scale);
        for (int k = 1; k < n / 2; k++) {
            out[2 * k] = clip(re[k] * scale);
            out[2 * k + 1] = clip(im[k] * scale);
        }
    }

    private static byte clip(double v) {
        return (byte) Math.max(-128, Math.min(127, Math.round(v)));
    }

    /** Smooths data in place with `passes` runs of a 1-2-1 moving average. */
    public static void smooth(float[] data, int passes) {
        for (int p = 0; p < passes; p++) {
            float previous = data.length > 0 ? data[0] : 0;
            for (int i = 0; i < data.length; i++) {
                float next = i + 1 < data.length ? data[i + 1] : data[i];
                float current = data[i];
                data[i] = (previous + 2 * current + next) / 4;
                previous = current;
            }
        }
    }
}
