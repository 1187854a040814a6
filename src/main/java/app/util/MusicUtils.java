/*
 * Static helpers for an audio player built on BASS and BASS_FX, the Android MediaStore and
 * SharedPreferences. The effect setters map slider or preset values onto attributes and DSP/FX
 * units of the stream in PlayerController.streamId. Each unit's handle is kept in a static field
 * of VolumeFragment, EffectsFragment or EqualizerFragment, so the next call can remove it before
 * adding a replacement. The query helpers build MediaStore selections, often appending strings
 * saved in the "PREF_MUSIC" preferences, and cursorToSong turns a positioned row into a SongInfo.
 * SongLoadTask starts playback and writes a cursor into the MusicDbHelper queue, while the
 * artwork, folder-scan, formatting and sorting helpers serve the screens that list songs.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.album.EffectsFragment;
import app.album.EqualizerFragment;
import app.album.VolumeFragment;
import app.core.MusicDbHelper;
import app.model.SongGroup;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Helpers.SleepTimerBroadcast;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static. musicFolders, musicFolderPaths and the fragment fields written by the
 * effect methods act as process-wide state, so calls from different screens see and replace each
 * other's results.
 */
public class MusicUtils {

    /**
     * Shared formatter for the modified-date string that cursorToSong puts into each SongInfo. The
     * English locale fixes the AM/PM marker text, and sortSongs case 7 parses with a separate
     * instance of the same pattern.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);

    /**
     * Columns for the track queries. cursorToSong reads every one of them except _display_name, so
     * a cursor handed to it must carry at least these columns.
     */
    public static final String[] songProjection = new String[]{
            "_id", "artist", "title", "_data", "_display_name", "duration", "album", "album_id",
            "date_modified", "year"
    };

    /**
     * Folder groups found by scanMusicFolders, in discovery order. Nothing here clears it, so
     * repeated scans append only folders not recorded before.
     */
    public static ArrayList<SongGroup> musicFolders = new ArrayList<>();

    /**
     * Parent paths already added to musicFolders, used by scanMusicFolders to skip a folder it has
     * already recorded. Its entries line up one-to-one with musicFolders.
     */
    public static ArrayList<String> musicFolderPaths = new ArrayList<>();

    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Drawable state sets: a view's state matches a set when every listed attribute is present.
     */
    public static final int[] PRESSED_ENABLED_STATE_SET = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] SELECTED_STATE_SET = new int[]{android.R.attr.state_selected};
    /**
     * A negated attribute id matches when that state is absent, so this set stands for a view that
     * is not enabled.
     */
    public static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};

    static {
        new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        (new int[1])[0] = android.R.attr.state_checked;
        (new int[1])[0] = android.R.attr.state_enabled;
    }

    /**
     * Scales the left channel down for a positive balance and the right channel for a negative one.
     */
    public static final BASS.DSPPROC balanceProc = new BASS.DSPPROC() {
        // Called by BASS for each buffer of the stream that setVolume attaches it to; length is
        // the buffer size in bytes.
        @Override
        public void DSPPROC(int handle, int channel, ByteBuffer buffer, int length, Object user) {
            // A float view takes its byte order from the buffer when it is created, so the order
            // has to be set before asFloatBuffer; setting it afterwards would not change the view.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            FloatBuffer samples = buffer.asFloatBuffer();
            // Four bytes per float sample: a 4096-byte buffer becomes 1024 samples, that is 512
            // interleaved stereo pairs with the left sample at each even index.
            float[] EQSamples = new float[length / 4];
            samples.get(EQSamples);
            for (int i = 0; i < EQSamples.length; i += 2) {
                // Read afresh for every pair from the static field, so a new value from setVolume
                // affects the buffers that follow. With scale 0.25 a left sample of 0.8 becomes
                // 0.6; with -0.25 a right sample of 0.8 becomes 0.6; a scale of exactly 0 takes
                // the else branch and multiplies the right sample by 1.
                float scale = VolumeFragment.space_in_steps;
                if (scale > 0) {
                    EQSamples[i] = EQSamples[i] * (1 - scale);
                } else {
                    EQSamples[i + 1] = EQSamples[i + 1] * (1 + scale);
                }
            }
            // After get the float view's position sits at its end, so it is rewound before put
            // writes the scaled samples back into the same buffer BASS goes on to play.
            samples.rewind();
            samples.put(EQSamples);
        }
    };

    /**
     * Calls the hidden Activity methods getActivityOptions and convertToTranslucent through
     * reflection to turn the activity translucent at runtime. Any Throwable, such as a missing
     * method on a platform without them, is swallowed, so on failure the activity just stays as it
     * was.
     */
    public static void makeActivityTranslucent(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            // The listener's parameter type is a nested class of Activity found by its simple
            // name; when several names match, the last one wins.
            Class<?> classes[] = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);

            convertToTranslucent.setAccessible(true);
            // The listener argument is null, so no callback reports when the conversion finishes;
            // options comes from the first reflective call.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {

        }

    }

    /**
     * Formats {@code value} rounded half-up to at most {@code decimalPlaces} fraction digits,
     * without trailing zeros.
     */
    public static String formatDecimal(final double value, final int decimalPlaces) {
        // A negative decimalPlaces counts as positive. The sign of value is set aside here and put
        // back at the end.
        int exp = Math.abs(decimalPlaces);
        double d = Math.abs(value);
        // Scaling by 10^exp and adding 0.5 before truncation rounds half away from zero: 3.14159
        // with 2 places gives d = 314.659, which truncates to 314.
        d = d * Math.pow(10, exp) + 0.5;
        // Beyond this bound, or with more than 16 places, BigDecimal does the rounding instead of
        // the digit arrays below. The bound keeps d far below 2^53, where every whole number is
        // still exact as a double and fits in a long.
        if (d > 9.99999999999999E14 || exp > MAX_DEC_EXP) {
            String result = new BigDecimal(Double.toString(value)).setScale(Math.abs(decimalPlaces),
                    RoundingMode.HALF_UP).toString();
            // setScale keeps trailing zeros, so with a non-zero scale they are stripped, and a dot
            // left at the end goes too: 2.50 becomes 2.5 and 3.00 becomes 3.
            if (exp != 0) {
                int end = result.length();
                for (; --end >= 0 && result.charAt(end) == '0'; ) ;
                result = result.substring(0, end + 1);
                if (result.charAt(result.length() - 1) == '.') {
                    result = result.substring(0, result.length() - 1);
                }
            }
            return result;
        }
        // nextUp raises d by one ulp before truncation, so a value exactly one ulp below a whole
        // number truncates to that whole number.
        final long fact = (long) java.lang.Math.nextUp(d);
        // Values that round to zero at this precision, such as -0.001 with 2 places, return "0"
        // without a minus sign.
        if (fact < 1) return "0";
        char[] fraction_digits = Long.toString(fact).toCharArray();
        char[] sign_and_int_part;
        // fact holds every digit of the rounded value, with exp of them after the point. When
        // there are more digits than exp, the first j form the integer part, and i moves left past
        // trailing zeros of the fraction.
        if (fraction_digits.length > exp) {
            int i = fraction_digits.length - 1;
            final int j = fraction_digits.length - exp;
            for (; i >= j && fraction_digits[i] == '0'; --i) ;
            // Trace 3.14159 with 2 places: digits "314", j = 1, and i stays 2, so the result is
            // "3" + "." + "14" = "3.14".
            if (i >= j) {
                sign_and_int_part = new char[i + 2];
                System.arraycopy(fraction_digits, 0, sign_and_int_part, 0, j);
                sign_and_int_part[j] = '.';
                System.arraycopy(fraction_digits, j, sign_and_int_part, j + 1, i - j + 1);
            } else {
                // Every fraction digit was zero, or exp is 0, so only the integer part is kept:
                // 2.5 with 0 places gives digits "3" and j = 1, hence "3"; 1.999 with 2 places
                // gives "200" and returns "2".
                sign_and_int_part = new char[j];
                System.arraycopy(fraction_digits, 0, sign_and_int_part, 0, j);
            }
        } else {
            // The value is below 1, so exp minus the digit count zeros follow "0." before the
            // digits, taken from zeroPatterns. 0.05 with 2 places has digits "5", and pattern 1
            // ("0.0") plus "5" gives "0.05"; 0.5 with 2 places has digits "50", loses the trailing
            // zero and gives "0." + "5".
            int i = fraction_digits.length;
            for (; --i >= 0 && fraction_digits[i] == '0'; ) ;
            sign_and_int_part = java.util.Arrays.copyOf(zeroPatterns[exp - fraction_digits.length], zeroPatterns[exp - fraction_digits.length].length +
                    i + 1);
            System.arraycopy(fraction_digits, 0, sign_and_int_part, zeroPatterns[exp - fraction_digits.length].length, i + 1);
        }
        // signum of 0 is not positive, but zero inputs already returned "0" above, so only
        // negative values reach the minus branch.
        return (java.lang.Math.signum(value) > 0) ?
                new String(sign_and_int_part) : "-" + new String(sign_and_int_part);
    }

    /**
     * Entry k is "0." followed by k zeros. formatDecimal indexes it with exp minus the digit
     * count, which is at most 15 there because exp is at most 16 and the count is at least 1, so
     * the 16 entries cover every case.
     */
    public static final char[][] zeroPatterns = new char[][]{
            "0.".toCharArray(),
            "0.0".toCharArray(),
            "0.00".toCharArray(),
            "0.000".toCharArray(),
            "0.0000".toCharArray(),
            "0.00000".toCharArray(),
            "0.000000".toCharArray(),
            "0.0000000".toCharArray(),
            "0.00000000".toCharArray(),
            "0.000000000".toCharArray(),
            "0.0000000000".toCharArray(),
            "0.00000000000".toCharArray(),
            "0.000000000000".toCharArray(),
            "0.0000000000000".toCharArray(),
            "0.00000000000000".toCharArray(),
            "0.000000000000000".toCharArray()
    };
    /**
     * Largest number of places that formatDecimal handles with digit arrays; above it the
     * BigDecimal path runs.
     */
    private static final int MAX_DEC_EXP = 16;

    /**
     * Converts density-independent pixels to pixels for the context's display and truncates toward
     * zero: 10 dp at a density of 2.75 is 27.5, returned as 27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion and truncation as dpToPx.
     */
    public static int dpToPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Maps the slider value to the balance factor that balanceProc reads: 150 gives 0.5 and
     * weakens the left channel, 50 gives -0.5 and weakens the right, 100 gives 0 and leaves both.
     * With no stream only the factor is stored and no DSP is attached.
     */
    public static void setVolume(float newVolume) {
        VolumeFragment.space_in_steps = (newVolume - 100) / 100;
        if (PlayerController.streamId != 0) {
            // The earlier DSP handle is removed first so balanceProc runs once per buffer instead
            // of adding another scaling pass on every call.
            if (VolumeFragment.count_steps != 0) {
                BASS.BASS_ChannelRemoveDSP(PlayerController.streamId, VolumeFragment.count_steps);
                VolumeFragment.count_steps = 0;
            }
            // Priority 0. The returned handle is kept in VolumeFragment.count_steps for the next
            // removal.
            VolumeFragment.count_steps = BASS.BASS_ChannelSetDSP(PlayerController.streamId, balanceProc, null, 0);
        }

    }

    /**
     * Sets the BASS_FX tempo attribute to newPan - 50, so a slider at 60 sets +10 and one at 50
     * sets 0. When the effect is off, the tempo is set back to 0.
     */
    public static void setPan(float newPan, boolean isFxEnable) {
        float finalPan = newPan - 50;
        Log.e("sdsadsadsa", " ---> " + finalPan);
        if (isFxEnable) {
            if (PlayerController.streamId != 0) {
                BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO, finalPan);
            }
        } else {
            if (PlayerController.streamId != 0) {
                BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO, 0);
            }
        }

    }

    /**
     * A value of 0 resets the tempo pitch to 0. Other values map 0..1000 linearly onto -12..+12,
     * so 500 gives 0, 750 gives 6 and 1000 gives 12.
     */
    public static void setPitch(float newPitch) {
        if (newPitch == 0) {
            BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, 0);
        } else {
            newPitch = (newPitch / 1000f) * 24 - 12;
            if (PlayerController.streamId != 0) {
                BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, newPitch);
            }
        }
    }

    /**
     * Maps the rate bar to a multiplier of the channel's own sample rate: bar 40 gives 1.0, the
     * original rate, and bar 18 gives 0.78. These match the bar values that applyTempoPreset
     * stores.
     */
    public static void setPlaybackFrequency(float newFeq) {
        newFeq = (newFeq + 60) / 100;
        Log.e("Sadasdsadas", " --- " + newFeq);
        if (PlayerController.streamId != 0) {
            // BASS_ChannelGetInfo fills info.freq with the channel's sample rate, so a 44100 Hz
            // stream at bar 50 gets a tempo frequency of 44100 * 1.1 = 48510.
            BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
            BASS.BASS_ChannelGetInfo(PlayerController.streamId, info);
            BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, info.freq * newFeq);
        }
    }

    /**
     * Adds a BASS_FX volume unit whose gain is newVol / 20, with any value up to 20 raised to 20
     * so the gain never drops below 1.0: 20 gives 1.0, 50 gives 2.5. Turning the effect off
     * removes the unit kept in VolumeFragment.step_index.
     */
    public static void setVolumeFx(float newVol, boolean isFxEnable) {
        if (isFxEnable) {
            if (newVol <= 20) {
                newVol = 20;
            }
            Log.e("sdashkjdhas", " ---> " + newVol);
            // The earlier unit is removed before the new one is added, so repeated slider moves
            // keep a single volume stage.
            if (VolumeFragment.step_index != 0) {
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, VolumeFragment.step_index);
            }
            VolumeFragment.step_index = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_VOLUME, 0);
            BASS_FX.BASS_BFX_VOLUME volume = new BASS_FX.BASS_BFX_VOLUME();
            volume.fVolume = newVol / 20;
            // -1 applies the parameters to all channels of the stream; the other effect setters
            // below use the same value.
            volume.lChannel = -1;
            BASS.BASS_FXSetParameters(VolumeFragment.step_index, volume);
        } else {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, VolumeFragment.step_index);
        }
    }

    /**
     * Starts playback when nothing is queued yet, copies the rows of songCursor into the
     * MusicDbHelper queue on a worker thread, and then points MyApplication.songsCursor at the new
     * queue cursor. AsyncTask runs onPreExecute and onPostExecute on the main thread around
     * doInBackground, so playback starts before the queue has been written.
     */
    public static class SongLoadTask extends AsyncTask<Void, Void, Void> {
        public Cursor songCursor;
        public boolean isAddQueue;
        public Context context;
        public MusicDbHelper helper;


        /**
         * isAddQueue is passed unchanged to MusicDbHelper.queueCursorSongs. The context is kept to
         * create the helper and to start playback.
         */
        public SongLoadTask(Cursor cursor, boolean isAddQueue, Context context) {
            songCursor = cursor;
            this.isAddQueue = isAddQueue;
            this.context = context;
            helper = new MusicDbHelper(this.context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Playback starts here only when the current queue cursor is missing or empty, and
            // songIndex is set to 0 before it starts.
            if (MyApplication.songsCursor == null || MyApplication.songsCursor.getCount() <= 0) {
                PlayerController.getInstance().songIndex = 0;
                // cursorToSong reads whichever row the cursor points at, so the cursor is moved to
                // its first row before the call.
                songCursor.moveToFirst();
                PlayerController.getInstance().playSongWithCheck(context, MusicUtils.cursorToSong(songCursor, context));
                PlayerController.getInstance().playSong(context, PlayerController.getInstance().getCurrentSong());
            }

            // Shown in every case, whether or not playback started here;
            // MainActivity.lastPlayedLayout must already exist when the task runs.
            MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The list on screen binds its rows from the same cursor (CursorRecyclerAdapter).
            synchronized (songCursor) {
                // The lock is the cursor object itself, so other code that synchronizes on the
                // same cursor can't move it while the queue copy walks through its rows.
                helper.queueCursorSongs(songCursor, isAddQueue);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the copy, so readers of MyApplication.songsCursor
            // switch to the new queue only once it has been written.
            MyApplication.songsCursor = helper.getQueueCursor();
        }


    }

    /**
     * Replaces the stream's compressor. The unit kept in EffectsFragment.compressFx is removed if
     * there is one, then a new unit is added and given these parameters for all channels.
     */
    public static void applyCompressor(float fGain, float fThreshold, float fAttack, float fRelease, float fRatio) {
        if (EffectsFragment.compressFx != 0) {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EffectsFragment.compressFx);
        }
        // BASS applies higher-priority effects earlier in the chain. These preset effects use
        // priority 2, while freeverb, rotate, echo and the volume unit use 0.
        EffectsFragment.compressFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_COMPRESSOR2, 2);
        BASS_FX.BASS_BFX_COMPRESSOR2 compressor2 = new BASS_FX.BASS_BFX_COMPRESSOR2();
        compressor2.fGain = fGain;
        compressor2.fThreshold = fThreshold;
        compressor2.fAttack = fAttack;
        compressor2.fRelease = fRelease;
        compressor2.fRatio = fRatio;
        compressor2.lChannel = -1;
        BASS.BASS_FXSetParameters(EffectsFragment.compressFx, compressor2);
    }

    /**
     * Same remove-then-add pattern as applyCompressor, at priority 2, with the handle kept in
     * EffectsFragment.distortionFx.
     */
    public static void applyDistortion(float fDrive, float fDryMix, float fWetMix, float fFeedback, float fVolume) {
        if (EffectsFragment.distortionFx != 0) {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EffectsFragment.distortionFx);
        }
        EffectsFragment.distortionFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_DISTORTION, 2);
        BASS_FX.BASS_BFX_DISTORTION lparam = new BASS_FX.BASS_BFX_DISTORTION();
        lparam.fDrive = fDrive;
        lparam.fDryMix = fDryMix;
        lparam.fWetMix = fWetMix;
        lparam.fFeedback = fFeedback;
        lparam.fVolume = fVolume;
        lparam.lChannel = -1;
        BASS.BASS_FXSetParameters(EffectsFragment.distortionFx, lparam);


    }

    /**
     * Same remove-then-add pattern as applyCompressor, at priority 2, with the handle kept in
     * EffectsFragment.chorusFx.
     */
    public static void applyChorus(float fDryMix, float fWetMix, float fFeedback, float fMinSweep, float fMaxSweep, float fRate) {
        if (EffectsFragment.chorusFx != 0) {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EffectsFragment.chorusFx);
        }
        EffectsFragment.chorusFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_CHORUS, 2);
        BASS_FX.BASS_BFX_CHORUS chorus = new BASS_FX.BASS_BFX_CHORUS();
        chorus.fDryMix = fDryMix;
        chorus.fWetMix = fWetMix;
        chorus.fFeedback = fFeedback;
        chorus.fMinSweep = fMinSweep;
        chorus.fMaxSweep = fMaxSweep;
        chorus.fRate = fRate;
        chorus.lChannel = -1;
        BASS.BASS_FXSetParameters(EffectsFragment.chorusFx, chorus);
    }

    /**
     * Posts to MyApplication.mainHandler, so the runnable runs on a later loop pass even when
     * called from the main thread. The handler must exist before the first call.
     */
    public static void runOnMainThread(Runnable runnable) {
        MyApplication.mainHandler.post(runnable);
    }


    /**
     * Applies one of twelve tempo presets, 0..11. Each sets a tempo value and a rate multiplier,
     * shows them on the two volume-screen bars when those exist, and saves the bar positions on
     * the same scales that setPan (value - 50) and setPlaybackFrequency ((bar + 60) / 100) read
     * back.
     */
    public static void applyTempoPreset(int tempoValue) {
        float menuTempo = 0.0f;
        float menuPlayFreq = 0.0f;
        // Any value outside 0..11 leaves both numbers at 0, which stores a tempo bar of 50 and a
        // rate bar of -60 and sets the tempo frequency to 0.
        switch (tempoValue) {
            case 0:
                menuTempo = 0;
                menuPlayFreq = 0.78f;
                break;
            case 1:
                menuTempo = 20;
                menuPlayFreq = 0.75f;
                break;
            case 2:
                menuTempo = 20;
                menuPlayFreq = 0.8f;
                break;
            case 3:
                menuTempo = 15;
                menuPlayFreq = 0.85f;
                break;
            case 4:
                menuTempo = 10;
                menuPlayFreq = 0.89f;
                break;
            case 5:
                menuTempo = 5;
                menuPlayFreq = 1.0F;
                break;
            case 6:
                menuTempo = 0;
                menuPlayFreq = 1.1F;
                break;
            case 7:
                menuTempo = -10;
                menuPlayFreq = 1.2F;
                break;
            case 8:
                menuTempo = -15;
                menuPlayFreq = 1.3F;
                break;
            case 9:
                menuTempo = -20;
                menuPlayFreq = 1.35F;
                break;
            case 10:
                menuTempo = -20;
                menuPlayFreq = 1.4F;
                break;
            case 11:
                menuTempo = -25;
                menuPlayFreq = 1.5F;
                break;
        }

        // Rate as a whole percent, truncated: preset 5 gives 100, saved as bar 40, which
        // setPlaybackFrequency turns back into 1.0.
        int simpleRateProgress = (int) (100.0f * menuPlayFreq);


        // The bars change only when both views exist, while the saved values and the stream are
        // updated either way.
        if (VolumeFragment.rotate_tempo != null && VolumeFragment.rotate_simplerate != null) {
            VolumeFragment.rotate_tempo.setProgress((int) (menuTempo + 50));
            VolumeFragment.rotate_simplerate.setProgress(simpleRateProgress - 60);
        }
        MyApplication.saveEqualizerValue("tempo_val", (int) (menuTempo + 50));
        // Saved as the rate bar shows it: a rate of 0.78 is stored as 18.
        MyApplication.saveEqualizerValue("simplerate_val", simpleRateProgress - 60);

        if (PlayerController.streamId != 0) {
            BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
            // Tempo is set before the frequency. The frequency is the channel's own rate times the
            // preset multiplier, so a 44100 Hz stream under preset 11 gets 66150.
            BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO, menuTempo);
            BASS.BASS_ChannelGetInfo(PlayerController.streamId, info);
            BASS.BASS_ChannelSetAttribute(PlayerController.streamId, BASS_FX.BASS_ATTRIB_TEMPO_FREQ,
                    info.freq * menuPlayFreq);
        }


    }

    /**
     * Saves the preset before applying it. Presets 1..6 each install a freeverb with fixed dry,
     * wet, room, damp and width values; any other value, 0 included, removes the freeverb unit
     * kept in EqualizerFragment.eqStateFlag.
     */
    public static void applyReverbPreset(int reverbPreset) {

        MyApplication.saveEqualizerValue("reverb_val", reverbPreset);
        if (reverbPreset == 1) {
            MusicUtils.applyFreeverb(1f, 2.5f, 0f, 0f, 0f);
        } else if (reverbPreset == 2) {
            MusicUtils.applyFreeverb(0.9f, 2f, 0f, 0f, 0f);
        } else if (reverbPreset == 3) {
            MusicUtils.applyFreeverb(0.8f, 1.2f, 0f, 0f, 0f);
        } else if (reverbPreset == 4) {
            MusicUtils.applyFreeverb(0.9f, 1.2f, 0.3f, 0.3f, 0.3f);
        } else if (reverbPreset == 5) {
            MusicUtils.applyFreeverb(0.8f, 1.5f, 0.5f, 0.5f, 0.5f);
        } else if (reverbPreset == 6) {
            MusicUtils.applyFreeverb(0.7f, 2f, 0.7f, 0.7f, 0.7f);
        } else {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EqualizerFragment.eqStateFlag);
        }
    }

    /**
     * Same remove-then-add pattern as applyCompressor but at priority 0, with the handle kept in
     * EqualizerFragment.eqStateFlag, the field applyReverbPreset removes by.
     */
    public static void applyFreeverb(float fDryMix, float fWetMix, float fRoomSize, float fDamp, float fWidth) {
        if (EqualizerFragment.eqStateFlag != 0) {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EqualizerFragment.eqStateFlag);
        }
        EqualizerFragment.eqStateFlag = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_FREEVERB, 0);
        BASS_FX.BASS_BFX_FREEVERB params = new BASS_FX.BASS_BFX_FREEVERB();
        params.fDryMix = fDryMix;
        params.fWetMix = fWetMix;
        params.fRoomSize = fRoomSize;
        params.fDamp = fDamp;
        params.fWidth = fWidth;
        params.lChannel = -1;
        BASS.BASS_FXSetParameters(EqualizerFragment.eqStateFlag, params);
    }

    /**
     * colorId goes straight to Window.setStatusBarColor, which takes a color value, so callers
     * pass a resolved color, not a resource id. The system-bar background flag has to be set and
     * the translucent-status flag cleared for that color to be drawn.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(colorId);
    }

    /**
     * Presets 0 and 1 add one phaser. Presets 2..7 call applyPhaser twice, and since each call
     * removes the unit from the call before it, the phaser left on the stream is the second one,
     * with fFreq 100. Other values leave the current phaser as it is.
     */
    public static void applyPhaserPreset(int phaserPreset) {
        if (phaserPreset == 0) {
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 4f, 100f);
        } else if (phaserPreset == 1) {
            MusicUtils.applyPhaser(0.999F, -0.999F, -0.6f, 0.2f, 6f, 100f);
        } else if (phaserPreset == 2) {
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 4.3f, 50f);
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 4.3f, 100f);
        } else if (phaserPreset == 3) {
            MusicUtils.applyPhaser(0.999F, 0.999F, 0.6f, 1f, 4f, 40f);
            MusicUtils.applyPhaser(0.999F, 0.999F, 0.6f, 1f, 4f, 100f);
        } else if (phaserPreset == 4) {
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 7f, 0f);
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 7f, 100f);
        } else if (phaserPreset == 5) {
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 7f, 400f);
            MusicUtils.applyPhaser(0.999F, 0.999F, 0f, 1f, 7f, 100f);
        } else if (phaserPreset == 6) {
            MusicUtils.applyPhaser(0.999F, -0.999F, -0.2f, 1f, 7f, 200f);
            MusicUtils.applyPhaser(0.999F, -0.999F, -0.2f, 1f, 7f, 100f);
        } else if (phaserPreset == 7) {
            MusicUtils.applyPhaser(0.999F, 0.999F, 0.6f, 1f, 4f, 60f);
            MusicUtils.applyPhaser(0.999F, 0.999F, 0.6f, 1f, 4f, 100f);
        }
    }

    /**
     * Only presets 1 and 2 change anything; any other value leaves the current compressor in
     * place. The log call runs for every value.
     */
    public static void applyCompressorPreset(int compressPreset) {
        Log.e("dhsajdkhsadkjsa", " --- " + compressPreset);
        if (compressPreset == 1) {
            MusicUtils.applyCompressor(10, -20f, 500, 3000, 50);
        } else if (compressPreset == 2) {
            MusicUtils.applyCompressor(20, -15f, 700, 2000, 20);
        }
    }

    /**
     * Same remove-then-add pattern as applyCompressor, at priority 2, with the handle kept in
     * EffectsFragment.phaserFx.
     */
    public static void applyPhaser(float fDryMix, float fWetMix, float fFeedback, float fRate, float fRange, float fFreq) {
        if (EffectsFragment.phaserFx != 0) {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EffectsFragment.phaserFx);
        }
        EffectsFragment.phaserFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_PHASER, 2);
        BASS_FX.BASS_BFX_PHASER lparam2 = new BASS_FX.BASS_BFX_PHASER();
        lparam2.fDryMix = fDryMix;
        lparam2.fWetMix = fWetMix;
        lparam2.fFeedback = fFeedback;
        lparam2.fRate = fRate;
        lparam2.fRange = fRange;
        lparam2.fFreq = fFreq;
        lparam2.lChannel = -1;

        BASS.BASS_FXSetParameters(EffectsFragment.phaserFx, lparam2);
    }

    /**
     * Same remove-then-add pattern as applyCompressor, at priority 2, with the handle kept in
     * EffectsFragment.autowahFx.
     */
    public static void applyAutowah(float fDryMix, float fWetMix, float fFeedback, float fRate, float fRange, float fFreq) {
        if (EffectsFragment.autowahFx != 0) {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EffectsFragment.autowahFx);
        }
        EffectsFragment.autowahFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_AUTOWAH, 2);
        BASS_FX.BASS_BFX_AUTOWAH lparam3 = new BASS_FX.BASS_BFX_AUTOWAH();
        lparam3.fDryMix = fDryMix;
        lparam3.fWetMix = fWetMix;
        lparam3.fFeedback = fFeedback;
        lparam3.fRate = fRate;
        lparam3.fRange = fRange;
        lparam3.fFreq = fFreq;
        lparam3.lChannel = -1;

        BASS.BASS_FXSetParameters(EffectsFragment.autowahFx, lparam3);
    }

    /**
     * Presets 1..4 each install a distortion with fixed values; other values change nothing.
     */
    public static void applyDistortionPreset(int distortionPreset) {
        if (distortionPreset == 1) {
            MusicUtils.applyDistortion(1, 0f, 1f, 0f, 1f);
        } else if (distortionPreset == 2) {
            MusicUtils.applyDistortion(5f, 0f, 1f, 0.1f, 1f);
        } else if (distortionPreset == 3) {
            MusicUtils.applyDistortion(0.2f, 1f, 1f, 0.1f, 1f);
        } else if (distortionPreset == 4) {
            MusicUtils.applyDistortion(0f, -2.95f, -0.05f, -0.18f, 0.25f);
        }
    }

    /**
     * Presets 0..7 each install a chorus with fixed values; other values change nothing.
     */
    public static void applyChorusPreset(int choursPreset) {
        if (choursPreset == 0) {
            MusicUtils.applyChorus(1f, 0.35f, 0.5f, 1f, 5f, 1f);
        } else if (choursPreset == 1) {
            MusicUtils.applyChorus(0.7f, 0.25f, 0.5f, 1f, 200f, 50f);
        } else if (choursPreset == 2) {
            MusicUtils.applyChorus(0.9f, 0.45f, 0.5f, 1f, 100f, 25f);
        } else if (choursPreset == 3) {
            MusicUtils.applyChorus(0.9f, 0.35f, 0.5f, 1f, 50f, 200f);
        } else if (choursPreset == 4) {
            MusicUtils.applyChorus(0.9f, 0.35f, 0.5f, 1f, 400f, 200f);
        } else if (choursPreset == 5) {
            MusicUtils.applyChorus(0.9f, -0.2f, 0.5f, 1f, 400f, 200f);
        } else if (choursPreset == 6) {
            MusicUtils.applyChorus(0.9f, -0.4f, 0.5f, 1f, 2f, 200f);
        } else if (choursPreset == 7) {
            MusicUtils.applyChorus(0.3f, 0.4f, 0.5f, 1f, 10f, 200f);
        }
    }

    /**
     * Presets 1..3 each install an autowah with fixed values; other values change nothing, so an
     * autowah added earlier stays active.
     */
    public static void applyWahPreset(int wahPreset) {
        if (wahPreset == 1) {
            MusicUtils.applyAutowah(0.5f, 1.5f, 0.5f, 2f, 4.3f, 50f);
        } else if (wahPreset == 2) {
            MusicUtils.applyAutowah(0.5f, 1.5f, 0.5f, 5f, 5.3f, 50f);
        } else if (wahPreset == 3) {
            MusicUtils.applyAutowah(0.5f, 1.5f, 0.5f, 5f, 4.3f, 500f);
        }
    }

    /**
     * Collects file URIs from the DATA paths of the rows after the cursor's current position. It
     * stops once 11 are gathered, because the size check follows the add. An exception from the
     * cursor ends the loop and returns whatever was gathered so far.
     */
    public static ArrayList<Uri> cursorToUris(Cursor cursor) {

        ArrayList<Uri> songs = new ArrayList<Uri>();
        try {
            if (cursor.getCount() >= 1) {

                // moveToNext starts from the current position: a cursor still before its first row
                // yields rows from the start, while one already moved skips the rows it has
                // passed.
                while (cursor.moveToNext()) {

                    Uri new_uri = Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))));
                    songs.add(new_uri);
                    if (songs.size() > 10) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Walks rootFile recursively and returns the .lrc files found, each folder's matches added at
     * the point where that folder appears in the listing. An unreadable folder gives null from
     * listFiles and adds an empty list.
     */
    public static ArrayList<File> findLrcFiles(File rootFile) {
        File list[] = rootFile.listFiles(new LrcFileFilter());
        ArrayList<File> songList = new ArrayList<File>();
        if (list == null)
            return songList;
        for (File f : list) {
            if (f.isDirectory())
                songList.addAll(findLrcFiles(f));
            if (f.isFile()) {
                // This check is case-sensitive while LrcFileFilter is not, so a file named
                // song.LRC passes the filter but is not added.
                if (f.getAbsolutePath().endsWith(".lrc")) {
                    songList.add(f);

                }
            }
        }
        return songList;
    }

    /**
     * Collects every visible folder below {@code dir} that holds mp3 files, skipping hidden,
     * test and "android" folders.
     */
    public static ArrayList<SongGroup> scanMusicFolders(File dir) {
        // listFiles returns null for a folder that can't be listed, which adds nothing.
        File[] files = dir.listFiles();
        if (files == null)
            return musicFolders;
        // Subfolders are searched as they come up in the listing. Results go into the shared
        // static lists, and the list returned is musicFolders itself.
        for (File file : files) {
            // A folder is skipped when its name starts with a dot, contains Test, TEST or test (so
            // also Contest or latest), or equals android in any letter case.
            if (file.isDirectory() && !file.getName().startsWith(".") && !file.getName().contains("Test")
                    && !file.getName().contains("TEST") && !file.getName().contains("test")
                    && !file.getName().equalsIgnoreCase("android")) {
                scanMusicFolders(file);
            }
            // Only names ending in lowercase .mp3 count here, unlike Mp3FileFilter. The first such
            // file in a folder records the folder, and the path check skips later files in it.
            if (file.isFile() && file.getAbsolutePath().endsWith(".mp3") && !musicFolderPaths.contains(file.getParent())
                    && !file.isHidden()) {
                String parent = file.getParent();
                if (!musicFolderPaths.contains(parent)) {
                    // The folder name is the text after the last slash: parent
                    // /storage/emulated/0/Music gives the title Music, while group.artist keeps
                    // the full parent path.
                    String folderName = parent.substring(parent.lastIndexOf("/") + 1);
                    Log.e("Sdaasdsadas", " ---- " + folderName + " ==== " + parent);
                    SongGroup group = new SongGroup();
                    group.artist = parent;
                    group.title = folderName;
                    musicFolderPaths.add(parent);
                    musicFolders.add(group);
                }
            }
        }
        for (int i = 0; i < musicFolders.size(); i++) {
            Log.e("SADadsadas", " ---- " + musicFolders.get(i).title);
        }
        return musicFolders;
    }

    /**
     * Uses songInfo.albumId as the row id in the external audio media URI and makes that row the
     * default ringtone. Writing the system setting can throw, for example without permission to
     * write settings; the Throwable is printed and no toast is shown.
     */
    public static void setAsRingtone(Context context, SongInfo songInfo) {
        Uri newUri = Uri.parse("content://media/external/audio/media/" + songInfo.albumId);
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(context, "Set as ringtone", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Accepts any name ending in .mp3, in any letter case.
     */
    public static class Mp3FileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname.getName().toLowerCase().endsWith(".mp3")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts every directory as well as .lrc names in any case, which lets findLrcFiles recurse
     * into subfolders.
     */
    public static class LrcFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(".lrc")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Writes SongInfo fields back to the MediaStore row, taking them as they stand: ARTIST from
     * albumName, ALBUM from releaseDate, TITLE from artistName, ALBUM_ID from artistId, and GENRE
     * from lyrics, the field cursorToSong fills with the genre name. It then refreshes the album,
     * artist and genre cursors in MyApplication using the selection and sort strings saved in
     * PREF_MUSIC.
     */
    public static void updateSongMetadata(SongInfo songInfo, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREF_MUSIC", 0);
        SharedPreferences.Editor editor = preferences.edit();

        // Installs an empty VM policy, which turns off StrictMode VM checks for the whole process
        // from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.ARTIST, songInfo.albumName);
        values.put(MediaStore.Audio.AudioColumns.ALBUM, songInfo.releaseDate);
        values.put(MediaStore.Audio.AudioColumns.TITLE, songInfo.artistName);
        values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, songInfo.artistId);

        Uri u = Uri.withAppendedPath(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(songInfo.albumId));

        // The first write finds the row by its file path in DATA; the later writes address it
        // through songInfo.albumId in the URI u.
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns.DATA + "=?", new String[]{songInfo.dataPath});
        // On Android 10 and later the metadata goes out together with IS_PENDING 1, and the last
        // write below sets IS_PENDING back to 0; below that version IS_PENDING is not touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.AudioColumns.IS_PENDING, 1);
            context.getContentResolver().update(u, values, null, null);
            // values is cleared so the last write sends only ALBUM_ID, GENRE and, on Android 10
            // and later, IS_PENDING 0.
            values.clear();
            values.put(MediaStore.Audio.AudioColumns.IS_PENDING, 0);
            values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, songInfo.artistId);
        } else {
            context.getContentResolver().update(u, values, null, null);
            values.clear();
            values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, songInfo.artistId);
        }


        values.put(MediaStore.Audio.AudioColumns.GENRE, songInfo.lyrics);
        context.getContentResolver().update(u, values, null, null);
        // notifyChange tells observers of u that the row changed, so cursors watching it can
        // reload.
        context.getContentResolver().notifyChange(u, null);
        // The defaults here match those of the other queries: albums with at least one song sorted
        // by album, artists sorted by artist_key, and no extra genre filter.
        MyApplication.albumCursor = MusicUtils.queryAlbums(context, preferences.getString("albumSelectionArg", "numsongs > 0"), preferences.getString("albumSortArg", "album ASC "));
        MyApplication.artistCursor = MusicUtils.queryArtists(context, preferences.getString("artistSelectionArg", ""), preferences.getString("artistSortArg", "artist_key ASC "));
        String genreSelection = preferences.getString("genreSelectionArg", "");
        preferences.getString("genreSortArg", "_id ASC ");
        MyApplication.genreCursor = MusicUtils.queryGenres(context, genreSelection);
    }

    /**
     * Returns genres that have at least one music track with a non-empty title, found through
     * subqueries on audio_genres_map and audio_meta. A non-empty selectionArg is ANDed on.
     * selectionArg must not be null, since equals is called on it.
     */
    public static Cursor queryGenres(Context context, String selectionArg) {

        String[] projection = new String[]{
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME
        };

        if (!selectionArg.equals("") && !selectionArg.isEmpty()) {
            selectionArg = "_id IN (SELECT genre_id FROM audio_genres_map WHERE audio_id IN (SELECT _id FROM audio_meta WHERE is_music=1 AND title != '')) AND " + selectionArg;
        } else {
            selectionArg = "_id IN (SELECT genre_id FROM audio_genres_map WHERE audio_id IN (SELECT _id FROM audio_meta WHERE is_music=1 AND title != ''))";
        }

        // a missing permission to read the genres yields null instead of a SecurityException
        try {

            return context.getContentResolver().query(

                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,

                    projection,

                    selectionArg,

                    null,

                    null);

        } catch (SecurityException ex) {

            return null;

        }
    }

    /**
     * Builds a SongInfo from the row the cursor points at, without moving the cursor. A null or
     * empty cursor, or any exception while reading, gives back the default or partly filled
     * SongInfo instead of throwing.
     */
    public static SongInfo cursorToSong(Cursor cursor, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        SongInfo song = new SongInfo();
        try {
            if (cursor != null && cursor.getCount() >= 1) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                int year = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));

                // DATE_MODIFIED holds seconds, while Calendar takes milliseconds, hence the factor
                // of 1000; the shared dateFormat turns the result into the stored string.
                long milliSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)) * 1000;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(milliSeconds);
                String date = dateFormat.format(calendar.getTime());
                // Artwork URI built from the track id. It goes twice into the constructor, and
                // loadBitmap below decodes it to learn whether any art exists.
                String str5 = "content://media/external/audio/media/" + id + "/albumart";

                String encoding = str5;
                // Name of the folder holding the file: /storage/emulated/0/Music/a.mp3 gives
                // Music. A DATA value without a slash makes substring throw, which ends in the
                // catch.
                String directoryPath = dataPath.substring(0, dataPath.lastIndexOf("/"));
                String directoryName = directoryPath.substring(directoryPath.lastIndexOf("/") + 1);

                song = new SongInfo(id, albumId, artist, title, dataPath, duration, albumName, encoding, str5, directoryName, date, year, false);
                Bitmap bitmap = loadBitmap(context, encoding);
                // When no art decodes, mimeType and displayName are set to null; findArtworkUri
                // treats a null mimeType as a song without stored art.
                if (bitmap == null) {
                    song.mimeType = null;
                    song.displayName = null;
                }

                Uri genreUri = null;

                String[] projection = new String[]{
                        MediaStore.Audio.Genres.NAME,
                        MediaStore.Audio.Genres._ID
                };
                // Genres of this one track. The first genre name goes into song.lyrics, or
                // "unknown" when the track has none; a null cursor from query throws at
                // getColumnIndexOrThrow, and the catch absorbs it.
                genreUri = MediaStore.Audio.Genres.getContentUriForAudioId("external", id);
                Cursor genreCursor = context.getContentResolver().query(genreUri, projection, null, null, null);
                int c = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
                song.lyrics = genreCursor.moveToNext() ? String.valueOf(genreCursor.getString(c)) : "unknown";
                genreCursor.close();
            }
        } catch (Exception e) {
            // Any failure above is only printed, so the caller gets a SongInfo either way.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return song;

    }

    /** The cursor's row count; the cursor is closed. */
    public static int countAndClose(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Tracks of an artist (type 1), album (type 2) or genre (type 3) identified by mId; any other
     * type returns null. The saved trackSelectionArg, or its default, is ANDed on, so type 2 with
     * mId 7 reads album_id=7 AND is_music=1 AND is_music != 0 AND title NOT LIKE 'blank%'.
     */
    public static Cursor queryTracks(Context context, int type, int mId, String sortOrder) {


        Cursor cursor = null;

        SharedPreferences preferences = context.getSharedPreferences("PREF_MUSIC", 0);
        SharedPreferences.Editor editor = preferences.edit();


        if (type == 1) {
            String selection = MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + mId +
                    " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1" + " AND "+preferences.getString("trackSelectionArg", "is_music != 0 AND title NOT LIKE 'blank%' ");
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection, selection, null, sortOrder);
        } else if (type == 2) {
            String selection = MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + mId +
                    " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1" +
                    " AND " + preferences.getString("trackSelectionArg",
                    "is_music != 0 AND title NOT LIKE 'blank%' ");

            Log.e("sadasdhjsagd", " -sssss-- " + selection);
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection, selection, null, sortOrder);
        } else if (type == 3) {
            // Genre members come from the genre's own members URI, so the selection holds only the
            // music and saved filters.
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", mId);
            String selection2 = "is_music=1 AND "
                    + preferences.
                            getString("trackSelectionArg",
                                    "is_music != 0 AND title NOT LIKE 'blank%' ");

            cursor = context.getContentResolver().query(uri, songProjection, selection2, null, sortOrder);
        }

        // The caller owns the cursor and must close it; query can also return null.
        return cursor;
    }

    /**
     * Plain query over all external audio with songProjection. where and sortOrder are used as
     * given, and null for either means no filter or the provider's default order.
     */
    public static Cursor queryTracksWhere(Context context, String where, String sortOrder) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return resolver.query(uri, songProjection, where, null, sortOrder);

    }

    /**
     * ID is an int, so the selection text holds only digits. The query goes through safeQuery, so
     * an unsupported query yields null instead of throwing.
     */
    public static Cursor queryTrackById(int ID, Context context) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.AudioColumns._ID + " = " + ID;

        return MusicUtils.safeQuery(context, uri, songProjection, selection, null, null);
    }

    /**
     * Albums with the columns the album lists read. where and sortOrder come straight from callers
     * such as updateSongMetadata, which passes saved preference strings.
     */
    public static Cursor queryAlbums(Context context, String where, String sortOrder) {
        String[] projection = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.FIRST_YEAR,
                MediaStore.Audio.Albums.LAST_YEAR
        };

        return MusicUtils.safeQuery(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, where, null, sortOrder);
    }

    /**
     * Decodes the image at {@code uri} with the largest power-of-two sample size that keeps it
     * at least {@code reqWidth} x {@code reqHeight}.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        // The URI is opened twice: the first stream only feeds the size read with
        // inJustDecodeBounds and is consumed by it, and the second feeds the real decode.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream boundsStream = context.getContentResolver().openInputStream(uri);
            int inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            if (boundsStream != null) {
                boundsStream.close();
            }
            InputStream stream = context.getContentResolver().openInputStream(uri);
            int height = options.outHeight;
            int width = options.outWidth;
            // The sample size doubles while both halved sides divided by it still meet the
            // request. For a 1000x800 image and 200x200 the halves are 500x400: sizes 1 and 2
            // pass, at 4 the height 100 falls short, so 4 is used and the decode is 250x200.
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            if (stream != null) {
                stream.close();
            }
        } catch (FileNotFoundException e) {
            // Either exception prints its trace and leaves bitmap null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }

        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (path.startsWith("content://")) {
            try {
                Uri parse = Uri.parse(path);
                // A missing file for the URI shows up as FileNotFoundException, a subclass of
                // IOException, and is caught below.
                ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(parse, "r");
                if (fd != null) {
                    bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                    fd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File imageFile = new File(path);
            // ARGB_8888 is requested only for file paths; the content branch decodes with default
            // settings.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                FileInputStream in = new FileInputStream(imageFile);
                bm = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.e("dfhdsfkjdshfsd", " --- " + bm);

        return bm;
    }

    /**
     * Rotates the top-left 70x70 area of {@code bitmap}; the source is recycled when a new bitmap was created.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // The source must be at least 70 pixels in each direction, or createBitmap throws
        // IllegalArgumentException, which is not caught here; the filter flag smooths the rotated
        // pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, 70, 70, matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // After an OutOfMemoryError the original bitmap is returned unchanged and is not recycled.
        if (rotated == null) {
            rotated = bitmap;
        }
        // createBitmap can return the source object itself when nothing changes, such as a
        // 0-degree rotation of a whole 70x70 bitmap; the identity check keeps a returned bitmap
        // from being recycled.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Returns the view's on-screen rectangle moved 210 pixels left, with its width also cut by
     * 210: a view at x 500 and 300 wide gives left 290 and right 380. A null view, or one that
     * throws NullPointerException while locating itself, gives null.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        if (view == null) {
            return null;
        }

        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            return null;
        }

        Rect rect = new Rect();
        rect.left = location[0] - 210;
        rect.top = location[1];
        rect.right = rect.left + view.getWidth() - 210;
        rect.bottom = rect.top + view.getHeight();

        return rect;
    }

    /**
     * Reads the MoreApp string from USER_PREF; it is empty until something has been saved.
     */
    public static String getMoreApp(Activity activity) {
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("MoreApp", "");
    }

    public static void saveMoreApp(Activity activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("MoreApp", value);
        // apply updates the in-memory value at once, so getMoreApp sees it immediately, and writes
        // it to disk in the background.
        editor.apply();
    }

    /**
     * duration is in milliseconds and is cut to whole seconds. Null or empty gives 00:00,
     * non-numeric text throws NumberFormatException, 185000 gives 03:05 and 3725000 gives
     * 01:02:05, with hours shown only when they are not zero.
     */
    public static String formatDuration(String duration) {
        long durationInSeconds = Long.parseLong(TextUtils.isEmpty(duration) ? "0" : String.valueOf(Long.valueOf(duration) / 1000));

        long seconds = durationInSeconds % 60;
        long minutes = ((durationInSeconds % 3600) / 60);
        long hours = durationInSeconds / 3600;

        return hours == 0 ? String.format("%02d:%02d", minutes, seconds) : String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Theme indexes 0..7 map to play_theme1..8.json and any other value, negative ones included,
     * to play_theme9.json, the same split as getThemeResource. getSelectedTheme is called again
     * for each comparison.
     */
    public static String getPlayThemeJson(PrefsManager manager) {

        if (manager.getSelectedTheme() == 0) {
            return "play_theme1.json";
        } else if (manager.getSelectedTheme() == 1) {
            return "play_theme2.json";
        } else if (manager.getSelectedTheme() == 2) {
            return "play_theme3.json";
        } else if (manager.getSelectedTheme() == 3) {
            return "play_theme4.json";
        } else if (manager.getSelectedTheme() == 4) {
            return "play_theme5.json";
        } else if (manager.getSelectedTheme() == 5) {
            return "play_theme6.json";
        } else if (manager.getSelectedTheme() == 6) {
            return "play_theme7.json";
        } else if (manager.getSelectedTheme() == 7) {
            return "play_theme8.json";
        } else {
            return "play_theme9.json";
        }
    }

    /**
     * Artists with the listed columns; where and sortOrder are passed through unchanged to
     * safeQuery.
     */
    public static Cursor queryArtists(Context context, String where, String sortOrder) {
        String[] projection = new String[]{
                MediaStore.Audio.Artists._ID,                   // index 0
                MediaStore.Audio.Artists.ARTIST,                // index 1
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,      // index 2
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS,      // index 3
                MediaStore.Audio.Artists.ARTIST_KEY
        };

        Log.e("sadasjdkahsdk"," ---- "+sortOrder);
        return safeQuery(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, where, null, sortOrder);
    }


    /**
     * Albums of one artist. The saved albumSelectionArg (default numsongs > 0) is ANDed on unless
     * it was saved as an empty string, so artist 5 with the default gives artist_id = 5 AND
     * numsongs > 0.
     */
    public static Cursor queryAlbumsByArtist(Context context, int mId, String sortOrder) {
        String[] projection = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.FIRST_YEAR,
                MediaStore.Audio.Albums.LAST_YEAR
        };
        String where;
        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        SharedPreferences preferences = context.getSharedPreferences("PREF_MUSIC", 0);
        preferences.edit();


        if (preferences.getString("albumSelectionArg", "numsongs > 0").equalsIgnoreCase("")) {
            where = MediaStore.Audio.Albums.ARTIST_ID + " = " + mId;
        } else {
            where = MediaStore.Audio.Albums.ARTIST_ID + " = " + mId + " AND " + preferences.getString("albumSelectionArg", "numsongs > 0");
        }

        return safeQuery(context, uri, projection, where, null, sortOrder);
    }


    /**
     * Returns a Cursor typed as Object. Type 1 finds artists whose name equals selectionArg, bound
     * as an argument so quotes in the name need no escaping; every other type looks up the album
     * whose id is mId and ignores selectionArg. Either result can be null through safeQuery.
     */
    public static Object queryByType(int type, int mId, String selectionArg, Context context) {
        Cursor cursor = null;

        if (type == 1) {
            String[] projection = {
                    MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
                    MediaStore.Audio.Artists.ARTIST_KEY
            };
            String where = MediaStore.Audio.Artists.ARTIST + " = ?";
            cursor = safeQuery(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, where, new String[]{selectionArg}, null);
            return cursor;
        } else {
            String[] projection = {
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ARTIST,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ALBUM_ART,
                    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                    MediaStore.Audio.Albums.FIRST_YEAR,
                    MediaStore.Audio.Albums.LAST_YEAR
            };
            String where = MediaStore.Audio.Albums._ID + " = " + mId;

            cursor = safeQuery(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, where, null, null);
            return cursor;
        }
    }


    /**
     * Tracks inside folder. At the storage root the query takes all columns and a fixed
     * _display_name ascending order, ignoring sortOrder; other folders use songProjection and
     * sortOrder. Both append the track selection from MyApplication.preferences.
     */
    public static Cursor queryTracksInFolder(Context context, File folder, String sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where;
        String[] whereArgs;
        // At the storage root, LIKE "root%" together with NOT LIKE "root/%/%" keeps only files
        // directly inside it. "/storage/emulated/0/a.mp3" is kept, while ".../0/Music/b.mp3" is
        // excluded.
        if (folder.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // only the files directly inside the storage root
            where = MediaStore.Audio.AudioColumns.DATA + " LIKE ? AND " + MediaStore.Audio.AudioColumns.DATA + " NOT LIKE ? AND " + MyApplication.preferences.getTrackSelection();
            whereArgs = new String[]{folder.getAbsolutePath() + "%", folder.getAbsolutePath() + "/%/%"};
        } else {
            where = MediaStore.Audio.AudioColumns.DATA + " LIKE ? AND "
                    + MyApplication.preferences.getTrackSelection();
            // Outside the root the path may appear anywhere in DATA, so files in every subfolder
            // of the folder are included too.
            whereArgs = new String[]{"%" + folder.getAbsolutePath() + "%"};

        }

        return folder.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()) ?
                context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, whereArgs,
                        "_display_name ASC") : resolver.query(uri, songProjection, where, whereArgs, sortOrder);
    }


    /**
     * Finds an artwork string for the first track, in sortOrder, of an artist (1), album (2) or
     * genre (3) that has one. A song's stored mimeType from MusicDbHelper serves as the path when
     * set; otherwise its media albumart URI is used if loadBitmap can decode it. An empty string
     * comes back when no track yields one, the query returns no rows or null, or type is anything
     * else.
     */
    public static String findArtworkUri(Context context, int type, int mId, String sortOrder) {

        MusicDbHelper helper = new MusicDbHelper(context);
        String path = "";

        Cursor cursor = null;
        if (type == 1) {
            String selection = MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + mId +
                    " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection, selection, null, sortOrder);
        } else if (type == 2) {
            String selection = MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + mId +
                    " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection, selection, null, sortOrder);

        } else if (type == 3) {
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", mId);
            cursor = context.getContentResolver().query(uri, songProjection, null, null, sortOrder);

        }
        if (cursor != null && cursor.getCount() >= 1) {
            while (cursor.moveToNext()) {
                int name = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                SongInfo song = helper.getSongById(name);
                // getSongById must return a SongInfo for each id, since mimeType is read with no
                // null check.
                if (song.mimeType == null) {
                    String fullPath = "content://media/external/audio/media/" + name + "/albumart";
                    path = loadBitmap(context, fullPath) == null ? "" : fullPath;

                } else {
                    path = song.mimeType;
                }

                // An empty path moves on to the next track; the first non-empty one ends the loop.
                if (path.isEmpty() || path.equalsIgnoreCase(""))
                    continue;

                break;

            }
            cursor.close();

        } else {
            if (cursor != null) cursor.close();
            return "";
        }

        return path;
    }

    /**
     * Tries each album of artist id in sortOrder and returns the first album art URI that
     * loadBitmap can decode, or an empty string. The album list carries the saved album filter
     * through queryAlbumsByArtist.
     */
    public static String findAlbumArtPath(Context context, int id, String sortOrder) {
        MusicDbHelper helper = new MusicDbHelper(context);
        String path = "";

        Cursor cursor = queryAlbumsByArtist(context, id, sortOrder);
        if (cursor != null && cursor.getCount() >= 1) {
            while (cursor.moveToNext()) {
                int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                // Art is addressed here by the album row id, unlike the per-track albumart URI
                // built in cursorToSong.
                String fullPath = "content://media/external/audio/albumart/" + mediaId;

                path = loadBitmap(context, fullPath) == null ? "" : fullPath;
                if (path.isEmpty() || path.equalsIgnoreCase(""))
                    continue;
                break;
            }
        } else {
            path = "";
        }
        if (cursor != null) cursor.close();
        return path;
    }


    /**
     * Installs an echo unit with fixed dry, wet and feedback values and the given delay, with the
     * handle kept in EqualizerFragment.rotateStateFlag. A delay of 0 or a disabled effect removes
     * that unit instead.
     */
    public static void applyEcho(float newDelay, boolean isFxEnable) {
        if (isFxEnable && newDelay != 0) {
            if (EqualizerFragment.rotateStateFlag != 0) {
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EqualizerFragment.rotateStateFlag);
            }
            EqualizerFragment.rotateStateFlag = BASS.BASS_ChannelSetFX(PlayerController.streamId, 65556, 0);  // BASS_FX_BFX_ECHO4
            BASS_FX.BASS_BFX_ECHO4 echo3 = new BASS_FX.BASS_BFX_ECHO4();
            echo3.fDryMix = 0.999f;
            echo3.fWetMix = 0.999f;
            echo3.fFeedback = -0.7f;
            echo3.fDelay = newDelay;
            echo3.bStereo = true;
            echo3.lChannel = -1;

            BASS.BASS_FXSetParameters(EqualizerFragment.rotateStateFlag, echo3);
        } else {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EqualizerFragment.rotateStateFlag);
        }
    }

    /**
     * While the speakerphone is on the method returns at once, neither adding nor removing
     * anything. Otherwise it adds or removes the rotate unit kept in
     * EqualizerFragment.reverbStateFlag with the same remove-then-add pattern.
     */
    public static void applyRotate(float newRate, boolean isFxEnable) {

        if (!isSpeakerphoneOff()) {
            return;
        }
        if (isFxEnable) {
            Log.e("sadjalkdjskdl", " --- " + newRate);
            if (EqualizerFragment.reverbStateFlag != 0) {
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EqualizerFragment.reverbStateFlag);
            }
            EqualizerFragment.reverbStateFlag = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_ROTATE, 0);
            BASS_FX.BASS_BFX_ROTATE rotate = new BASS_FX.BASS_BFX_ROTATE();
            rotate.fRate = newRate;
            rotate.lChannel = -1;
            BASS.BASS_FXSetParameters(EqualizerFragment.reverbStateFlag, rotate);
        } else {
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, EqualizerFragment.reverbStateFlag);
        }
    }

    /**
     * Returns false on every call and reads no state.
     */
    public static boolean isFxEnabled() {
        return false;
    }

    /**
     * Today's date as year/month/day in the default locale; a new formatter is built on each call.
     */
    public static String currentDateString() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /**
     * Reads the _ID of every row starting from the first, whatever the cursor's position was, and
     * leaves it past the last row; an empty cursor gives an empty list.
     */
    public static ArrayList<Integer> cursorToIds(Cursor cursor) {
        ArrayList<Integer> songs = new ArrayList<Integer>();
        Log.e("ADadaddadasd", " --- " + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Log.e("Adasgdhasgdas", "sssss --- ");
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                Log.e("Adasgdhasgdas", " --- " + id);

                songs.add(id);
            } while (cursor.moveToNext());
        }
        Log.e("ADasdadasd", " --- " + songs.size());

        return songs;
    }

    /**
     * Maps the selectedTheme preference (default 0) to a style: 0..7 to OneTheme..EightTheme and
     * any other value to NineTheme, the same split getPlayThemeJson uses.
     */
    public static int getThemeResource(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("PREF_MUSIC", 0);
        SharedPreferences.Editor editor = preferences.edit();

        int themeValue = preferences.getInt("selectedTheme", 0);

        if (themeValue == 0) {
            return R.style.OneTheme;
        } else if (themeValue == 1) {
            return R.style.TwoTheme;
        } else if (themeValue == 2) {
            return R.style.ThreeTheme;
        } else if (themeValue == 3) {
            return R.style.FourTheme;
        } else if (themeValue == 4) {
            return R.style.FiveTheme;
        } else if (themeValue == 5) {
            return R.style.SixTheme;
        } else if (themeValue == 6) {
            return R.style.SevenTheme;
        } else if (themeValue == 7) {
            return R.style.EightTheme;
        } else {
            return R.style.NineTheme;
        }
    }

    /**
     * Sorts songs in place by the chosen key, comparing lowercased strings, and a null field in a
     * compared song throws NullPointerException. Collections.sort is stable, so songs with equal
     * keys keep their earlier relative order.
     */
    public static void sortSongs(ArrayList<SongInfo> songs, int sort) {
        Comparator<SongInfo> c = null;
        if (sort == 1) c = (s1, s2) -> s1.artistName.toLowerCase().compareTo(s2.artistName.toLowerCase());
        else if (sort == 2) {
            // Sort 2 sorts by artist ascending and then reverses, giving descending artists with
            // ties in the reverse of their earlier order.
            c = (s1, s2) -> s1.artistName.toLowerCase().compareTo(s2.artistName.toLowerCase());
            Collections.sort(songs, c);
            Collections.reverse(songs);
            return;
        } else if (sort == 3)
            c = (s1, s2) -> Integer.compare(s1.bitrate, s2.bitrate);
        else if (sort == 4)
            c = (s1, s2) -> s1.albumName.toLowerCase().compareTo(s2.albumName.toLowerCase());
        else if (sort == 5)
            c = (s1, s2) -> s1.releaseDate.toLowerCase().compareTo(s2.releaseDate.toLowerCase());
        else if (sort == 6)
            c = (s1, s2) -> s1.dataPath.toLowerCase().compareTo(s2.dataPath.toLowerCase());
        else if (sort == 7) {
            // Sort 7 parses folderPath with the same pattern as dateFormat and compares the
            // resulting instants; a pair where either string fails to parse counts as equal.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            c = (s1, s2) -> {
                try {
                    return f.parse(s1.folderPath).compareTo(f.parse(s2.folderPath));
                } catch (ParseException e) {
                }
                return 0;
            };
        } else if (sort == 8) {
            // Sort 8 only reverses the current order, and any value other than 1..8 leaves the
            // list untouched.
            Collections.reverse(songs);
            return;
        } else {
            return;
        }
        Collections.sort(songs, c);
    }

    /**
     * Schedules SleepTimerBroadcast for sleepTimerTimeInMin minutes from now (default 10), and
     * does so only when isSleepTimerOn is set.
     */
    static public void scheduleSleepTimer(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("PREF_MUSIC", 0);
        SharedPreferences.Editor editor = preferences.edit();


        if (!preferences.getBoolean("isSleepTimerOn", false)) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SleepTimerBroadcast.class);
        // FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, preferences.getInt("sleepTimerTimeInMin", 10));
        Log.e("current--time", calendar.getTime().toString());
        if (alarmManager != null) {
            // RTC_WAKEUP with setAndAllowWhileIdle lets the alarm wake the device and fire even
            // while it is idle in Doze.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }


    /**
     * Sizes above 1024 bytes are shown in KB with two decimals, all others in bytes: 2048 gives
     * 2.00 KB and 1024 gives 1024.00 B. The decimal separator follows the default locale.
     */
    public static String formatFileSize(int sizeInBytes) {

        double sizeInKBytes = sizeInBytes / 1024.0;
        DecimalFormat df = new DecimalFormat("0.00");
        if (sizeInKBytes > 1) {
            return df.format(sizeInKBytes) + " KB";
        } else {
            return df.format(sizeInBytes) + " B";
        }
    }

    /**
     * True when the speakerphone is off. It reads the AudioManager through
     * MyApplication.appContext, which must already be set.
     */
    static public boolean isSpeakerphoneOff() {
        return !((AudioManager) MyApplication.appContext.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    /**
     * Runs a ContentResolver query and returns null for a null resolver or an
     * UnsupportedOperationException. Other exceptions, such as SecurityException, still reach the
     * caller, and a non-null cursor belongs to the caller, who must close it.
     */
    public static Cursor safeQuery(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        try {

            ContentResolver resolver = context.getContentResolver();

            if (resolver != null) {

                cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

            }

        } catch (UnsupportedOperationException ex) {

        }

        return cursor;

    }


}
