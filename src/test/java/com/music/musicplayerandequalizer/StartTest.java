/*
 * Robolectric tests of launching the app. One builds a folder of two silent songs, launches
 * MainActivity through Device, and finds both titles on the library pager and then the folder name
 * on page 4. The other starts the splash, answers its permission request with denials and expects
 * the splash to finish.
 */
package com.music.musicplayerandequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.album.LibraryFragment;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void launcherOpensLibraryWithTheUsersSongsAndFolder() throws Exception {
        File music = temp.newFolder("Tunes");
        Device.silentMp3(music, "a", "Alpha", "Ann", 2);
        Device.silentMp3(music, "b", "Beta", "Bob", 3);
        Device.putMusic(music);

        MainActivity main = Device.launch();
        List<String> tracks = Device.texts(LibraryFragment.viewPager);
        assertTrue(tracks.toString(), tracks.contains("Alpha") && tracks.contains("Beta"));

        // Page index 4 of the library pager is expected to list folders; idle lets the new page
        // lay out before its texts are read.
        LibraryFragment.viewPager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> folders = Device.texts(LibraryFragment.viewPager);
        assertTrue(folders.toString(), folders.contains("Tunes"));
    }

    @Test
    public void deniedPermissionsCloseTheSplash() {
        Device.offline();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash is built straight from a launcher intent, not through Device.launch, so its
        // first started activity is the permission request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());

        TedPermissionActivity permissions = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        // Three results of -1, Android's PERMISSION_DENIED value, are returned for the permissions
        // the request carried; the splash must then be finishing.
        permissions.onRequestPermissionsResult(10, ask.getStringArrayExtra("permissions"), new int[]{-1, -1, -1});
        assertTrue(splash.isFinishing());
    }
}
