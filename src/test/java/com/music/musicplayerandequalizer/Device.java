package com.music.musicplayerandequalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.player.PlayerController;
import app.state.PlaybackState;
import app.util.MusicUtils;
import app.visualizer.VisualizerController;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;
import com.music.musicplayerandequalizer.Activity.SongsListActivity;
import com.music.musicplayerandequalizer.Activity.SplashActivity;
import com.un4seen.bass.BASS;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.media.AudioMediaProvider;

/**
 * Does the device's part of a start: the user's music under external storage, the media
 * provider, the user's "allow" for the permissions, and the launcher intent.
 */
public final class Device {
    /** The MainActivity of the last launch, to pause, resume or restart it. */
    public static ActivityController<MainActivity> main;

    /** Copies the music folder under external storage, registers the media provider, grants the permissions. */
    public static File putMusic(File musicDir) throws Exception {
        newProcess();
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

    /**
     * A device starts the program in a new process, with none of an earlier run's statics, streams
     * or listeners left; the tests share one JVM, so they are cleared here. Prefs and files stay.
     */
    public static void newProcess() throws Exception {
        queued();
        synchronized (BASS.class) {
            for (String name : new String[]{"channels", "syncs"}) {
                Field field = BASS.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
        BASS.BASS_ACTIVE_PLAYING = BASS.BASS_ACTIVE_PAUSED = false;
        if (PlayerController.instance != null) {
            PlayerController.instance.stopProgressTimer();
        }
        PlayerController.instance = null;
        PlayerController.streamId = 0;
        PlayerController.primaryListener = PlayerController.secondaryListener = null;
        PlayerController.suppressAutoAdvance = PlayerController.repeatSong = PlayerController.restartOnEnd = false;
        PlaybackState.currentSong = null;
        VisualizerController.enabled = false;
        VisualizerController.refresh();
        MyApplication.songsCursor = null;
        MyApplication.genresById.clear();
        MyApplication.artistsById.clear();
        MyApplication.albumsByName.clear();
        MyApplication.foldersById.clear();
        MyApplication.playlists.clear();
        MyApplication.playlistIds.clear();
        MusicUtils.musicFolders.clear();
        MusicUtils.musicFolderPaths.clear();
        AddSongActivity.preselectedIds.clear();
        AddSongActivity.adapter = null;
        SongsListActivity.adapter = null;
        PlaylistSongsActivity.songsAdapter = null;
    }

    /** Waits until the songs queued in the background (AsyncTask) are queued and handed to the main thread. */
    public static void queued() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        idle(10);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background threads and the main looper catch up: five rounds of 50 ms on the looper and 20 ms of real time. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * This machine has no network: the app then uses its cached more-apps list, and what fetches
     * anyway (Glide's image loads) meets a closed local port.
     */
    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).clearAllNetworks();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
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
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        try {
            queued();   // the library lists load in the background before the user reads them
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return main.get();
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
