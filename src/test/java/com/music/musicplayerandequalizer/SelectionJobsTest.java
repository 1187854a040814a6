/*
 * Drives the app from launch through its song-selection and playlist-selection screens, then
 * checks what ends up in the database and on screen. The tests use helpers from PlaylistJobsTest.
 * The local helpers `select` and `selectPlaylists` open a selection screen the way a user would:
 * they click a more icon, pick an entry from the popup, and build the started activity with
 * `follow`. `title` reads the selection count from a screen's header, and `playlistNames` lists
 * playlist titles in the order the database returns them. The config qualifier gives every test a
 * screen 1500dp tall.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.PlaylistJobsTest.click;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.db;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.dialog;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.follow;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.ids;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.listed;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.makePlaylist;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.openPlaylist;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.openPlaylists;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.playlistNamed;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.popup;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.queue;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.row;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.shownSongs;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.start;
import static com.music.musicplayerandequalizer.PlaylistJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.album.PlaylistFragment;
import app.model.LibraryItem;

import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;
import com.music.musicplayerandequalizer.Activity.SelectOptionPlaylistSongsListActivity;
import com.music.musicplayerandequalizer.Activity.SelectPlaylistActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selecting songs of a playlist, or playlists, and acting on them; each from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class SelectionJobsTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards; `start(temp)`
     * receives it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The playlist's songs screen, then its "Select" entry. */
    static SelectOptionPlaylistSongsListActivity select(MainActivity main, String playlist) {
        // `openPlaylist` returns a holder, and `get()` gives the songs screen that the clicks
        // below act on.
        PlaylistSongsActivity songs = openPlaylist(main, playlist).get();
        click(songs.findViewById(R.id.imgMore));
        // The popup entry with id `txtAllSongs` is the one that leads to
        // SelectOptionPlaylistSongsListActivity, as the `follow` call below requires.
        click(popup().findViewById(R.id.txtAllSongs));
        return follow(songs, SelectOptionPlaylistSongsListActivity.class);
    }

    /**
     * Works for any screen with a `txt_title` view; selection screens put their count there, such
     * as "2 songs Selected".
     */
    static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Playing the "Late" playlist first leaves Beta in the queue, so the later enqueue must append
     * after it, giving Beta, Alpha, Gamma.
     */
    @Test
    public void selectedSongsAreSharedEnqueuedAndFavoured() throws Exception {
        MainActivity main = start(temp);
        PlaylistFragment screen = makePlaylist(main, "Late", "Beta");
        click(row(screen.getView(), "Late").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtPlay));
        makePlaylist(main, "Road", "Alpha", "Beta", "Gamma");
        SelectOptionPlaylistSongsListActivity road = select(main, "Road");
        click(row(road.findViewById(R.id.listPlaylistSongs), "Alpha"));
        click(row(road.findViewById(R.id.listPlaylistSongs), "Gamma"));
        assertEquals("2 songs Selected", title(road));

        click(road.findViewById(R.id.llShare));
        // The started intent is a chooser whose `EXTRA_INTENT` holds the real send intent; its
        // streams follow list order, so Alpha and Gamma give a.mp3 and c.mp3.
        Intent share = shadowOf(road).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), Arrays.asList(streams.get(0).getLastPathSegment(), streams.get(1).getLastPathSegment()));

        click(road.findViewById(R.id.llEnque));
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), queue());

        // Favourites end up holding only Beta, so the Alpha and Gamma selection no longer counts
        // after enqueuing.
        click(row(road.findViewById(R.id.listPlaylistSongs), "Beta"));
        click(road.findViewById(R.id.llFav));
        assertEquals(Arrays.asList("Beta"), titles(db().getFavouriteCursor()));
    }

    /**
     * Covers the add-to-playlist target screen, the removal of selected songs, and the toggling of
     * select-all.
     */
    @Test
    public void allSongsGoToAnotherPlaylistAndSelectedOnesAreRemoved() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Alpha", "Beta", "Gamma");
        SelectOptionPlaylistSongsListActivity road = select(main, "Road");
        click(road.findViewById(R.id.btnSelectAll));
        assertEquals("3 songs Selected", title(road));
        click(road.findViewById(R.id.llAddto));
        AddsongToPlaylistActivity target = follow(road, AddsongToPlaylistActivity.class);
        // "Default Playlist" already exists at launch, and all three selected ids are added to it
        // in list order.
        click(row(target.findViewById(R.id.listPlaylists), "Default Playlist"));
        assertEquals(ids("Alpha", "Beta", "Gamma"), playlistNamed("Default Playlist").trackIds);

        // Removal leaves Beta and Gamma, which requires only Alpha to be selected. The second
        // select-all click therefore clears the three-song selection still held after adding, and
        // the row click then selects Alpha.
        click(road.findViewById(R.id.btnSelectAll));
        click(row(road.findViewById(R.id.listPlaylistSongs), "Alpha"));
        click(road.findViewById(R.id.llRemove));
        assertEquals(Arrays.asList("Beta", "Gamma"), shownSongs(road.findViewById(R.id.listPlaylistSongs)));
        assertEquals(ids("Beta", "Gamma"), playlistNamed("Road").trackIds);
    }

    /**
     * The playlist is saved only on `onItemClear`, which simulates the end of a drag; `onItemMove`
     * alone reorders the list.
     */
    @Test
    public void draggingASongReordersThePlaylist() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Alpha", "Beta", "Gamma");
        SelectOptionPlaylistSongsListActivity road = select(main, "Road");
        // Moving position 0 to 2 turns Alpha, Beta, Gamma into Beta, Gamma, Alpha.
        road.onItemMove(0, 2);
        road.onItemClear();
        assertEquals(ids("Beta", "Gamma", "Alpha"), playlistNamed("Road").trackIds);

        // Removing Beta leaves Gamma, Alpha, and moving 0 to 1 then gives Alpha, Gamma. This
        // checks that a drag after a removal works on the shortened list, and that reopening the
        // playlist shows the same order.
        click(row(road.findViewById(R.id.listPlaylistSongs), "Beta"));
        click(road.findViewById(R.id.llRemove));
        road.onItemMove(0, 1);
        road.onItemClear();
        assertEquals(ids("Alpha", "Gamma"), playlistNamed("Road").trackIds);
        assertEquals(Arrays.asList("Alpha", "Gamma"), listed(openPlaylist(main, "Road").get()));
    }

    /**
     * `MainActivity.moreIcon` is a static view, so the playlists page must be open before it is
     * clicked.
     */
    static SelectPlaylistActivity selectPlaylists(MainActivity main) {
        openPlaylists(main);
        click(MainActivity.moreIcon);
        click(popup().findViewById(R.id.txtSelect));
        return follow(main, SelectPlaylistActivity.class);
    }

    static List<String> playlistNames() {
        List<String> names = new ArrayList<>();
        for (LibraryItem item : db().getAllPlaylists()) {
            names.add(item.title);
        }
        return names;
    }

    /**
     * With nothing selected, delete shows a toast and no confirmation dialog. After deleting
     * "Road", select-all counts the two playlists left and switches to the plural wording.
     */
    @Test
    public void selectedPlaylistsAreDeletedAndNothingSelectedAsksFirst() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Alpha");
        makePlaylist(main, "Late", "Beta");
        SelectPlaylistActivity select = selectPlaylists(main);
        click(select.findViewById(R.id.btnDeletePlaylist));
        assertFalse(dialog().isShowing());
        assertEquals("Please select playlist.", ShadowToast.getTextOfLatestToast());

        click(row(select.findViewById(R.id.listPlaylist), "Road"));
        assertEquals("1 Playlist Selected", title(select));
        click(select.findViewById(R.id.btnDeletePlaylist));
        click(dialog().findViewById(R.id.txtDelete));
        // The deletion happens only after `txtDelete` is clicked in the confirmation dialog, and
        // "Default Playlist" survives it.
        assertEquals(Arrays.asList("Default Playlist", "Late"), playlistNames());
        assertFalse(Device.texts(select.findViewById(R.id.listPlaylist)).contains("Road"));

        click(select.findViewById(R.id.btnSelectAll));
        assertEquals("2 Playlists Selected", title(select));
    }

    /**
     * Starting from Default Playlist, Road, Late, moving 0 to 2 gives Road, Late, Default
     * Playlist. The playlists page must show the same order.
     */
    @Test
    public void draggingAPlaylistReordersThePlaylists() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Alpha");
        makePlaylist(main, "Late", "Beta");
        SelectPlaylistActivity select = selectPlaylists(main);
        select.onItemMove(0, 2);
        select.onItemClear();
        assertEquals(Arrays.asList("Road", "Late", "Default Playlist"), playlistNames());
        List<String> shown = Device.texts(openPlaylists(main).getView());
        // The check compares index positions because the page's texts also contain entries other
        // than the playlist names.
        assertTrue(shown.toString(), shown.indexOf("Road") < shown.indexOf("Late") && shown.indexOf("Late") < shown.indexOf("Default Playlist"));
    }
}
