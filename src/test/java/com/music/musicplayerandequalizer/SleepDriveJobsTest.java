/*
 * Robolectric tests that drive the app's sleep timer, drive mode, headset, Bluetooth and shake
 * settings, floating lyrics window and lock screen through taps and broadcasts. Each test then
 * checks the outcome through the static state of PlayerController and PlaybackState, the shadowed
 * AlarmManager and the queues of started and stopped intents. Every test begins with start, which
 * builds a two-song folder, hands it to Device and launches MainActivity. follow and runService
 * then pop the next matching activity or service intent and bring it up as the system would. idle
 * and play move the main looper, so posted work lands before an assertion, and intent queues are
 * drained before steps whose intent must be found next.
 */
package com.music.musicplayerandequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.album.LibraryFragment;
import app.core.MusicDbHelper;
import app.player.PlayerController;
import app.state.PlaybackState;

import com.music.musicplayerandequalizer.Activity.DriveModeActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.QueueActivity;
import com.music.musicplayerandequalizer.Activity.SettingActivity;
import com.music.musicplayerandequalizer.Activity.SleeptimerActivity;
import com.music.musicplayerandequalizer.LyricalView.FloatingLyricsService;
import com.music.musicplayerandequalizer.WakeScreen.ScreenOnOffService;
import com.music.musicplayerandequalizer.manager.MusicPlayerService;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The sleep timer, drive mode, headset/bluetooth/shake, floating lyrics and the music lock screen, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SleepDriveJobsTest {
    /**
     * A fresh folder per test, deleted afterwards; newFolder fails if the same name is made twice
     * in one test, so start can run at most once per test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The Robolectric application of the running test; alarms, sensors, broadcasts and the service
     * queues are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The activities started and not stopped, as the system sees them. */
    private final List<Activity> inFront = new ArrayList<>();

    /** The user's folder: Alpha (with lyrics beside it) and Beta, each `seconds` long; then the start. */
    private MainActivity start(int seconds) throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", seconds);
        Device.silentMp3(music, "b", "Beta", "Bob", seconds);
        // Three timed lines at 0, 1 and 2 seconds beside a.mp3; the floating lyrics test expects
        // "Second line" to be current after 1.1 seconds, and a tap on index 1 to seek to 1.0.
        Files.write(new File(music, "a.lrc").toPath(),
                "[00:00.00]First line\n[00:01.00]Second line\n[00:02.00]Third line\n".getBytes(StandardCharsets.UTF_8));
        Device.putMusic(music);
        // Registered before launch, so the launch's own activities are already counted: each
        // started activity is added to inFront and removed again when it stops.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { inFront.add(a); }
            public void onActivityStopped(Activity a) { inFront.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        return Device.launch();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so posted UI and
        // player work finishes before an assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the songs play for real time while the main looper keeps up. */
    private static void play(long millis) throws InterruptedException {
        // Each pass sleeps 50 ms of wall time and advances the looper 50 ms, so millis rounds up
        // to whole steps: 2000 gives 40 passes, 120 gives 3 passes (150 ms), and 0 gives none.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Each call removes the intent from the queue, so activities of other classes started
        // before the wanted one are dropped.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // Reached with null when the queue ran out before an intent for that class turned up.
        assertNotNull(type.getName() + " not started", next);
        // The popped intent keeps its extras, and setup takes the new activity through create,
        // start and resume.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The user leaves a screen: back, then the system pauses, stops and destroys it. */
    private static void leave(ActivityController<?> screen) {
        // onBackPressed alone runs no lifecycle here, so the controller then pauses, stops and
        // destroys the activity; the sleep timer tests expect the alarm only after this.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        idle();
    }

    /** Runs the next started service of that class, as the system would. */
    private <T extends android.app.Service> ServiceController<T> runService(Class<T> type) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedService();
            // Fails once the service queue is empty with no intent for that class; intents of
            // other classes are consumed on the way.
            assertNotNull(type.getName() + " not started", next);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        // onStartCommand gets flags 0 and start id 1, after onCreate.
        return Robolectric.buildService(type, next).create().startCommand(0, 1);
    }

    private static void drainStartedServices(Application app) {
        // Pops and discards every queued start, so a later runService only sees services started
        // after this point.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /** Taps a song's row in the library's track list. */
    /** Taps the song in the list and waits, as a user would, until the list is queued. */
    private static void playFromList(String title) throws Exception {
        View row = find(LibraryFragment.viewPager, title);
        // The title's TextView may not be clickable itself, so the walk climbs the parents until
        // one has a click listener, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        Device.queued();
    }

    private static View find(View view, String text) {
        // Only shown TextViews match, so titles on hidden pages or rows are passed over; the
        // search is depth-first and returns the first match, or null.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String playing() {
        // Reads artistName of PlaybackState.currentSong; returns null when no song is current.
        return PlaybackState.currentSong == null ? null : PlaybackState.currentSong.artistName;
    }

    private ShadowAlarmManager alarms() {
        // Shadow of the application's AlarmManager; alarms the app schedules are kept here and
        // never go off by themselves.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Opens the sleep timer from the drawer. */
    private static ActivityController<SleeptimerActivity> openSleepTimer(MainActivity main) {
        main.findViewById(R.id.llSlipTimer).performClick();
        // Fails the test if the drawer tap did not start SleeptimerActivity.
        return follow(main, SleeptimerActivity.class);
    }

    /** Picks "Stop playing" or "Exit Player" in the after-sleep dialog. */
    private static void afterSleep(SleeptimerActivity sleep, int choice) {
        sleep.findViewById(R.id.llAfterSleep).performClick();
        // The row tap opens the choice dialog; the latest dialog shown is taken, and choice is the
        // id of a row inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        idle();
    }

    @Test
    public void sleepTimerPresetIsArmedOnceAndStopPlayingPausesTheSong() throws Exception {
        MainActivity main = start(2);
        ActivityController<SleeptimerActivity> screen = openSleepTimer(main);
        SleeptimerActivity sleep = screen.get();
        // Ten-minute preset; txtList then picks the option whose label reads "Stop player".
        sleep.findViewById(R.id.radio10Mins).performClick();
        afterSleep(sleep, R.id.txtList);
        assertEquals("Stop player", ((TextView) sleep.findViewById(R.id.txtAfterSleepEnd)).getText().toString());
        // Taken before leave, which arms the timer, so the trigger should fall near set + 600000
        // ms; the 5000 ms margin covers the time spent in between.
        long set = System.currentTimeMillis();
        leave(screen);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull("leaving the screen arms the timer", alarm);
        assertEquals(set + 10 * 60_000, alarm.triggerAtTime, 5_000);

        // Songs that start afterwards do not move it.
        playFromList("Alpha");
        playFromList("Beta");
        assertEquals("Beta", playing());
        // There is still exactly one alarm after two songs have started, and it keeps its original
        // time.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(alarm.triggerAtTime, alarms().peekNextScheduledAlarm().triggerAtTime);

        // fireAlarm sends the alarm's pending intent; idle lets the app's handler run before the
        // player is checked.
        alarms().fireAlarm(alarm);
        idle();
        assertTrue(PlayerController.getInstance().isPaused());
        assertFalse(PlayerController.getInstance().isPlaying());
    }

    @Test
    public void sleepTimerManualMinutesExitThePlayer() throws Exception {
        MainActivity main = start(2);
        ActivityController<SleeptimerActivity> screen = openSleepTimer(main);
        SleeptimerActivity sleep = screen.get();
        // llManual switches the screen to a typed time; "5" then means five minutes, the 300000 ms
        // checked below.
        sleep.findViewById(R.id.llManual).performClick();
        ((EditText) sleep.findViewById(R.id.editManualTime)).setText("5");
        afterSleep(sleep, R.id.txtGrid);
        assertEquals("Exit player", ((TextView) sleep.findViewById(R.id.txtAfterSleepEnd)).getText().toString());
        long set = System.currentTimeMillis();
        leave(screen);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(set + 5 * 60_000, alarm.triggerAtTime, 5_000);

        // Earlier starts are dropped, so the runService below finds the player service started by
        // this tap.
        drainStartedServices(app);
        playFromList("Alpha");
        ServiceController<MusicPlayerService> service = runService(MusicPlayerService.class);
        assertTrue(PlayerController.getInstance().isPlaying());

        alarms().fireAlarm(alarm);
        idle();
        Intent stopped;
        // Stopped services are popped until the player service shows up; the test fails if the
        // queue ends first.
        do {
            stopped = shadowOf(app).getNextStoppedService();
            assertNotNull("the player service is stopped", stopped);
        } while (!MusicPlayerService.class.getName().equals(stopped.getComponent().getClassName()));
        // stopService alone does not run onDestroy here, so the controller destroys the service,
        // as the system would, before the player is checked.
        service.destroy();
        assertFalse(PlayerController.getInstance().isPlaying());
        // After the exit, the static streamId is back at 0.
        assertEquals(0, PlayerController.streamId);
    }

    @Test
    public void sleepTimerPlayToEndStopsWhenTheSongEnds() throws Exception {
        MainActivity main = start(2);
        ActivityController<SleeptimerActivity> screen = openSleepTimer(main);
        SleeptimerActivity sleep = screen.get();
        sleep.findViewById(R.id.radio10Mins).performClick();
        // Play-to-end is set on top of the ten-minute preset.
        sleep.findViewById(R.id.playToend).performClick();
        leave(screen);

        playFromList("Alpha");
        // The alarm fires while Alpha plays, yet the song must keep playing until it ends.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        assertTrue("the song plays on", PlayerController.getInstance().isPlaying());
        // Alpha is 2 seconds long, so 2000 ms of play runs it out; the current song stays Alpha
        // with playback stopped, instead of moving on to Beta.
        play(2000);
        assertEquals("Alpha", playing());
        assertFalse("stopped at the end of the song", PlayerController.getInstance().isPlaying());
        // The flag that holds back moving to the next song is cleared once the timer has done its
        // work.
        assertFalse("next works again", PlayerController.suppressAutoAdvance);
    }

    @Test
    public void sleepTimerSwitchedOffDoesNothing() throws Exception {
        MainActivity main = start(2);
        ActivityController<SleeptimerActivity> screen = openSleepTimer(main);
        screen.get().findViewById(R.id.radio10Mins).performClick();
        afterSleep(screen.get(), R.id.txtList);
        leave(screen);
        // The armed alarm is kept so it can still be fired after the timer is switched off.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);

        screen = openSleepTimer(main);
        // Tapping the row flips the switch from on to off.
        screen.get().findViewById(R.id.llCloseSleepmode).performClick();
        assertFalse(((android.widget.CompoundButton) screen.get().findViewById(R.id.switchCloseSleepmode)).isChecked());
        leave(screen);

        playFromList("Alpha");
        // The old alarm still fires, and switching the timer off must make it do nothing, so Alpha
        // keeps playing.
        alarms().fireAlarm(alarm);
        idle();
        assertTrue(PlayerController.getInstance().isPlaying());
    }

    @Test
    public void driveModeSafetyScreenThenItsControls() throws Exception {
        MainActivity main = start(3);
        main.findViewById(R.id.llDriveMode).performClick();
        DriveModeActivity drive = follow(main, DriveModeActivity.class).get();
        // The safety notice shows first, and the controls stay hidden until OK is tapped.
        assertEquals(View.VISIBLE, drive.findViewById(R.id.relSafety).getVisibility());
        assertEquals(View.GONE, drive.findViewById(R.id.llPlayer).getVisibility());
        drive.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, drive.findViewById(R.id.llPlayer).getVisibility());
        View playPause = drive.findViewById(R.id.imgPlayPause);

        // Nothing plays yet, so the first tap starts Alpha; an unselected play/pause image means
        // playing and a selected one means paused.
        drive.findViewById(R.id.relPlaypause).performClick();
        idle();
        assertTrue(PlayerController.getInstance().isPlaying());
        assertFalse("shows playing", playPause.isSelected());
        assertTrue(Device.texts(drive.findViewById(R.id.llPlayer)).contains("Alpha"));

        drive.findViewById(R.id.relPlaypause).performClick();
        idle();
        assertTrue(PlayerController.getInstance().isPaused());
        assertTrue("shows paused", playPause.isSelected());

        drive.findViewById(R.id.relPlaypause).performClick();
        idle();
        assertTrue(PlayerController.getInstance().isPlaying());
        assertFalse(playPause.isSelected());

        // Next and previous walk the two-song list, and the drive screen's texts follow the
        // current song.
        drive.findViewById(R.id.imgNext).performClick();
        idle();
        assertEquals("Beta", playing());
        assertTrue(Device.texts(drive.findViewById(R.id.llPlayer)).contains("Beta"));
        drive.findViewById(R.id.imgPrev).performClick();
        idle();
        assertEquals("Alpha", playing());
        // The fourth play/pause tap pauses playback before the toggle rows are tapped.
        drive.findViewById(R.id.relPlaypause).performClick();
        idle();

        drive.findViewById(R.id.imgFav).performClick();
        assertTrue(new MusicDbHelper(drive).getSongById(PlaybackState.currentSong.albumId).hasArtwork);
        // Shuffle and repeat are read back from PlaybackState for this context, and repeat also
        // from the static repeatSong flag.
        drive.findViewById(R.id.imgShuffle).performClick();
        assertTrue(PlaybackState.isShuffleOn(drive));
        drive.findViewById(R.id.imgRepeat).performClick();
        assertTrue(PlaybackState.isRepeatOn(drive));
        assertTrue(PlayerController.repeatSong);

        // The queue screen opened from drive mode lists both songs.
        drive.findViewById(R.id.imgQue).performClick();
        QueueActivity queue = follow(drive, QueueActivity.class).get();
        List<String> rows = Device.texts(queue.findViewById(R.id.listSongs));
        assertTrue(rows.toString(), rows.contains("Alpha") && rows.contains("Beta"));
    }

    @Test
    public void headsetBluetoothAndShakeActAsTheSettingsSay() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before start, so the accelerometer is already present in the SensorManager while
        // the app starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = start(3);
        main.findViewById(R.id.llSetting).performClick();
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        // Each of the five rows is tapped once, flipping that setting; leave then closes the
        // settings screen.
        for (int row : new int[]{R.id.llPauseWhenHeadphoneUnplugged, R.id.llPlayWhenHeadphoneInserted,
                R.id.llBluetoothAutostart, R.id.llBluetoothAutostop, R.id.llChangeSongbyShaking}) {
            settings.get().findViewById(row).performClick();
        }
        leave(settings);
        playFromList("Alpha");
        assertTrue(PlayerController.getInstance().isPlaying());

        // The headset broadcast's "state" extra is 0 for unplugged and 1 for plugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertTrue("unplugged: paused", PlayerController.getInstance().isPaused());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue("plugged: playing", PlayerController.getInstance().isPlaying());

        // These Bluetooth broadcasts carry no device; the test only checks the pause and resume
        // they cause.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        idle();
        assertTrue("bluetooth gone: paused", PlayerController.getInstance().isPaused());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        idle();
        assertTrue("bluetooth back: playing", PlayerController.getInstance().isPlaying());

        String before = playing();
        // The event goes to every listener registered for the accelerometer; one such reading must
        // skip to a different song that keeps playing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 0f, 9.8f}).setTimestamp(1).build());
        idle();
        assertNotEquals("shake: next song", before, playing());
        assertTrue(PlayerController.getInstance().isPlaying());
    }

    @Test
    public void floatingLyricsShowTheLineAndControlPlaybackInTheBackground() throws Exception {
        MainActivity main = start(3);
        ShadowSettings.setCanDrawOverlays(true); // the user allowed "display over other apps"
        main.findViewById(R.id.llSetting).performClick();
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        // Turns on the desktop lyrics setting while overlays are allowed.
        settings.get().findViewById(R.id.llDesktopLrc).performClick();
        leave(settings);
        playFromList("Alpha");
        // Dropped starts leave FloatingLyricsService to be found by runService once the app is in
        // the background.
        drainStartedServices(app);

        // Home: every screen of the app stops.
        for (Activity a : new ArrayList<>(inFront)) {
            new Instrumentation().callActivityOnPause(a);
            new Instrumentation().callActivityOnStop(a);
        }
        FloatingLyricsService window = runService(FloatingLyricsService.class).get();
        idle();
        // Real playback is awaited until the position passes 1.1 s, then 200 ms more, so it lies
        // between the lyric times 1.00 and 2.00 and the current line is the second.
        while (PlayerController.getPositionSeconds() < 1.1) {
            play(50);
        }
        play(200);
        assertEquals("Second line", window.lyricsView.lines.get(window.lyricsView.current).label);

        // Pause hides the pause button and shows play; the play tap below reverses this.
        window.pauseButton.performClick();
        idle();
        assertTrue(PlayerController.getInstance().isPaused());
        assertEquals(View.VISIBLE, window.playButton.getVisibility());
        assertEquals(View.GONE, window.pauseButton.getVisibility());

        // A tap on the second line seeks to its time.
        LrcViewTap.tap(window.lyricsView, 1);
        // Index 1 is the [00:01.00] line, so the seek lands at 1.0 s, within 0.05.
        assertEquals(1.0, PlayerController.getPositionSeconds(), 0.05);

        window.playButton.performClick();
        idle();
        assertTrue(PlayerController.getInstance().isPlaying());
        assertEquals(View.VISIBLE, window.pauseButton.getVisibility());

        // The window's own next button moves playback from Alpha to Beta.
        window.rootView.findViewById(R.id.imgNext).performClick();
        idle();
        assertEquals("Beta", playing());
    }

    @Test
    public void lockScreenOpensThePlayerWhenTheScreenGoesOff() throws Exception {
        MainActivity main = start(3);
        main.findViewById(R.id.llSetting).performClick();
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        // Earlier starts are dropped, so runService finds the service that the lock screen toggle
        // starts.
        drainStartedServices(app);
        settings.get().findViewById(R.id.llMusicLockScreen).performClick();
        // The toggle's service is created and started before the screen goes off.
        runService(ScreenOnOffService.class);
        leave(settings);
        playFromList("Alpha");
        // Empties the activity queue, so the next pop sees only what the screen-off broadcast
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The first activity started after screen off must be MusicPlayerActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("screen off opens the player", next);
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A finger lifted on one line of the lyrics view. */
    private static final class LrcViewTap {
        static void tap(com.music.musicplayerandequalizer.LyricalView.LrcView view, int line) {
            // The line's y is half the view height minus offset plus that tops entry, one pixel
            // lower so it lands inside the line; with height 400, offset 30 and tops[line] 50 that
            // is 200 - 30 + 50 + 1 = 221.
            float y = view.getHeight() / 2f - view.offset + view.tops[line] + 1;
            // A down and an up at the same point, x 10, with zero times and meta state, make a tap
            // and not a drag.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        }
    }
}
