/*
 * Tests playback by driving the app's own views: track rows, the now-playing strip button, the
 * MusicPlayerActivity controls, the song row popup menu, the QueueActivity list and the
 * MusicPlayerService. Each test begins with start(), which hands a temporary Tunes folder with
 * three songs titled Alpha, Beta and Gamma to Device helpers and launches MainActivity. The
 * assertions read static state shared across the app: PlayerController's current song, position
 * and streamId, MainActivity's static views, and the BASS flags. Because of that shared state,
 * each click depends on the ones before it. Real Thread.sleep calls let the playing position
 * advance between steps, and Device.idle calls are placed between them.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static com.music.musicplayerandequalizer.Device.queued;
import static com.music.musicplayerandequalizer.Device.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SongInfo;
import app.player.PlayerController;
import app.state.PlaybackState;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.QueueActivity;
import com.music.musicplayerandequalizer.manager.MusicPlayerService;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Arrays;
import java.util.List;
/**
 * Runs under Robolectric, so activities, services, popups and started intents are recorded by
 * shadows rather than shown on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    /**
     * JUnit creates a fresh TemporaryFolder for each test and deletes it afterwards, so every test
     * starts with its own song files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Returns the MainActivity that Device.launch gives back once the folder is registered through
     * Device.putMusic; the three songs differ only in name, title and third value.
     */
    private MainActivity start() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 10);
        Device.silentMp3(music, "b", "Beta", "Bob", 10);
        Device.silentMp3(music, "c", "Gamma", "Cid", 10);
        Device.putMusic(music);
        return Device.launch();
    }

    /**
     * Tapping the row of the song that is playing toggles pause and resume, and the strip button
     * toggles the same way; each resume must continue within 0.1 s of where the pause left it.
     */
    @Test
    public void playPauseAndResumeFromTheTracksListAndTheNowPlayingStrip() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = main.findViewById(R.id.recycler_allSongs);
        row(tracks, "Beta").findViewById(R.id.llMain).performClick();
        idle(100);
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        assertEquals("Beta", PlayerController.getInstance().getCurrentSong().artistName);
        assertEquals("Beta", MainActivity.nameText.getText().toString());
        // The 400 ms of real time let the position pass the 0.3 s checked after the pause below.
        Thread.sleep(400);

        row(tracks, "Beta").findViewById(R.id.llMain).performClick();
        double paused = PlayerController.getPositionSeconds();
        assertTrue(BASS.BASS_ACTIVE_PAUSED);
        assertTrue(paused > 0.3);
        // Waiting 300 ms while paused shows the position does not move: the resumed position still
        // matches the paused one.
        Thread.sleep(300);
        row(tracks, "Beta").findViewById(R.id.llMain).performClick();
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        assertEquals(paused, PlayerController.getPositionSeconds(), 0.1);
        idle(100);

        View stripButton = MainActivity.playPauseButton;
        stripButton.performClick();
        paused = PlayerController.getPositionSeconds();
        assertTrue(BASS.BASS_ACTIVE_PAUSED);
        Thread.sleep(300);
        stripButton.performClick();
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        assertEquals(paused, PlayerController.getPositionSeconds(), 0.1);
    }

    /** Moves the song to its end-of-song sync point and waits for the sync to start another play. */
    private static String endSong() throws InterruptedException {
        SongInfo before = PlayerController.getInstance().getCurrentSong();
        BASS.BASS_ChannelSetPosition(PlayerController.streamId,
                BASS.BASS_ChannelSeconds2Bytes(PlayerController.streamId, PlayerController.getDurationSeconds() - 0.8), 0);
        for (int i = 0; i < 100 && (PlayerController.getInstance().getCurrentSong() == before || !BASS.BASS_ACTIVE_PLAYING); i++) {
            Thread.sleep(20);
        }
        assertTrue("no song started after " + before.artistName, PlayerController.getInstance().getCurrentSong() != before);
        Thread.sleep(100);
        idle(50);
        return PlayerController.getInstance().getCurrentSong().artistName;
    }

    /**
     * Tapping lastPlayedLayout only records the intent; the test checks it targets
     * MusicPlayerActivity and builds that activity through create, start and resume with
     * Robolectric's setup().
     */
    private static MusicPlayerActivity openNowPlaying(MainActivity main) {
        MainActivity.lastPlayedLayout.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
    }

    /**
     * Alpha's end moves to Beta. Next and previous step through the list. With repeat on, Beta's
     * end replays Beta. After the last song the player stops and can be played again. With shuffle
     * on, the order eventually breaks from the cyclic Alpha, Beta, Gamma.
     */
    @Test
    public void nextPreviousAndEndOfSongFollowTheQueueHonouringRepeatAndShuffle() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = main.findViewById(R.id.recycler_allSongs);
        row(tracks, "Alpha").findViewById(R.id.llMain).performClick();
        queued();
        assertEquals("Beta", endSong());

        // The song is paused before the now-playing screen opens, and the next and previous taps
        // below still change the current song.
        MainActivity.playPauseButton.performClick();
        MusicPlayerActivity player = openNowPlaying(main);
        player.findViewById(R.id.imgNext).performClick();
        assertEquals("Gamma", PlayerController.getInstance().getCurrentSong().artistName);
        player.findViewById(R.id.imgPrev).performClick();
        assertEquals("Beta", PlayerController.getInstance().getCurrentSong().artistName);

        // The first click on llRepeat turns repeat on for the endSong below; the second click
        // after it leaves the remaining steps without repeat.
        player.findViewById(R.id.llRepeat).performClick();
        assertEquals("Beta", endSong());
        player.findViewById(R.id.llRepeat).performClick();

        // The last row ends the queue: stopped, with the play icon, and Play plays again.
        player.findViewById(R.id.imgNext).performClick();
        // Gamma is the last row, so its end starts no new song; the loop waits, idling each round,
        // until streamId drops to 0 or 100 rounds of 20 ms pass.
        BASS.BASS_ChannelSetPosition(PlayerController.streamId,
                BASS.BASS_ChannelSeconds2Bytes(PlayerController.streamId, PlayerController.getDurationSeconds() - 0.8), 0);
        for (int i = 0; i < 100 && PlayerController.streamId != 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(!PlayerController.getInstance().isPlaying());
        assertTrue(MainActivity.playPauseButton.isSelected());
        assertTrue(player.findViewById(R.id.imgPlaypause).isSelected());
        // After the queue ends, the saved last position is reset to exactly 0.
        assertEquals(0f, PlaybackState.getLastPosition(main), 0f);
        player.findViewById(R.id.imgPlaypause).performClick();
        double from = PlayerController.getPositionSeconds();
        // Play after the stop starts Gamma again from its beginning; the position rising after 100
        // ms shows it is really playing.
        assertTrue(from < 1);
        Thread.sleep(100);
        assertTrue(PlayerController.getPositionSeconds() > from);
        assertEquals("Gamma", PlayerController.getInstance().getCurrentSong().artistName);

        player.findViewById(R.id.llShiffle).performClick();
        List<String> order = Arrays.asList("Alpha", "Beta", "Gamma");
        String previous = "Gamma";
        boolean outOfOrder = false;
        // Ends 15 songs in a row. outOfOrder turns true once any successor is not the cyclic next
        // one; for example, after Gamma (index 2) the expected index is (2 + 1) % 3 = 0, Alpha, so
        // getting Beta sets it. A shuffle that followed the cyclic order all 15 times fails the
        // test.
        for (int i = 0; i < 15; i++) {
            String next = endSong();
            outOfOrder |= order.indexOf(next) != (order.indexOf(previous) + 1) % 3;
            previous = next;
        }
        assertTrue(outOfOrder);
    }

    /**
     * Opens the row's more icon, clicks the given item in the most recent popup window, then idles
     * for 100.
     */
    private static void songMenu(RecyclerView list, String title, int item) {
        row(list, title).findViewById(R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle(100);
    }

    /**
     * Enqueue puts Gamma in the queue, while Play next starts Alpha at once; Next from Alpha then
     * reaches Gamma. The queue screen lists both, and tapping a queue row plays that song.
     */
    @Test
    public void enqueueAndPlayNextChangeTheQueueThatQueueActivityShowsAndPlays() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = main.findViewById(R.id.recycler_allSongs);
        songMenu(tracks, "Gamma", R.id.txtEnqueue);
        songMenu(tracks, "Alpha", R.id.txtPlayNext);
        assertEquals("Alpha", PlayerController.getInstance().getCurrentSong().artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        // Next goes on from the played song's row, the last: to the queue's first.
        openNowPlaying(main).findViewById(R.id.imgNext).performClick();
        assertEquals("Gamma", PlayerController.getInstance().getCurrentSong().artistName);

        main.findViewById(R.id.imgQue).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, intent).setup().get();
        idle(100);
        RecyclerView list = queue.findViewById(R.id.listSongs);
        // Each queue row shows a title followed by its third value (Cid for Gamma, Ann for Alpha),
        // with Gamma first in the queue.
        assertEquals(Arrays.asList("Gamma", "Cid", "Alpha", "Ann"), Device.texts(list));
        row(list, "Alpha").performClick();
        assertEquals("Alpha", PlayerController.getInstance().getCurrentSong().artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
    }

    /**
     * Plays Beta past 1.2 s, pauses, starts a new process and launches again; the strip shows Beta
     * before anything is played, and Play resumes within 0.3 s of 1 s.
     */
    @Test
    public void theLastSongAndItsPositionAreRestoredAtTheNextStart() throws Exception {
        MainActivity main = start();
        row(main.findViewById(R.id.recycler_allSongs), "Beta").findViewById(R.id.llMain).performClick();
        // Polls in 20 ms steps with idling until the position passes 1.2 s; there is no round
        // limit here.
        while (PlayerController.getPositionSeconds() < 1.2) {
            Thread.sleep(20);
            idle(20);
        }
        idle(20);   // the player saves the position every whole second
        MainActivity.playPauseButton.performClick();

        // The next start is a new process; the prefs and files stay.
        Device.newProcess();
        Device.launch();
        assertEquals("Beta", MainActivity.nameText.getText().toString());
        MainActivity.playPauseButton.performClick();
        assertEquals("Beta", PlayerController.getInstance().getCurrentSong().artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        // The expected 1 s is the last whole second saved before the pause, not the 1.2 s reached.
        assertEquals(1, PlayerController.getPositionSeconds(), 0.3);
    }

    /**
     * Playing Beta starts MusicPlayerService, whose foreground notification is titled Beta.
     * Destroying the service stops the sound, and the strip's Play resumes near the last saved
     * second.
     */
    @Test
    public void musicPlayerServiceRunsWhileASongPlaysAndStoppingItStopsTheSong() throws Exception {
        MainActivity main = start();
        row(main.findViewById(R.id.recycler_allSongs), "Beta").findViewById(R.id.llMain).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent and given one start command with flags 0
        // and start id 1, so its foreground notification can be read.
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Beta", shadowOf(shown).getContentTitle().toString());

        while (PlayerController.getPositionSeconds() < 1.2) {
            Thread.sleep(20);
            idle(20);
        }
        idle(20);
        // Destroying the service must end playback on its own; the song is not paused first.
        service.destroy();
        assertTrue(!BASS.BASS_ACTIVE_PLAYING);
        // Played again from the strip, the song goes on from where it stopped.
        MainActivity.playPauseButton.performClick();
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        assertEquals(1, PlayerController.getPositionSeconds(), 0.3);
    }
}
