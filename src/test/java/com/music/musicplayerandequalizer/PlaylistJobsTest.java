/*
 * Tests the playlist and favourites jobs through the app's screens, then checks the outcome both
 * on screen and in the MusicDbHelper tables. Static helpers carry each step. find and row locate a
 * shown text and climb to its RecyclerView row. click performs a click and idles. follow builds
 * the activity a screen just started from its recorded intent. popup and dialog return the newest
 * popup content and dialog. songId, ids and playlistNamed read the database by title or name.
 * Songs are compared by titles or by _id lists in order. The third values Cid, Ann and Bob run
 * opposite to the title order, so sorting on them gives a different order than titles do.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.LibraryFragment;
import app.album.PlaylistFragment;
import app.core.MusicDbHelper;
import app.model.LibraryItem;
import app.player.PlayerController;
import app.state.PlaybackState;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;
import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.SettingActivity;
import com.music.musicplayerandequalizer.Activity.SongsListActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The playlist and favourites jobs, each from the program's start on the user's three songs. The
 * screen is tall, so every row of these short lists is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class PlaylistJobsTest {
    /**
     * Each test gets its own folder, removed after it, so the song files and folder name Tunes are
     * fresh every time.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Static so the other helpers and tests share one set-up: Alpha, Beta and Gamma in Tunes,
     * files a, b and c, with third values Cid, Ann and Bob.
     */
    static MainActivity start(TemporaryFolder temp) throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Cid", 10);
        Device.silentMp3(music, "b", "Beta", "Ann", 10);
        Device.silentMp3(music, "c", "Gamma", "Bob", 10);
        Device.putMusic(music);
        return Device.launch();
    }

    /**
     * Opens a new MusicDbHelper on the application each call, so every read sees what the screens
     * have written so far.
     */
    static MusicDbHelper db() {
        return new MusicDbHelper(RuntimeEnvironment.getApplication());
    }

    /** The TextView showing exactly this text under root, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) that shows this text. */
    static View row(View root, String text) {
        // Fails with the visible texts in the message when nothing matches; otherwise climbs from
        // the text up to the child whose direct parent is a RecyclerView.
        View view = find(root, text);
        assertTrue("no row shows " + text + " in " + Device.texts(root), view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(View view) {
        // Every helper click is followed by idle(), so work posted by the click has run before the
        // next assertion.
        view.performClick();
        idle();
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the oldest recorded intent off Robolectric's list. The
        // helper asserts it names the expected class, then builds that activity through create,
        // start and resume before idling.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static PlaylistFragment openPlaylists(MainActivity main) {
        // The fragment is looked up by its tag after the click; the cast returns null if nothing
        // carries that tag.
        click(main.playlistLayout);
        return (PlaylistFragment) main.getSupportFragmentManager().findFragmentByTag("PlaylistFragment");
    }

    static void openLibrary(MainActivity main) {
        // Clicks libraryLayout only when no LibraryFragment is attached, so repeated calls reuse
        // the library screen already shown.
        if (main.getSupportFragmentManager().findFragmentByTag("LibraryFragment") == null) {
            click(main.libraryLayout);
        }
    }

    /** Taps a song in the Tracks tab, as the user does to play it. */
    static void tapTrack(MainActivity main, String title) {
        openLibrary(main);
        // Page 0 of the static view pager is the one holding recycler_allSongs; the row is
        // searched there after the page change has been idled.
        LibraryFragment.viewPager.setCurrentItem(0);
        idle();
        click(row(main.findViewById(R.id.recycler_allSongs), title).findViewById(R.id.llMain));
    }

    static int songId(String title) {
        // Takes the _id of the first tbl_music row with this exact title and fails if there is
        // none.
        Cursor cursor = db().getReadableDatabase().rawQuery("SELECT _id FROM tbl_music WHERE title = ?", new String[]{title});
        assertTrue(title + " not in tbl_music", cursor.moveToFirst());
        return cursor.getInt(0);
    }

    /**
     * Keeps the argument order, so the result can be compared with a playlist's trackIds, which
     * the tests treat as ordered.
     */
    static List<Integer> ids(String... titles) {
        List<Integer> ids = new ArrayList<>();
        for (String title : titles) {
            ids.add(songId(title));
        }
        return ids;
    }

    static LibraryItem playlistNamed(String name) {
        // Returns the first playlist whose title equals the name; throwing AssertionError makes a
        // missing playlist fail the test like an assertion.
        for (LibraryItem item : db().getAllPlaylists()) {
            if (item.title.equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no playlist " + name);
    }

    /** The + button of the playlists screen: names a new playlist, then picks its songs. */
    static AddSongActivity plusButton(MainActivity main, String name) {
        // addButton is a static view of MainActivity. The dialog's create button both saves the
        // name and starts AddSongActivity, which follow then opens.
        click(MainActivity.addButton);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.txtPlaylistname)).setText(name);
        click(dialog.findViewById(R.id.txtcreate));
        return follow(main, AddSongActivity.class);
    }

    static void pick(AddSongActivity add, String... titles) {
        // Each row click toggles that song's selection; imgDone saves the selection and closes the
        // screen.
        for (String title : titles) {
            click(row(add.findViewById(R.id.listSongs), title));
        }
        click(add.findViewById(R.id.imgDone));
    }

    /** Makes a playlist with these songs through the playlists screen's + button. */
    static PlaylistFragment makePlaylist(MainActivity main, String name, String... titles) {
        // The playlists screen is opened before the + button and fetched again at the end, so the
        // fragment returned reflects the playlist just made.
        openPlaylists(main);
        pick(plusButton(main, name), titles);
        return openPlaylists(main);
    }

    static List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        // Reads the title column of every row in cursor order; an empty cursor gives an empty
        // list.
        for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex("title")));
        }
        return titles;
    }

    static List<String> queue() {
        return titles(db().getQueueCursor());
    }

    /** The song titles a list shows, in order. */
    static List<String> shownSongs(View list) {
        // Keeps only the three song titles, in the order Device.texts gives them, dropping third
        // values, counts and labels; a title shown twice stays twice.
        List<String> shown = new ArrayList<>();
        for (String text : Device.texts(list)) {
            if (Arrays.asList("Alpha", "Beta", "Gamma").contains(text)) {
                shown.add(text);
            }
        }
        return shown;
    }

    /** Saves the smart-list song limit in the settings. */
    static void setLimit(MainActivity main, int limit) {
        // The limit is typed into the dialog opened by llTrackLimit and saved with its txtcreate
        // button; both dialog() calls return that same newest dialog.
        click(main.settingLayout);
        SettingActivity settings = follow(main, SettingActivity.class);
        click(settings.findViewById(R.id.llTrackLimit));
        ((EditText) dialog().findViewById(R.id.editLimitCount)).setText(String.valueOf(limit));
        click(dialog().findViewById(R.id.txtcreate));
    }

    static ActivityController<SongsListActivity> smartList(MainActivity main, int entry) {
        // The entry id picks which smart list the playlists screen opens. The controller is
        // returned so tests can pause and resume the screen to make it reload.
        click(openPlaylists(main).getView().findViewById(entry));
        return Robolectric.buildActivity(SongsListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static void deleteFromList(Activity list, String title) {
        // Deleting from a list takes three clicks: the row's more icon, the popup's delete entry,
        // and the confirming dialog's delete button.
        click(row(list.findViewById(R.id.recylerList), title).findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtDelete));
        click(dialog().findViewById(R.id.txtDelete));
    }

    static String count(PlaylistFragment screen, int id) {
        // Reads the text of one counter on the playlists screen, such as the number shown beside a
        // smart list.
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void playlistsScreenListsPlaylistsWithCountsAndTheSmartLists() throws Exception {
        MainActivity main = start(temp);
        tapTrack(main, "Beta");
        tapTrack(main, "Alpha");
        PlaylistFragment screen = openPlaylists(main);
        List<String> texts = Device.texts(screen.getView());
        // The empty Default Playlist shows its count as "0 song".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Favourites", "Recently added", "Recently played", "Most played", "Default Playlist", "0 song")));
        assertEquals("3", count(screen, R.id.txtRecentAdd));
        int played = db().getRecentlyPlayedCursor(5).getCount();
        assertTrue(played > 0);
        assertEquals(String.valueOf(played), count(screen, R.id.txtRecentPlay));
        assertEquals(String.valueOf(played), count(screen, R.id.txtMostPlay));
    }

    @Test
    public void plusButtonCreatesAPlaylistThenPicksItsSongs() throws Exception {
        MainActivity main = start(temp);
        openPlaylists(main);
        AddSongActivity add = plusButton(main, "Road");
        pick(add, "Alpha", "Gamma");
        assertTrue(add.isFinishing());
        assertEquals(ids("Alpha", "Gamma"), playlistNamed("Road").trackIds);
        List<String> shown = Device.texts(row(openPlaylists(main).getView(), "Road"));
        assertTrue(shown.toString(), shown.contains("2 songs"));
    }

    @Test
    public void aNewPlaylistNamedLikeAnExistingOneGetsThatPlaylistsSongs() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Mine", "Beta");
        pick(plusButton(main, "Default Playlist"), "Alpha");
        assertEquals(ids("Beta"), playlistNamed("Mine").trackIds);
        assertEquals(ids("Alpha"), playlistNamed("Default Playlist").trackIds);
    }

    @Test
    public void playlistRowMenuPlaysAndEnqueues() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Gamma", "Beta");
        PlaylistFragment screen = makePlaylist(main, "Late", "Alpha");
        click(row(screen.getView(), "Road").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtPlay));
        assertEquals("Beta", PlaybackState.currentSong.artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING && PlayerController.streamId != 0);
        click(row(screen.getView(), "Late").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtEnqueue));
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), queue());
        click(row(screen.getView(), "Default Playlist").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtPlay));
        assertEquals("Please add song first", ShadowToast.getTextOfLatestToast());
        assertEquals("Beta", PlaybackState.currentSong.artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING && PlayerController.streamId != 0);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), queue());
        assertEquals(3, MyApplication.songsCursor.getCount());
    }

    @Test
    public void playlistRowMenuRenamesSetsArtworkSharesAndDeletes() throws Exception {
        MainActivity main = start(temp);
        PlaylistFragment screen = makePlaylist(main, "Road", "Gamma", "Beta");
        click(row(screen.getView(), "Road").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtRenamePlaylist));
        ((EditText) dialog().findViewById(R.id.txtPlaylistname)).setText("Trip");
        click(dialog().findViewById(R.id.txtcreate));
        int id = playlistNamed("Trip").id;
        assertTrue(Device.texts(screen.getView()).contains("Trip"));

        click(row(screen.getView(), "Trip").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtArtwork));
        click(dialog().findViewById(R.id.txtGallery));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = temp.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the picked file as if the gallery had returned it with RESULT_OK,
        // so the activity's result handling runs.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        String art = playlistNamed("Trip").subtitle;
        assertTrue(art, art != null && new File(art).length() > 0);

        click(row(screen.getView(), "Trip").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtShare));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The files follow the playlist's own order, Gamma then Beta, which are files c.mp3 and
        // b.mp3.
        assertEquals(Arrays.asList("c.mp3", "b.mp3"), Arrays.asList(streams.get(0).getLastPathSegment(), streams.get(1).getLastPathSegment()));

        click(row(screen.getView(), "Trip").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtDelete));
        click(dialog().findViewById(R.id.txtDelete));
        assertFalse(Device.texts(screen.getView()).contains("Trip"));
        assertEquals(null, db().getPlaylist(id).title);
    }

    @Test
    public void favouritesAddSongsAndTheRowMenuDeleteTakesOneOut() throws Exception {
        MainActivity main = start(temp);
        ActivityController<SongsListActivity> favourites = smartList(main, R.id.llFav);
        click(favourites.get().findViewById(R.id.llAddSongs));
        pick(follow(favourites.get(), AddSongActivity.class), "Alpha", "Gamma");
        favourites.pause().resume();
        idle();
        assertEquals(Arrays.asList("Alpha", "Gamma"), shownSongs(favourites.get().findViewById(R.id.recylerList)));
        deleteFromList(favourites.get(), "Alpha");
        assertEquals(Arrays.asList("Gamma"), shownSongs(favourites.get().findViewById(R.id.recylerList)));
        assertEquals(Arrays.asList("Gamma"), titles(db().getFavouriteCursor()));
        assertEquals("1", count(openPlaylists(main), R.id.txtCountFav));
    }

    @Test
    public void mostPlayedShowsTheMostPlayedWithinTheLimitAndDeleteTakesOneOut() throws Exception {
        MainActivity main = start(temp);
        for (String title : new String[]{"Gamma", "Beta", "Alpha", "Beta", "Alpha", "Beta"}) {
            tapTrack(main, title);
        }
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), titles(db().getMostPlayedSongs(5)));
        setLimit(main, 1);
        ActivityController<SongsListActivity> most = smartList(main, R.id.llMostPlay);
        assertEquals(Arrays.asList("Beta"), shownSongs(most.get().findViewById(R.id.recylerList)));
        deleteFromList(most.get(), "Beta");
        List<String> after = shownSongs(most.get().findViewById(R.id.recylerList));
        assertTrue(after.toString(), after.size() == 1 && !after.contains("Beta"));
        setLimit(main, 5);
        assertEquals(String.valueOf(db().getMostPlayedSongs(5).getCount()), count(openPlaylists(main), R.id.txtMostPlay));
    }

    @Test
    public void recentlyPlayedAndRecentlyAddedKeepTheLimitAndDeleteTakesOneOut() throws Exception {
        MainActivity main = start(temp);
        tapTrack(main, "Gamma");
        tapTrack(main, "Beta");
        tapTrack(main, "Alpha");
        ActivityController<SongsListActivity> recent = smartList(main, R.id.llRecentPlay);
        List<String> played = shownSongs(recent.get().findViewById(R.id.recylerList));
        // Only Alpha and Beta are required, so the test does not depend on whether Gamma, played
        // first, is still listed.
        assertTrue(played.toString(), played.containsAll(Arrays.asList("Alpha", "Beta")));
        deleteFromList(recent.get(), "Alpha");
        assertFalse(shownSongs(recent.get().findViewById(R.id.recylerList)).contains("Alpha"));
        assertEquals(String.valueOf(played.size() - 1), count(openPlaylists(main), R.id.txtRecentPlay));

        setLimit(main, 2);
        ActivityController<SongsListActivity> added = smartList(main, R.id.llRecentAdd);
        List<String> shown = shownSongs(added.get().findViewById(R.id.recylerList));
        assertEquals(shown.toString(), 2, shown.size());
        deleteFromList(added.get(), shown.get(0));
        List<String> after = shownSongs(added.get().findViewById(R.id.recylerList));
        assertEquals(2, after.size());
        assertFalse(after.contains(shown.get(0)));
    }

    @Test
    public void deleteEmptyPlaylistsInTheSettings() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Beta");
        click(main.settingLayout);
        SettingActivity settings = follow(main, SettingActivity.class);
        click(settings.findViewById(R.id.llPlaylistSetting));
        List<String> names = new ArrayList<>();
        for (LibraryItem item : db().getAllPlaylists()) {
            names.add(item.title);
        }
        assertEquals(Arrays.asList("Road"), names);
    }

    static ActivityController<PlaylistSongsActivity> openPlaylist(MainActivity main, String name) {
        // Tapping a playlist's row starts PlaylistSongsActivity; the controller is returned so
        // tests can pause and resume it.
        click(row(openPlaylists(main).getView(), name));
        ActivityController<PlaylistSongsActivity> songs = Robolectric.buildActivity(PlaylistSongsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return songs;
    }

    static void sortBy(Activity songs, int entry) {
        // The first popup's txtRecentPlay entry opens a second popup; popup() then returns the
        // newer one, which holds the sort entries.
        click(songs.findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtRecentPlay));
        click(popup().findViewById(entry));
    }

    static List<String> listed(Activity songs) {
        return shownSongs(songs.findViewById(R.id.listSongs));
    }

    @Test
    public void playlistSongsFollowTheChosenSortIncludingReverse() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Gamma", "Alpha", "Beta");
        ActivityController<PlaylistSongsActivity> road = openPlaylist(main, "Road");
        sortBy(road.get(), R.id.txtDesc);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), listed(road.get()));
        sortBy(road.get(), R.id.txtFolder);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), listed(road.get()));
        sortBy(road.get(), R.id.txtArtist);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), listed(road.get()));
        sortBy(road.get(), R.id.txtReverse);
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), listed(road.get()));
        road.pause().resume();
        idle();
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), listed(road.get()));
        sortBy(road.get(), R.id.txtReverse);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), listed(road.get()));
    }

    @Test
    public void addSongsAddsToThePlaylistFromItsScreen() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Gamma");
        ActivityController<PlaylistSongsActivity> road = openPlaylist(main, "Road");
        click(road.get().findViewById(R.id.llAddSong));
        AddSongActivity add = follow(road.get(), AddSongActivity.class);
        assertTrue(row(add.findViewById(R.id.listSongs), "Gamma").findViewById(R.id.btnSelect).isSelected());
        pick(add, "Alpha");
        road.pause().resume();
        idle();
        assertEquals(Arrays.asList("Gamma", "Alpha"), listed(road.get()));
        assertEquals(ids("Gamma", "Alpha"), playlistNamed("Road").trackIds);
    }

    @Test
    public void playlistSongRowMenuRemoveTakesTheSongOutAndTapsPlayTheRest() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Alpha", "Beta", "Gamma");
        ActivityController<PlaylistSongsActivity> road = openPlaylist(main, "Road");
        click(row(road.get().findViewById(R.id.listSongs), "Alpha").findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtDelete));
        assertEquals(Arrays.asList("Beta", "Gamma"), listed(road.get()));
        assertEquals(ids("Beta", "Gamma"), playlistNamed("Road").trackIds);
        click(row(road.get().findViewById(R.id.listSongs), "Gamma").findViewById(R.id.llMain));
        assertEquals("Gamma", PlaybackState.currentSong.artistName);
        assertEquals(Arrays.asList("Beta", "Gamma"), queue());
        MyApplication.songsCursor.moveToPosition(PlayerController.getInstance().songIndex);
        assertEquals("Gamma", MyApplication.songsCursor.getString(MyApplication.songsCursor.getColumnIndex("title")));
    }

    /**
     * The page number picks the library tab to search: the tests use 0 for track titles, 1 for
     * "Ann", 2 for "Test Album", 3 for "Rock" and 4 for the folder "Tunes".
     */
    static AddsongToPlaylistActivity addToPlaylistFromLibrary(MainActivity main, int page, String rowText) {
        openLibrary(main);
        LibraryFragment.viewPager.setCurrentItem(page);
        idle();
        click(row(LibraryFragment.viewPager, rowText).findViewById(R.id.imgMore));
        click(popup().findViewById(R.id.txtAddToPlaylist));
        return follow(main, AddsongToPlaylistActivity.class);
    }

    static View lastRow(Activity screen) {
        // The tall screen set by the class Config lets every playlist row be laid out, so the last
        // child is the newest playlist.
        RecyclerView list = screen.findViewById(R.id.listPlaylists);
        return list.getChildAt(list.getChildCount() - 1);
    }

    static void createThere(AddsongToPlaylistActivity screen, String name) {
        // The create dialog here uses the same name field and create button as the playlists
        // screen's dialog.
        click(screen.findViewById(R.id.imgCreateNew));
        ((EditText) dialog().findViewById(R.id.txtPlaylistname)).setText(name);
        click(dialog().findViewById(R.id.txtcreate));
    }

    @Test
    public void addToPlaylistTakesOneSongToANewPlaylistOrToFavourites() throws Exception {
        MainActivity main = start(temp);
        AddsongToPlaylistActivity screen = addToPlaylistFromLibrary(main, 0, "Alpha");
        createThere(screen, "Road");
        assertEquals("Road", ((TextView) lastRow(screen).findViewById(R.id.txtName)).getText().toString());
        click(lastRow(screen));
        assertTrue(screen.isFinishing());
        assertEquals(ids("Alpha"), playlistNamed("Road").trackIds);

        screen = addToPlaylistFromLibrary(main, 0, "Beta");
        click(screen.findViewById(R.id.llFav));
        assertEquals(Arrays.asList("Beta"), titles(db().getFavouriteCursor()));
    }

    @Test
    public void aPlaylistCreatedThereWithATakenNameGetsTheSongInThatPlaylist() throws Exception {
        MainActivity main = start(temp);
        makePlaylist(main, "Road", "Gamma");
        AddsongToPlaylistActivity screen = addToPlaylistFromLibrary(main, 0, "Beta");
        createThere(screen, "Default Playlist");
        click(lastRow(screen));
        assertEquals(ids("Gamma"), playlistNamed("Road").trackIds);
        assertEquals(ids("Beta"), playlistNamed("Default Playlist").trackIds);
    }

    @Test
    public void addToPlaylistTakesAnAlbumAnArtistAndAGenre() throws Exception {
        MainActivity main = start(temp);
        AddsongToPlaylistActivity screen = addToPlaylistFromLibrary(main, 2, "Test Album");
        click(row(screen.findViewById(R.id.listPlaylists), "Default Playlist"));
        assertEquals(3, playlistNamed("Default Playlist").trackIds.size());

        screen = addToPlaylistFromLibrary(main, 1, "Ann");
        click(screen.findViewById(R.id.llFav));
        assertEquals(Arrays.asList("Beta"), titles(db().getFavouriteCursor()));

        screen = addToPlaylistFromLibrary(main, 3, "Rock");
        createThere(screen, "Rock list");
        click(lastRow(screen));
        assertEquals(3, playlistNamed("Rock list").trackIds.size());
    }

    @Test
    public void addToPlaylistTakesAFoldersSongs() throws Exception {
        MainActivity main = start(temp);
        AddsongToPlaylistActivity screen = addToPlaylistFromLibrary(main, 4, "Tunes");
        click(row(screen.findViewById(R.id.listPlaylists), "Default Playlist"));
        assertEquals(3, playlistNamed("Default Playlist").trackIds.size());
        assertEquals(3, listed(openPlaylist(main, "Default Playlist").get()).size());

        screen = addToPlaylistFromLibrary(main, 4, "Tunes");
        click(screen.findViewById(R.id.llFav));
        assertEquals(3, db().countFavourites());
    }

    static AddSongActivity addSongsToDefaultPlaylist(MainActivity main) {
        // Default Playlist's own screen offers txtAddSongs, which starts AddSongActivity for it.
        ActivityController<PlaylistSongsActivity> songs = openPlaylist(main, "Default Playlist");
        click(songs.get().findViewById(R.id.txtAddSongs));
        return follow(songs.get(), AddSongActivity.class);
    }

    @Test
    public void addSongsPicksAllOfTheRecentlyPlayed() throws Exception {
        MainActivity main = start(temp);
        tapTrack(main, "Gamma");
        tapTrack(main, "Beta");
        tapTrack(main, "Gamma");
        AddSongActivity add = addSongsToDefaultPlaylist(main);
        click(add.findViewById(R.id.llsongs));
        click(popup().findViewById(R.id.txtRecentPlay));
        assertEquals(Arrays.asList("Beta", "Gamma"), sorted(shownSongs(add.findViewById(R.id.listSongs))));
        click(row(add.findViewById(R.id.listSongs), "Beta"));
        click(row(add.findViewById(R.id.listSongs), "Gamma"));
        assertTrue(add.findViewById(R.id.btnSelectAll).isSelected());
        click(add.findViewById(R.id.btnSelectAll));
        assertEquals("0 Song Selected", ((TextView) add.findViewById(R.id.txt_title)).getText().toString());
        click(add.findViewById(R.id.btnSelectAll));
        assertEquals("2 Songs Selected", ((TextView) add.findViewById(R.id.txt_title)).getText().toString());
        click(add.findViewById(R.id.imgDone));
        assertEquals(sortedIds("Beta", "Gamma"), sorted(playlistNamed("Default Playlist").trackIds));
    }

    @Test
    public void addSongsSortsSearchesAndSwitchesBackToAllSongs() throws Exception {
        MainActivity main = start(temp);
        AddSongActivity add = addSongsToDefaultPlaylist(main);
        click(add.findViewById(R.id.imgSort));
        click(popup().findViewById(R.id.txtDesc));
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), shownSongs(add.findViewById(R.id.listSongs)));
        click(add.findViewById(R.id.imgSort));
        click(popup().findViewById(R.id.txtFolder));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), shownSongs(add.findViewById(R.id.listSongs)));
        EditText search = add.findViewById(R.id.edittext);
        search.setText("amm");
        idle();
        assertEquals(Arrays.asList("Gamma"), shownSongs(add.findViewById(R.id.listSongs)));
        search.setText("Al");
        idle();
        assertEquals(Arrays.asList("Alpha"), shownSongs(add.findViewById(R.id.listSongs)));
        click(row(add.findViewById(R.id.listSongs), "Alpha"));
        search.setText("");
        idle();
        // One pick in a search is one of the whole list: only its row shows selected.
        assertFalse(add.findViewById(R.id.btnSelectAll).isSelected());
        assertTrue(row(add.findViewById(R.id.listSongs), "Alpha").findViewById(R.id.btnSelect).isSelected());
        assertFalse(row(add.findViewById(R.id.listSongs), "Beta").findViewById(R.id.btnSelect).isSelected());
        click(row(add.findViewById(R.id.listSongs), "Alpha"));
        click(add.findViewById(R.id.llsongs));
        click(popup().findViewById(R.id.txtAllSongs));
        assertEquals(3, shownSongs(add.findViewById(R.id.listSongs)).size());
        pick(add, "Beta");
        assertEquals(ids("Beta"), playlistNamed("Default Playlist").trackIds);
    }

    static <T extends Comparable<T>> List<T> sorted(List<T> list) {
        // Sorts a copy, leaving the caller's list in its order.
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /**
     * Sorted ids let a test compare playlist contents whose order it does not fix.
     */
    static List<Integer> sortedIds(String... titles) {
        return sorted(ids(titles));
    }
}
