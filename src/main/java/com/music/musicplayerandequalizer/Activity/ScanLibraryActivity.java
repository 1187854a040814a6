/*
 * Lets the user scan storage for music and reports the result. onCreate sets up the two filter
 * toggles, which edit the saved track selection string, and the start button. startScan connects a
 * MediaScannerConnection whose callbacks work through the static scanPaths list one folder at a
 * time. For each folder, scanDirectory counts its .mp3 files and the system scanner indexes it.
 * ScanSettingActivity fills scanPaths and sets scanRequested before it finishes, and onResume then
 * restarts the scan. Both activities share one banner ad through PlaybackState, each moving it
 * into its own layout when shown.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import app.core.MusicDbHelper;
import app.util.AdListener;
import app.util.MusicUtils;
import app.prefs.PrefsManager;

import com.airbnb.lottie.LottieAnimationView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanLibraryActivity extends AppCompatActivity implements AdListener {
    /**
     * Folders still to be scanned, shared with ScanSettingActivity; the head entry is the folder
     * in progress and is removed when the scanner reports it done.
     */
    public static final List<String> scanPaths = new ArrayList<>();
    /**
     * ScanSettingActivity sets this flag, and onResume reads and clears it to resume the scanning
     * state when the user comes back.
     */
    public static boolean scanRequested = false;
    /**
     * Held in a field so the callbacks can queue the next folder with scanFile and disconnect at
     * the end.
     */
    public MediaScannerConnection scannerConnection;
    public PrefsManager prefs;
    public LinearLayout adBannerLayout;
    public LinearLayout ignoreShortFilesLayout;
    public LinearLayout ignoreRingtonesLayout;
    public TextView txtNoSpace;
    public Button startScanButton;
    public TextView songsDetailsText;
    public ImageView scanSettingImage;
    public LottieAnimationView lottieAnimation;
    public MusicDbHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(MusicUtils.getThemeResource(this));
        setContentView(R.layout.activity_scan_library);

        prefs = new PrefsManager(this);
        dbHelper = new MusicDbHelper(this);

        // A fresh screen starts with no folders, so a plain start scans the whole external storage
        // root; ScanSettingActivity refills the list before it returns here.
        scanPaths.clear();
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());

        lottieAnimation = (LottieAnimationView) findViewById(R.id.lottieAnim);
        songsDetailsText = (TextView) findViewById(R.id.txtSongsDetails);
        songsDetailsText.setVisibility(View.GONE);
        scanSettingImage = (ImageView) findViewById(R.id.imgScanSetting);

        // Theme 6 gets the dark radar animation, every other theme the light one.
        if (prefs.getSelectedTheme() == 6) {
            lottieAnimation.setAnimation("radar_black.json");
        } else {
            lottieAnimation.setAnimation("radar_white.json");
        }

        ignoreShortFilesLayout = (LinearLayout) findViewById(R.id.llIgnore60SecLessFile);
        ignoreRingtonesLayout = (LinearLayout) findViewById(R.id.ignoreRingtones);
        final Button btn1 = (Button) findViewById(R.id.btnIgnore60Sec);
        final Button btn2 = (Button) findViewById(R.id.btnIgnoreRingtone);
        // Both toggles take their initial state from the saved flags, which default to off.
        if (prefs.prefs.getBoolean(prefs.isIgnoreLess60secFileKey, false)) {
            btn1.setSelected(true);
        } else {
            btn1.setSelected(false);
        }

        if (prefs.prefs.getBoolean(prefs.isIgnoreRingtoneKey, false)) {
            btn2.setSelected(true);
        } else {
            btn2.setSelected(false);
        }

        ignoreShortFilesLayout.setOnClickListener(v -> {
            // XOR with true flips the current state, so each tap toggles.
            boolean isSelected = true ^ btn1.isSelected();
            btn1.setSelected(isSelected);
            prefs.editor.putBoolean(prefs.isIgnoreLess60secFileKey, isSelected).commit();
            // The clause is appended when switching on and stripped when switching off: selection
            // "X" becomes "X AND duration >= 60000" and then "X" again. The flag and the string
            // must stay in step, or a stale clause would remain.
            prefs.setTrackSelection(isSelected ? prefs.getTrackSelection() + " AND duration >= 60000" : prefs.getTrackSelection().replace(" AND duration >= 60000", ""));
        });

        ignoreRingtonesLayout.setOnClickListener(v -> {
            boolean isSelected = true ^ btn2.isSelected();
            btn2.setSelected(isSelected);
            prefs.editor.putBoolean(prefs.isIgnoreRingtoneKey, isSelected).commit();
            // Same add-or-strip scheme as the short-file toggle, using the ringtone clause.
            prefs.setTrackSelection(isSelected ? prefs.getTrackSelection() + " AND is_ringtone = 0" : prefs.getTrackSelection().replace(" AND is_ringtone = 0", ""));
        });

        startScanButton = (Button) findViewById(R.id.btnStartscan);
        // Hides the controls and shows the progress text before scanning, since scanDirectory
        // writes each found path into that text.
        startScanButton.setOnClickListener(v -> {
            lottieAnimation.playAnimation();
            startScanButton.setVisibility(View.GONE);
            startScanButton.setText("Scanning files");
            ignoreShortFilesLayout.setVisibility(View.GONE);
            ignoreRingtonesLayout.setVisibility(View.GONE);
            songsDetailsText.setVisibility(View.VISIBLE);

            startScan();
        });

        scanSettingImage.setOnClickListener(v -> startActivity(new Intent(ScanLibraryActivity.this, ScanSettingActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen so onAdLoaded is called when a banner finishes loading.
        PlaybackState.adListener = this;

        txtNoSpace = (TextView) findViewById(R.id.txtNoSpace);
        adBannerLayout = (LinearLayout) findViewById(R.id.llAdBanner);
        // When a banner is already loaded, it is taken out of whichever layout held it before and
        // placed here, because a view can have only one parent.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            PlaybackState.adView = PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(PlaybackState.adView);
            PlaybackState.adContainer = adBannerLayout;
            txtNoSpace.setVisibility(View.GONE);
        }
        PlaybackState.loadAd();

        // Cleared at once so a later resume does not start a second scan.
        if (scanRequested) {
            scanRequested = false;
            lottieAnimation.playAnimation();
            startScanButton.setVisibility(View.GONE);
            startScanButton.setText("Scanning files");
            ignoreShortFilesLayout.setVisibility(View.GONE);
            ignoreRingtonesLayout.setVisibility(View.GONE);
            songsDetailsText.setVisibility(View.VISIBLE);
            TextView textView = this.songsDetailsText;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Get ");
            // The row count of tbl_music becomes the "Get N songs" line shown while the new scan
            // runs.
            String CheckQuery = "SELECT count(_id) FROM tbl_music";
            SQLiteDatabase xx = dbHelper.getWritableDatabase();
            Cursor cursor = xx.rawQuery(CheckQuery, null);
            int i;
            if (cursor == null) {
                i = 1;
            } else {
                cursor.moveToFirst();
                i = cursor.getInt(0);
                cursor.close();
            }
            stringBuilder.append(i);
            stringBuilder.append(" songs\n");
            stringBuilder.append("0 song added\n0 songs filtered");
            textView.setText(stringBuilder.toString());
            // An empty selection means the user started without ticking any folder, so the screen
            // goes straight to the finished state.
            if (scanPaths.size() > 0) {
                startScan();
            } else {
                startScanButton.setVisibility(View.VISIBLE);
                startScanButton.setText("Scan is Completed");
            }
        }
    }

    // Runs the media scanner over the chosen folders one after another
    public final void startScan() {
            // One-element array so the scanner callbacks and the worker thread can update the .mp3
            // total.
            final int[] j = new int[1];

                Log.e("sadsakjdhsakjd", " ---scanfile inside ");
                this.scannerConnection = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        // Uses the first chosen folder, or the external storage root when none
                        // were chosen.
                        File file = scanPaths.size() > 0 ? new File(scanPaths.get(0)) : new File(Environment.getExternalStorageDirectory().toString());
                        // The folder walk runs on its own thread because it can touch many files;
                        // scanFile is called only after the walk ends.
                        new Thread(() -> {
                            // j[0] holds the first folder's count; onScanCompleted adds the later
                            // folders' counts.
                            j[0] = scanDirectory(file);
                            scannerConnection.scanFile(file.getAbsolutePath(), null);
                            Log.e("sadsakjdhsakjd", " ---started ");
                        }).start();
                    }

                    @Override
                    public void onScanCompleted(String str, Uri uri) {
                        Log.e("dsalksajdlkhd", " --- " + scanPaths.size());
                        // This branch handles chosen folders; the fallback below handles the
                        // single storage-root scan, where the list was empty.
                        if (scanPaths.size() > 0) {
                            scanPaths.remove(0);
                            Log.e("dsalksajdlkhd", "ssss ssssss --- " + scanPaths.size());
                            if (scanPaths.size() != 0) {
                                // Each completed folder triggers the next one, so folders are
                                // scanned strictly in list order, and this callback fires again
                                // for each.
                                scannerConnection.scanFile(new File(scanPaths.get(0)).getAbsolutePath(), null);
                                j[0] += scanDirectory(new File(scanPaths.get(0)));
                                return;
                            }
                            Log.e("dsalksajdlkhd", "ssssss --- " + scanPaths.size());
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    startScanButton.setVisibility(View.VISIBLE);
                                    startScanButton.setText("Scan is Completed");
                                    // The track list is queried with the current selection and
                                    // sort, so the two filter toggles affect the count.
                                    MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(ScanLibraryActivity.this, prefs.getTrackSelection(), prefs.getTrackSort());
                                    // Files found minus tracks the query returns, floored at zero:
                                    // 120 .mp3 files and 100 tracks give 20, while 80 files and
                                    // 100 tracks give 0.
                                    int d = j[0] - MyApplication.allSongsCursor.getCount();
                                    int i = d < 0 ? 0 : d;
                                    lottieAnimation.pauseAnimation();
                                    songsDetailsText.setText("Get " + MyApplication.allSongsCursor.getCount() + " songs\n" + i + " song added\n" + i + " songs filtered");
                                }
                            });
                            // The connection is released once the last folder is done.
                            scannerConnection.disconnect();
                            runOnUiThread(() -> {
                                scanSettingImage.setEnabled(true);
                                // After a scan the button only closes the screen, so a second tap
                                // cannot start another scan.
                                startScanButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                            });
                            return;
                        }
                        // Reached when the storage root was scanned with no folder list; it ends
                        // the scan the same way as the last-folder case.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                startScanButton.setVisibility(View.VISIBLE);
                                startScanButton.setText("Scan is Completed");
                                MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(ScanLibraryActivity.this, prefs.getTrackSelection(), prefs.getTrackSort());
                                int d = j[0] - MyApplication.allSongsCursor.getCount();
                                int i = d < 0 ? 0 : d;
                                lottieAnimation.pauseAnimation();
                                songsDetailsText.setText("Get " + MyApplication.allSongsCursor.getCount() + " songs\n" + i + " song added\n" + i + " songs filtered");
                            }
                        });
                        scannerConnection.disconnect();
                        runOnUiThread(() -> {
                            scanSettingImage.setEnabled(true);
                            startScanButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                        });
                    }
                });
                // Nothing runs until the connection is made; onMediaScannerConnected starts the
                // work.
                this.scannerConnection.connect();

    }

    // Counts the .mp3 files inside the folder and its subfolders and shows each path found
    public final int scanDirectory(File file) {
        int tot = 0;
        // listFiles returns null for a path that is not a readable directory, which counts as zero
        // files.
        File[] files = file.listFiles();
        if (files == null) {
            return tot;
        }
        for (File file2 : files) {
            if (file2.isDirectory()) {
                // Subfolders are walked too, and their counts added to tot.
                tot += scanDirectory(file2);
            }
            Log.e("sadsakjdhsakjd", " --- " + file2.getAbsolutePath());
            // The match is case-sensitive, so "song.MP3" is not counted.
            if (file2.isFile() && file2.getAbsolutePath().endsWith(".mp3")) {
                Log.e("sadsakjdhsakjd", " --- " + file2.getAbsolutePath());
                // Text updates are posted to the UI thread because this method runs on the worker
                // thread or in scanner callbacks.
                runOnUiThread(new Runnable() {
                    public void run() {
                        songsDetailsText.setText(file2.getAbsolutePath());
                    }
                });
                tot += 1;
            }
        }
        return tot;
    }

    @Override
    public void onAdLoaded(AdView adView) {
        if (txtNoSpace.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            PlaybackState.adContainer = adBannerLayout;
            adView = PlaybackState.pendingAdView;
            PlaybackState.adContainer.removeAllViews();
            PlaybackState.adContainer.addView(adView);
            txtNoSpace.setVisibility(View.GONE);
        }
    }
}
