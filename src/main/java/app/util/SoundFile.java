/*
 * Loads a .wav or .mp3 into memory as one array of 16-bit samples, then gives each block of 1024
 * samples per channel a loudness value; the waveform draws these blocks and trim positions count
 * in them. create fixes the order. Type and size come first, decoding then sets samples,
 * sampleRate and channels, and computeGains finally builds numFrames and frameGains. The getters
 * assume all of that has run.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * A decoded sound file for the trim screen: 16-bit PCM samples (interleaved), cut into frames of
 * SAMPLES_PER_FRAME samples per channel, with one gain (RMS) per frame for the waveform. Reads
 * WAV (PCM 16-bit) itself and MP3 through jlayer; writes the selected frames as WAV.
 */
public class SoundFile {
    public static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fraction);
    }

    private String fileType;
    private long fileSize;
    private int sampleRate, channels, numFrames;
    private short[] samples;
    private int[] frameGains;

    /** Returns null when the file's extension is not one this class reads. */
    public static SoundFile create(String path, ProgressListener listener) throws Exception {
        File file = new File(path);
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (!file.exists() || !(ext.equals("wav") || ext.equals("mp3"))) {
            return null;
        }
        SoundFile sf = new SoundFile();
        sf.fileType = ext.toUpperCase();
        // Set before decoding because readMp3 measures its progress against this size.
        sf.fileSize = file.length();
        if (ext.equals("wav")) {
            sf.readWav(Files.readAllBytes(file.toPath()));
        } else {
            sf.readMp3(file, listener);
        }
        sf.computeGains();
        return sf;
    }

    private void readWav(byte[] d) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        if (d.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
            throw new Exception("Not a WAV file");
        }
        // Walks the RIFF chunks after the 12-byte header; each chunk has a 4-byte id and a 4-byte
        // size ahead of its body.
        for (int i = 12; i + 8 <= d.length; ) {
            int id = b.getInt(i), size = b.getInt(i + 4), body = i + 8;
            if (id == 0x20746d66) { // "fmt "
                // Format 1 is plain PCM and offset 14 holds bits per sample, so only 16-bit PCM
                // gets through.
                if (b.getShort(body) != 1 || b.getShort(body + 14) != 16) {
                    throw new Exception("Only 16-bit PCM WAV is read");
                }
                channels = b.getShort(body + 2);
                sampleRate = b.getInt(body + 4);
            } else if (id == 0x61746164 && channels > 0) { // "data"
                // A data chunk is taken only after a fmt chunk has set channels. Its size is
                // clamped to the bytes actually present, so a truncated file yields fewer samples.
                samples = new short[Math.min(size, d.length - body) / 2];
                ((ByteBuffer) b.position(body)).slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
                return;
            }
            // An odd-sized chunk is followed by a pad byte; adding size & 1 keeps the walk on the
            // next chunk id.
            i = body + size + (size & 1);
        }
        throw new Exception("No PCM data in the WAV file");
    }

    private void readMp3(File file, ProgressListener listener) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            long read = 0;
            for (Header h; (h = bitstream.readFrame()) != null; bitstream.closeFrame()) {
                read += h.calculate_framesize() + 4;
                SampleBuffer s = (SampleBuffer) decoder.decodeFrame(h, bitstream);
                // Rate and channel count are reset by each decoded frame, so the last frame's
                // values stand for the whole file.
                sampleRate = s.getSampleFrequency();
                channels = s.getChannelCount();
                ByteBuffer frame = ByteBuffer.allocate(s.getBufferLength() * 2).order(ByteOrder.LITTLE_ENDIAN);
                frame.asShortBuffer().put(s.getBuffer(), 0, s.getBufferLength());
                out.write(frame.array());
                // The fraction is capped at 1.0. A false reply stops decoding, and the samples
                // decoded so far are still kept.
                if (listener != null && !listener.reportProgress(Math.min(1.0, read / (double) fileSize))) {
                    break;
                }
            }
            samples = new short[out.size() / 2];
            ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        }
    }

    private void computeGains() {
        int perFrame = SAMPLES_PER_FRAME * channels;
        // Rounds up so a partial last frame still counts: 10 s of 44100 Hz stereo is 882000
        // samples at 2048 per frame, which gives 431 frames.
        numFrames = (samples.length + perFrame - 1) / perFrame;
        frameGains = new int[numFrames];
        for (int f = 0; f < numFrames; f++) {
            long sum = 0;
            int end = Math.min(samples.length, (f + 1) * perFrame);
            for (int i = f * perFrame; i < end; i++) {
                sum += samples[i] * samples[i];
            }
            // Divides by the samples actually in the frame, so the short last frame (1360 samples
            // in that example) is not diluted.
            frameGains[f] = (int) Math.sqrt(sum / (double) (end - f * perFrame));
        }
    }

    public String getFiletype() {
        return fileType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getAvgBitrateKbps() {
        // The file's bits over its duration. For example, 5,000,000 bytes at 44100 Hz stereo with
        // 13,230,000 samples runs 150 s, so 40,000,000 / 150 / 1000 gives 266.
        return (int) (fileSize * 8 * sampleRate / ((double) samples.length / channels) / 1000);
    }

    /** No MP3 encoder is at hand: always throws, and the caller falls back to WAV. */
    public void writeMp3(File outFile, int startFrame, int numFrames) throws Exception {
        throw new UnsupportedOperationException("MP3 encoding is not available");
    }

    /** Writes numFrames frames from startFrame as a 16-bit PCM WAV file. */
    public void writeWav(File outFile, int startFrame, int numFrames) throws Exception {
        int perFrame = SAMPLES_PER_FRAME * channels;
        // Both ends are clamped to the samples held, so a range past the end writes fewer samples
        // or none.
        int from = Math.min(samples.length, startFrame * perFrame);
        int to = Math.min(samples.length, (startFrame + numFrames) * perFrame);
        ByteBuffer b = ByteBuffer.allocate(44 + (to - from) * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // Five stereo frames from frame 10 are 10240 samples, so 20480 data bytes and a 20524-byte
        // file.
        b.putInt(0x46464952).putInt(36 + (to - from) * 2).putInt(0x45564157) // RIFF size WAVE
                .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels) // fmt, PCM
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .putInt(0x61746164).putInt((to - from) * 2); // data
        // The short view starts at position 44, where the header puts stopped, and keeps
        // little-endian order.
        b.asShortBuffer().put(samples, from, to - from);
        try (OutputStream out = new FileOutputStream(outFile)) {
            out.write(b.array());
        }
    }
}
