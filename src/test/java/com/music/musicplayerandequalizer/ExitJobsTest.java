/*
 * Robolectric tests for the more-apps screen opened by the main screen's gift button, for the back
 * key's rate-us and exit dialogs, and for the drawer's rate and share entries. Each test calls
 * start once to seed one song and a cached more-apps list, then launches the main screen through
 * Device. Taps are checked through the intents Robolectric records. getNextStartedActivity removes
 * the oldest recorded intent, so each tap that starts something must be read once, in order,
 * before the next one is checked.
 */
package com.music.musicplayerandequalizer;

import static com.music.musicplayerandequalizer.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.ExitActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitJobsTest {
    /**
     * TemporaryFolder gives each test a fresh directory. Its newFolder throws if the name already
     * exists, so start can run only once per test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The user's music, and the more-apps list the last online start cached. */
    private MainActivity start(String... apps) throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 2);
        Device.putMusic(music);
        // Builds the comma-joined JSON objects. The ternary leaves out the comma before the first
        // one, so ("One", "Two") gives {…One…},{…Two…}. The store id, logo and "About "
        // description all come from the app's name, so tests can predict them.
        StringBuilder list = new StringBuilder();
        for (String app : apps) {
            list.append(list.length() == 0 ? "" : ",").append("{\"app_name\":\"").append(app).append("\",\"app_url\":\"market://details?id=example.")
                    .append(app).append("\",\"app_logo\":\"").append(app).append(".png\",\"app_description\":\"About ").append(app).append("\"}");
        }
        // Saved through a bare Activity context because no MainActivity exists yet. It runs before
        // launch so the cache is in place when the main screen starts.
        MusicUtils.saveMoreApp(Robolectric.buildActivity(Activity.class).get(), "{\"flag\":true,\"data\":{\"moreapp\":[" + list + "]}}");
        return Device.launch();
    }

    /** The gift button opens the more-apps screen (after the interstitial closes, when one is loaded). */
    private static ExitActivity openMoreApps(MainActivity main) {
        // The idle lets posted work run before the started intent is read.
        main.findViewById(R.id.giftanim).performClick();
        idle(10);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so it gets the extras the main screen sent.
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
    }

    /**
     * Takes the next recorded intent, requires ACTION_VIEW and returns its data URI as text.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void moreAppsFromTheCachedListOpenTheStoreAndCancelAndExitWork() throws Exception {
        MainActivity main = start("One", "Two", "Three", "Four");
        ExitActivity exit = openMoreApps(main);
        String featured = ((TextView) exit.findViewById(R.id.tv_appname)).getText().toString();
        // With four cached apps, the test accepts any of the first three as the featured one.
        assertTrue(featured, Arrays.asList("One", "Two", "Three").contains(featured));
        assertEquals("About " + featured, ((TextView) exit.findViewById(R.id.tv_discription)).getText().toString());
        ViewGroup grid = exit.findViewById(R.id.gridview);
        idle(10);
        // The grid must show the other apps in list order: if Two is featured, it shows One,
        // Three, Four.
        List<String> others = new ArrayList<>(Arrays.asList("One", "Two", "Three", "Four"));
        others.remove(featured);
        assertEquals(others, Device.texts(grid));

        exit.findViewById(R.id.lv_root).performClick();
        assertEquals("market://details?id=example." + featured, opened(exit));
        // Index 2 is always Four. Removing one of the first three from the four leaves Four third.
        grid.getChildAt(2).performClick();
        assertEquals("market://details?id=example.Four", opened(exit));

        // Cancel must finish only the more-apps screen. That is why openMoreApps can build it
        // again from the still-running main screen.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
        exit = openMoreApps(main);
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void moreAppsScreenShowsACachedListOfOneApp() throws Exception {
        MainActivity main = start("Solo");
        // With a single cached app, each of five openings must still feature it. Cancel closes
        // each copy before the next opening.
        for (int i = 0; i < 5; i++) {
            ExitActivity exit = openMoreApps(main);
            assertEquals("Solo", ((TextView) exit.findViewById(R.id.tv_appname)).getText().toString());
            exit.findViewById(R.id.btn_cancel).performClick();
        }
    }

    @Test
    public void backKeyShowsTheRateUsDialogThenTheExitDialog() throws Exception {
        MainActivity main = start("One");
        // The first back press shows a dialog with a rating bar. Its cancel hides the dialog and
        // keeps the app open.
        main.onBackPressed();
        Dialog rateUs = ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        assertNotNull(rateUs.findViewById(R.id.ratingBar));
        rateUs.findViewById(R.id.txtCancel).performClick();
        assertFalse(rateUs.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        rateUs = ShadowDialog.getLatestDialog();
        View stars = rateUs.findViewById(R.id.ratingBar);
        // A touch down and up at the bar's right edge (width - 1) picks the highest rating. That
        // must open the store page for the app's own package and finish the main screen.
        long t = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, stars.getWidth() - 1, 5, 0));
        assertEquals("market://details?id=" + main.getPackageName(), opened(main));
        assertTrue(main.isFinishing());

        // After a rating, a new launch's back press shows a dialog without a rating bar. Its OK
        // finishes the screen only after the 2100 ms idle.
        main = Device.launch();
        main.onBackPressed();
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        assertNull(exitDialog.findViewById(R.id.ratingBar));
        exitDialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        idle(2100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerRateUsAndShareOpenTheirIntents() throws Exception {
        MainActivity main = start("One");
        main.findViewById(R.id.llRateus).performClick();
        // The drawer's rate entry opens the web store URL for the package, not the market: scheme.
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), opened(main));
        main.findViewById(R.id.llShare).performClick();
        // Share goes through a chooser. The plain-text SEND intent inside it must end with the
        // package's details link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
    }
}
