/*
 * Timer task that reads 1024 bytes from one BASS channel, transforms them with FftUtil.computeFft,
 * derives 513 magnitudes and 513 waveform samples, and sends its SpectrumBuffer to the handler as
 * message 0. The static lock makes runs of all instances take turns.
 */
package app.visualizer;

import android.os.Handler;
import android.util.Log;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;
import java.util.TimerTask;

public class SpectrumTask extends TimerTask {
    public final static Object lock = new Object();
    public final static int BUFFER_SIZE = 1024;
    public Handler handler;
    public int channelHandle;
    public final ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
    public byte[] rawBytes = new byte[BUFFER_SIZE];
    public byte[] fftBytes = new byte[BUFFER_SIZE];
    public float[] magnitudes = new float[BUFFER_SIZE / 2 + 1];
    public float[] waveform = new float[BUFFER_SIZE / 2 + 1];
    public final SpectrumBuffer spectrum = new SpectrumBuffer(BUFFER_SIZE / 2 + 1);

    public SpectrumTask(Handler handler, int handle) {
        super();
        this.handler = handler;
        this.channelHandle = handle;
    }

    @Override
    public void run() {
        synchronized (lock) {
            Log.e("dsasadjsahdja", " ----calledddd ");

            // Read from input buffer
            BASS.BASS_ChannelGetData(channelHandle, byteBuffer, rawBytes.length);
            // Copies by absolute index, so the ByteBuffer's position is never used.
            for (int i = 0; i < rawBytes.length; i++) {
                rawBytes[i] = (byte) byteBuffer.get(i);
            }
            FftUtil.computeFft(fftBytes, rawBytes);

            // Calculate magnitudes
            magnitudes[0] = Math.max(0.0f, fftBytes[0] / 128f);
            // Byte pairs become magnitudes scaled so a = b = -128 gives sqrt(32768)/181.02 = 1.0;
            // index 512 is never set and stays 0.
            for (int i = 1; i < BUFFER_SIZE / 2; i++) {
                float a = fftBytes[2 * i];
                float b = fftBytes[2 * i + 1];
                magnitudes[i] = ((float) Math.sqrt(a * a + b * b) / 181.02f);
            }

            // Read waveform
            for (int i = 0; i < BUFFER_SIZE / 2 + 1; i++) {
                // Every second byte becomes a sample in about -1 to 1; index 512 wraps to
                // rawBytes[0].
                waveform[i] = ((int) rawBytes[(2 * i) % rawBytes.length]) / 128f;
            }

            spectrum.setData(magnitudes, waveform);
            // The same buffer object goes out in every message.
            handler.obtainMessage(0, spectrum).sendToTarget();
        }
    }
}
