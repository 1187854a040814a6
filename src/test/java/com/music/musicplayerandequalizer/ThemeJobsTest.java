/*
 * Runs the program under Robolectric with two one-second MP3s in a Tunes folder and checks the
 * theme screen. Choosing theme 3 recolours its preview at once, but changes
 * MainActivity.shuffleBgColor only after the main screen is paused, resumed and rebuilt. The
 * preview also shows content from whichever library page was last selected.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.album.LibraryFragment;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.ThemeActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The program started; MainActivity's controller, so that it can be paused and resumed. */
    private ActivityController<MainActivity> start() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 1);
        Device.silentMp3(music, "b", "Beta", "Bob", 1);
        Device.putMusic(music);
        Device.launch();
        idle();
        return Device.main;
    }

    /**
     * Clicks the main screen's theme entry, then takes started intents in order until one names
     * ThemeActivity, skipping any others queued before it. It builds that screen through setup.
     */
    private static ThemeActivity themes(MainActivity main) {
        main.findViewById(R.id.llTheme).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(ThemeActivity.class.getName()));
        return Robolectric.buildActivity(ThemeActivity.class, next).setup().get();
    }

    @Test
    public void choosingAThemeRecoloursThePreviewAndTheAppAfterRestart() throws Exception {
        ActivityController<MainActivity> main = start();
        // This is the colour the program holds before theme 3 is chosen here, so the final check
        // shows a real change.
        assertEquals(Color.parseColor("#4683FF"), MainActivity.shuffleBgColor);
        ThemeActivity theme = themes(main.get());
        theme.findViewById(R.id.relTheme3).performClick();
        // Theme 3's background and accent land on the preview panel and the track bar while the
        // theme screen is still open.
        assertEquals(Color.parseColor("#4B0E1E"), ((ColorDrawable) theme.findViewById(R.id.relMainPreview).getBackground()).getColor());
        assertEquals(Color.parseColor("#D41948"), ((ColorDrawable) theme.findViewById(R.id.viewTrack).getBackground()).getColor());
        assertEquals(View.VISIBLE, theme.findViewById(R.id.imgCheck3).getVisibility());
        assertEquals(View.GONE, theme.findViewById(R.id.imgCheck1).getVisibility());
        theme.finish();

        // The main screen applies the theme when it comes back to the front: it finishes and
        // starts a fresh MainActivity. Only once that one is built does the static colour hold
        // theme 3's accent.
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertEquals(Color.parseColor("#D41948"), MainActivity.shuffleBgColor);
    }

    @Test
    public void previewShowsTheUsersLibraryPage() throws Exception {
        MainActivity main = start().get();
        // One text is expected in the preview for each page index from 0 to 4; on failure the
        // message gives the page and every text found.
        String[] expected = {"Alpha", "Ann", "Test Album", "Rock", "Tunes"};
        for (int page = 0; page < 5; page++) {
            LibraryFragment.viewPager.setCurrentItem(page);
            idle();
            ThemeActivity theme = themes(main);
            List<String> shown = Device.texts(theme.findViewById(R.id.relMainPreview));
            assertTrue(page + " " + shown, shown.contains(expected[page]));
        }
    }
}
