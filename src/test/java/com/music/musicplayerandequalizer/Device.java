package com.music.musicplayerandequalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.SplashActivity;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.media.AudioMediaProvider;

/**
 * Does the device's part of a start: the user's music under external storage, the media
 * provider, the user's "allow" for the permissions, and the launcher intent.
 */
public final class Device {
    /** Copies the music folder under external storage, registers the media provider, grants the permissions. */
    public static File putMusic(File musicDir) throws IOException {
        File target = new File(Environment.getExternalStorageDirectory(), musicDir.getName());
        target.mkdirs();
        for (File file : musicDir.listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(target, file.getName()).toPath());
            }
        }
        Robolectric.setupContentProvider(AudioMediaProvider.class, "media");
        offline();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        return target;
    }

    /** This machine has no network: the app then uses its cached more-apps list. */
    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).clearAllNetworks();
    }

    /** Launches SplashActivity with the launcher intent and follows it into MainActivity. */
    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The texts shown by the TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Writes an MP3 of silent frames, tagged with a title and an artist. */
    public static File silentMp3(File dir, String name, String title, String artist, int seconds) throws Exception {
        File file = new File(dir, name + ".mp3");
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < seconds * 38; i++) {
                out.write(frame);
            }
        }
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, "Test Album");
        tag.setField(FieldKey.GENRE, "Rock");
        audio.commit();
        return file;
    }
}
