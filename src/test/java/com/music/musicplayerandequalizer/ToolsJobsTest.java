/*
 * Exercises three tool screens end to end under Robolectric. The first test picks a local lyrics
 * file, either from a filtered list of every .lrc found on storage or by browsing folders, and
 * checks that the player shows its first line. The second trims an MP3 by dragging the waveform
 * markers, plays the selection through BASS and saves it as a WAV that is in the library after a
 * restart. The third scans chosen folders with the short-file and ringtone filters on, then
 * reopens the scan screen. Device seeds silent MP3s, launches the program and lists view texts,
 * and each test idles the main looper after clicks so that posted work lands before it asserts.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundFile;

import com.music.musicplayerandequalizer.Activity.LocalFoldersForLrcActivity;
import com.music.musicplayerandequalizer.Activity.LocalLyricsActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.ScanLibraryActivity;
import com.music.musicplayerandequalizer.Activity.ScanSettingActivity;
import com.music.musicplayerandequalizer.Activity.SettingActivity;
import com.music.musicplayerandequalizer.Activity.TrimAudioActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static View row(ViewGroup list, String text) {
        // Lets pending main-thread work run first, so that rows an adapter posts after a click or
        // a text change exist before Device.row looks for the one showing the text.
        idle(10);
        return Device.row(list, text);
    }

    private static List<String> names(View list) {
        List<String> names = Device.texts(list);
        // Empty labels are dropped so that they add no entries to the compared lists, nor to the
        // size checked after filtering with "a".
        names.removeIf(String::isEmpty);
        return names;
    }

    private static View popup() {
        // The program's row menus open as popup windows, so the latest one the application showed
        // holds the clicked item's options.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String shownLyrics(ActivityController<MusicPlayerActivity> playing) {
        // The picked lyrics are read only after the player comes back to the front, so it is
        // restarted and resumed before its first parsed line is taken.
        playing.restart().resume();
        return playing.get().lrcView.lines.get(0).label;
    }

    /** The now-playing screen's lyrics button, "Local", opens the lyrics-file list. */
    private static LocalLyricsActivity openLocalLyrics(ActivityController<MusicPlayerActivity> playing) {
        playing.get().findViewById(R.id.imgLrc).performClick();
        // The dialog's txtDelete item starts the lyrics-list screen; its intent is then taken from
        // the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
        Intent intent = shadowOf(playing.get()).getNextStartedActivity();
        // The player is paused and stopped as it would be under the new screen, which lets
        // shownLyrics restart it later.
        playing.pause().stop();
        return Robolectric.buildActivity(LocalLyricsActivity.class, intent).setup().get();
    }

    @Test
    public void lyricsFileListedFilteredOrBrowsedAndPickedIsShownByThePlayer() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 2);
        Device.putMusic(music);
        File words = new File(Environment.getExternalStorageDirectory(), "Lyrics");
        words.mkdirs();
        // Each file has one timed line at half a second, and shownLyrics reads that line back.
        Files.write(new File(words, "alpha words.lrc").toPath(), "[00:00.50]Alpha sings\n".getBytes());
        Files.write(new File(words, "beta words.lrc").toPath(), "[00:00.50]Beta sings\n".getBytes());
        MainActivity main = Device.launch();
        row(main.findViewById(R.id.recycler_allSongs), "Alpha").findViewById(R.id.llMain).performClick();
        // Tapping the row plays Alpha; the last-played bar then opens the now-playing screen,
        // which is built from the intent it started.
        MainActivity.lastPlayedLayout.performClick();
        ActivityController<MusicPlayerActivity> playing = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        LocalLyricsActivity lyrics = openLocalLyrics(playing);
        lyrics.findViewById(R.id.llsongs).performClick();
        // After txtRecentPlay is chosen from the llsongs popup, the list is filled by the
        // background walk of storage that Device.queued runs.
        popup().findViewById(R.id.txtRecentPlay).performClick();
        RecyclerView list = lyrics.findViewById(R.id.listSongs);
        Device.queued();   // the storage is walked in the background
        idle(10);
        // Compared as sets, because the walk gives no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("alpha words.lrc", "beta words.lrc")), new HashSet<>(names(list)));
        EditText filter = lyrics.findViewById(R.id.edittext);
        // Filtering matches anywhere in the name: "alp" leaves one file, and "a" matches both
        // because "beta words.lrc" contains an a.
        filter.setText("alp");
        idle(10);
        assertEquals(Arrays.asList("alpha words.lrc"), names(list));
        filter.setText("a");
        idle(10);
        assertEquals(2, names(list).size());
        // Back to "alp", so the single remaining row is the one clicked.
        filter.setText("alp");
        idle(10);
        row(list, "alpha words.lrc").performClick();
        // Picking a file closes the list at once and hands the choice to the player.
        assertTrue(lyrics.isFinishing());
        assertEquals("Alpha sings", shownLyrics(playing));

        lyrics = openLocalLyrics(playing);
        // This is the second route: the folder browser starts at a list that contains the storage
        // root's name.
        lyrics.findViewById(R.id.imgFolder).performClick();
        LocalFoldersForLrcActivity folders = Robolectric.buildActivity(LocalFoldersForLrcActivity.class, shadowOf(lyrics).getNextStartedActivity()).setup().get();
        ViewGroup folderList = folders.findViewById(R.id.scan_setting_path_list);
        // Tapping the root, then Lyrics, then the file walks down the tree and picks beta
        // words.lrc, which closes the browser.
        row(folderList, Environment.getExternalStorageDirectory().getName()).performClick();
        row(folderList, "Lyrics").performClick();
        row(folderList, "beta words.lrc").performClick();
        assertTrue(folders.isFinishing());
        // Going back from the lyrics list returns the browsed file to the player, which then shows
        // Beta's line instead of Alpha's.
        lyrics.findViewById(R.id.imgBack).performClick();
        assertEquals("Beta sings", shownLyrics(playing));
    }

    /** Drags a trim marker by dx pixels, as a finger would. */
    private static void drag(View marker, float dx) {
        // All three events share the down time t and the y value 10. The x step from 100 to 100 +
        // dx is the drag distance, sent 50 ms apart.
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    @Test
    public void trimFromATracksRowMenuShowsTheWaveformPlaysTheSelectionAndSavesItAsANewFile() throws Exception {
        File music = temp.newFolder("Tunes");
        // A four-second silent MP3, which decodes to about 3.97 s as checked below.
        Device.silentMp3(music, "a", "Alpha", "Ann", 4);
        File tunes = Device.putMusic(music);
        MainActivity main = Device.launch();
        row(main.findViewById(R.id.recycler_allSongs), "Alpha").findViewById(R.id.imgMore).performClick();
        popup().findViewById(R.id.txtTrim).performClick();
        // The trim screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult; RESULT_OK is checked after saving.
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Loading finishes off the main thread: up to 200 rounds of a 20 ms sleep plus idling,
        // about four seconds, until fileInfo is set.
        for (int i = 0; i < 200 && trim.fileInfo == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        TextView info = trim.findViewById(R.id.txtInfo);
        // maxPosition is the waveform's last pixel, so converting it gives the track length.
        double length = trim.waveformView.pixelsToSeconds(trim.maxPosition);
        assertEquals(3.97, length, 0.05);
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("MP3, 44100 Hz"));
        assertTrue(trim.waveformView.getWidth() > 0);

        float quarter = trim.waveformView.getWidth() / 4f;
        // The start marker moves a quarter of the width right and the end marker a quarter left,
        // selecting the middle half. For 3.97 s that is about 0.99 s to 2.98 s.
        drag(trim.startMarker, quarter);
        drag(trim.endMarker, -quarter);
        double start = trim.waveformView.pixelsToSeconds(trim.startPos), end = trim.waveformView.pixelsToSeconds(trim.endPos);
        assertEquals(length / 4, start, 0.05);
        assertEquals(length * 3 / 4, end, 0.05);
        // The info line ends with the selection in the activity's own time format.
        assertTrue(info.getText().toString(), info.getText().toString().endsWith(trim.formatTime(trim.startPos) + " - " + trim.formatTime(trim.endPos) + " seconds"));

        TextView play = trim.findViewById(R.id.btnPlay);
        play.performClick();
        assertEquals("Stop", play.getText().toString());
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        // Play seeks the stream to the selection start; the byte position is converted back to
        // seconds for the comparison.
        assertEquals(start, BASS.BASS_ChannelBytes2Seconds(trim.stream, BASS.BASS_ChannelGetPosition(trim.stream, BASS.BASS_POS_BYTE)), 0.05);
        // Up to 100 rounds of 50 ms, about five seconds, for the roughly two-second selection to
        // play out and for playing to clear.
        for (int i = 0; i < 100 && trim.playing; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals("Play", play.getText().toString());
        double stoppedAt = BASS.BASS_ChannelBytes2Seconds(trim.stream, BASS.BASS_ChannelGetPosition(trim.stream, BASS.BASS_POS_BYTE));
        // The stop lands at or after the end marker but before the track's end, so the selection
        // end halted playback, not the stream running out.
        assertTrue(stoppedAt + " s", stoppedAt >= end && stoppedAt < length);

        trim.findViewById(R.id.btnSave).performClick();
        // Saving also completes in the background and then finishes the activity, so it is polled
        // like the load.
        for (int i = 0; i < 200 && !trim.isFinishing(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(TrimAudioActivity.RESULT_OK, shadowOf(trim).getResultCode());
        SoundFile saved = SoundFile.create(new File(tunes, "Alpha trim.wav").getAbsolutePath(), null);
        // The copy is written beside the source as the title plus " trim.wav". Its length, frames
        // times samples per frame over the sample rate, must match the selection, about 1.99 s.
        assertEquals(end - start, saved.getNumFrames() * (double) saved.getSamplesPerFrame() / saved.getSampleRate(), 0.05);
        // The source MP3 is kept.
        assertTrue(new File(tunes, "a.mp3").exists());
        // At the next start the trimmed song is in the library.
        Device.newProcess();
        // The new launch after Device.newProcess lists the trimmed copy by its title.
        assertTrue(names(Device.launch().findViewById(R.id.recycler_allSongs)).contains("Alpha trim"));
    }

    /** Waits for the scan to complete and returns what it shows. */
    private static String scanResult(ScanLibraryActivity scan) throws InterruptedException {
        TextView button = scan.findViewById(R.id.btnStartscan);
        // Up to 100 rounds of 20 ms for the text that marks the end of the scan. If it never
        // appears, the details are returned anyway and the caller's equality check fails.
        for (int i = 0; i < 100 && !button.getText().toString().equals("Scan is Completed"); i++) {
            Thread.sleep(20);
            idle(20);
        }
        return ((TextView) scan.findViewById(R.id.txtSongsDetails)).getText().toString();
    }

    @Test
    public void scanOfChosenFoldersOrAllStorageCountsTheSongsHonouringTheFiltersAndASecondVisitStartsAfresh() throws Exception {
        File music = temp.newFolder("Tunes");
        // Alpha and Ring last 62 s and Beta 2 s, so the short-file filter drops Beta and the
        // ringtone filter drops Ring.
        Device.silentMp3(music, "a", "Alpha", "Ann", 62);
        Device.silentMp3(music, "b", "Beta", "Bob", 2);
        Device.silentMp3(music, "ring", "Ring", "Rob", 62);
        // putMusic gives the folder's place on storage; its parent is the root listed first in the
        // folder chooser.
        File storage = Device.putMusic(music).getParentFile();
        // A folder beside Tunes whose name starts with "Tunes": choosing both scans both.
        File more = new File(storage, "Tunes More");
        more.mkdirs();
        Device.silentMp3(more, "c", "Gamma", "Gil", 2);
        // The device's media scanner flags a ringtone; the media-provider stand-in flags none.
        ContentValues ringtone = new ContentValues();
        ringtone.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        // Marks ring.mp3 as a ringtone in the media store by matching its file path, so only that
        // file carries the flag.
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone, "_data LIKE ?", new String[]{"%/ring.mp3"});
        MainActivity main = Device.launch();
        // A song copied in while the program runs; the scan finds it.
        Device.silentMp3(more, "d", "Delta", "Dan", 62);

        main.findViewById(R.id.llSetting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.txtScanLibrary).performClick();
        ActivityController<ScanLibraryActivity> scanning = Robolectric.buildActivity(ScanLibraryActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ScanLibraryActivity scan = scanning.get();
        // Both filters are switched on before any folder is chosen and are still on when the scan
        // runs.
        scan.findViewById(R.id.llIgnore60SecLessFile).performClick();
        scan.findViewById(R.id.ignoreRingtones).performClick();

        scan.findViewById(R.id.imgScanSetting).performClick();
        Intent toFolders = shadowOf(scan).getNextStartedActivity();
        // The scan screen is paused and stopped while the folder chooser is in front, and is
        // restarted once the chooser finishes.
        scanning.pause().stop();
        ScanSettingActivity folders = Robolectric.buildActivity(ScanSettingActivity.class, toFolders).setup().get();
        ViewGroup list = folders.findViewById(R.id.scan_setting_path_list);
        row(list, storage.getName()).performClick();
        View tunes = row(list, "Tunes");
        // Tunes holds a, b and ring, so its row reports 3 songs.
        assertTrue(Device.texts(tunes).toString(), Device.texts(tunes).contains("3 songs"));
        tunes.findViewById(R.id.scan_setting_item_checkbox).performClick();
        // Tunes More is ticked as well. Its name begins with Tunes, yet both folders are scanned,
        // as the count of five below shows.
        row(list, "Tunes More").findViewById(R.id.scan_setting_item_checkbox).performClick();
        folders.findViewById(R.id.scan_setting_path_start).performClick();
        assertTrue(folders.isFinishing());

        scanning.restart().resume();
        // Of the five files in the two folders, Beta and Gamma last 2 s and Ring is a ringtone, so
        // 3 are filtered. That leaves Alpha and Delta as the 2 found, and Delta was copied in
        // after launch.
        assertEquals("Get 2 songs\n3 song added\n3 songs filtered", scanResult(scan));

        scan.findViewById(R.id.btnStartscan).performClick();
        // Pressing the button once the scan is complete closes the screen.
        assertTrue(scan.isFinishing());
        // The main screen refreshes on pause and resume; its song list then has Delta and no
        // longer has Beta.
        Device.main.pause().resume();
        idle(100);
        List<String> tracks = names(main.findViewById(R.id.recycler_allSongs));
        assertTrue(tracks.toString(), tracks.contains("Alpha") && tracks.contains("Delta") && !tracks.contains("Beta"));
        settings.findViewById(R.id.txtScanLibrary).performClick();
        ScanLibraryActivity again = Robolectric.buildActivity(ScanLibraryActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // A second visit shows the starting state: the filter row is visible, the button reads
        // Start scan and there are no details.
        assertEquals(View.VISIBLE, again.findViewById(R.id.llIgnore60SecLessFile).getVisibility());
        assertEquals("Start scan", ((TextView) again.findViewById(R.id.btnStartscan)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.txtSongsDetails).getVisibility());
        // No toggle is pressed this time, yet the same counts come back, so the filter and folder
        // choices were kept.
        again.findViewById(R.id.btnStartscan).performClick();
        assertEquals("Get 2 songs\n3 song added\n3 songs filtered", scanResult(again));
    }
}
