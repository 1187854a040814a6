/*
 * Static fields and helpers any screen reaches without an instance: SharedPreferences access,
 * banner and interstitial loading, and an .lrc parser. The banner moves through three fields.
 * loadAd makes a new adView, then BannerAdListener copies it to pendingAdView and sets adLoaded
 * once it loads, then passes it to adListener if one is registered. Because the state is static,
 * each load replaces the previous ad for every caller.
 */
package app.state;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import app.model.SongInfo;
import app.model.sort.SortableEntry;
import app.model.sort.SortableEntryComparator;
import app.player.core.util.BannerAdListener;
import app.util.AdListener;

import com.music.musicplayerandequalizer.MyApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's static state: the current song, the last song saved and restored, the shuffle and
 * repeat prefs, and the banner and interstitial ads.
 */
public class PlaybackState {
    public static SongInfo currentSong;
    public static AdView adView;
    /**
     * Filled by BannerAdListener once the banner has loaded, so a screen that arrives later can
     * take the ready view from here.
     */
    public static AdView pendingAdView;
    public static boolean adLoaded;
    public static ViewGroup adContainer;
    /**
     * The screen that receives the loaded banner; while it is null the banner just waits in
     * pendingAdView.
     */
    public static AdListener adListener;
    public static InterstitialAd interstitialAd;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE);
    }

    public static void saveSong(Context context, SongInfo song) {
        // A null song writes nothing, so the previously saved song stays; commit writes
        // synchronously, so a read right after sees the new value.
        if (song != null) {
            prefs(context).edit().putString("lastSong", new Gson().toJson(song)).commit();
        }
    }

    /** The last song saved, or null. */
    public static SongInfo getLastSong(Context context) {
        String json = prefs(context).getString("lastSong", null);
        return json == null ? null : new Gson().fromJson(json, SongInfo.class);
    }

    /** The resume position of the last song in seconds, as the progress timer saves it every second. */
    public static float getLastPosition(Context context) {
        return prefs(context).getInt("lastposition", 0);
    }

    public static boolean isShuffleOn(Context context) {
        return prefs(context).getBoolean("isShuffle", false);
    }

    public static void setShuffleOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("isShuffle", on).commit();
    }

    public static boolean isRepeatOn(Context context) {
        return prefs(context).getBoolean("isRepeat", false);
    }

    public static void setRepeatOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("isRepeat", on).commit();
    }

    /** Loads a new interstitial ad for the activity. */
    public static void loadInterstitial(Activity activity, boolean show) {
        // A new InterstitialAd replaces the old one, so an earlier ad that was never shown is
        // dropped.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Loads a fresh banner; BannerAdListener hands it to the screen in front once loaded. */
    public static void loadAd() {
        // Built on the application context, so the banner is not tied to one activity and can move
        // between screens.
        adView = new AdView(MyApplication.appContext);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdListener(new BannerAdListener());
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isEmpty(String[] values) {
        return values == null || values.length == 0;
    }

    /** Reads the "[mm:ss.xx]text" lines of an .lrc file, sorted by time. */
    public static List<SortableEntry> parseLrc(File file) {
        List<SortableEntry> entries = new ArrayList<>();
        // The groups are minutes, seconds and an optional fraction after a dot or colon;
        // "[01:02.50]" gives 1, 2 and "50".
        Pattern pattern = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                int end = 0;
                List<Long> times = new ArrayList<>();
                // Only tags placed back to back from the very start of the line count, so
                // "[00:12.00][01:02.50]Hi" yields two times, while a tag after any text is
                // ignored.
                while (matcher.find() && matcher.start() == end) {
                    String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                    // The fraction is scaled by its digit count: "50" is hundredths (500 ms), "5"
                    // is tenths (500 ms), and three or more digits are taken as milliseconds. So
                    // "[01:02.50]" is 60000 + 2000 + 500 = 62500 ms.
                    long ms = Long.parseLong(fraction) * (fraction.length() == 2 ? 10 : fraction.length() == 1 ? 100 : 1);
                    times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + ms);
                    end = matcher.end();
                }
                for (long time : times) {
                    SortableEntry entry = new SortableEntry();
                    entry.timestamp = time;
                    // Every time from one line gets the same text: the rest of the line after the
                    // last tag, trimmed.
                    entry.label = line.substring(end).trim();
                    entries.add(entry);
                }
            }
        } catch (Exception ignored) {
        }
        // A read or parse failure ends the file at that point; the entries read before it are
        // still sorted and returned.
        Collections.sort(entries, new SortableEntryComparator());
        return entries;
    }
}
