/*
 * Opens the settings screen from the main screen, changes one setting per test, and checks both
 * the stored preference and its effect on other screens. `start` builds a music folder with two
 * short silent tracks and launches the app. `follow` builds the next started screen of a given
 * type, `settings` opens the settings screen through it, `fragment` finds a hosted fragment by
 * class, and `dialog` returns the latest dialog. The volume-fade test also drives the BASS audio
 * engine and waits on real time for its thread.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.album.AlbumFragment2;
import app.album.LibraryFragment;
import app.core.MusicDbHelper;
import app.prefs.PrefsManager;
import app.player.PlayerController;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.SettingActivity;
import com.music.musicplayerandequalizer.WakeScreen.ScreenOnOffService;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Gives each test a fresh folder, which `start` fills with the music files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Both tracks are written into a "Tunes" folder and handed to `Device.putMusic` before launch.
     * `idle()` then runs before the main screen is returned.
     */
    private MainActivity start() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 10);
        Device.silentMp3(music, "b", "Beta", "Bob", 10);
        Device.putMusic(music);
        MainActivity main = Device.launch();
        idle();
        return main;
    }

    /** Builds the next started activity of that type; starts of other screens before it are skipped. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // A start of the requested type must already be queued. Once the queue is empty, `next` is
        // null and the loop ends the test with an exception.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(type.getName()));
        // `setup()` takes the screen through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.llSetting).performClick();
        return follow(main, SettingActivity.class);
    }

    /**
     * Returns the first fragment of the requested class that the main screen's manager holds, and
     * fails the test with an AssertionError if none is there.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns whichever dialog opened most recently, so it must be called after the click that
     * opens the wanted dialog.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Choosing the list view stores album type 0, and page 2 of the library pager then lays out
     * its albums without a grid.
     */
    @Test
    public void viewAlbumsAsList() throws Exception {
        MainActivity main = start();
        SettingActivity set = settings(main);
        set.findViewById(R.id.llViewas).performClick();
        dialog().findViewById(R.id.txtList).performClick();
        assertEquals(0, new PrefsManager(set).getAlbumType());
        LibraryFragment.viewPager.setCurrentItem(2);
        idle();
        RecyclerView albums = fragment(main, AlbumFragment2.class).getView().findViewById(R.id.recyclerview_grid);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
    }

    /**
     * A limit of 1 makes the recently-added count show 1. After a reset the label reads "No limit"
     * and the count shows both tracks.
     */
    @Test
    public void smartPlaylistLimitAndNoLimit() throws Exception {
        MainActivity main = start();
        SettingActivity set = settings(main);
        TextView label = set.findViewById(R.id.txtSmartPlaylistTrackLimit);
        set.findViewById(R.id.llTrackLimit).performClick();
        ((EditText) dialog().findViewById(R.id.editLimitCount)).setText("1");
        dialog().findViewById(R.id.txtcreate).performClick();
        assertEquals("1", label.getText().toString());
        main.findViewById(R.id.llPlaylist).performClick();
        idle();
        assertEquals("1", ((TextView) main.findViewById(R.id.txtRecentAdd)).getText().toString());

        set.findViewById(R.id.llTrackLimit).performClick();
        dialog().findViewById(R.id.txtReset).performClick();
        assertEquals("No limit", label.getText().toString());
        // Going to the Library page and back to the Playlist page rebuilds the playlist page, so
        // the count shown is the new one.
        main.findViewById(R.id.llLibrary).performClick();
        main.findViewById(R.id.llPlaylist).performClick();
        idle();
        assertEquals("2", ((TextView) main.findViewById(R.id.txtRecentAdd)).getText().toString());
    }

    /**
     * The permission request returns RESULT_CANCELED. The switch still ends up on, so it follows
     * the overlay permission state that is granted just before the result arrives.
     */
    @Test
    public void desktopLyricsStayOnWhenTheOverlayPermissionIsGranted() throws Exception {
        MainActivity main = start();
        SettingActivity set = settings(main);
        ShadowSettings.setCanDrawOverlays(false);
        set.findViewById(R.id.llDesktopLrc).performClick();
        ShadowActivity.IntentForResult request = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(set).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(new PrefsManager(set).isDesktopLrcOn());
        assertTrue(((SwitchCompat) set.findViewById(R.id.switchDesktopLrc)).isChecked());
    }

    /**
     * The stream volume is set to 8 before launch. Turning on fading drops it to 1 when a song
     * starts, and after one second of main-looper time it must be back to at least 8.
     */
    @Test
    public void volumeFadesInWhenASongStarts() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        MainActivity main = start();
        SettingActivity set = settings(main);
        set.findViewById(R.id.llVolumFadinout).performClick();
        RecyclerView tracks = main.findViewById(R.id.recycler_allSongs);
        tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMain).performClick();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) >= 8);

        // Another song: the first one's fade-out leaves its fade-in alone.
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMain).performClick();
        // One second lets the second song's fade-in run to full volume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Beta", PlayerController.getInstance().getCurrentSong().artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) >= 8);

        // The end of a song starts the next one from the engine's thread, and it fades in too.
        tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Seeks to 0.8 seconds before the end of the stream, converted from seconds to a byte
        // position, so the engine reaches the end on its own thread.
        BASS.BASS_ChannelSetPosition(PlayerController.streamId,
                BASS.BASS_ChannelSeconds2Bytes(PlayerController.streamId, PlayerController.getDurationSeconds() - 0.8), 0);
        // Waits up to 100 × 20 ms (two seconds) of real time for the engine to switch to the next
        // song. The sleep and the looper run afterwards let the posted fade-in finish.
        for (int i = 0; i < 100 && !"Beta".equals(PlayerController.getInstance().getCurrentSong().artistName); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Beta", PlayerController.getInstance().getCurrentSong().artistName);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) >= 8);
    }

    /**
     * Clicking the Playlist row in the dialog hides the shuffle button on the playlist page, while
     * the library page still shows it.
     */
    @Test
    public void shuffleButtonOnlyOnTheChosenPages() throws Exception {
        MainActivity main = start();
        SettingActivity set = settings(main);
        set.findViewById(R.id.llShowShuffleBtn).performClick();
        Dialog pages = dialog();
        pages.findViewById(R.id.llPlaylist).performClick();
        pages.findViewById(R.id.txtOk).performClick();
        assertTrue(set.findViewById(R.id.btnShuffleOnOff).isSelected());
        main.findViewById(R.id.llPlaylist).performClick();
        idle();
        assertEquals(View.GONE, MainActivity.shuffleButton.getVisibility());
        main.findViewById(R.id.llLibrary).performClick();
        idle();
        assertEquals(View.VISIBLE, MainActivity.shuffleButton.getVisibility());
    }

    /**
     * With click-to-add-queue on, clicking the second track opens the player, and the queue then
     * holds only that song.
     */
    @Test
    public void trackClickOpensThePlayerAndAddsToTheQueue() throws Exception {
        MainActivity main = start();
        SettingActivity set = settings(main);
        set.findViewById(R.id.llTrackClickOperation).performClick();
        set.findViewById(R.id.llClickToAddQueue).performClick();
        RecyclerView tracks = main.findViewById(R.id.recycler_allSongs);
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMain).performClick();
        idle();
        List<String> started = new ArrayList<>();
        // Drains every queued start, because the player may not be the first screen started.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MusicPlayerActivity.class.getName()));
        Cursor queue = new MusicDbHelper(main).getQueueCursor();
        assertEquals(1, queue.getCount());
        queue.moveToFirst();
        assertEquals("Beta", new MusicDbHelper(main).cursorToSong(queue).artistName);
        // `songIndex` counts rows in the queue, so the only queued song is at 0 even though it
        // sits at position 1 in the list.
        assertEquals(0, PlayerController.getInstance().songIndex);   // the queue's row, not the list's
    }

    /**
     * Toggles seven switch rows and picks the `txtGrid` entry in the time-format dialog, which
     * turns 12-hour format off. The lock-screen switch also starts ScreenOnOffService.
     */
    @Test
    public void switchRowsAndTimeFormatArePersisted() throws Exception {
        MainActivity main = start();
        SettingActivity set = settings(main);
        int[] rows = {R.id.llMusicLockScreen, R.id.llChangeSongbyShaking, R.id.llPlayWhenHeadphoneInserted, R.id.llPauseWhenHeadphoneUnplugged,
                R.id.llBluetoothAutostart, R.id.llBluetoothAutostop, R.id.llHeadsetControll};
        for (int row : rows) {
            set.findViewById(row).performClick();
        }
        set.findViewById(R.id.llTimeFormate).performClick();
        dialog().findViewById(R.id.txtGrid).performClick();
        PrefsManager prefs = new PrefsManager(set);
        assertTrue(prefs.isWakeScreenOn() && prefs.isChangeSongByShake() && prefs.isPlayWhenHeadsetInserted() && prefs.isPauseWhenHeadsetUnplugged()
                && prefs.isBluetoothAutostart() && prefs.isBluetoothAutostop() && prefs.isHeadsetControlOn());
        assertFalse(prefs.is12HourFormat());
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(set).getNextStartedService().getComponent().getClassName());
        // A newly built settings screen must read back every stored value. The `switches` array
        // pairs by position with `rows`.
        SettingActivity again = settings(main);
        int[] switches = {R.id.switchMusicLockScreen, R.id.switchShakeSongChange, R.id.switchPlayWhenInserted, R.id.switchPauseWhenUnpluggged,
                R.id.switchBluetoothStart, R.id.switchBluetoothStop, R.id.switchHeadsetControl};
        for (int sw : switches) {
            assertTrue(((SwitchCompat) again.findViewById(sw)).isChecked());
        }
    }
}
