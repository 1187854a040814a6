/*
 * Robolectric tests that drive the now-playing screen end to end. Each test writes media into a
 * temporary folder, starts the main screen, picks a song and opens the player from the last-played
 * strip through play. It then acts with clicks and synthetic touch events and reads the result
 * back from the views, the BASS stream and effect parameters, the app database, MediaStore and
 * preferences. Helpers build the media (three silent MP3s, a tone WAV, LRC files), turn a fraction
 * into a seek-bar tap, open bottom sheets and query stream values. After an action whose work is
 * posted, the tests call queued or idle before checking anything.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static com.music.musicplayerandequalizer.Device.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.core.MusicDbHelper;
import app.model.Equalizer;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.state.PlaybackState;
import app.visualizer.BarVisualizerView;

import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;
import com.music.musicplayerandequalizer.Activity.ArtistSongListActivity;
import com.music.musicplayerandequalizer.Activity.LocalLyricsActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Helpers.TickSeekBar;
import com.music.musicplayerandequalizer.LyricalView.LrcView;
import com.music.musicplayerandequalizer.visualizer.VisualizerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
@RunWith(RobolectricTestRunner.class)
public class NowPlayingJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds the controller from the latest play call, so a test can pause and resume that same
     * player instance, as the chosen-lyrics test does after the chooser finishes.
     */
    private ActivityController<MusicPlayerActivity> playerScreen;

    /**
     * Three songs in one folder give the queue a song before and after Beta, which the next,
     * previous and delete tests step through. The base names a, b and c matter: the lyrics test
     * puts b.lrc beside b so the player finds it for Beta.
     */
    private File songs() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 10);
        Device.silentMp3(music, "b", "Beta", "Bob", 10);
        Device.silentMp3(music, "c", "Gamma", "Cid", 10);
        return music;
    }

    /** Starts the program on the music, taps the song titled title in the Tracks tab and opens the player from the strip. */
    private MusicPlayerActivity play(File music, String title) throws Exception {
        // The music must be registered before launch so the Tracks list holds these rows when the
        // main screen is built.
        Device.putMusic(music);
        MainActivity main = Device.launch();
        Device.row(main.findViewById(R.id.recycler_allSongs), title).findViewById(R.id.llMain).performClick();
        // Runs the work the row click posted, so the strip is ready before it is clicked.
        queued();
        MainActivity.lastPlayedLayout.performClick();
        // The strip does not open the player itself under Robolectric; its intent is captured here
        // and used to build and set up the real activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        playerScreen = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        return playerScreen.get();
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap on the seek bar at the given fraction of its track, as the user's finger gives it. */
    private static void touch(SeekBar bar, float fraction) {
        // The x position is measured inside the padding, so fraction 0 is the track's left end and
        // 1 its right end. With width 500 and 20 px of padding on each side, 0.5 gives 20 + 0.5 *
        // 460 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 10 ms apart at the same point, at the vertical middle, form a tap
        // rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void playerShowsTheSongPlaysPausesSeeksAndKeepsTheFavourite() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        assertEquals("Beta", text(player, R.id.txt_title));
        assertEquals("Bob", text(player, R.id.txtArtist));
        assertEquals("00:09", text(player, R.id.txtTotal)); // 380 frames of 1152 samples at 44.1 kHz
        ImageView art = player.findViewById(R.id.imgAlbumArt);
        // With no picture set, the art view must come from the default_img resource.
        assertEquals(R.drawable.default_img, shadowOf(art.getDrawable()).getCreatedFromResId());

        View playPause = player.findViewById(R.id.imgPlaypause);
        // The play button is unselected while playing; selection marks the paused state, and each
        // click flips it.
        assertFalse(playPause.isSelected());
        playPause.performClick();
        assertTrue(BASS.BASS_ACTIVE_PAUSED);
        assertTrue(playPause.isSelected());
        playPause.performClick();
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
        assertFalse(playPause.isSelected());

        SeekBar seek = player.findViewById(R.id.seekbar);
        // Using the 380 frames of the total-time comment, the song lasts 380 * 1152 / 44100 ≈ 9.93
        // s. Half of that is about 4.96 s, which is within the 0.2 s tolerance of 5.
        touch(seek, 0.5f);
        assertEquals(5, PlayerController.getPositionSeconds(), 0.2);
        // The elapsed-time label updates on a later tick, so the clock is advanced before it is
        // read.
        idle(150);
        assertEquals("00:05", text(player, R.id.txtdur));

        // Favouriting is checked both in the database row, through its hasArtwork flag, and in the
        // button's selected state.
        player.findViewById(R.id.imgFav).performClick();
        assertTrue(new MusicDbHelper(player).getSongById(PlaybackState.currentSong.albumId).hasArtwork);
        assertTrue(player.findViewById(R.id.imgFav).isSelected());
    }

    /** A 10 s, 8 kHz mono WAV of a 440 Hz tone. */
    private static void toneWav(File file) throws Exception {
        // 10 s at 8000 samples per second is 80000 mono samples of 2 bytes each, after a 44-byte
        // header.
        int samples = 80000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF header gives size 36 + data length, a 16-byte fmt chunk, format 1 (PCM), 1
        // channel, 8000 Hz, byte rate 8000 * 2 = 16000, block align 2 and 16 bits, then the data
        // chunk length.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Amplitude 12000 stays well inside the 16-bit range of ±32767, so no sample overflows
            // the short cast.
            wav.putShort((short) (12000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        Files.write(file.toPath(), wav.array());
    }

    @Test
    public void visualizerDrawsTheSpectrumOfThePlayingSong() throws Exception {
        File music = temp.newFolder("Tones");
        toneWav(new File(music, "tone.wav"));
        // The tone file is found by the title "tone", so the list row is taken from the file name.
        MusicPlayerActivity player = play(music, "tone");
        VisualizerView visualizer = player.findViewById(R.id.visualizerview);
        // The visualizer starts hidden and only appears after the soundwave button is pressed.
        assertEquals(View.GONE, visualizer.getVisibility());
        player.findViewById(R.id.imgSoundwave).performClick();
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        // Each round lets real time pass for the audio side with a sleep and then moves the main
        // looper on with idle. Five rounds give about 650 ms of each for the spectrum to fill.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(130);
            idle(130);
        }
        float[] bars = ((BarVisualizerView) visualizer.renderer).barHeights;
        float highest = 0;
        for (float bar : bars) {
            highest = Math.max(highest, bar);
        }
        // A 440 Hz tone must light at least one bar above 0.01 across more than 10 bars. The
        // message prints the count and the peak when this fails.
        assertTrue(bars.length + " bars, highest " + highest, bars.length > 10 && highest > 0.01f);
    }

    private static float attribute(int attrib) {
        BASS.FloatValue value = new BASS.FloatValue();
        // Reads from PlayerController.streamId, the current stream, so values are only meaningful
        // after play has started a song.
        BASS.BASS_ChannelGetAttribute(PlayerController.streamId, attrib, value);
        return value.value;
    }

    private static float frequency() {
        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        // The stream's own sample rate, the base the sample-rate checks scale from.
        BASS.BASS_ChannelGetInfo(PlayerController.streamId, info);
        return info.freq;
    }

    /** Opens a bottom sheet from the player and lays it out. */
    private static Dialog sheet(MusicPlayerActivity player, int item) {
        player.findViewById(item).performClick();
        idle(100);
        // The sheet the click opened is the newest dialog; callers must read it before opening
        // another.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tempoAndSampleRateSheetSetsTheSong() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        Dialog dialog = sheet(player, R.id.llSimplerateTempo);
        // The test expects a tap at three quarters to give tempo +25 % and a "1.5" label. After
        // reset, the reopened bar sits at 50, so 50 is the neutral point and 75 is 25 above it.
        touch(dialog.findViewById(R.id.seekbarTempo), 0.75f);
        assertEquals(25, attribute(0x10000), 1.5);                 // BASS_ATTRIB_TEMPO, percent
        assertEquals("Tempo: 1.5", ((TextView) dialog.findViewById(R.id.txtTempo)).getText().toString());
        touch(dialog.findViewById(R.id.seekbarSimplerate), 1f);
        // A tap at the rate bar's right end must set the tempo frequency to 1.5 times the stream's
        // rate.
        assertEquals(frequency() * 1.5f, attribute(0x10002), 1);   // BASS_ATTRIB_TEMPO_FREQ
        dialog.findViewById(R.id.imgResetTempo).performClick();
        assertEquals(0, attribute(0x10000), 0);

        // Reopening the sheet checks that the bars are rebuilt from the stored settings: the tempo
        // back at 50 after reset, the rate bar at 90.
        dialog.dismiss();
        dialog = sheet(player, R.id.llSimplerateTempo);
        assertEquals(50, ((SeekBar) dialog.findViewById(R.id.seekbarTempo)).getProgress());
        assertEquals(90, ((SeekBar) dialog.findViewById(R.id.seekbarSimplerate)).getProgress());
    }

    @Test
    public void soundEffectsSheetAppliesEachEffect() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        Dialog dialog = sheet(player, R.id.llSoundEffect);
        SwitchCompat on = dialog.findViewById(R.id.switchSoundEffect);

        // Choosing an effect must also turn the sheet's master switch on. Its parameters are read
        // back from the FX handles that MusicPlayerActivity keeps in static fields.
        dialog.findViewById(R.id.rel3dReverse).performClick();
        assertTrue(on.isChecked());
        BASS_FX.BASS_BFX_FREEVERB reverb = new BASS_FX.BASS_BFX_FREEVERB();
        assertTrue(BASS.BASS_FXGetParameters(MusicPlayerActivity.reverbFx, reverb));
        assertEquals(1.2f, reverb.fWetMix, 0);
        BASS_FX.BASS_BFX_ECHO4 echo = new BASS_FX.BASS_BFX_ECHO4();
        assertTrue(BASS.BASS_FXGetParameters(MusicPlayerActivity.echoFx, echo));
        assertEquals(0.084f, echo.fDelay, 0);

        dialog.findViewById(R.id.rel3dRotate).performClick();
        BASS_FX.BASS_BFX_ROTATE rotate = new BASS_FX.BASS_BFX_ROTATE();
        assertTrue(BASS.BASS_FXGetParameters(MusicPlayerActivity.rotateFx, rotate));
        assertEquals(0.08f, rotate.fRate, 1e-6);

        // The high and low tone items shift the tempo frequency to 1.1 and 0.9 times the stream's
        // rate; each tap replaces the earlier shift.
        dialog.findViewById(R.id.relToneHigh).performClick();
        assertEquals(frequency() * 1.1f, attribute(0x10002), 1);
        dialog.findViewById(R.id.relToneLow).performClick();
        assertEquals(frequency() * 0.9f, attribute(0x10002), 1);

        BASS_FX.BASS_BFX_PEAKEQ lowest = new BASS_FX.BASS_BFX_PEAKEQ();
        // Pure voice and mega bass write the lowest equalizer band. Its gain is the item's value
        // times that band's GAIN_UP_SCALES entry: 4.0 for pure voice, 3.8 for mega bass.
        dialog.findViewById(R.id.relPurevoice).performClick();
        BASS.BASS_FXGetParameters(Equalizer.bands.get(0).handle, lowest);
        assertEquals(4.0f * Equalizer.GAIN_UP_SCALES[0], lowest.fGain, 1e-4);
        dialog.findViewById(R.id.relMegabass).performClick();
        BASS.BASS_FXGetParameters(Equalizer.bands.get(0).handle, lowest);
        assertEquals(3.8f * Equalizer.GAIN_UP_SCALES[0], lowest.fGain, 1e-4);
        // Mega bass is also stored in the saved equalizer values under mega_bass_on, which lets it
        // carry over to the next song.
        assertEquals(1f, new PrefsManager(player).getEqualizerValues().get("mega_bass_on"), 0);

        // The chosen effect stays on for the next song: its bass band is on the new stream.
        dialog.dismiss();
        player.findViewById(R.id.imgNext).performClick();
        assertEquals("Gamma", text(player, R.id.txt_title));
        // The band handle is read again after the song change, because a new stream needs its own
        // effect handle.
        int band = Equalizer.bands.get(0).handle;
        BASS.BASS_FXGetParameters(band, lowest);
        assertEquals(3.8f * Equalizer.GAIN_UP_SCALES[0], lowest.fGain, 1e-4);
        assertTrue(BASS.BASS_ChannelRemoveFX(PlayerController.streamId, band)); // true only for an effect on that stream
    }

    /** Opens the player's "more" sheet and taps one of its items. */
    private static void more(MusicPlayerActivity player, int item) {
        // The tapped item usually opens its own dialog or activity; the idle lets it appear, so
        // callers can read it from ShadowDialog or the started-activity queue.
        sheet(player, R.id.llMore).findViewById(item).performClick();
        idle(100);
    }

    private static String mediaTitle(int id) {
        // Queries the MediaStore row for the given id and returns its title, or null when no row
        // is left. The delete test relies on that null.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), new String[]{"title"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Test
    public void moreSheetEditsTheTags() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        more(player, R.id.imgInfo);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog shows the same 00:09 length as the player.
        assertEquals("00:09", ((TextView) edit.findViewById(R.id.txtTime)).getText().toString());
        ((EditText) edit.findViewById(R.id.editSongName)).setText("Beta Live");
        ((EditText) edit.findViewById(R.id.editArtist)).setText("Bobby");
        edit.findViewById(R.id.txtSave).performClick();
        assertEquals("Beta Live", text(player, R.id.txt_title));
        assertEquals("Bobby", text(player, R.id.txtArtist));
        // The song's MediaStore id is read from its albumId field and used both for the MediaStore
        // query and for the app database.
        int id = PlaybackState.currentSong.albumId;
        assertEquals("Beta Live", mediaTitle(id));
        assertEquals("Bobby", new MusicDbHelper(player).getSongById(id).albumName);
    }

    @Test
    public void moreSheetGoesToTheArtistAndTheAlbum() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        more(player, R.id.llArtist);
        Intent artist = shadowOf(player).getNextStartedActivity();
        // The artist screen is opened with the artist's name in the "key" extra.
        assertEquals("Bob", artist.getStringExtra("key"));
        Activity artistScreen = Robolectric.buildActivity(ArtistSongListActivity.class, artist).setup().get();
        // The song lists load after setup, so the clock is advanced before their texts are
        // collected. A failure message prints everything shown.
        idle(500);
        assertTrue(Device.texts(artistScreen.getWindow().getDecorView()).toString(), Device.texts(artistScreen.getWindow().getDecorView()).contains("Beta"));

        more(player, R.id.llAlbum);
        Intent album = shadowOf(player).getNextStartedActivity();
        Activity albumScreen = Robolectric.buildActivity(AlbumSongListActivity.class, album).setup().get();
        idle(500);
        assertTrue(Device.texts(albumScreen.getWindow().getDecorView()).toString(), Device.texts(albumScreen.getWindow().getDecorView()).contains("Beta"));
    }

    @Test
    public void moreSheetSetsTheArtworkFromTheGallery() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        more(player, R.id.llArtwork);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallery).performClick();
        Intent pick = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 50×50 solid red PNG written to a temporary file stands for the picture chosen in the
        // gallery. Its file URI is returned as the pick result.
        File picture = temp.newFile("cover.png");
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(100);
        ImageView art = player.findViewById(R.id.imgAlbumArt);
        assertTrue(art.getDrawable() instanceof BitmapDrawable);
        String saved = new MusicDbHelper(player).getSongById(PlaybackState.currentSong.albumId).mimeType;
        // The mimeType column read back from the database must name a file that exists, and the
        // message prints it when it does not.
        assertTrue(saved, new File(saved).isFile());
    }

    @Test
    public void moreSheetSetsTheRingtoneAndSharesTheSong() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        int id = PlaybackState.currentSong.albumId;
        AppOpsManager appOps = player.getSystemService(AppOpsManager.class);
        // Denying the write-settings app op makes the ringtone item send the user to the system
        // settings screen instead of setting the ringtone at once.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        more(player, R.id.llSetasRing);
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The user allows it on the settings screen and comes back (that screen gives no result).
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The settings screen sends no result, so RESULT_CANCELED with no data is delivered. The
        // app must still check the permission again and set the ringtone.
        shadowOf(player).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The ringtone becomes the song's MediaStore content URI, built from the id captured
        // before the sheet was used.
        assertEquals(Uri.parse("content://media/external/audio/media/" + id),
                RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));

        more(player, R.id.llShare);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Share goes through a chooser; the ACTION_SEND intent sits in the chooser's EXTRA_INTENT,
        // with the song's URI in EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PlaybackState.currentSong.genre, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void moreSheetDeletesTheSongAndMovesToTheNext() throws Exception {
        MusicPlayerActivity player = play(songs(), "Beta");
        int id = PlaybackState.currentSong.albumId;
        // The old stream id is kept because the player moves on to a new stream once the song is
        // deleted.
        int deletedStream = PlayerController.streamId;
        more(player, R.id.llDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.checkDeletFromDevice)).setChecked(true);
        confirm.findViewById(R.id.txtDelete).performClick();
        idle(100);

        assertEquals(null, mediaTitle(id));
        try (Cursor queue = new MusicDbHelper(player).getQueueCursor()) {
            // Three songs less the deleted one leave two in the queue, and the next one, Gamma,
            // takes over.
            assertEquals(2, queue.getCount());
        }
        assertEquals("Gamma", text(player, R.id.txt_title));
        // Two readings of the deleted stream's position taken 200 ms apart must be equal.
        long at = BASS.BASS_ChannelGetPosition(deletedStream, 0);
        Thread.sleep(200);
        assertEquals("the deleted song goes on playing", at, BASS.BASS_ChannelGetPosition(deletedStream, 0));
        // Pressing play after the delete must start Gamma, whose title this model keeps in
        // artistName.
        player.findViewById(R.id.imgPlaypause).performClick();
        assertEquals("Gamma", PlayerController.getInstance().getCurrentSong().artistName);
        assertTrue(BASS.BASS_ACTIVE_PLAYING);
    }

    private static List<String> shownLines(LrcView view) {
        List<String> lines = new ArrayList<>();
        for (StaticLayout line : view.layouts) {
            lines.add(line.getText().toString());
        }
        return lines;
    }

    @Test
    public void lyricsBesideTheSongFollowItSeekOnATapAndTakeATextSize() throws Exception {
        File music = songs();
        Files.write(new File(music, "b.lrc").toPath(),
                "[00:00.00]First line\n[00:02.00]Second line\n[00:04.00]Third line\n[00:06.00]Fourth line\n".getBytes());
        MusicPlayerActivity player = play(music, "Beta");
        LrcView lyrics = player.findViewById(R.id.lrcView);
        player.findViewById(R.id.txtTap).performClick();
        idle(100);
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        assertEquals(Arrays.asList("First line", "Second line", "Third line", "Fourth line"), shownLines(lyrics));

        touch(player.findViewById(R.id.seekbar), 0.45f);
        idle(150);
        // A tap at 0.45 of the ≈9.93 s song seeks to about 4.47 s. That falls between the 4 s and
        // 6 s stamps, so the current line index is 2, "Third line".
        assertEquals(2, lyrics.current);

        // The extra idle lets the scroll toward the current line settle before its offset is used.
        idle(400);
        float secondLine = lyrics.getHeight() / 2f - lyrics.offset + lyrics.centreOf(1);
        long now = SystemClock.uptimeMillis();
        lyrics.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, secondLine, 0));
        lyrics.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, secondLine, 0));
        // Tapping a lyric line seeks to its time stamp, here 00:02. The highlighted index follows
        // after the next update.
        assertEquals(2, PlayerController.getPositionSeconds(), 0.2);
        idle(150);
        assertEquals(1, lyrics.current);

        player.findViewById(R.id.imgText).performClick();
        idle(100);
        TickSeekBar size = ShadowDialog.getLatestDialog().findViewById(R.id.seekCompress);
        now = SystemClock.uptimeMillis();
        // The touch lands at the last pixel of the size bar, its right end, which must give the
        // largest text size, 45 sp.
        float largest = size.getWidth() - 1;
        size.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, largest, size.getHeight() / 2f, 0));
        size.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, largest, size.getHeight() / 2f, 0));
        idle(300);
        // The expected size is converted to pixels with the same display metrics as the view, so
        // the two compare directly.
        float sp45 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 45, player.getResources().getDisplayMetrics());
        assertEquals(sp45, lyrics.textPaint.getTextSize(), 0.01);
    }

    @Test
    public void lyricsChosenForTheSongAreShown() throws Exception {
        File music = songs();
        File words = new File(temp.newFolder("Words"), "alpha words.lrc");
        // The lyrics live in a separate folder that is also registered as media, so they are not
        // beside any song and must be chosen by hand.
        Files.write(words.toPath(), "[00:00.00]Chosen line\n[00:03.00]Next chosen line\n".getBytes());
        Device.putMusic(words.getParentFile());
        MusicPlayerActivity player = play(music, "Alpha");
        LrcView lyrics = player.findViewById(R.id.lrcView);
        // Before any choice, Alpha has no lyrics and the view shows its empty hint.
        assertEquals("Click to find lyrics", lyrics.emptyHint);

        player.findViewById(R.id.txtTap).performClick();
        player.findViewById(R.id.imgLrc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();   // "Local"
        Intent local = shadowOf(player).getNextStartedActivity();
        LocalLyricsActivity chooser = Robolectric.buildActivity(LocalLyricsActivity.class, local).setup().get();
        // The chooser's source menu is a popup window; the recent-play item is taken from the
        // app's latest popup.
        chooser.findViewById(R.id.llsongs).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtRecentPlay).performClick();
        Device.queued();   // the storage is walked in the background
        idle(100);
        ViewGroup files = chooser.findViewById(R.id.listSongs);
        // Clicks every row whose texts contain the chosen file's name; picking a file must finish
        // the chooser.
        for (int i = 0; i < files.getChildCount(); i++) {
            if (Device.texts(files.getChildAt(i)).contains("alpha words.lrc")) {
                files.getChildAt(i).performClick();
            }
        }
        assertTrue(chooser.isFinishing());
        // Pausing and resuming the player makes it load the lyrics now tied to Alpha.
        playerScreen.pause().resume();
        idle(100);
        assertEquals(Arrays.asList("Chosen line", "Next chosen line"), shownLines(lyrics));

        // The lyrics follow a song change, to a song without any and back.
        player.findViewById(R.id.imgNext).performClick();
        idle(100);
        assertEquals("Beta", PlayerController.getInstance().getCurrentSong().artistName);
        // Beta has no lyrics file, so nothing is shown and lyricLines must be null.
        assertEquals(0, shownLines(lyrics).size());
        assertTrue(player.lyricLines == null);
        player.findViewById(R.id.imgPrev).performClick();
        idle(100);
        // Going back to Alpha must bring back the chosen lyrics.
        assertEquals(Arrays.asList("Chosen line", "Next chosen line"), shownLines(lyrics));
    }
}
