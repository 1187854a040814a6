/*
 * Robolectric tests for the music library: the tracks, artists, albums, genres and folders tabs,
 * their sort popups and row menus, the screens those rows open, and search. Each test copies four
 * tagged silent MP3s into a temporary "Tunes" folder through Device.putMusic, launches
 * MainActivity and lets its loading settle. Helpers find a fragment's RecyclerView, open a row's
 * popup menu, take the latest dialog, look songs up in the MediaStore by path or title, and read
 * the player's static PlaybackState, PlayerController and BASS fields. Popups, dialogs and started
 * intents are read as "latest" or "next". So each action is settled and checked before the next
 * action, or a check would see an older window or intent.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumFragment;
import app.album.AlbumFragment2;
import app.album.AlbumFragment3;
import app.album.AllSongsFragment;
import app.album.ArtistFragment;
import app.album.FolderListFragment;
import app.album.LibraryFragment;
import app.album.TrackListFragment;
import app.core.MusicDbHelper;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.state.PlaybackState;

import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;
import com.music.musicplayerandequalizer.Activity.ArtistSongListActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.SearchSongActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * The copied music folder returned by Device.putMusic. Tests build expected file URIs from it,
     * so putMusic must have run first.
     */
    private File music;

    /** The program started on four tagged songs in the user's folder "Tunes". */
    private MainActivity start() throws Exception {
        // The music is put in place before the launch so the launch finds it.
        putMusic();
        return launch();
    }

    /** Ann: Alpha and Delta (album First), Gamma (Third); Bob: Beta (Second). Genres Rock and Pop. */
    private void putMusic() throws Exception {
        // newFolder throws on a second "Tunes", so putMusic runs at most once per test.
        File dir = temp.newFolder("Tunes");
        // The files are written out of title order. c.mp3 holds Gamma and d.mp3 holds Delta, so
        // sorting by path (Alpha, Beta, Gamma, Delta) differs from sorting by title (Alpha, Beta,
        // Delta, Gamma).
        song(dir, "b", "Beta", "Bob", "Second", "Pop");
        song(dir, "a", "Alpha", "Ann", "First", "Rock");
        song(dir, "c", "Gamma", "Ann", "Third", "Rock");
        song(dir, "d", "Delta", "Ann", "First", "Rock");
        // Keeps the folder Device.putMusic returns, not the temporary source. File checks and
        // share URIs refer to that copy.
        music = Device.putMusic(dir);
    }

    private static MainActivity launch() throws InterruptedException {
        // Settling after the launch lets the library's posted loading reach the lists before a
        // test reads them.
        MainActivity main = Device.launch();
        settle();
        return main;
    }

    private static void song(File dir, String name, String title, String artist, String album, String genre) throws Exception {
        // Device.silentMp3 writes the title and artist. The album and genre are added with
        // jaudiotagger, and commit writes them back into the file.
        AudioFile audio = AudioFileIO.read(Device.silentMp3(dir, name, title, artist, 10));
        audio.getTag().setField(FieldKey.ALBUM, album);
        audio.getTag().setField(FieldKey.GENRE, genre);
        audio.commit();
    }

    private static void settle() throws InterruptedException {
        // Six rounds, each moving the main looper 50 ms ahead and then sleeping 20 ms of real
        // time. Work finished on background threads in the sleep posts to the main looper, and the
        // next round runs it. That is 300 ms of looper time in all.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static RecyclerView list(FragmentActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type that the activity's support
        // fragment manager holds. The track id is tried first, then the grid id. A tab's fragment
        // must exist first, which is why tests call page before asking for it; otherwise this
        // throws an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                View list = f.getView().findViewById(R.id.recycler_allSongs);
                return (RecyclerView) (list != null ? list : f.getView().findViewById(R.id.recyclerview_grid));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View popup() {
        // The app-wide latest popup. It is only the one a tap opened if that tap opened a popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the row's menu and taps the item. */
    private static void menu(View row, int item) throws InterruptedException {
        // The item is tapped in the popup the more icon just opened, then settled so the menu's
        // work shows in the lists.
        row.findViewById(R.id.imgMore).performClick();
        popup().findViewById(item).performClick();
        settle();
    }

    private static Dialog dialog() {
        // The latest dialog, so it must follow the tap that opened it.
        return ShadowDialog.getLatestDialog();
    }

    private static String title(String path) {
        // Finds the MediaStore title for a file path. It gives null when no row has that path, and
        // closes the cursor either way.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{path}, null);
        String t = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return t;
    }

    private static int id(String title) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "title = ?", new String[]{title}, null);
        // -1 means no MediaStore row has that title. The delete tests rely on this.
        int id = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return id;
    }

    private static boolean playing(String title) {
        // True only when the current song's artistName field equals the given text, the player's
        // streamId is nonzero and BASS_ACTIVE_PLAYING is set. Callers pass song titles here.
        return PlaybackState.currentSong != null && title.equals(PlaybackState.currentSong.artistName)
                && PlayerController.streamId != 0 && BASS.BASS_ACTIVE_PLAYING;
    }

    private static PrefsManager prefs() {
        // A new PrefsManager on the application each time, so it reads what the app itself stored.
        return new PrefsManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tracksAreListedInTheChosenSortOrderWhichPersists() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        // The default order is by title ascending. Descending reverses it to Gamma, Delta, Beta,
        // Alpha.
        assertEquals(List.of("Alpha", "Beta", "Delta", "Gamma"), titles(tracks));
        sort(MainActivity.sortIcon, R.id.txtDesc);
        assertEquals(List.of("Gamma", "Delta", "Beta", "Alpha"), titles(tracks));

        main.finish();
        // A new MainActivity is built directly on the same music. Keeping the descending order
        // shows the sort choice was stored.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tracks = list(main, AllSongsFragment.class);
        assertEquals(List.of("Gamma", "Delta", "Beta", "Alpha"), titles(tracks));
        sort(MainActivity.sortIcon, R.id.txtReverse);
        assertEquals(List.of("Alpha", "Beta", "Delta", "Gamma"), titles(tracks));
        // Reverse turns descending back to ascending. The folder sort then orders by file name,
        // which puts Gamma (c.mp3) before Delta (d.mp3).
        sort(MainActivity.sortIcon, R.id.txtFolder);   // by path: a, b, c, d.mp3
        assertEquals(List.of("Alpha", "Beta", "Gamma", "Delta"), titles(tracks));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> all = Device.texts(list);
        List<String> titles = new java.util.ArrayList<>();
        // Each track row yields two texts, a title and a second line, so the even indices are the
        // titles. [Alpha, x, Beta, y] gives [Alpha, Beta].
        for (int i = 0; i < all.size(); i += 2) {
            titles.add(all.get(i));
        }
        return titles;
    }

    @Test
    public void aTapPlaysTheSongAndOpensThePlayerOrQueuesPerTheSettings() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        // With the default settings a tap only plays, so no activity is started.
        row(tracks, "Beta").findViewById(R.id.llMain).performClick();
        settle();
        assertTrue(playing("Beta"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once both settings are on, a tap must also open the player screen and append the song to
        // the stored queue. The last queue row then has Gamma's MediaStore id.
        prefs().setSongClickOpenPlayingPage(true);
        prefs().setSongClickAddToQueue(true);
        row(tracks, "Gamma").findViewById(R.id.llMain).performClick();
        settle();
        assertTrue(playing("Gamma"));
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Cursor queue = new MusicDbHelper(main).getQueueCursor();
        queue.moveToLast();
        assertEquals(id("Gamma"), queue.getInt(queue.getColumnIndex("_id")));
    }

    @Test
    public void rowMenuPlayNextAndEnqueue() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        // Play next starts Gamma at once. Enqueue leaves Gamma playing and only puts Alpha at the
        // end of the shared songsCursor.
        menu(row(tracks, "Gamma"), R.id.txtPlayNext);
        assertTrue(playing("Gamma"));
        menu(row(tracks, "Alpha"), R.id.txtEnqueue);
        assertTrue(playing("Gamma"));
        Cursor queue = MyApplication.songsCursor;
        queue.moveToLast();
        assertEquals(id("Alpha"), queue.getInt(queue.getColumnIndex("_id")));
    }

    @Test
    public void rowMenuAddToPlaylistOpensThePlaylistPicker() throws Exception {
        MainActivity main = start();
        menu(row(list(main, AllSongsFragment.class), "Beta"), R.id.txtAddToPlaylist);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddsongToPlaylistActivity.class.getName(), intent.getComponent().getClassName());
        // The playlist picker gets the song's MediaStore id in the "id" extra.
        assertEquals(id("Beta"), intent.getIntExtra("id", -1));
    }

    @Test
    public void rowMenuSetAsRingtoneAsksForWriteSettingsThenSetsIt() throws Exception {
        MainActivity main = start();
        ringtoneAfterTheGrant(main, row(list(main, AllSongsFragment.class), "Beta"), "Beta");
    }

    /** "Set as ringtone" without the write-settings grant: the settings screen opens, the user allows it and comes back. */
    private static void ringtoneAfterTheGrant(Activity screen, View row, String title) throws InterruptedException {
        AppOpsManager appOps = screen.getSystemService(AppOpsManager.class);
        // Denies the write-settings app-op so the menu has to send the user to the system screen
        // first.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu(row, R.id.txtSetAsRingtone);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // Allowed before the result is delivered, as if the user had granted it there.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // that screen gives no result
        shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // After settling, the default ringtone must be the song's MediaStore content URI, built
        // from its id.
        settle();
        assertEquals(Uri.parse("content://media/external/audio/media/" + id(title)),
                RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void rowMenuArtworkFromTheGalleryIsSavedAndShownAndResetRestoresIt() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        menu(row(tracks, "Beta"), R.id.txtArtwork);
        pickImage(main);
        // The saved artwork path is read from the song row's mimeType field. The file it names
        // must be non-empty.
        String art = new MusicDbHelper(main).getSongById(id("Beta")).mimeType;
        assertTrue(art, new File(art).length() > 0);
        assertEquals(View.VISIBLE, row(tracks, "Beta").findViewById(R.id.imgAlbumArt).getVisibility());

        // Reset clears that field to null, and the row shows the default image again.
        resetArtwork(row(tracks, "Beta"));
        assertNull(new MusicDbHelper(main).getSongById(id("Beta")).mimeType);
        assertEquals(View.VISIBLE, row(tracks, "Beta").findViewById(R.id.imgDefault).getVisibility());
    }

    @Test
    public void rowMenuEditTagsSavesToTheDatabaseAndTheMediaProvider() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        menu(row(tracks, "Beta"), R.id.txtEditTrack);
        Dialog edit = dialog();
        // The dialog's size is the file length in KiB with two decimals. 2048 bytes shows as "2.00
        // KB".
        String kilobytes = new DecimalFormat("0.00").format(new File(music, "b.mp3").length() / 1024.0) + " KB";
        assertEquals(kilobytes, ((TextView) edit.findViewById(R.id.txtSize)).getText().toString());
        ((EditText) edit.findViewById(R.id.editSongName)).setText("Bravo");
        ((EditText) edit.findViewById(R.id.editArtist)).setText("Bea");
        edit.findViewById(R.id.txtSave).performClick();
        settle();
        // The new title must reach the MediaStore row for b.mp3. The new artist text is read back
        // from the song row's albumName field.
        assertEquals("Bravo", title(new File(music, "b.mp3").getAbsolutePath()));
        assertEquals("Bea", new MusicDbHelper(main).getSongById(id("Bravo")).albumName);
        assertTrue(Device.texts(tracks).contains("Bravo"));
    }

    @Test
    public void rowMenuShareSendsTheFile() throws Exception {
        MainActivity main = start();
        menu(row(list(main, AllSongsFragment.class), "Beta"), R.id.txtShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the copied file's URI as EXTRA_STREAM inside the chooser.
        assertEquals(Uri.fromFile(new File(music, "b.mp3")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rowMenuDeleteHidesTheSongOrAlsoDeletesItFromTheDevice() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        int beta = id("Beta");
        // Delete without the device box only hides the row. Beta keeps its MediaStore id and its
        // file.
        menu(row(tracks, "Beta"), R.id.txtDelete);
        dialog().findViewById(R.id.txtDelete).performClick();
        settle();
        assertEquals(List.of("Alpha", "Delta", "Gamma"), titles(tracks));
        assertEquals(beta, id("Beta"));
        assertTrue(new File(music, "b.mp3").exists());

        // With the box ticked, both the MediaStore row and c.mp3 are gone.
        deleteFromDevice(row(tracks, "Gamma"));
        assertEquals(List.of("Alpha", "Delta"), titles(tracks));
        assertEquals(-1, id("Gamma"));
        assertFalse(new File(music, "c.mp3").exists());
        row(tracks, "Alpha").findViewById(R.id.llMain).performClick();
        settle();
        assertTrue(playing("Alpha"));
        // With Gamma deleted, advancing from Alpha must reach Delta, the next song left in the
        // list.
        PlayerController.getInstance().autoAdvance(main);
        assertTrue(playing("Delta"));
    }

    private static void page(int n) throws InterruptedException {
        // Switches the library's static ViewPager. In these tests 1 is artists, 2 albums, 3 genres
        // and 4 folders.
        LibraryFragment.viewPager.setCurrentItem(n);
        settle();
    }

    /** Follows the activity the screen started. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        // Takes the next started intent, checks its target class and builds that activity from the
        // same intent, so it gets the extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T to = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return to;
    }

    /** The row menu's Delete, with "also from the device" ticked. */
    private static void deleteFromDevice(View row) throws InterruptedException {
        menu(row, R.id.txtDelete);
        ((CheckBox) dialog().findViewById(R.id.checkDeletFromDevice)).setChecked(true);
        dialog().findViewById(R.id.txtDelete).performClick();
        settle();
    }

    /** The row menu's Artwork, Reset. */
    private static void resetArtwork(View row) throws InterruptedException {
        menu(row, R.id.txtArtwork);
        dialog().findViewById(R.id.txtReset).performClick();
        settle();
    }

    private static void sort(View sortIcon, int item) throws InterruptedException {
        // Works like menu, but the popup comes from a sort icon.
        sortIcon.performClick();
        popup().findViewById(item).performClick();
        settle();
    }

    @Test
    public void artistsAreListedWithSongAndAlbumCounts() throws Exception {
        MainActivity main = start();
        page(1);
        List<String> shown = Device.texts(list(main, ArtistFragment.class));
        // Ann has three songs on two albums (First and Third), Bob one song on one album.
        assertEquals(List.of("Ann", "3 songs | 2 album", "Bob", "1 song | 1 album"), shown);
    }

    /** Starts the program and opens the artist from the Artists tab. */
    private ArtistSongListActivity openAnn() throws Exception {
        MainActivity main = start();
        page(1);
        row(list(main, ArtistFragment.class), "Ann").performClick();
        return follow(main, ArtistSongListActivity.class);
    }

    @Test
    public void anArtistOpensOnItsAlbumsSortedAndWithTheirRowMenu() throws Exception {
        ArtistSongListActivity artist = openAnn();
        View sortIcon = artist.findViewById(R.id.imgSort);
        RecyclerView albums = list(artist, AlbumFragment.class);
        // The artist screen opens on its albums tab, sorted ascending. Descending and then reverse
        // bring the order back.
        assertEquals(List.of("First", "Third"), titles(albums));
        sort(sortIcon, R.id.txtDesc);
        assertEquals(List.of("Third", "First"), titles(albums));
        sort(sortIcon, R.id.txtReverse);
        assertEquals(List.of("First", "Third"), titles(albums));
        // Third holds only Gamma, so play next starts Gamma. First holds Alpha and Delta, so its
        // share has two files.
        menu(row(albums, "Third"), R.id.txtPlayNext);
        assertTrue(playing("Gamma"));
        menu(row(albums, "First"), R.id.txtShare);
        assertEquals(2, sharedFiles(artist).size());
        menu(row(albums, "First"), R.id.txtArtwork);
        pickImage(artist);
        assertEquals(View.VISIBLE, row(albums, "First").findViewById(R.id.imgAlbumArt).getVisibility());
        resetArtwork(row(albums, "First"));
        assertEquals(View.VISIBLE, row(albums, "First").findViewById(R.id.iconDefault).getVisibility());
        row(albums, "First").performClick();
        // An album tapped from the artist screen opens the album list with type 1.
        assertEquals(1, follow(artist, AlbumSongListActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void anArtistsTracksTabIsSortedAndHasItsRowMenu() throws Exception {
        ArtistSongListActivity artist = openAnn();
        View sortIcon = artist.findViewById(R.id.imgSort);
        // The artist screen's own ViewPager; page 1 is its tracks tab.
        ArtistSongListActivity.viewPager.setCurrentItem(1);
        settle();
        RecyclerView tracks = list(artist, TrackListFragment.class);
        assertEquals(List.of("Alpha", "Delta", "Gamma"), titles(tracks));
        sort(sortIcon, R.id.txtDesc);
        assertEquals(List.of("Gamma", "Delta", "Alpha"), titles(tracks));
        row(tracks, "Alpha").findViewById(R.id.llMain).performClick();
        settle();
        assertTrue(playing("Alpha"));
        ringtoneAfterTheGrant(artist, row(tracks, "Delta"), "Delta");
        menu(row(tracks, "Gamma"), R.id.txtShare);
        Intent send = shadowOf(artist).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(music, "c.mp3")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void artistRowMenuPlaysEnqueuesAddsToAPlaylistAndSharesAllItsSongs() throws Exception {
        MainActivity main = start();
        page(1);
        RecyclerView artists = list(main, ArtistFragment.class);
        // Bob's only song is Beta. Enqueuing Ann's three songs brings the queue to four.
        menu(row(artists, "Bob"), R.id.txtPlayNext);
        assertTrue(playing("Beta"));
        menu(row(artists, "Ann"), R.id.txtEnqueue);
        assertEquals(4, MyApplication.songsCursor.getCount());

        menu(row(artists, "Ann"), R.id.txtAddToPlaylist);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddsongToPlaylistActivity.class.getName(), add.getComponent().getClassName());
        // Adding an artist sends type 3 to the playlist picker.
        assertEquals(3, add.getIntExtra("type", 0));

        menu(row(artists, "Ann"), R.id.txtShare);
        // The shared files come in title order, Alpha, Delta, Gamma (a, d, c), not in file order.
        assertEquals(List.of(Uri.fromFile(new File(music, "a.mp3")), Uri.fromFile(new File(music, "d.mp3")), Uri.fromFile(new File(music, "c.mp3"))),
                sharedFiles(main));
    }

    @Test
    public void artistRowMenuArtworkFromTheGalleryIsSavedAndShownAndResetRestoresIt() throws Exception {
        MainActivity main = start();
        page(1);
        RecyclerView artists = list(main, ArtistFragment.class);
        menu(row(artists, "Bob"), R.id.txtArtwork);
        pickImage(main);
        // Only Bob has artwork, so the first value in the artist-art map is his file.
        String art = prefs().getArtistArt().values().iterator().next();
        assertTrue(art, new File(art).length() > 0);
        assertEquals(View.VISIBLE, row(artists, "Bob").findViewById(R.id.imgAlbumArt).getVisibility());

        resetArtwork(row(artists, "Bob"));
        assertTrue(prefs().getArtistArt().isEmpty());
        assertEquals(View.VISIBLE, row(artists, "Bob").findViewById(R.id.iconDefault).getVisibility());
    }

    /** The files of the share the screen started: several files need ACTION_SEND_MULTIPLE. */
    private static List<Uri> sharedFiles(Activity screen) {
        // Requires ACTION_SEND_MULTIPLE inside the chooser and returns its list of stream URIs.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** Taps "gallery" in the artwork sheet and picks a small PNG there. */
    private void pickImage(Activity screen) throws Exception {
        // The gallery choice must start ACTION_PICK. A 20×20 PNG written to a temp file is then
        // returned as an OK result with the file's URI.
        dialog().findViewById(R.id.txtGallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = temp.newFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();
    }

    @Test
    public void artistRowMenuDeleteHidesTheArtistOrAlsoDeletesItsSongs() throws Exception {
        MainActivity main = start();
        page(1);
        RecyclerView artists = list(main, ArtistFragment.class);
        menu(row(artists, "Bob"), R.id.txtDelete);
        // Deleting Bob without the box hides the artist but leaves Beta in the MediaStore.
        dialog().findViewById(R.id.txtDelete).performClick();
        settle();
        assertEquals(List.of("Ann"), titles(artists));
        assertTrue(id("Beta") > 0);

        // Ann's device delete removes all three of her songs and leaves the list empty.
        deleteFromDevice(row(artists, "Ann"));
        assertEquals(List.of(), titles(artists));
        assertEquals(-1, id("Alpha"));
        assertEquals(-1, id("Delta"));
        assertEquals(-1, id("Gamma"));
    }

    private static String extraOf(Intent intent) {
        // Joins the target class and the "type" extra (0 when it is missing) into one string for
        // comparison.
        return intent.getComponent().getClassName() + " type " + intent.getIntExtra("type", 0);
    }

    @Test
    public void albumsShowAsAGridOrAListPerTheSetting() throws Exception {
        MainActivity main = start();
        page(2);
        RecyclerView albums = list(main, AlbumFragment2.class);
        // The grid shows each album with its song count: First has Alpha and Delta.
        assertEquals(List.of("First", "2 songs", "Second", "1 song", "Third", "1 song"), Device.texts(albums));
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);

        // "List" in the settings
        prefs().editor.putInt(prefs().albumTypeKey, 0).commit();
        main.finish();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        albums = list(main, AlbumFragment2.class);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(List.of("First", "Second", "Third"), titles(albums));
    }

    @Test
    public void anAlbumOpensWithItsTracksSortedAndWithRowMenus() throws Exception {
        MainActivity main = start();
        page(2);
        RecyclerView albums = list(main, AlbumFragment2.class);
        row(albums, "First").performClick();
        AlbumSongListActivity album = follow(main, AlbumSongListActivity.class);
        // An album opened from the albums tab gets type 1.
        assertEquals(1, album.getIntent().getIntExtra("type", 0));
        RecyclerView tracks = album.findViewById(R.id.listSongs);
        assertEquals(List.of("Alpha", "Delta"), titles(tracks));
        sort(album.findViewById(R.id.imgSort), R.id.txtDesc);
        assertEquals(List.of("Delta", "Alpha"), titles(tracks));
        // The folder sort orders by path, a.mp3 before d.mp3. Reverse then flips it to Delta,
        // Alpha.
        sort(album.findViewById(R.id.imgSort), R.id.txtFolder);
        assertEquals(List.of("Alpha", "Delta"), titles(tracks));
        sort(album.findViewById(R.id.imgSort), R.id.txtReverse);
        assertEquals(List.of("Delta", "Alpha"), titles(tracks));

        row(tracks, "Delta").findViewById(R.id.llMain).performClick();
        settle();
        assertTrue(playing("Delta"));
        ringtoneAfterTheGrant(album, row(tracks, "Delta"), "Delta");
        menu(row(tracks, "Alpha"), R.id.txtEditTrack);
        ((EditText) dialog().findViewById(R.id.editSongName)).setText("Aleph");
        dialog().findViewById(R.id.txtSave).performClick();
        settle();
        // Renaming Alpha to Aleph updates a.mp3's MediaStore title. Delta stays first under the
        // reverse sort.
        assertEquals("Aleph", title(new File(music, "a.mp3").getAbsolutePath()));
        assertEquals(List.of("Delta", "Aleph"), titles(tracks));
    }

    @Test
    public void albumRowMenuPlaysEnqueuesAddsToAPlaylistSharesAndDeletes() throws Exception {
        MainActivity main = start();
        page(2);
        RecyclerView albums = list(main, AlbumFragment2.class);
        menu(row(albums, "First"), R.id.txtPlayNext);
        assertTrue(playing("Alpha"));
        menu(row(albums, "Second"), R.id.txtEnqueue);
        // First plays, then Second's Beta is enqueued: two plus one gives three queued songs.
        assertEquals(3, MyApplication.songsCursor.getCount());

        menu(row(albums, "First"), R.id.txtAddToPlaylist);
        // Adding an album sends type 2 to the playlist picker.
        assertEquals(AddsongToPlaylistActivity.class.getName() + " type 2", extraOf(shadowOf(main).getNextStartedActivity()));
        menu(row(albums, "First"), R.id.txtShare);
        assertEquals(2, sharedFiles(main).size());

        menu(row(albums, "Third"), R.id.txtArtwork);
        pickImage(main);
        assertEquals(View.VISIBLE, row(albums, "Third").findViewById(R.id.imgAlbumArt).getVisibility());
        resetArtwork(row(albums, "Third"));
        assertTrue(prefs().getAlbumArt().isEmpty());
        assertEquals(View.VISIBLE, row(albums, "Third").findViewById(R.id.iconDefault).getVisibility());

        // The device delete of Second removes Beta, its only song.
        deleteFromDevice(row(albums, "Second"));
        assertEquals(List.of("First", "Third"), titles(albums));
        assertEquals(-1, id("Beta"));
    }

    @Test
    public void genresAreListedAndOpenWithTheirTracksAndTheRowMenuWorksDeleteFromDeviceDeletingTheirSongs() throws Exception {
        MainActivity main = start();
        page(3);
        RecyclerView genres = list(main, AlbumFragment3.class);
        // Rock has Alpha, Delta and Gamma; Pop has Beta.
        assertEquals(List.of("Rock", "3 songs", "Pop", "1 song"), Device.texts(genres));
        row(genres, "Rock").performClick();
        AlbumSongListActivity genre = follow(main, AlbumSongListActivity.class);
        // A genre opens the album list screen with type 2, and the picker for a genre gets type 4.
        assertEquals(2, genre.getIntent().getIntExtra("type", 0));
        assertEquals(List.of("Alpha", "Delta", "Gamma"), titles(genre.findViewById(R.id.listSongs)));

        menu(row(genres, "Rock"), R.id.txtPlayNext);
        assertTrue(playing("Alpha"));
        menu(row(genres, "Rock"), R.id.txtAddToPlaylist);
        assertEquals(AddsongToPlaylistActivity.class.getName() + " type 4", extraOf(shadowOf(main).getNextStartedActivity()));
        menu(row(genres, "Pop"), R.id.txtArtwork);
        pickImage(main);
        assertEquals(View.VISIBLE, row(genres, "Pop").findViewById(R.id.imgAlbumArt).getVisibility());
        resetArtwork(row(genres, "Pop"));
        assertTrue(prefs().getGenreArt().isEmpty());
        // Deleting Rock from the device removes its three songs, so only Pop and Beta remain.
        deleteFromDevice(row(genres, "Rock"));
        assertEquals(List.of("Pop"), titles(genres));
        menu(row(genres, "Pop"), R.id.txtShare);
        assertEquals(List.of(Uri.fromFile(new File(music, "b.mp3"))), sharedFiles(main));
        assertEquals(List.of(-1, -1, -1), List.of(id("Alpha"), id("Delta"), id("Gamma")));
        assertTrue(id("Beta") > 0);
    }

    /** The user's music in two folders: "Tunes" (four songs) and the older "Extra" (one song). */
    private MainActivity startWithTwoFolders() throws Exception {
        putMusic();
        File extra = temp.newFolder("Extra");
        song(extra, "e", "Echo", "Eve", "Fourth", "Jazz");
        File copied = Device.putMusic(extra);
        // Sets the copied "Extra" folder one day (86,400,000 ms) older than "Tunes" so the
        // date-added sort can tell them apart.
        copied.setLastModified(music.lastModified() - 86_400_000L);
        return launch();
    }

    @Test
    public void foldersFromTheScanAreListedSortedAndOpenWithTheirTracks() throws Exception {
        MainActivity main = startWithTwoFolders();
        page(4);
        RecyclerView folders = list(main, FolderListFragment.class);
        // Sorted by name, Extra comes before Tunes. The album sort puts Tunes first, and reverse
        // flips that.
        assertEquals(List.of("Extra", "Tunes"), names(folders));
        sort(MainActivity.sortIcon, R.id.txtDesc);
        assertEquals(List.of("Tunes", "Extra"), names(folders));
        sort(MainActivity.sortIcon, R.id.txtAlbum);
        assertEquals(List.of("Tunes", "Extra"), names(folders));
        sort(MainActivity.sortIcon, R.id.txtReverse);
        assertEquals(List.of("Extra", "Tunes"), names(folders));
        // Extra is older, so date added puts it first.
        sort(MainActivity.sortIcon, R.id.txtDateAdded);
        assertEquals(List.of("Extra", "Tunes"), names(folders));

        main.finish();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // After the restart, the folders tab and its sort are both restored.
        assertEquals(4, LibraryFragment.viewPager.getCurrentItem());
        folders = list(main, FolderListFragment.class);
        assertEquals(List.of("Extra", "Tunes"), names(folders));

        row(folders, "Tunes").performClick();
        AlbumSongListActivity folder = follow(main, AlbumSongListActivity.class);
        // A folder opens the album list with type 3.
        assertEquals(3, folder.getIntent().getIntExtra("type", 0));
        assertEquals(List.of("Alpha", "Beta", "Delta", "Gamma"), titles(folder.findViewById(R.id.listSongs)));
    }

    @Test
    public void aSongAtTheStorageRootOpensInTheRootFolder() throws Exception {
        putMusic();
        File root = Environment.getExternalStorageDirectory();
        song(root, "r", "Rho", "Rae", "Fifth", "Pop");
        MainActivity main = launch();
        page(4);
        // A song copied to the external storage root shows as a folder row named after the root
        // directory. That row opens with only that song.
        row(list(main, FolderListFragment.class), root.getName()).performClick();
        AlbumSongListActivity folder = follow(main, AlbumSongListActivity.class);
        assertEquals(List.of("Rho"), titles(folder.findViewById(R.id.listSongs)));
    }

    private static List<String> names(RecyclerView folders) {
        List<String> all = Device.texts(folders);
        List<String> names = new java.util.ArrayList<>();
        // Each folder row yields three texts, so every third one is a name. Six texts give indices
        // 0 and 3.
        for (int i = 0; i < all.size(); i += 3) {
            names.add(all.get(i));
        }
        return names;
    }

    @Test
    public void folderRowMenuAddsTheFoldersSongsToAPlaylistPlaysSharesSetsArtworkAndDeletes() throws Exception {
        MainActivity main = startWithTwoFolders();
        page(4);
        RecyclerView folders = list(main, FolderListFragment.class);
        menu(row(folders, "Tunes"), R.id.txtAddToPlaylist);
        AddsongToPlaylistActivity add = follow(main, AddsongToPlaylistActivity.class);
        RecyclerView playlists = add.findViewById(R.id.listPlaylists);
        // Tapping the default playlist in the picker adds Tunes' four songs to the first stored
        // playlist.
        row(playlists, "Default Playlist").performClick();
        settle();
        assertEquals(4, new MusicDbHelper(main).getAllPlaylists().get(0).trackIds.size());

        // Extra holds only Echo, so play next starts Echo.
        menu(row(folders, "Extra"), R.id.txtPlayNext);
        assertTrue(playing("Echo"));
        menu(row(folders, "Tunes"), R.id.txtShare);
        assertEquals(4, sharedFiles(main).size());

        menu(row(folders, "Extra"), R.id.txtArtwork);
        pickImage(main);
        assertEquals(View.VISIBLE, row(folders, "Extra").findViewById(R.id.imgAlbumArt).getVisibility());
        resetArtwork(row(folders, "Extra"));
        assertTrue(prefs().getFolderArt().isEmpty());
        assertEquals(View.VISIBLE, row(folders, "Extra").findViewById(R.id.imgDefault).getVisibility());

        // The device delete of Extra removes Echo, leaving only Tunes.
        deleteFromDevice(row(folders, "Extra"));
        assertEquals(List.of("Tunes"), names(folders));
        assertEquals(-1, id("Echo"));
    }

    @Test
    public void theLastTabIsRestoredAtTheNextStart() throws Exception {
        MainActivity main = start();
        page(2);
        main.finish();
        // launch builds a new MainActivity on the same music, which must reopen on the albums tab.
        main = launch();
        assertEquals(2, LibraryFragment.viewPager.getCurrentItem());
        assertEquals(List.of("First", "Second", "Third"), titles(list(main, AlbumFragment2.class)));
    }

    @Test
    public void artistAndAlbumSortsWithReverseAreKept() throws Exception {
        MainActivity main = start();
        page(1);
        sort(MainActivity.sortIcon, R.id.txtDesc);
        assertEquals(List.of("Bob", "Ann"), titles(list(main, ArtistFragment.class)));
        sort(MainActivity.sortIcon, R.id.txtReverse);
        assertEquals(List.of("Ann", "Bob"), titles(list(main, ArtistFragment.class)));
        page(2);
        sort(MainActivity.sortIcon, R.id.txtDesc);
        assertEquals(List.of("Third", "Second", "First"), titles(list(main, AlbumFragment2.class)));
        sort(MainActivity.sortIcon, R.id.txtAlbum);
        sort(MainActivity.sortIcon, R.id.txtReverse);
        // First, with two songs, leads after the album and reverse sorts, and stays first after a
        // restart.
        assertEquals("First", titles(list(main, AlbumFragment2.class)).get(0));

        main.finish();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("First", titles(list(main, AlbumFragment2.class)).get(0));
        // The stored album sort must equal this exact text, trailing space included.
        assertEquals("numsongs DESC ", prefs().getAlbumSort());
    }

    @Test
    public void theShuffleButtonPlaysAllTheTracksShuffledOnThePagesTheSettingsName() throws Exception {
        MainActivity main = start();
        RecyclerView tracks = list(main, AllSongsFragment.class);
        assertEquals(View.VISIBLE, MainActivity.shuffleButton.getVisibility());
        // Beta is enqueued first, so the queue is not empty when the shuffle button is pressed.
        menu(row(tracks, "Beta"), R.id.txtEnqueue);
        MainActivity.shuffleButton.performClick();
        settle();
        assertTrue(PlaybackState.isShuffleOn(main));
        // Shuffle must switch shuffle on, queue all four tracks and start BASS playing.
        assertEquals(4, MyApplication.songsCursor.getCount());
        assertTrue(BASS.BASS_ACTIVE_PLAYING);

        // the settings name only the albums page
        prefs().setVisibleLibraryItems(List.of(main.getString(R.string.albums)));
        main.finish();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // With only albums named in the settings, the button is gone on the first two pages and
        // shown on page 2.
        assertEquals(View.GONE, MainActivity.shuffleButton.getVisibility());
        page(1);
        assertEquals(View.GONE, MainActivity.shuffleButton.getVisibility());
        page(2);
        assertEquals(View.VISIBLE, MainActivity.shuffleButton.getVisibility());
    }

    /** Opens Search from the library's search icon (on a tall screen, so every row is laid out). */
    private static SearchSongActivity search(MainActivity main) throws InterruptedException {
        // The search screen is followed from the intent the library's search icon starts.
        MainActivity.searchIcon.performClick();
        return follow(main, SearchSongActivity.class);
    }

    private static ExpandableListView results(SearchSongActivity search) {
        return search.findViewById(R.id.expandableListView);
    }

    /** Types into the search box. */
    private static void type(SearchSongActivity search, String text) throws InterruptedException {
        ((EditText) search.findViewById(R.id.edittext)).setText(text);
        // Setting the text fires the screen's text listeners. Settling lets the filtered results
        // show.
        settle();
    }

    /** Taps a group header twice (closed, then open again), which makes it the group the box filters. */
    private static void reopen(SearchSongActivity search, String group) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            // The list and header are looked up again on each of the two taps.
            ExpandableListView list = results(search);
            View header = row(list, group);
            list.performItemClick(header, list.getPositionForView(header), 0);
            settle();
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void searchTypingFiltersTracksArtistsAndAlbums() throws Exception {
        SearchSongActivity search = search(start());
        // Before any typing, the results hold three groups: Tracks, Artists and Albums. Each row's
        // texts follow its group's header.
        assertEquals(List.of("Tracks", "Alpha", "00:09 | Ann", "Beta", "00:09 | Bob", "Delta", "00:09 | Ann", "Gamma", "00:09 | Ann",
                "Artists", "Ann", "3 songs | 2 album", "Bob", "1 song | 1 album", "Albums", "First", "2 songs", "Second", "1 song", "Third", "1 song"),
                Device.texts(results(search)));
        // "ta" matches Beta and Delta but not Alpha or Gamma.
        type(search, "ta");
        assertEquals(List.of("Tracks", "Beta", "00:09 | Bob", "Delta", "00:09 | Ann", "Artists"), Device.texts(results(search)).subList(0, 6));

        type(search, "");
        // The box is cleared before reopening a group, so the next text filters that group: "An"
        // leaves only Ann, and "Th" leaves only Third.
        reopen(search, "Artists");
        type(search, "An");
        assertEquals(List.of("Artists", "Ann", "3 songs | 2 album", "Albums"), sub(Device.texts(results(search)), "Artists", "Albums"));

        type(search, "");
        reopen(search, "Albums");
        type(search, "Th");
        List<String> shown = Device.texts(results(search));
        assertEquals(List.of("Albums", "Third", "1 song"), shown.subList(shown.indexOf("Albums"), shown.size()));
    }

    private static List<String> sub(List<String> texts, String from, String to) {
        // From the index of one text up to and including the index of the other.
        return texts.subList(texts.indexOf(from), texts.indexOf(to) + 1);
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void searchTapOnATrackPlaysItAndNextFollowsTheResults() throws Exception {
        MainActivity main = start();
        SearchSongActivity search = search(main);
        type(search, "ta");
        row(results(search), "Delta").performClick();
        settle();
        assertTrue(playing("Delta"));
        // The results after "ta" are Beta and Delta. Advancing from Delta, the last one, must come
        // back to Beta.
        PlayerController.getInstance().autoAdvance(search);
        settle();
        assertTrue(playing("Beta"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void searchTrackRowMenuSetsRingtoneAfterTheGrantAndDeletes() throws Exception {
        MainActivity main = start();
        SearchSongActivity search = search(main);
        // Search track rows carry the same ringtone and delete menu as the library.
        ringtoneAfterTheGrant(search, row(results(search), "Gamma"), "Gamma");

        deleteFromDevice(row(results(search), "Gamma"));
        assertFalse(Device.texts(results(search)).contains("Gamma"));
        assertEquals(-1, id("Gamma"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void searchArtistAndAlbumRowMenusPlayShareAndDelete() throws Exception {
        MainActivity main = start();
        SearchSongActivity search = search(main);
        menu(row(results(search), "Bob"), R.id.txtPlayNext);
        assertTrue(playing("Beta"));
        menu(row(results(search), "Ann"), R.id.txtShare);
        // Ann's share has her three songs and First's has two.
        assertEquals(3, sharedFiles(search).size());

        menu(row(results(search), "First"), R.id.txtShare);
        assertEquals(2, sharedFiles(search).size());
        // Delete without the box removes Third from the results. Tapping First still opens the
        // album list with type 1.
        menu(row(results(search), "Third"), R.id.txtDelete);
        dialog().findViewById(R.id.txtDelete).performClick();
        settle();
        assertFalse(Device.texts(results(search)).contains("Third"));
        row(results(search), "First").performClick();
        assertEquals(1, follow(search, AlbumSongListActivity.class).getIntent().getIntExtra("type", 0));
    }
}
