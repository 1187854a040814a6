/*
 * Runs the launch screen: it goes full screen, creates the shared banner ad and an interstitial in
 * PlaybackState, and loads the promoted-apps list from today's cached copy or from the server. It
 * also seeds default equalizer values and a default playlist when none exist yet. It appends the
 * ids of tracks flagged as deleted to MyApplication.playlistIds. Once storage and audio-recording
 * permissions are granted, either already or through the request, LoadMediaTask scans external
 * storage on a worker thread and then opens MainActivity, after an interstitial when one is
 * loaded. The static audioManager and settings are set in onCreate and must exist before
 * initEqualizerDefaults runs.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.state.PlaybackState;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.core.MusicDbHelper;
import app.listeners.SplashNavigationCallback;
import app.model.LibraryItem;
import app.model.TrackInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.player.core.util.BannerAdListener;
import app.util.MusicUtils;
import app.permission.PermissionBuilder2;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static so that the static initEqualizerDefaults can read the music volume; null until
     * onCreate assigns it.
     */
    public static AudioManager audioManager;
    public static PrefsManager settings;
    /**
     * A grant starts the media scan; a denial closes the splash without opening MainActivity.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        public void onPermissionGranted() {
            new LoadMediaTask().execute(new Void[0]);
        }

        public void onPermissionDenied(List<String> deniedPermissions) {
            finish();
        }
    };

    /**
     * Chooses between the server and the cached copy. isOnline starts true and is recomputed only
     * when the active network is neither connected-or-connecting nor connected and available. In
     * that case the loop over all networks decides: any WIFI or MOBILE network that is connected
     * and available counts as online.
     */
    public void fetchMoreApps() {
        Log.e("dsadksajdhsakda", " ---called  "+getPackageName());
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isOnline = true;
        boolean connected = true;
        if ((activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) && (activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !connectivityManager.getActiveNetworkInfo().isAvailable())) {
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                connected = false;
                for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                    System.out.println(new StringBuilder().append("get network type :::").append(networkInfo.getTypeName()).toString());
                    if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI") || networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                            && networkInfo.isConnected() && networkInfo.isAvailable()) {
                        connected = true;
                        break;
                    }
                }
            } else {
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                    httpURLConnection.setConnectTimeout(3000);
                    httpURLConnection.connect();
                    if (httpURLConnection.getResponseCode() != 200) {
                        connected = false;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    connected = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    connected = false;
                }
            }
            isOnline = connected;
        }
        // Online: a POST whose only form field is package_name. A response whose flag is true
        // becomes the new cache, is stamped with today's date under MoreAppDate and is then
        // parsed. A false flag or unparsable JSON changes nothing, leaving MyApplication.songs as
        // it was. Volley delivers both callbacks on the main thread, and network errors are only
        // logged.
        if (Boolean.valueOf(isOnline).booleanValue()) {
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, "https://moreapps.example/getData", str -> {
                if (str != null && str != "") {
                    Log.e("onResponsemore", str);
                    try {
                        if (new JSONObject(str).getBoolean("flag")) {
                            MusicUtils.saveMoreApp(SplashActivity.this, str);
                            SharedPreferences.Editor edit = SplashActivity.this.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
                            edit.putString("MoreAppDate", MusicUtils.currentDateString());
                            edit.apply();
                            SplashActivity.this.parseMoreApps(str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> Log.e("daasjdhskjdsda", " ----  " + error.getLocalizedMessage())) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("package_name", SplashActivity.this.getPackageName());
                    return hashMap;
                }
            });
            return;
        }
        // Offline: the last cached response is parsed instead, and any parse failure is caught
        // inside parseMoreApps.
        parseMoreApps(MusicUtils.getMoreApp(this));
    }

    /**
     * Requests the same three permissions that onCreate checks, with a text to show on refusal.
     * The outcome goes to permissionListener.
     */
    public final void requestPermissions() {
        PermissionBuilder2.newBuilder(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"})
                .check();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The display-cutout mode field exists only from API 28, so older devices skip it.
        // Short-edges mode lets the content extend into a cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Hides the status and navigation bars. LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION keeps
        // the content from resizing when the bars appear or disappear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        setContentView((int) R.layout.activity_splash);
        // The banner is built on the application context rather than this activity and kept in
        // PlaybackState, because other screens move this same AdView into their own layouts.
        // adLoaded is reset first; SleeptimerActivity's onResume moves the banner only when
        // adLoaded is true.
        PlaybackState.adLoaded = false;
        PlaybackState.adView = new AdView(MyApplication.appContext);
        PlaybackState.adView.setAdSize(AdSize.BANNER);
        PlaybackState.adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        PlaybackState.adView.loadAd(adRequest);
        PlaybackState.adView.setAdListener(new BannerAdListener());
        PlaybackState.loadAd();
        PlaybackState.loadInterstitial(this , false);
        // Both folder lists are emptied here, before LoadMediaTask scans storage again.
        MusicUtils.musicFolders.clear();
        MusicUtils.musicFolderPaths.clear();
        // These two statics must be assigned before initEqualizerDefaults below, which reads both.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        settings = new PrefsManager(this);
        MusicDbHelper musicDbHelper = new MusicDbHelper(this);
        // The cached list is reused only when three things hold: MoreAppDate is set, it equals
        // today's date formatted as yyyy/MM/dd, and a cached body exists. A stamp from the
        // previous day, or one written in any other format, sends the call to fetchMoreApps
        // instead.
        if (!getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("MoreAppDate", "").equals("") && getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("MoreAppDate", "").equals(new SimpleDateFormat("yyyy/MM/dd").format(new Date())) && !MusicUtils.getMoreApp(this).equals("")) {
            parseMoreApps(MusicUtils.getMoreApp(this));
        } else {
            fetchMoreApps();
        }
        PlayerController.getInstance().isStopped = false;
        // Defaults are written only while no equalizer values are stored, so values saved later
        // survive further launches.
        if (settings.getEqualizerValues().size() <= 0) {
            initEqualizerDefaults();
        }
        // isFirstTimeKey defaults to true, so only the first launch creates an empty "Default
        // Playlist". The flag is committed false right after the insert.
        if (settings.prefs.getBoolean(settings.isFirstTimeKey, true)) {
            LibraryItem libraryItem = new LibraryItem();
            libraryItem.subtitle = null;
            libraryItem.imagePath = null;
            libraryItem.title = "Default Playlist";
            libraryItem.trackIds = new ArrayList<>();
            musicDbHelper.insertPlaylistIfAbsent(libraryItem);
            settings.editor.putBoolean(settings.isFirstTimeKey, false).commit();
        }
        ArrayList arrayList = MyApplication.playlistIds;
        SQLiteDatabase readableDatabase = musicDbHelper.getWritableDatabase();
        ArrayList arrayList2 = new ArrayList();
        // Collects the _id of each tbl_music row with music_is_deleted_fromTrack = 1. A read
        // failure is printed and keeps the ids read so far, and the cursor is closed in every
        // case.
        Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM tbl_music WHERE music_is_deleted_fromTrack = 1", null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    arrayList2.add(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("_id"))));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            rawQuery.close();
        }
        // The collected ids are appended to MyApplication.playlistIds without clearing it first.
        arrayList.addAll(arrayList2);
        // A result of 0 is PackageManager.PERMISSION_GRANTED. The scan starts at once only when
        // all three permissions are granted; otherwise permissionListener starts it after the
        // request.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
            new LoadMediaTask().execute(new Void[0]);
        } else {
            requestPermissions();
        }
    }

    /**
     * Builds the full default effect map, with every value as a Float, and stores it through
     * settings. MyApplication.equalizerValues is set to this same map object. The ten channels
     * start at 50 and each *_on entry at 0. volume_value takes the current volume of stream 3,
     * AudioManager.STREAM_MUSIC, so audioManager must be set first or this throws
     * NullPointerException.
     */
    public static void initEqualizerDefaults() {
        HashMap<String, Float> hashMap = new HashMap<>();
        hashMap.put("equ_type", Float.valueOf(0.0f));
        hashMap.put("equ_on", Float.valueOf(0.0f));
        hashMap.put("equ_channel_1", Float.valueOf(50.0f));
        hashMap.put("equ_channel_2", Float.valueOf(50.0f));
        hashMap.put("equ_channel_3", Float.valueOf(50.0f));
        hashMap.put("equ_channel_4", Float.valueOf(50.0f));
        hashMap.put("equ_channel_5", Float.valueOf(50.0f));
        hashMap.put("equ_channel_6", Float.valueOf(50.0f));
        hashMap.put("equ_channel_7", Float.valueOf(50.0f));
        hashMap.put("equ_channel_8", Float.valueOf(50.0f));
        hashMap.put("equ_channel_9", Float.valueOf(50.0f));
        hashMap.put("equ_channel_10", Float.valueOf(50.0f));
        hashMap.put("reverb_val", Float.valueOf(7.0f));
        hashMap.put("reverse_val", Float.valueOf(0.0f));
        hashMap.put("reverse_on", Float.valueOf(0.0f));
        hashMap.put("rotate_on", Float.valueOf(0.0f));
        hashMap.put("rotate_val", Float.valueOf(0.0f));
        hashMap.put("volume_type", Float.valueOf(12.0f));
        hashMap.put("volume_on", Float.valueOf(0.0f));
        hashMap.put("volume_value", Float.valueOf((float) audioManager.getStreamVolume(3)));
        hashMap.put("tempo_on", Float.valueOf(0.0f));
        hashMap.put("tempo_val", Float.valueOf(50.0f));
        hashMap.put("simplerate_val", Float.valueOf(45.0f));
        hashMap.put("simplerate_on", Float.valueOf(0.0f));
        hashMap.put("amplifier_on", Float.valueOf(0.0f));
        hashMap.put("amplifier_val", Float.valueOf(0.0f));
        hashMap.put("balance_val", Float.valueOf(100.0f));
        hashMap.put("balance_on", Float.valueOf(0.0f));
        hashMap.put("pitch_on", Float.valueOf(0.0f));
        hashMap.put("pitch_val", Float.valueOf(500.0f));
        hashMap.put("limit_on", Float.valueOf(0.0f));
        hashMap.put("compress_val", Float.valueOf(0.0f));
        hashMap.put("compress_thumb_pos", Float.valueOf(0.0f));
        hashMap.put("autowah_thumb_pos", Float.valueOf(0.0f));
        hashMap.put("distortion_thumb_pos", Float.valueOf(0.0f));
        hashMap.put("autowah_val", Float.valueOf(0.0f));
        hashMap.put("distortion_val", Float.valueOf(0.0f));
        hashMap.put("phaser_val", Float.valueOf(1.0f));
        hashMap.put("phaser_on", Float.valueOf(0.0f));
        hashMap.put("chorus_on", Float.valueOf(0.0f));
        hashMap.put("chorus_val", Float.valueOf(1.0f));
        hashMap.put("reverse_3d_on", Float.valueOf(0.0f));
        hashMap.put("rotate_3d_on", Float.valueOf(0.0f));
        hashMap.put("mega_bass_on", Float.valueOf(0.0f));
        hashMap.put("pure_voice_on", Float.valueOf(0.0f));
        hashMap.put("tone_high_on", Float.valueOf(0.0f));
        hashMap.put("tone_low_on", Float.valueOf(0.0f));
        hashMap.put("sound_effect_on", Float.valueOf(0.0f));
        settings.setEqualizerValues(hashMap);
        MyApplication.equalizerValues = hashMap;
    }

    /**
     * Static entry point that runs requestPermissions on the given splash instance.
     */
    public static void startPermissionRequest(SplashActivity splashActivity) {
        splashActivity.requestPermissions();
    }

    /**
     * MyApplication.songs is replaced by an empty list once the text parses and has a flag, so a
     * false flag leaves it empty. Text that is not JSON or has no flag throws before the reset,
     * keeping the old list. For a true flag, each data.moreapp entry becomes a TrackInfo of name,
     * URL, logo path prefixed with the server base, description and an empty last field. A missing
     * key stops the loop but keeps the entries already added. Every exception is caught and
     * printed.
     */
    public final void parseMoreApps(String str) {
        Log.e("sadsajdksajds", " ---- " + str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            Log.e("sadsajdksajds", " ---- " + jSONObject);
            boolean flag = jSONObject.getBoolean("flag");
            MyApplication.songs = new ArrayList<>();
            Log.e("sadsajdksajds", " xxddd---- " + flag);
            if (flag) {
                JSONArray jSONArray = jSONObject.getJSONObject("data").getJSONArray("moreapp");
                Log.e("sadhsakjdhsajd", " ---> " + jSONArray);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    Log.e("sdjsadksajdkas", " ---- " + jSONObject2.getString("app_name"));
                    MyApplication.songs.add(new TrackInfo(jSONObject2.getString("app_name"), jSONObject2.getString("app_url"), "https://moreapps.example/" + jSONObject2.getString("app_logo"), jSONObject2.getString("app_description"), ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread after it
     * finishes, so the scan never blocks the splash UI.
     */
    public class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        public SplashActivity activity = SplashActivity.this;

        LoadMediaTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // Clears the playlists before refilling them from a scan of the external storage root,
            // so a repeat scan replaces the contents rather than appending to them.
            MyApplication.playlists.clear();
            ArrayList scanFolderForMp3 = MusicUtils.scanMusicFolders(Environment.getExternalStorageDirectory());
            MyApplication.playlists.addAll(scanFolderForMp3);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With a loaded interstitial, it is shown and the return skips the delayed start
            // below. This method itself opens MainActivity only when no interstitial is ready.
            if (PlaybackState.interstitialAd.isLoaded()) {
                PlaybackState.interstitialAd.show();
                PlaybackState.interstitialAd.setAdListener(new SplashNavigationCallback(this));
                return;
            }
            // Without an ad, MainActivity starts after 500 ms and the splash finishes, so back
            // from MainActivity does not return to it.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }, 500L);
        }
    }

}
