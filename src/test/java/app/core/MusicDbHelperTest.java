/*
 * Checks the music database helper on Robolectric's application context. Inserting the same
 * playlist twice leaves one playlist, and a playlist keeps its song order and ignores a repeated
 * id. Favourites are counted without songs marked deleted. The queue reads back in insertion
 * order, and requeueing moves a song to the end. Equalizer values saved through the application
 * come back through PrefsManager.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import app.model.LibraryItem;
import app.model.SongInfo;
import app.prefs.PrefsManager;

import com.music.musicplayerandequalizer.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicDbHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test builds its own helper on that test's
     * application context.
     */
    private final MusicDbHelper db = new MusicDbHelper(context);

    private SongInfo song(int id, String title) {
        // The title goes in as the fourth argument, and the assertions below expect it in
        // artistName. The file path is built from the title.
        SongInfo song = new SongInfo(id, 1, "Artist", title, "/music/" + title + ".mp3", "1000", "Album", null, null, "music", "2026/01/01", 2026, false);
        db.insertSongIfAbsent(song);
        return song;
    }

    @Test
    public void playlistKeepsItsSongsInOrderUntilDeleted() {
        song(11, "one");
        song(12, "two");
        LibraryItem item = new LibraryItem();
        item.title = "Road";
        item.trackIds = new ArrayList<>();
        db.insertPlaylistIfAbsent(item);
        // The second insert must not add a row, because getAllPlaylists is expected to hold one
        // playlist afterwards.
        db.insertPlaylistIfAbsent(item);
        // The id is taken as the highest playlist id, which is this playlist's id while it is the
        // only one.
        int id = db.getMaxPlaylistId();
        // Song 12 is passed twice, but the read-back expects two songs, "two" then "one". So the
        // repeat adds nothing and first-added order is kept.
        db.addSongIdsToPlaylist(new ArrayList<>(Arrays.asList(12, 11, 12)), id);

        assertEquals(1, db.getAllPlaylists().size());
        ArrayList<SongInfo> songs = db.getPlaylistSongs(id, -1);
        assertEquals(2, songs.size());
        assertEquals("two", songs.get(0).artistName);
        assertEquals("one", songs.get(1).artistName);

        db.deletePlaylist(id);
        assertTrue(db.getAllPlaylists().isEmpty());
    }

    @Test
    public void favouritesAreCountedWithoutDeletedSongs() {
        song(1, "a");
        song(2, "b");
        song(3, "c");
        db.setFavourite(1);
        db.setFavourite(3);
        assertEquals(2, db.countFavourites());
        // Song 3 stays a favourite, but once marked deleted it drops out of the count: 2 becomes
        // 1.
        db.markSongDeleted(3);
        assertEquals(1, db.countFavourites());
        assertTrue(db.getSongById(1).hasArtwork);
    }

    @Test
    public void queueIsReadBackInOrderAndRequeueMovesToEnd() {
        ArrayList<SongInfo> songs = new ArrayList<>(Arrays.asList(song(21, "x"), song(22, "y"), song(23, "z")));
        db.addSongsToQueue(songs, true);
        assertEquals(Arrays.asList("x", "y", "z"), titles(db.getQueueCursor()));
        // Requeueing the head, x, moves it behind z: x, y, z becomes y, z, x.
        db.queueSong(21);
        assertEquals(Arrays.asList("y", "z", "x"), titles(db.getQueueCursor()));
    }

    @Test
    public void equalizerValuesAreSavedAndReadBack() {
        // The value is saved through a static application method and read through a fresh
        // PrefsManager, so both must use the same storage. A delta of 0 demands exact floats.
        MyApplication.saveEqualizerValue("tempo_val", 7.0f);
        MyApplication.saveEqualizerValue("pitch_val", -3.0f);
        PrefsManager prefs = new PrefsManager(context);
        assertEquals(7.0f, prefs.getEqualizerValues().get("tempo_val"), 0.0f);
        assertEquals(-3.0f, prefs.getEqualizerValues().get("pitch_val"), 0.0f);
    }

    /**
     * Drains the cursor from its current position and then closes it, so each cursor passed in can
     * be read only once.
     */
    private static ArrayList<String> titles(Cursor cursor) {
        ArrayList<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex("title")));
        }
        cursor.close();
        return titles;
    }
}
