package com.music.musicplayerandequalizer;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the program on the music folder named by -Dmusic.dir, the way a device does, and prints
 * what MainActivity's Tracks tab shows. Run: mvn test -Dtest=StartExample -Dmusic.dir=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Device.putMusic(new File(System.getProperty("music.dir")));
        MainActivity main = Device.launch();
        System.out.println(main.getClass().getSimpleName() + ", Tracks tab:");
        for (String text : Device.texts(main.findViewById(R.id.recycler_allSongs))) {
            System.out.println("  " + text);
        }
    }
}
