/*
 * Drives EqualizerActivity's three pages as a user would, with clicks, drags and taps on the real
 * views. It then reads the result back from the playing BASS channel: effect parameters through
 * BASS_FXGetParameters, attributes through BASS_ChannelGetAttribute, and the balance DSP by
 * running its procedure on one sample. Each test starts the program on two generated silent songs,
 * plays one and opens the equalizer. Most tests then switch to the other song or restart the
 * program, and check that the same values reach the new channel under new effect handles. Those
 * handles are static fields of the fragments and of Equalizer, read afresh after every step.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.album.EffectsFragment;
import app.album.EqualizerFragment;
import app.album.VolumeFragment;
import app.model.Equalizer;
import app.player.PlayerController;
import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.EqualizerActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Helpers.MyEQSeekBar;
import com.music.musicplayerandequalizer.Helpers.RotateStepBar;
import com.music.musicplayerandequalizer.Helpers.TickSeekBar;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The equalizer, tone/volume and limit pages of EqualizerActivity, checked on the playing BASS channel. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerJobsTest {
    /**
     * JUnit gives each test a fresh folder for the generated MP3s and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The activities of the current run. openEqualizer and restart replace them and finish the
     * ones they replace.
     */
    private MainActivity main;
    private EqualizerActivity eq;

    // ---- the user's steps ----

    /** Starts the program on two songs, plays "Alpha" from the tracks list and opens the equalizer from the drawer. */
    private void startAndOpenEqualizer() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 30);
        Device.silentMp3(music, "b", "Beta", "Bob", 30);
        // putMusic clears the player and the application statics first, so each test begins
        // without an earlier test's player.
        Device.putMusic(music);
        main = Device.launch();
        play("Alpha");
        openEqualizer();
    }

    private void play(String title) {
        // Only rows laid out as children of the list are searched, so the title must be on screen.
        RecyclerView tracks = main.findViewById(R.id.recycler_allSongs);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            if (Device.texts(tracks.getChildAt(i)).contains(title)) {
                // The click goes to the row's llMain view. The 100 ms idle lets the player start
                // before the current song is checked.
                tracks.getChildAt(i).findViewById(R.id.llMain).performClick();
                idle(100);
                // The tag's title, not its artist, is expected in artistName.
                assertEquals(title, PlayerController.getInstance().getCurrentSong().artistName);
                return;
            }
        }
        throw new AssertionError(title + " not in " + Device.texts(tracks));
    }

    /** Plays the other song from the tracks list: a new channel, to which every setting must be applied again. */
    private void nextSong() {
        int before = PlayerController.streamId;
        // Picks whichever song is not playing, so successive calls alternate between Alpha and
        // Beta.
        play("Alpha".equals(PlayerController.getInstance().getCurrentSong().artistName) ? "Beta" : "Alpha");
        assertNotEquals(before, PlayerController.streamId);
    }

    private void openEqualizer() {
        // Only one EqualizerActivity is kept. Finishing the earlier one makes page() read the
        // fragments of the new activity.
        if (eq != null) eq.finish();
        main.findViewById(R.id.llEqualizer).performClick();
        // Under Robolectric the drawer click only records a started intent. The activity is built
        // from that intent and taken through setup here.
        eq = Robolectric.buildActivity(EqualizerActivity.class, next(main, EqualizerActivity.class)).setup().get();
        EqualizerActivity.viewPager.setCurrentItem(1);   // the middle tab: all three pages are made
        idle(100);
    }

    /** A restart of the program: the application is created again, the launcher opens it, and a song is played. */
    private void restart() {
        eq.finish();
        main.finish();
        // Runs the application's onCreate again on the same application object, as a new start of
        // the program would. Device.newProcess is not called here.
        RuntimeEnvironment.getApplication().onCreate();
        main = Device.launch();
        // nextSong plays a song on a channel made after the restart, and the checks that follow
        // read that channel.
        nextSong();
    }

    private static Intent next(Activity from, Class<?> target) {
        Intent intent;
        // Each started intent is taken off the queue, and intents for other activities are dropped
        // on the way to the target.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        throw new AssertionError("no " + target.getSimpleName() + " started");
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : eq.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of the type, and throws if the pager has not
            // made that page.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View view(Class<? extends Fragment> type, int id) {
        return page(type).findViewById(id);
    }

    private static void touch(View v, int action, float x, float y) {
        // Uses a down time of 0, the current event time and no meta state. The event is recycled
        // once dispatched, since obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Turns a dial by a drag around its centre until it shows the given value. */
    private static void turn(RotateStepBar dial, int to) {
        // The drag runs on a circle of radius 40 px around the dial's centre.
        float cx = dial.dialBounds.centerX(), cy = dial.dialBounds.centerY(), r = 40;
        int by = to - dial.getProgress();
        // Each step of the dial spans 180/max degrees. Half a step more in the direction of travel
        // keeps the finger off the boundary between two steps. With a max of 100, going from 0 to
        // 40 gives 40.5 × 1.8 = 72.9°. When by is 0, signum is 0 and the angle is 0.
        double angle = Math.toRadians((by + 0.5 * Math.signum(by)) * 180.0 / dial.getmax());
        // Angles run clockwise from twelve o'clock, where the drag starts. sin gives the x offset,
        // and cos is subtracted because screen y grows downward.
        float x = cx + (float) (r * Math.sin(angle)), y = cy - (float) (r * Math.cos(angle));
        touch(dial, MotionEvent.ACTION_DOWN, cx, cy - r);
        touch(dial, MotionEvent.ACTION_MOVE, x, y);
        touch(dial, MotionEvent.ACTION_UP, x, y);
        assertEquals(to, dial.getProgress());
    }

    /** Drags a band bar up or down to the given position (0..100). */
    private static void slide(MyEQSeekBar bar, float to) {
        // 100 positions span the bar's height, so on a 200 px bar going from 50 to 80 is a move of
        // 60 px.
        float dy = (to - bar.getCurrentDegrees()) / 100f * bar.getHeight();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0);
        // Up means smaller y, so raising the bar moves the finger from the top edge to a negative
        // y, above the view.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, -dy);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, -dy);
        assertEquals(to, bar.getCurrentDegrees(), 0.01);
    }

    /** Taps a seek bar at the given share of its track. */
    private static void tapAt(SeekBar bar, int percent) {
        idle(50);   // a bar just shown is laid out on the next frame
        // x lies on the track between the paddings. With a width of 300, padding of 10 on each
        // side and 60 percent, x is 10 + 280 × 0.6 = 178.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        assertEquals(percent, bar.getProgress());
    }

    /** Taps a tick of a tick bar. */
    private static void tick(TickSeekBar bar, int index) {
        // tickMarksX holds each tick's x, so the tap lands exactly on the tick.
        touch(bar, MotionEvent.ACTION_DOWN, bar.tickMarksX[index], bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.tickMarksX[index], bar.getHeight() / 2f);
        // The main looper runs for 300 ms before the thumb position is read back.
        idle(300);
        assertEquals(index, bar.createSeekEvent(false).thumbPosition);
    }

    private static void choose(View popupRow) {
        popupRow.performClick();
        idle(50);
    }

    // ---- what reaches the playing channel ----

    private static <T> T fx(int handle, T params) {
        // BASS_FXGetParameters fails when the handle is not an effect on a channel, so this
        // asserts that the effect exists. params is filled in place and returned for its fields.
        assertTrue("no effect " + params.getClass().getSimpleName() + " at " + handle, BASS.BASS_FXGetParameters(handle, params));
        return params;
    }

    private static boolean gone(int handle, Object params) {
        // The reverse of fx: true when the handle no longer carries an effect, as after its switch
        // is turned off.
        return !BASS.BASS_FXGetParameters(handle, params);
    }

    private static float attribute(int attrib) {
        BASS.FloatValue value = new BASS.FloatValue();
        // Always reads the channel in PlayerController.streamId, so after nextSong it reads the
        // new song's channel.
        assertTrue("attribute " + attrib + " not set", BASS.BASS_ChannelGetAttribute(PlayerController.streamId, attrib, value));
        return value.value;
    }

    private static float gain(int band) {
        // The gain of one band's peaking EQ, found through the handle that Equalizer keeps for
        // that band.
        return fx(Equalizer.bands.get(band).handle, new BASS_FX.BASS_BFX_PEAKEQ()).fGain;
    }

    private static float freq() {
        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        // The channel's sample rate. Tempo frequencies are checked as multiples of it, within 1
        // Hz.
        BASS.BASS_ChannelGetInfo(PlayerController.streamId, info);
        return info.freq;
    }

    /** Left and right of a full-scale stereo sample after the balance DSP on the channel. */
    private static float[] balanced() {
        // count_steps is passed as the DSP handle below, so it must have been set.
        assertNotEquals(0, VolumeFragment.count_steps);
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        // One stereo frame of two 32-bit floats, left at offset 0 and right at offset 4, both at
        // full scale.
        buffer.putFloat(0, 1f).putFloat(4, 1f);
        // Calls the balance procedure directly on that frame with the current channel. The frame
        // is changed in place, and 8 is its length in bytes.
        MusicUtils.balanceProc.DSPPROC(VolumeFragment.count_steps, PlayerController.streamId, buffer, 8, null);
        return new float[]{buffer.getFloat(0), buffer.getFloat(4)};
    }

    // ---- Equalizer page ----

    @Test
    public void equalizerSwitchAttachesAndRemovesTheTenBands() throws Exception {
        startAndOpenEqualizer();
        // One click turns the equalizer on. It must set a peaking EQ on each of the ten bands, at
        // that band's fixed centre frequency.
        view(EqualizerFragment.class, R.id.switchEqualizer).performClick();
        for (int i = 0; i < 10; i++) {
            BASS_FX.BASS_BFX_PEAKEQ band = fx(Equalizer.bands.get(i).handle, new BASS_FX.BASS_BFX_PEAKEQ());
            assertEquals(Equalizer.BAND_FREQUENCIES[i], band.fCenter, 0);
        }
        // Kept so that the check after switching off looks at band 0's earlier handle.
        int first = Equalizer.bands.get(0).handle;
        view(EqualizerFragment.class, R.id.switchEqualizer).performClick();
        assertTrue(gone(first, new BASS_FX.BASS_BFX_PEAKEQ()));
    }

    @Test
    public void presetPickerPlaysTheChosenPreset() throws Exception {
        startAndOpenEqualizer();
        view(EqualizerFragment.class, R.id.switchEqualizer).performClick();
        view(EqualizerFragment.class, R.id.llType).performClick();
        // The preset list opens as a popup window, the latest one the application has shown.
        choose(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtJazz));
        assertEquals("Jazz", ((TextView) view(EqualizerFragment.class, R.id.txtType)).getText().toString());
        // Jazz: 1.5, ..., -1.5 (band 4), ..., 5.5 dB, scaled per band by the Equalizer
        assertEquals(0.4f, gain(0), 0.001);
        // Index 3 is the comment's band 4: its -1.5 dB is played as -1.2.
        assertEquals(-1.2f, gain(3), 0.001);
        assertEquals(1.1f, gain(9), 0.001);
        int band = Equalizer.bands.get(0).handle;
        nextSong();
        // The next song gets a new handle for the band, and the preset gains are applied to it
        // again.
        assertNotEquals(band, Equalizer.bands.get(0).handle);
        assertEquals(0.4f, gain(0), 0.001);
        assertEquals(1.1f, gain(9), 0.001);
    }

    @Test
    public void bandSlidersMakeACustomCurveThatIsKeptAndPlayedBack() throws Exception {
        startAndOpenEqualizer();
        view(EqualizerFragment.class, R.id.switchEqualizer).performClick();
        view(EqualizerFragment.class, R.id.llType).performClick();
        choose(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtJazz));
        ViewGroup bars = (ViewGroup) view(EqualizerFragment.class, R.id.llEqualizer);
        slide((MyEQSeekBar) bars.getChildAt(0), 80);   // 31 Hz to +9 dB
        // Moving a bar away from the preset shows Custom as the type.
        assertEquals("Custom", ((TextView) view(EqualizerFragment.class, R.id.txtType)).getText().toString());
        // Position 80 plays as a gain of 2.4.
        assertEquals(2.4f, gain(0), 0.001);
        int band = Equalizer.bands.get(0).handle;
        nextSong();
        assertNotEquals(band, Equalizer.bands.get(0).handle);
        assertEquals(2.4f, gain(0), 0.001);
        assertEquals(1.1f, gain(9), 0.05);             // the rest of the curve stays Jazz
        openEqualizer();
        bars = (ViewGroup) view(EqualizerFragment.class, R.id.llEqualizer);
        // Reopened, the bar shows the position saved for band 0, not the preset's.
        assertEquals(80, ((MyEQSeekBar) bars.getChildAt(0)).getCurrentDegrees(), 0.01);
    }

    @Test
    public void reverbPresetsSetAndRemoveTheFreeverb() throws Exception {
        startAndOpenEqualizer();
        view(EqualizerFragment.class, R.id.llReverb).performClick();
        // The reverb choices come in a dialog, not a popup.
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.txtLargeHall));
        assertEquals("Large Hall", ((TextView) view(EqualizerFragment.class, R.id.txtReverbType)).getText().toString());
        // eqStateFlag is the handle the reverb is read from, and it changes with each new channel.
        BASS_FX.BASS_BFX_FREEVERB reverb = fx(EqualizerFragment.eqStateFlag, new BASS_FX.BASS_BFX_FREEVERB());
        assertEquals(0.8f, reverb.fDryMix, 0);
        assertEquals(1.5f, reverb.fWetMix, 0);
        assertEquals(0.5f, reverb.fRoomSize, 0);
        int before = EqualizerFragment.eqStateFlag;
        nextSong();
        assertNotEquals(before, EqualizerFragment.eqStateFlag);
        assertEquals(1.5f, fx(EqualizerFragment.eqStateFlag, new BASS_FX.BASS_BFX_FREEVERB()).fWetMix, 0);
        view(EqualizerFragment.class, R.id.llReverb).performClick();
        // Choosing None removes the freeverb from the channel.
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.txtNone));
        assertTrue(gone(EqualizerFragment.eqStateFlag, new BASS_FX.BASS_BFX_FREEVERB()));
    }

    @Test
    public void rotateSwitchAndDialSetTheRotateRate() throws Exception {
        startAndOpenEqualizer();
        view(EqualizerFragment.class, R.id.switchRotate).performClick();
        // Dial step 40 plays as a rotate rate of 0.4, read through reverbStateFlag.
        turn((RotateStepBar) view(EqualizerFragment.class, R.id.rotate_rotate), 40);
        assertEquals(0.4f, fx(EqualizerFragment.reverbStateFlag, new BASS_FX.BASS_BFX_ROTATE()).fRate, 0.0001);
        int before = EqualizerFragment.reverbStateFlag;
        nextSong();
        assertNotEquals(before, EqualizerFragment.reverbStateFlag);
        assertEquals(0.4f, fx(EqualizerFragment.reverbStateFlag, new BASS_FX.BASS_BFX_ROTATE()).fRate, 0.0001);
        view(EqualizerFragment.class, R.id.switchRotate).performClick();
        assertTrue(gone(EqualizerFragment.reverbStateFlag, new BASS_FX.BASS_BFX_ROTATE()));
    }

    @Test
    public void echoSwitchAndDialSetTheEchoDelay() throws Exception {
        startAndOpenEqualizer();
        // The echo is switched by switchReverse and read through rotateStateFlag. Dial step 50
        // gives a delay of 0.05.
        view(EqualizerFragment.class, R.id.switchReverse).performClick();
        turn((RotateStepBar) view(EqualizerFragment.class, R.id.rotate_reverse), 50);
        assertEquals(0.05f, fx(EqualizerFragment.rotateStateFlag, new BASS_FX.BASS_BFX_ECHO4()).fDelay, 0.0001);
        int before = EqualizerFragment.rotateStateFlag;
        nextSong();
        assertNotEquals(before, EqualizerFragment.rotateStateFlag);
        assertEquals(0.05f, fx(EqualizerFragment.rotateStateFlag, new BASS_FX.BASS_BFX_ECHO4()).fDelay, 0.0001);
        view(EqualizerFragment.class, R.id.switchReverse).performClick();
        assertTrue(gone(EqualizerFragment.rotateStateFlag, new BASS_FX.BASS_BFX_ECHO4()));
    }

    // ---- Tone/Vol page ----

    @Test
    public void volumeSwitchTempoSampleRateAndVolumeTypes() throws Exception {
        startAndOpenEqualizer();
        view(VolumeFragment.class, R.id.switchVolume).performClick();
        // Switching on alone, before any dial is turned, sets tempo 0 and a tempo frequency of
        // 1.05 times the channel's rate.
        assertEquals(0f, attribute(BASS_FX.BASS_ATTRIB_TEMPO), 0);
        assertEquals(freq() * 1.05f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
        // The tempo dial at 70 plays as tempo 20, and the sample-rate dial at 30 plays as 0.9
        // times the rate.
        turn((RotateStepBar) view(VolumeFragment.class, R.id.rotate_tempo), 70);
        assertEquals(20f, attribute(BASS_FX.BASS_ATTRIB_TEMPO), 0);
        turn((RotateStepBar) view(VolumeFragment.class, R.id.rotate_simplerate), 30);
        assertEquals(freq() * 0.9f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);

        view(VolumeFragment.class, R.id.llType).performClick();
        choose(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtRock));
        // The Rock entry shows the volume_express string as the type and sets tempo -25 and 1.5
        // times the rate.
        assertEquals(eq.getString(R.string.volume_express), ((TextView) view(VolumeFragment.class, R.id.txtType)).getText().toString());
        assertEquals(-25f, attribute(BASS_FX.BASS_ATTRIB_TEMPO), 0);
        assertEquals(freq() * 1.5f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
        nextSong();
        assertEquals(-25f, attribute(BASS_FX.BASS_ATTRIB_TEMPO), 0);
        assertEquals(freq() * 1.5f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);

        openEqualizer();   // the dials show the preset, and the switch plays what they show
        // The preset appears on the dials as tempo 25 and sample rate 90.
        assertEquals(25, ((RotateStepBar) view(VolumeFragment.class, R.id.rotate_tempo)).getProgress());
        assertEquals(90, ((RotateStepBar) view(VolumeFragment.class, R.id.rotate_simplerate)).getProgress());
        // Turning the switch off and on again replays what the dials show, so the rate stays at
        // 1.5 times.
        view(VolumeFragment.class, R.id.switchVolume).performClick();
        view(VolumeFragment.class, R.id.switchVolume).performClick();
        assertEquals(freq() * 1.5f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
    }

    @Test
    public void balanceSwitchAndDialWeightTheChannels() throws Exception {
        startAndOpenEqualizer();
        view(VolumeFragment.class, R.id.switchBalance).performClick();   // the dial stands at the centre
        // At the centre, both sides pass unchanged.
        float[] lr = balanced();
        assertEquals(1f, lr[0], 0.001);
        assertEquals(1f, lr[1], 0.001);
        // The dial at 150 halves the left side and leaves the right at full scale.
        turn((RotateStepBar) view(VolumeFragment.class, R.id.rotate_balance), 150);
        lr = balanced();
        assertEquals(0.5f, lr[0], 0.001);
        assertEquals(1f, lr[1], 0.001);
        // The balance DSP handle changes with the channel.
        int before = VolumeFragment.count_steps;
        nextSong();
        assertNotEquals(before, VolumeFragment.count_steps);
        lr = balanced();
        assertEquals(0.5f, lr[0], 0.001);
        assertEquals(1f, lr[1], 0.001);
    }

    @Test
    public void pitchSwitchAndDialSetThePitch() throws Exception {
        startAndOpenEqualizer();
        view(VolumeFragment.class, R.id.switchPitch).performClick();
        assertEquals(0f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);
        // The pitch dial at 750 plays as a pitch of 6.
        turn((RotateStepBar) view(VolumeFragment.class, R.id.rotate_pitch), 750);
        assertEquals(6f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);
        nextSong();
        assertEquals(6f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);
        view(VolumeFragment.class, R.id.switchPitch).performClick();
        // Switching off sets the pitch back to 0, and attribute() still finds it on the channel.
        assertEquals(0f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);
    }

    @Test
    public void amplifierSwitchAndBarSetTheVolumeEffect() throws Exception {
        startAndOpenEqualizer();
        view(VolumeFragment.class, R.id.switchAmplifier).performClick();
        // The amplifier switch alone sets a volume effect at 1.
        assertEquals(1f, fx(VolumeFragment.step_index, new BASS_FX.BASS_BFX_VOLUME()).fVolume, 0.001);
        // A tap at 60 percent of the bar gives a volume of 3.
        tapAt((SeekBar) view(VolumeFragment.class, R.id.seekbarAmplifier), 60);
        assertEquals(3f, fx(VolumeFragment.step_index, new BASS_FX.BASS_BFX_VOLUME()).fVolume, 0.001);
        int before = VolumeFragment.step_index;
        nextSong();
        assertNotEquals(before, VolumeFragment.step_index);
        assertEquals(3f, fx(VolumeFragment.step_index, new BASS_FX.BASS_BFX_VOLUME()).fVolume, 0.001);
        view(VolumeFragment.class, R.id.switchAmplifier).performClick();
        assertTrue(gone(VolumeFragment.step_index, new BASS_FX.BASS_BFX_VOLUME()));
    }

    @Test
    public void volumeBarSetsTheSystemMusicVolume() throws Exception {
        startAndOpenEqualizer();
        AudioManager audio = (AudioManager) eq.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        tapAt((SeekBar) view(VolumeFragment.class, R.id.seekbarVolume), 40);
        // The system music stream follows the bar in integer steps: with a maximum of 15, 40
        // percent is 40 × 15 / 100 = 6.
        assertEquals(40 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // ---- Limit page ----

    @Test
    public void limiterSwitchWithAutowahCompressorAndDistortion() throws Exception {
        startAndOpenEqualizer();
        // One switch carries auto-wah, compressor and distortion together, and each tick bar picks
        // a preset for one of them.
        view(EffectsFragment.class, R.id.switchSoundChanger).performClick();
        tick((TickSeekBar) view(EffectsFragment.class, R.id.seekAutowah), 2);
        tick((TickSeekBar) view(EffectsFragment.class, R.id.seekCompress), 2);
        tick((TickSeekBar) view(EffectsFragment.class, R.id.seekDistortion), 3);
        checkLimiterEffects();
        // All three handles must be new on the next song.
        int[] before = {EffectsFragment.autowahFx, EffectsFragment.compressFx, EffectsFragment.distortionFx};
        nextSong();
        assertNotEquals(before[0], EffectsFragment.autowahFx);
        assertNotEquals(before[1], EffectsFragment.compressFx);
        assertNotEquals(before[2], EffectsFragment.distortionFx);
        checkLimiterEffects();
        view(EffectsFragment.class, R.id.switchSoundChanger).performClick();
        assertTrue(gone(EffectsFragment.autowahFx, new BASS_FX.BASS_BFX_AUTOWAH()));
        assertTrue(gone(EffectsFragment.compressFx, new BASS_FX.BASS_BFX_COMPRESSOR2()));
        assertTrue(gone(EffectsFragment.distortionFx, new BASS_FX.BASS_BFX_DISTORTION()));
        // Switching back on restores the presets picked on the ticks.
        view(EffectsFragment.class, R.id.switchSoundChanger).performClick();
        checkLimiterEffects();
    }

    /**
     * The values of the presets picked on the ticks. It is called after every step that makes the
     * effects anew.
     */
    private static void checkLimiterEffects() {
        BASS_FX.BASS_BFX_AUTOWAH wah = fx(EffectsFragment.autowahFx, new BASS_FX.BASS_BFX_AUTOWAH());
        assertEquals(5f, wah.fRate, 0);                 // auto-wah preset 2
        assertEquals(5.3f, wah.fRange, 0);
        BASS_FX.BASS_BFX_COMPRESSOR2 compressor = fx(EffectsFragment.compressFx, new BASS_FX.BASS_BFX_COMPRESSOR2());
        assertEquals(20f, compressor.fGain, 0);         // compressor preset 2
        assertEquals(-15f, compressor.fThreshold, 0);
        BASS_FX.BASS_BFX_DISTORTION distortion = fx(EffectsFragment.distortionFx, new BASS_FX.BASS_BFX_DISTORTION());
        assertEquals(0.2f, distortion.fDrive, 0);       // distortion preset 3
        assertEquals(1f, distortion.fDryMix, 0);
    }

    @Test
    public void phaserSwitchAndDialSetThePhaser() throws Exception {
        startAndOpenEqualizer();
        view(EffectsFragment.class, R.id.switchPhaser).performClick();
        assertEquals(-0.6f, fx(EffectsFragment.phaserFx, new BASS_FX.BASS_BFX_PHASER()).fFeedback, 0);   // preset 1
        // Phaser dial step 5 gives a range of 7.
        turn((RotateStepBar) view(EffectsFragment.class, R.id.rotate_phaser), 5);
        assertEquals(7f, fx(EffectsFragment.phaserFx, new BASS_FX.BASS_BFX_PHASER()).fRange, 0);
        int before = EffectsFragment.phaserFx;
        nextSong();
        assertNotEquals(before, EffectsFragment.phaserFx);
        assertEquals(7f, fx(EffectsFragment.phaserFx, new BASS_FX.BASS_BFX_PHASER()).fRange, 0);
        view(EffectsFragment.class, R.id.switchPhaser).performClick();
        assertTrue(gone(EffectsFragment.phaserFx, new BASS_FX.BASS_BFX_PHASER()));
    }

    @Test
    public void chorusSwitchAndDialSetTheChorus() throws Exception {
        startAndOpenEqualizer();
        view(EffectsFragment.class, R.id.switchChorus).performClick();
        assertEquals(200f, fx(EffectsFragment.chorusFx, new BASS_FX.BASS_BFX_CHORUS()).fMaxSweep, 0);    // preset 1
        // Chorus dial step 4 raises preset 1's max sweep from 200 to 400.
        turn((RotateStepBar) view(EffectsFragment.class, R.id.rotate_chorus), 4);
        assertEquals(400f, fx(EffectsFragment.chorusFx, new BASS_FX.BASS_BFX_CHORUS()).fMaxSweep, 0);
        int before = EffectsFragment.chorusFx;
        nextSong();
        assertNotEquals(before, EffectsFragment.chorusFx);
        assertEquals(400f, fx(EffectsFragment.chorusFx, new BASS_FX.BASS_BFX_CHORUS()).fMaxSweep, 0);
        view(EffectsFragment.class, R.id.switchChorus).performClick();
        assertTrue(gone(EffectsFragment.chorusFx, new BASS_FX.BASS_BFX_CHORUS()));
    }

    // ---- every setting again on the next song (each test above) and after a restart ----

    @Test
    public void everySettingIsPlayedAgainAfterARestart() throws Exception {
        startAndOpenEqualizer();
        // Sets every control on the three pages to the values the single tests use, so the checks
        // below can reuse their numbers.
        view(EqualizerFragment.class, R.id.switchEqualizer).performClick();
        slide((MyEQSeekBar) ((ViewGroup) view(EqualizerFragment.class, R.id.llEqualizer)).getChildAt(0), 80);
        view(EqualizerFragment.class, R.id.llReverb).performClick();
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.txtLargeHall));
        view(EqualizerFragment.class, R.id.switchRotate).performClick();
        turn((RotateStepBar) view(EqualizerFragment.class, R.id.rotate_rotate), 40);
        view(EqualizerFragment.class, R.id.switchReverse).performClick();
        turn((RotateStepBar) view(EqualizerFragment.class, R.id.rotate_reverse), 50);

        view(VolumeFragment.class, R.id.switchVolume).performClick();
        view(VolumeFragment.class, R.id.llType).performClick();
        choose(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtRock));
        view(VolumeFragment.class, R.id.switchBalance).performClick();
        turn((RotateStepBar) view(VolumeFragment.class, R.id.rotate_balance), 150);
        view(VolumeFragment.class, R.id.switchPitch).performClick();
        turn((RotateStepBar) view(VolumeFragment.class, R.id.rotate_pitch), 750);
        view(VolumeFragment.class, R.id.switchAmplifier).performClick();
        tapAt((SeekBar) view(VolumeFragment.class, R.id.seekbarAmplifier), 60);

        view(EffectsFragment.class, R.id.switchSoundChanger).performClick();
        tick((TickSeekBar) view(EffectsFragment.class, R.id.seekAutowah), 2);
        tick((TickSeekBar) view(EffectsFragment.class, R.id.seekCompress), 2);
        tick((TickSeekBar) view(EffectsFragment.class, R.id.seekDistortion), 3);
        view(EffectsFragment.class, R.id.switchPhaser).performClick();
        turn((RotateStepBar) view(EffectsFragment.class, R.id.rotate_phaser), 5);
        view(EffectsFragment.class, R.id.switchChorus).performClick();
        turn((RotateStepBar) view(EffectsFragment.class, R.id.rotate_chorus), 4);

        // Every handle must differ after the restart, because each effect is set again on the
        // channel made after it.
        int[] before = effectHandles();
        restart();
        int[] after = effectHandles();
        for (int i = 0; i < before.length; i++) {
            assertNotEquals("effect " + i + " set again", before[i], after[i]);
        }
        assertEquals(2.4f, gain(0), 0.001);
        assertEquals(1.5f, fx(EqualizerFragment.eqStateFlag, new BASS_FX.BASS_BFX_FREEVERB()).fWetMix, 0);
        assertEquals(0.4f, fx(EqualizerFragment.reverbStateFlag, new BASS_FX.BASS_BFX_ROTATE()).fRate, 0.0001);
        assertEquals(0.05f, fx(EqualizerFragment.rotateStateFlag, new BASS_FX.BASS_BFX_ECHO4()).fDelay, 0.0001);
        assertEquals(-25f, attribute(BASS_FX.BASS_ATTRIB_TEMPO), 0);
        assertEquals(freq() * 1.5f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
        // Only the left side is checked; with the dial at 150 it is halved.
        assertEquals(0.5f, balanced()[0], 0.001);
        assertEquals(6f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);
        assertEquals(3f, fx(VolumeFragment.step_index, new BASS_FX.BASS_BFX_VOLUME()).fVolume, 0.001);
        checkLimiterEffects();
        assertEquals(7f, fx(EffectsFragment.phaserFx, new BASS_FX.BASS_BFX_PHASER()).fRange, 0);
        assertEquals(400f, fx(EffectsFragment.chorusFx, new BASS_FX.BASS_BFX_CHORUS()).fMaxSweep, 0);
    }

    /** The program's handles of the effects and the balance DSP, which a channel carrying them again gets anew. */
    private static int[] effectHandles() {
        // The array order gives the number in the restart test's failure message: 0 is band 0, 4
        // the balance DSP and 5 the amplifier.
        return new int[]{Equalizer.bands.get(0).handle, EqualizerFragment.eqStateFlag, EqualizerFragment.reverbStateFlag,
                EqualizerFragment.rotateStateFlag, VolumeFragment.count_steps, VolumeFragment.step_index, EffectsFragment.autowahFx,
                EffectsFragment.compressFx, EffectsFragment.distortionFx, EffectsFragment.phaserFx, EffectsFragment.chorusFx};
    }

    // ---- the player's Tone High stays on (it no longer resets the settings on each song) ----

    @Test
    public void toneHighFromThePlayerStaysOnForTheNextSongs() throws Exception {
        startAndOpenEqualizer();
        // llLastPlayed opens the player screen, whose sound-effect dialog offers Tone High.
        main.findViewById(R.id.llLastPlayed).performClick();
        Robolectric.buildActivity(MusicPlayerActivity.class, next(main, MusicPlayerActivity.class)).setup().get()
                .findViewById(R.id.llSoundEffect).performClick();
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.relToneHigh));
        // Tone High plays at 1.1 times the channel's rate.
        assertEquals(freq() * 1.1f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
        nextSong();
        assertEquals(freq() * 1.1f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
        // A second switch shows the setting lasts past the first next song.
        nextSong();
        assertEquals(freq() * 1.1f, attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ), 1);
    }
}
