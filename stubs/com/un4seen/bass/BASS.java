/*
 * Stand-in for the native BASS audio library (com.un4seen.bass.BASS), written for this project.
 * Nothing is sounded. A stream is its file decoded to 16-bit PCM (WAV by its RIFF header, MP3
 * through jlayer); while it plays, its position runs with the clock in bytes of that PCM, and a
 * position or end sync calls its SYNCPROC when the position reaches it (checked every 50 ms and on
 * BASS_ChannelGetPosition). Attributes, effects with their parameters and DSPs are stored per
 * channel and can be read back; no effect or DSP is applied.
 */
package com.un4seen.bass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class BASS {
    public static final int BASS_POS_BYTE = 0;

    // The program's play state: the program sets them, and play, pause and stop set them too.
    public static boolean BASS_ACTIVE_PLAYING;
    /**
     * In BASS these names are fixed int states that BASS_ChannelIsActive returns. Here they are
     * writable booleans shared by every channel, and the latest play, pause or stop call on any
     * channel sets them.
     */
    public static boolean BASS_ACTIVE_PAUSED;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public interface DSPPROC {
        void DSPPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    public static class FloatValue {
        public float value;
    }

    static class Channel {
        byte[] pcm;                // shared by a stream and the tempo/reverse streams made from it
        int freq, chans, source;
        boolean freeSource;        // a tempo/reverse stream made with BASS_FX_FREESOURCE
        int state;                 // 0 stopped, 1 playing, 3 paused
        long pos, since;           // position when last started or moved, and System.nanoTime() then
        final Map<Integer, Float> attribs = new HashMap<>();
    }

    // A sync, an effect or a DSP on a channel
    static class Item {
        int handle, chan, type;
        long pos;                  // a sync's position, an effect's or a DSP's priority
        Object proc, user;         // the SYNCPROC or DSPPROC, or the effect's parameters
        boolean done;              // a sync that has fired and waits for the position to go back
    }

    private static final Map<Integer, Channel> channels = new HashMap<>();
    private static final Map<Integer, Item> syncs = new HashMap<>(), fxs = new HashMap<>(), dsps = new HashMap<>();
    private static int nextHandle = 1, error;
    private static Timer timer;

    public static boolean BASS_Init(int device, int freq, int flags) {
        // Always succeeds and opens no output device, whereas BASS fails a call for a device that
        // is already initialized, with BASS_ERROR_ALREADY.
        return true;
    }

    public static boolean BASS_SetConfig(int option, int value) {
        return true;
    }

    public static synchronized int BASS_PluginLoad(String file, int flags) {
        // No file is read: every path gets a new handle, whereas BASS returns 0 for a plugin it
        // cannot load. No format is added either.
        return nextHandle++;
    }

    public static synchronized int BASS_ErrorGetCode() {
        // Only BASS_StreamCreateFile sets this, so after any other call it still holds an older
        // code, whereas BASS sets the code on every call.
        return error;
    }

    /**
     * The flags are ignored, so BASS_SAMPLE_FLOAT still gives 16-bit data here. A stream made with
     * BASS_STREAM_DECODE can also still be played, which BASS refuses.
     */
    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        byte[] d;
        try {
            d = Files.readAllBytes(new File(file).toPath());
        } catch (Exception e) {
            error = 2; // BASS_ERROR_FILEOPEN
            return 0;
        }
        int end = length == 0 ? d.length : (int) Math.min(d.length, offset + length);
        d = Arrays.copyOfRange(d, (int) Math.min(offset, end), end);
        Channel c = new Channel();
        try {
            if (at(d, 0, "RIFF") && at(d, 8, "WAVE")) {
                wav(c, d);
            } else {
                mp3(c, d);
            }
        } catch (Exception e) {
            c.pcm = null;
        }
        if (c.pcm == null || c.pcm.length == 0 || c.freq <= 0) {
            error = 41; // BASS_ERROR_FILEFORM
            return 0;
        }
        error = 0;
        channels.put(nextHandle, c);
        return nextHandle++;
    }

    private static boolean at(byte[] d, int i, String id) {
        return d.length >= i + 4 && new String(d, i, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals(id);
    }

    private static void wav(Channel c, byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int bits = 0;
        for (int i = 12; i + 8 <= d.length; ) {
            int size = b.getInt(i + 4), body = i + 8;
            if (at(d, i, "fmt ")) {
                if (b.getShort(body) != 1) return; // PCM only
                c.chans = b.getShort(body + 2);
                c.freq = b.getInt(body + 4);
                bits = b.getShort(body + 14);
            } else if (at(d, i, "data") && (bits == 8 || bits == 16)) {
                int n = Math.min(size, d.length - body) / (bits / 8) / c.chans * c.chans;
                if (bits == 16) {
                    c.pcm = Arrays.copyOfRange(d, body, body + n * 2);
                    return;
                }
                c.pcm = new byte[n * 2];
                for (int k = 0; k < n; k++) {
                    c.pcm[2 * k + 1] = (byte) (d[body + k] ^ 0x80); // unsigned 8-bit to the high byte of signed 16-bit
                }
                return;
            }
            i = body + size + (size & 1);
        }
    }

    private static void mp3(Channel c, byte[] d) throws Exception {
        Bitstream in = new Bitstream(new ByteArrayInputStream(d));
        Decoder decoder = new Decoder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Header h; (h = in.readFrame()) != null; in.closeFrame()) {
            SampleBuffer s = (SampleBuffer) decoder.decodeFrame(h, in);
            c.freq = s.getSampleFrequency();
            c.chans = s.getChannelCount();
            ByteBuffer frame = ByteBuffer.allocate(s.getBufferLength() * 2).order(ByteOrder.LITTLE_ENDIAN);
            frame.asShortBuffer().put(s.getBuffer(), 0, s.getBufferLength());
            out.write(frame.array());
        }
        c.pcm = out.toByteArray();
    }

    // Makes a tempo or reverse stream on the PCM of chan
    static synchronized int wrap(int chan, int flags) {
        Channel src = channels.get(chan);
        if (src == null) return 0;
        Channel c = new Channel();
        c.pcm = src.pcm;
        c.freq = src.freq;
        c.chans = src.chans;
        c.source = chan;
        c.freeSource = (flags & 0x10000) != 0;
        channels.put(nextHandle, c);
        return nextHandle++;
    }

    static synchronized int source(int chan) {
        Channel c = channels.get(chan);
        return c == null ? 0 : c.source;
    }

    private static long pos(Channel c) {
        long p = c.pos;
        if (c.state == 1) {
            p += (System.nanoTime() - c.since) * c.freq / 1000000000L * c.chans * 2;
        }
        return Math.min(p, c.pcm.length);
    }

    private static long target(Item sync, Channel c) {
        return sync.type == 2 ? c.pcm.length : sync.pos; // BASS_SYNC_END, else BASS_SYNC_POS
    }

    // Marks and returns the syncs the playing channels have reached; a channel at its end stops
    private static List<Item> due() {
        List<Item> due = new ArrayList<>();
        for (Map.Entry<Integer, Channel> e : channels.entrySet()) {
            Channel c = e.getValue();
            if (c.state != 1) continue;
            long p = pos(c);
            for (Item s : syncs.values()) {
                if (s.chan == e.getKey() && !s.done && p >= target(s, c)) {
                    s.done = true;
                    due.add(s);
                }
            }
            if (p == c.pcm.length) {
                c.pos = p;
                c.state = 0;
            }
        }
        return due;
    }

    // Called outside the lock, as BASS calls syncs from its own thread
    private static void fire(List<Item> due) {
        for (Item s : due) {
            ((SYNCPROC) s.proc).SYNCPROC(s.handle, s.chan, 0, s.user);
        }
    }

    private static void seek(int handle, Channel c, long pos) {
        c.pos = pos - pos % (c.chans * 2);
        c.since = System.nanoTime();
        for (Item s : syncs.values()) {
            if (s.chan == handle) s.done = target(s, c) < c.pos;
        }
    }

    // Frees a stream with its syncs, effects and DSPs, and the source of a tempo or reverse stream
    // made with BASS_FX_FREESOURCE
    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel c = channels.remove(handle);
        if (c == null) return false;
        for (Map<Integer, Item> items : Arrays.asList(syncs, fxs, dsps)) {
            items.values().removeIf(i -> i.chan == handle);
        }
        if (c.freeSource) BASS_StreamFree(c.source);
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel c = channels.get(handle);
        if (c == null) return false;
        if (restart) {
            seek(handle, c, 0);
        } else if (c.state != 1) {
            c.since = System.nanoTime();
        }
        c.state = 1;
        BASS_ACTIVE_PLAYING = true;
        BASS_ACTIVE_PAUSED = false;
        if (timer == null) {
            timer = new Timer("BASS", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    List<Item> due;
                    synchronized (BASS.class) {
                        due = due();
                    }
                    try {
                        fire(due);
                    } catch (RuntimeException e) {
                        e.printStackTrace(); // keeps the timer alive
                    }
                }
            }, 50, 50);
        }
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel c = channels.get(handle);
        if (c == null || c.state != 1) return false;
        c.pos = pos(c);
        c.state = 3;
        BASS_ACTIVE_PLAYING = false;
        BASS_ACTIVE_PAUSED = true;
        return true;
    }

    public static synchronized boolean BASS_ChannelStop(int handle) {
        Channel c = channels.get(handle);
        if (c == null) return false;
        c.pos = pos(c);
        c.state = 0;
        BASS_ACTIVE_PLAYING = false;
        BASS_ACTIVE_PAUSED = false;
        return true;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        List<Item> due;
        long p;
        synchronized (BASS.class) {
            Channel c = channels.get(handle);
            // The mode is ignored, so the position is always in bytes.
            if (c == null) return -1;
            due = due();
            p = pos(c);
        }
        fire(due);
        return p;
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel c = channels.get(handle);
        if (c == null || pos < 0 || pos > c.pcm.length) return false;
        seek(handle, c, pos);
        return true;
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel c = channels.get(handle);
        return c == null ? -1 : c.pcm.length;
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Channel c = channels.get(handle);
        return c == null ? -1 : (long) (pos * c.freq) * c.chans * 2;
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Channel c = channels.get(handle);
        return c == null ? -1 : pos / (double) (c.freq * c.chans * 2);
    }

    public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Channel c = channels.get(handle);
        if (c == null) return false;
        info.freq = c.freq;
        info.chans = c.chans;
        return true;
    }

    // Puts the PCM bytes at the position at the start of buffer; returns how many, -1 for no channel
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel c = channels.get(handle);
        if (c == null) return -1;
        // The length is read as a plain byte count, whereas BASS takes flags such as
        // BASS_DATA_FFT2048 in it and then returns FFT values; that never happens here.
        int p = (int) pos(c), n = Math.min(Math.min(length, buffer.capacity()), c.pcm.length - p);
        for (int i = 0; i < n; i++) {
            buffer.put(i, c.pcm[p + i]);
        }
        return n;
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel c = channels.get(handle);
        if (c == null) return false;
        c.attribs.put(attrib, value);
        return true;
    }

    public static synchronized boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Channel c = channels.get(handle);
        // An attribute that was never set gives false here, whereas BASS reports its current
        // value, such as a volume of 1.
        Float v = c == null ? null : c.attribs.get(attrib);
        if (v == null) return false;
        value.value = v;
        return true;
    }

    private static int add(Map<Integer, Item> items, int chan, int type, long pos, Object proc, Object user) {
        if (!channels.containsKey(chan)) return 0;
        Item i = new Item();
        i.handle = nextHandle++;
        i.chan = chan;
        i.type = type;
        i.pos = pos;
        i.proc = proc;
        i.user = user;
        items.put(i.handle, i);
        return i.handle;
    }

    private static boolean remove(Map<Integer, Item> items, int chan, int handle) {
        Item i = items.get(handle);
        return i != null && i.chan == chan && items.remove(handle) != null;
    }

    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        return add(syncs, handle, type, param, proc, user);
    }

    public static synchronized boolean BASS_ChannelRemoveSync(int handle, int sync) {
        return remove(syncs, handle, sync);
    }

    public static synchronized int BASS_ChannelSetDSP(int handle, DSPPROC proc, Object user, int priority) {
        return add(dsps, handle, 0, priority, proc, user);
    }

    public static synchronized boolean BASS_ChannelRemoveDSP(int handle, int dsp) {
        return remove(dsps, handle, dsp);
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        return add(fxs, handle, type, priority, null, null);
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        return remove(fxs, handle, fx);
    }

    // The parameter structure each effect type takes
    private static final Map<Integer, Class<?>> FX_PARAMETERS = new HashMap<>();
    static {
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_ROTATE, BASS_FX.BASS_BFX_ROTATE.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_VOLUME, BASS_FX.BASS_BFX_VOLUME.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_PEAKEQ, BASS_FX.BASS_BFX_PEAKEQ.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_AUTOWAH, BASS_FX.BASS_BFX_AUTOWAH.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_PHASER, BASS_FX.BASS_BFX_PHASER.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_CHORUS, BASS_FX.BASS_BFX_CHORUS.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_DISTORTION, BASS_FX.BASS_BFX_DISTORTION.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_COMPRESSOR2, BASS_FX.BASS_BFX_COMPRESSOR2.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_ECHO4, BASS_FX.BASS_BFX_ECHO4.class);
        FX_PARAMETERS.put(BASS_FX.BASS_FX_BFX_FREEVERB, BASS_FX.BASS_BFX_FREEVERB.class);
    }

    // Keeps a copy of the parameters, as BASS does; parameters of another effect type are refused
    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        Item fx = fxs.get(handle);
        if (fx == null || params == null || FX_PARAMETERS.get(fx.type) != params.getClass()) return false;
        try {
            fx.proc = copy(params, params.getClass().getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            return false;
        }
        return true;
    }

    public static synchronized boolean BASS_FXGetParameters(int handle, Object params) {
        Item fx = fxs.get(handle);
        if (fx == null || fx.proc == null || fx.proc.getClass() != params.getClass()) return false;
        try {
            copy(fx.proc, params);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        return true;
    }

    private static Object copy(Object from, Object to) throws ReflectiveOperationException {
        for (Field f : from.getClass().getFields()) {
            f.set(to, f.get(from));
        }
        return to;
    }
}
