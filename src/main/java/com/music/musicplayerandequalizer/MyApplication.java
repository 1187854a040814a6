/*
 * Sets up process-wide state at app start and keeps it in static fields that other code reads
 * directly: the application context, a database helper, preferences, a main-thread Handler,
 * cursors, lookup maps, nine color themes and the equalizer presets. onCreate sets appContext
 * before building anything that uses it and loads saved equalizer values, which saveEqualizerValue
 * relies on. Two AsyncTasks hand the shared songsCursor to the database helper off the main
 * thread, one for a playlist and one for favourites.
 */
package com.music.musicplayerandequalizer;

import app.state.PlaybackState;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import app.core.BandPresets;
import app.core.LyricsServiceLifecycle;
import app.core.MusicDbHelper;
import app.model.AlbumInfo;
import app.model.ArtistInfo;
import app.model.Equalizer;
import app.model.EqualizerPreset;
import app.model.IntPair;
import app.model.PlaylistInfo;
import app.model.SongGroup;
import app.model.SongInfo;
import app.model.TrackInfo;
import app.prefs.PrefsManager;

import com.google.gson.Gson;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Parallel lists filled in onCreate: entry i of presetValues is the bandLevels of
     * equalizerPresets entry i, whose presetId is i + 1.
     */
    public static List<float[]> presetValues;
    public static List<EqualizerPreset> equalizerPresets;
    public static Cursor songsCursor;
    public static Cursor artistCursor;
    public static Cursor genreCursor;
    public static Cursor albumCursor;
    /**
     * This list and the maps below are replaced with fresh ones in onCreate, dropping anything
     * added before.
     */
    public static ArrayList<IntPair> colorThemes = new ArrayList<>();
    public static ArrayList<SongGroup> playlists = new ArrayList<>();
    public static ArrayList<Integer> playlistIds = new ArrayList<>();
    public static HashMap<Integer, SongInfo> genresById = new HashMap<>();
    public static HashMap<Integer, AlbumInfo> artistsById = new HashMap<>();
    public static HashMap<Integer, PlaylistInfo> foldersById = new HashMap<>();    public static SongInfo selectedGenre = null;
    public static HashMap<String, ArtistInfo> albumsByName = new HashMap<>();
    /**
     * equalizerValues stays null until onCreate loads it. The preset fields from here on refer to
     * the BandPresets arrays themselves, so writing into one changes the shared array.
     */
    public static HashMap<String, Float> equalizerValues;    public float[] normalPreset = BandPresets.presetTen;
    public float[] preset2 = BandPresets.presetOne;
    public float[] preset3 = BandPresets.presetTwelve;
    public float[] preset4 = BandPresets.presetTwo;
    public float[] preset5 = BandPresets.presetFour;
    public float[] preset6 = BandPresets.presetFive;
    public float[] preset7 = BandPresets.presetSix;
    public float[] preset8 = BandPresets.presetSeven;
    public float[] preset9 = BandPresets.presetEight;
    public float[] preset10 = BandPresets.presetNine;
    public float[] preset11 = BandPresets.presetEleven;
    public float[] preset12 = BandPresets.presetThirteen;
    /**
     * equalizerBands starts as presetThree and is replaced by the ten saved values when any are
     * stored; appContext is null until onCreate.
     */
    public float[] equalizerBands = BandPresets.presetThree;    public static Context appContext = null;
    public static MyApplication instance = null;
    public static int selectedPosition;
    public static Cursor allSongsCursor;
    public static MusicDbHelper mediaLibrary;
    public static ArrayList<TrackInfo> songs = new ArrayList<>();
    public static PrefsManager preferences;
    /**
     * volatile, so threads other than the one running onCreate see the Handler once assigned.
     */
    public static volatile Handler mainHandler = null;
    /**
     * Needs onCreate to have run, since appContext and equalizerValues are set there. The value
     * replaces any earlier one for the same key, then the whole map is written as one JSON string
     * under equalizer_values in the private PREF_MUSIC file; commit blocks until written.
     */
    public static void saveEqualizerValue(String key, float value) {
        SharedPreferences.Editor prefsEditor = appContext.getSharedPreferences("PREF_MUSIC",
                0).edit();
        MyApplication.equalizerValues.put(key, value);
        Gson gson = new Gson();
        String json = gson.toJson(equalizerValues);
        prefsEditor.putString("equalizer_values", json).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A VmPolicy built with no detect options checks nothing and replaces any VM policy set
        // before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .build()
        );

        if (instance == null) {
            instance = this;
        }

        // Must come first: the helper, preferences and Handler below are built from this context.
        appContext = getApplicationContext();
        MyApplication.mediaLibrary = new MusicDbHelper(MyApplication.appContext);
        preferences = new PrefsManager(this);
        MyApplication.equalizerValues = preferences.getEqualizerValues();
        // Work posted through this handler runs on the main thread.
        MyApplication.mainHandler = new Handler(appContext.getMainLooper());
        PlaybackState.currentSong = PlaybackState.getLastSong(this);

        colorThemes = new ArrayList<IntPair>();
        genresById = new HashMap<>();
        artistsById = new HashMap<>();
        foldersById = new HashMap<>();
        albumsByName = new HashMap<>();
        // Each theme takes an id from 1 to 9 followed by three colors.
        colorThemes.add(new IntPair(1, Color.parseColor("#121212"), Color.parseColor("#000000"), Color.parseColor("#4683FF")));
        colorThemes.add(new IntPair(2, Color.parseColor("#04213F"), Color.parseColor("#07386A"), Color.parseColor("#FFCD29")));
        colorThemes.add(new IntPair(3, Color.parseColor("#4B0E1E"), Color.parseColor("#7E1832"), Color.parseColor("#D41948")));
        colorThemes.add(new IntPair(4, Color.parseColor("#7C6421"), Color.parseColor("#946B23"), Color.parseColor("#FF8000")));
        colorThemes.add(new IntPair(5, Color.parseColor("#0D573F"), Color.parseColor("#086144"), Color.parseColor("#1AD169")));
        colorThemes.add(new IntPair(6, Color.parseColor("#3e4a54"), Color.parseColor("#373737"), Color.parseColor("#FFCD29")));
        colorThemes.add(new IntPair(7, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.parseColor("#FFA229")));
        colorThemes.add(new IntPair(8, Color.parseColor("#688C69"), Color.parseColor("#4B6B4B"), Color.parseColor("#B3CD8E")));
        colorThemes.add(new IntPair(9, Color.parseColor("#496075"), Color.parseColor("#354655"), Color.parseColor("#C2F1DB")));

        // LyricsServiceLifecycle receives every activity's lifecycle events from here on.
        registerActivityLifecycleCallbacks(new LyricsServiceLifecycle());

        equalizerPresets = new ArrayList<EqualizerPreset>();
        presetValues = new ArrayList<float[]>();

        // When anything is saved, every key equ_channel_1 to equ_channel_10 must be present: a
        // missing key gives null, and unboxing it into the float array throws
        // NullPointerException.
        HashMap<String, Float> hashMap = preferences.getEqualizerValues();
        if (hashMap.size() > 0) {
            equalizerBands = new float[10];
            equalizerBands[0] = hashMap.get("equ_channel_1");
            equalizerBands[1] = hashMap.get("equ_channel_2");
            equalizerBands[2] = hashMap.get("equ_channel_3");
            equalizerBands[3] = hashMap.get("equ_channel_4");
            equalizerBands[4] = hashMap.get("equ_channel_5");
            equalizerBands[5] = hashMap.get("equ_channel_6");
            equalizerBands[6] = hashMap.get("equ_channel_7");
            equalizerBands[7] = hashMap.get("equ_channel_8");
            equalizerBands[8] = hashMap.get("equ_channel_9");
            equalizerBands[9] = hashMap.get("equ_channel_10");
        }
        // Needs at least twelve titles, one per presetValues entry, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        String[] equalizerPresetTitles = getResources().getStringArray(R.array.equalizer_preset);

        presetValues.add(normalPreset);
        presetValues.add(preset2);
        presetValues.add(preset3);
        presetValues.add(preset4);
        presetValues.add(preset5);
        presetValues.add(preset6);
        presetValues.add(preset7);
        presetValues.add(preset8);
        presetValues.add(preset9);
        presetValues.add(preset10);
        presetValues.add(preset11);
        presetValues.add(preset12);

        // The Normal preset, id 0, is applied to the shared Equalizer at startup but not added to
        // equalizerPresets; the same band levels head that list as id 1 under the first title.
        EqualizerPreset normalBassPreset = new EqualizerPreset();
        normalBassPreset.presetId = 0;
        normalBassPreset.presetName = "Normal";
        normalBassPreset.bandLevels = normalPreset;
        Equalizer.INSTANCE.applyPreset(normalBassPreset);

        for (int i = 0; i < presetValues.size(); i++) {
            EqualizerPreset equalizerPreset = new EqualizerPreset();
            equalizerPreset.presetId = i + 1;
            equalizerPreset.presetName = equalizerPresetTitles[i];
            equalizerPreset.bandLevels = presetValues.get(i);
            equalizerPresets.add(equalizerPreset);
        }
    }

    /**
     * Reads MyApplication.songsCursor when it runs, not when created, so the cursor must be set by
     * then; it goes to addCursorToPlaylist with the stored playlist id.
     */
    public static class AddToPlaylistTask extends AsyncTask<Void, Void, Void> {
        public int playlistId;

        public AddToPlaylistTask(int i) {
            this.playlistId = i;
        }

        @Override
        public Void doInBackground(Void... voids) {
            mediaLibrary.addCursorToPlaylist(MyApplication.appContext, MyApplication.songsCursor, playlistId);
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            Log.e("asdasdjsahdaj", "' addToPlaylist");
        }
    }

    /**
     * Works like AddToPlaylistTask but hands the cursor to addCursorToFavourites.
     */
    public static class AddTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            mediaLibrary.addCursorToFavourites(MyApplication.appContext, MyApplication.songsCursor);
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            Log.e("asdasdjsahdaj", "' addTo");
        }
    }
}
