/*
 * Shows the app's settings screen: it reads each stored option from PrefsManager into a switch,
 * label or button, then attaches row-click and switch listeners that write changes back. Clicking
 * a row flips its switch with setChecked, and that state change also runs the switch's own
 * listener, so both handlers write the same value. The lock-screen and desktop-lyrics options also
 * start or stop ScreenOnOffService and stop FloatingLyricsService. Desktop lyrics need the overlay
 * permission, which is asked for on the system settings screen under request code 7 and read back
 * in onActivityResult. Dialogs edit the album view style, time format, smart-playlist limit and
 * visible library pages, and one row deletes empty playlists from the database. A banner held in
 * the static PlaybackState fields is moved into this screen's ad slot on resume or when an ad
 * finishes loading.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdView;
import app.listeners.KeyboardHideOnDismissListener;
import app.core.MusicDbHelper;
import app.util.MusicUtils;
import app.util.AdListener;
import app.prefs.PrefsManager;

import com.music.musicplayerandequalizer.LyricalView.FloatingLyricsService;
import com.music.musicplayerandequalizer.WakeScreen.ScreenOnOffService;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AdListener so the shared ad code, once onResume registers this activity in
 * PlaybackState.adListener, can call onAdLoaded here.
 */
public class SettingActivity extends AppCompatActivity implements AdListener {
    /**
     * Opened in onCreate and used only by the row that deletes empty playlists.
     */
    public MusicDbHelper databaseHelper;
    /**
     * Slot the shared banner is moved into; its children are cleared before each add.
     */
    public LinearLayout adBannerLayout;
    /**
     * Placeholder shown while no banner is in the slot; it is hidden once a banner is attached,
     * and that visibility is what onAdLoaded checks.
     */
    public TextView noSpaceView;
    /**
     * Kept as a field, not a local, because onActivityResult must set it after the overlay
     * permission screen returns.
     */
    public SwitchCompat desktopLrcSwitch;
    /**
     * Read and written by every listener in onCreate, so it must be assigned before any of them
     * can run.
     */
    public PrefsManager preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // up the chosen theme.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Both helpers are created before the views are wired, since the initial states below read
        // preferences straight away.
        this.preferences = new PrefsManager(this);
        this.databaseHelper = new MusicDbHelper(this);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        TextView txtScanLibrary = (TextView) findViewById(R.id.txtScanLibrary);
        final TextView txtSmartPlaylistTrackLimit = (TextView) findViewById(R.id.txtSmartPlaylistTrackLimit);
        LinearLayout llViewas = (LinearLayout) findViewById(R.id.llViewas);
        LinearLayout llPlaylistSetting = (LinearLayout) findViewById(R.id.llPlaylistSetting);
        LinearLayout llDesktopLrc = (LinearLayout) findViewById(R.id.llDesktopLrc);
        LinearLayout llMusicLockScreen = (LinearLayout) findViewById(R.id.llMusicLockScreen);
        LinearLayout llVolumeFadinout = (LinearLayout) findViewById(R.id.llVolumFadinout);
        LinearLayout llChangeSongbyShaking = (LinearLayout) findViewById(R.id.llChangeSongbyShaking);
        LinearLayout llShowShuffleBtn = (LinearLayout) findViewById(R.id.llShowShuffleBtn);
        LinearLayout llTimeFormate = (LinearLayout) findViewById(R.id.llTimeFormate);
        LinearLayout llTrackClickOperation = (LinearLayout) findViewById(R.id.llTrackClickOperation);
        LinearLayout llClickToAddQueue = (LinearLayout) findViewById(R.id.llClickToAddQueue);
        LinearLayout llTrackLimit = (LinearLayout) findViewById(R.id.llTrackLimit);
        LinearLayout llPlayWhenHeadphoneInserted = (LinearLayout) findViewById(R.id.llPlayWhenHeadphoneInserted);
        LinearLayout llPauseWhenHeadphoneUnplugged = (LinearLayout) findViewById(R.id.llPauseWhenHeadphoneUnplugged);
        LinearLayout llBluetoothAutostart = (LinearLayout) findViewById(R.id.llBluetoothAutostart);
        LinearLayout llBluetoothAutostop = (LinearLayout) findViewById(R.id.llBluetoothAutostop);
        LinearLayout llHeadsetControll = (LinearLayout) findViewById(R.id.llHeadsetControll);
        final TextView txtDesktopLrc = (TextView) findViewById(R.id.txtDesktopLrc);
        final TextView txtLockScreen = (TextView) findViewById(R.id.txtLockScreen);
        this.desktopLrcSwitch = (SwitchCompat) findViewById(R.id.switchDesktopLrc);
        final SwitchCompat switchMusicLockScreen = (SwitchCompat) findViewById(R.id.switchMusicLockScreen);
        final SwitchCompat switchVolumFadein = (SwitchCompat) findViewById(R.id.switchVolumeFade);
        final SwitchCompat switchShakeSongChange = (SwitchCompat) findViewById(R.id.switchShakeSongChange);
        final SwitchCompat switchClickTrack = (SwitchCompat) findViewById(R.id.switchTracksClick);
        final SwitchCompat switchAddTrackToQueue = (SwitchCompat) findViewById(R.id.switchaddTracktoQueue);
        final SwitchCompat switchPlayWhenInserted = (SwitchCompat) findViewById(R.id.switchPlayWhenInserted);
        final SwitchCompat switchPauseWhenUnplugged = (SwitchCompat) findViewById(R.id.switchPauseWhenUnpluggged);
        final SwitchCompat switchBluetoothStart = (SwitchCompat) findViewById(R.id.switchBluetoothStart);
        final SwitchCompat switchBluetoothStop = (SwitchCompat) findViewById(R.id.switchBluetoothStop);
        final SwitchCompat switchHeadsetControl = (SwitchCompat) findViewById(R.id.switchHeadsetControl);
        final Button btnShuffleOnOff = (Button) findViewById(R.id.btnShuffleOnOff);
        // Every initial state is applied before any listener is attached further down, so these
        // setChecked calls write no preference and start no service. A negative limit means no
        // limit: a stored 50 shows "50", while -1 shows "No limit".
        if (this.preferences.getRecentPlayedSongLimit() >= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(this.preferences.getRecentPlayedSongLimit());
            txtSmartPlaylistTrackLimit.setText(sb.toString());
        } else {
            txtSmartPlaylistTrackLimit.setText("No limit");
        }
        // Off means FloatingLyricsService is stopped to match the stored flag; on starts nothing,
        // since this screen never starts that service.
        if (this.preferences.isDesktopLrcOn()) {
            this.desktopLrcSwitch.setChecked(true);
            this.desktopLrcSwitch.setAlpha(1.0f);
        } else {
            this.desktopLrcSwitch.setChecked(false);
            this.desktopLrcSwitch.setAlpha(0.5f);
            stopService(new Intent(this, FloatingLyricsService.class));
        }
        // The lock-screen service is started on every opening of this screen while the flag is on,
        // and stopped while it is off.
        if (this.preferences.isWakeScreenOn()) {
            switchMusicLockScreen.setChecked(true);
            switchMusicLockScreen.setAlpha(1.0f);
            startService(new Intent(this, ScreenOnOffService.class));
        } else {
            switchMusicLockScreen.setChecked(false);
            switchMusicLockScreen.setAlpha(0.5f);
            stopService(new Intent(this, ScreenOnOffService.class));
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(" --- ");
        sb2.append(this.preferences.isVolumeFadeInOn());
        Log.e("sadasdsadsad", sb2.toString());
        // Same pattern as every switch here: checked switches are drawn at alpha 1.0 and unchecked
        // ones at 0.5, and each listener below keeps that pairing.
        if (this.preferences.isVolumeFadeInOn()) {
            switchVolumFadein.setChecked(true);
            switchVolumFadein.setAlpha(1.0f);
        } else {
            switchVolumFadein.setChecked(false);
            switchVolumFadein.setAlpha(0.5f);
        }
        if (this.preferences.isChangeSongByShake()) {
            switchShakeSongChange.setChecked(true);
            switchShakeSongChange.setAlpha(1.0f);
        } else {
            switchShakeSongChange.setChecked(false);
            switchShakeSongChange.setAlpha(0.5f);
        }
        // The button shows as selected exactly when the stored list of visible pages has at least
        // one entry, and the pages dialog keeps it that way.
        if (this.preferences.getVisiblePages().size() > 0) {
            btnShuffleOnOff.setSelected(true);
        } else {
            btnShuffleOnOff.setSelected(false);
        }
        if (this.preferences.isSongClickOpenPlayingPage()) {
            switchClickTrack.setChecked(true);
            switchClickTrack.setAlpha(1.0f);
        } else {
            switchClickTrack.setChecked(false);
            switchClickTrack.setAlpha(0.5f);
        }
        if (this.preferences.isSongClickAddToQueue()) {
            switchAddTrackToQueue.setChecked(true);
            switchAddTrackToQueue.setAlpha(1.0f);
        } else {
            switchAddTrackToQueue.setChecked(false);
            switchAddTrackToQueue.setAlpha(0.5f);
        }
        if (this.preferences.isPlayWhenHeadsetInserted()) {
            switchPlayWhenInserted.setChecked(true);
            switchPlayWhenInserted.setAlpha(1.0f);
        } else {
            switchPlayWhenInserted.setChecked(false);
            switchPlayWhenInserted.setAlpha(0.5f);
        }
        if (this.preferences.isPauseWhenHeadsetUnplugged()) {
            switchPauseWhenUnplugged.setChecked(true);
            switchPauseWhenUnplugged.setAlpha(1.0f);
        } else {
            switchPauseWhenUnplugged.setChecked(false);
            switchPauseWhenUnplugged.setAlpha(0.5f);
        }
        if (this.preferences.isBluetoothAutostart()) {
            switchBluetoothStart.setChecked(true);
            switchBluetoothStart.setAlpha(1.0f);
        } else {
            switchBluetoothStart.setChecked(false);
            switchBluetoothStart.setAlpha(0.5f);
        }
        if (this.preferences.isBluetoothAutostop()) {
            switchBluetoothStop.setChecked(true);
            switchBluetoothStop.setAlpha(1.0f);
        } else {
            switchBluetoothStop.setChecked(false);
            switchBluetoothStop.setAlpha(0.5f);
        }
        if (this.preferences.isHeadsetControlOn()) {
            switchHeadsetControl.setChecked(true);
            switchHeadsetControl.setAlpha(1.0f);
        } else {
            switchHeadsetControl.setChecked(false);
            switchHeadsetControl.setAlpha(0.5f);
        }
        txtScanLibrary.setOnClickListener(v -> SettingActivity.this.startActivity(new Intent(SettingActivity.this, ScanLibraryActivity.class)));
        // Dialog that picks the album view style and saves it as an int under albumTypeKey.
        llViewas.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(SettingActivity.this);
            dialog.setContentView(R.layout.dialog_view_album_as);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // wraps its height.
            dialog.getWindow().setLayout(-1, -2);
            final TextView txtList = (TextView) dialog.findViewById(R.id.txtList);
            final TextView txtGrid = (TextView) dialog.findViewById(R.id.txtGrid);
            // A stored 0 highlights txtList; any other value highlights txtGrid. Picking either
            // entry repaints both labels, stores 0 or 1 and closes the dialog.
            if (SettingActivity.this.preferences.getAlbumType() == 0) {
                txtList.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
            } else {
                txtGrid.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
            }
            txtList.setOnClickListener(v1 -> {
                txtGrid.setTextColor(SettingActivity.this.getResources().getColor(R.color.txtDarkGray));
                txtList.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
                PrefsManager prefsManager = SettingActivity.this.preferences;
                // Written through the manager's editor and key fields directly, not through a
                // setter.
                prefsManager.editor.putInt(prefsManager.albumTypeKey, 0).commit();
                dialog.dismiss();
            });
            txtGrid.setOnClickListener(v1 -> {
                txtList.setTextColor(SettingActivity.this.getResources().getColor(R.color.txtDarkGray));
                txtGrid.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
                PrefsManager prefsManager = SettingActivity.this.preferences;
                prefsManager.editor.putInt(prefsManager.albumTypeKey, 1).commit();
                dialog.dismiss();
            });
            dialog.show();
        });
        // Dialog that edits the smart-playlist track limit; OK stores a typed number, Reset stores
        // -1 for no limit, and Cancel only closes.
        llTrackLimit.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(SettingActivity.this);
            dialog.setContentView(R.layout.dialog_smart_playlist_limit);
            dialog.getWindow().setLayout(-1, -2);
            final EditText editLimitCount = (EditText) dialog.findViewById(R.id.editLimitCount);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtReset = (TextView) dialog.findViewById(R.id.txtReset);
            TextView txtcreate = (TextView) dialog.findViewById(R.id.txtcreate);
            final InputMethodManager inputMethodManager = (InputMethodManager) SettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            txtcreate.setOnClickListener(v12 -> {
                // Only one or more ASCII digits pass, so empty input, a minus sign or spaces get
                // the toast and keep the old value. Digits can still overflow int: "3000000000" is
                // above 2147483647, parseInt throws and the same toast shows.
                if (editLimitCount.getText().toString().matches("[0-9]+")) {
                    try {
                        SettingActivity.this.preferences.setRecentPlayedSongLimit(Integer.parseInt(editLimitCount.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(SettingActivity.this, "Please enter valid number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, "Please enter valid number", Toast.LENGTH_SHORT).show();
                }
                // The label is refreshed from the stored value whether or not the input was
                // accepted; typing "25" stores 25 and shows "25". A negative stored value is
                // rewritten as -1 and shown as "No limit".
                if (SettingActivity.this.preferences.getRecentPlayedSongLimit() >= 0) {
                    txtSmartPlaylistTrackLimit.setText(new StringBuilder("").append(SettingActivity.this.preferences.getRecentPlayedSongLimit()).toString());
                } else {
                    txtSmartPlaylistTrackLimit.setText("No limit");
                    SettingActivity.this.preferences.setRecentPlayedSongLimit(-1);
                }
                dialog.dismiss();
            });
            txtCancel.setOnClickListener(v13 -> dialog.dismiss());
            // -1 is the value the rest of this screen reads as "No limit".
            txtReset.setOnClickListener(v14 -> {
                SettingActivity.this.preferences.setRecentPlayedSongLimit(-1);
                txtSmartPlaylistTrackLimit.setText("No limit");
                dialog.dismiss();
            });
            // Runs for every way the dialog closes (OK, Reset, Cancel or back) and is given the
            // input manager and the edit field.
            dialog.setOnDismissListener(new KeyboardHideOnDismissListener(SettingActivity.this, inputMethodManager, editLimitCount));
            dialog.show();
        });
        // Deletes every playlist whose song-id column holds no songs, with no confirmation step.
        llPlaylistSetting.setOnClickListener(v -> {
            SQLiteDatabase writableDatabase = SettingActivity.this.databaseHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append(" ---- ");
            // Only rows whose playlist_songIds text is exactly "[]" match. delete returns the
            // number of removed rows, which is logged; the toast below shows even when that number
            // is 0.
            sb.append(writableDatabase.delete("tbl_playlist", "playlist_songIds= ?", new String[]{"[]"}));
            Log.e("dahdjakshda", sb.toString());
            Toast.makeText(SettingActivity.this, "Deleted Empty playlists.", Toast.LENGTH_SHORT).show();
        });
        // Handles the switch itself and also runs when a row click or onActivityResult changes its
        // state. Calling setChecked with the state it already has does not run the listener again,
        // so the calls inside cannot loop.
        this.desktopLrcSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringBuilder sb = new StringBuilder();
            sb.append(" ---- > ");
            sb.append(isChecked);
            Log.e("dashgdjsahgdjhka", sb.toString());
            String msg;
            if (isChecked) {
                int sdkInt = Build.VERSION.SDK_INT;
                // Without the overlay permission, nothing is stored and the label is left as it
                // is. The switch stays checked until onActivityResult sets it from the permission.
                if (Settings.canDrawOverlays(SettingActivity.this)) {
                    SettingActivity.this.preferences.setDesktopLrcOn(true);
                    SettingActivity.this.desktopLrcSwitch.setAlpha(1.0f);
                    SettingActivity.this.desktopLrcSwitch.setChecked(true);
                    msg = "Desktop lyrics opened";
                } else {
                    SettingActivity.this.requestOverlayPermission();
                    return;
                }
            } else {
                // Turning off stops FloatingLyricsService; turning on only stores the flag.
                SettingActivity.this.stopService(new Intent(SettingActivity.this, FloatingLyricsService.class));
                SettingActivity.this.preferences.setDesktopLrcOn(false);
                SettingActivity.this.desktopLrcSwitch.setAlpha(0.5f);
                SettingActivity.this.desktopLrcSwitch.setChecked(false);
                msg = "Desktop lyrics closed";
            }
            txtDesktopLrc.setText(msg);
        });
        // Row click that toggles desktop lyrics through the switch, with the same permission check
        // as the switch listener.
        llDesktopLrc.setOnClickListener(v -> {
            if (SettingActivity.this.desktopLrcSwitch.isChecked()) {
                SettingActivity.this.preferences.setDesktopLrcOn(false);
                SettingActivity.this.desktopLrcSwitch.setAlpha(0.5f);
                // setChecked(false) changes the state, so the switch listener also runs, which
                // stops FloatingLyricsService and sets the label to "Desktop lyrics closed".
                SettingActivity.this.desktopLrcSwitch.setChecked(false);
                return;
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // Without the permission the switch stays unchecked, and onActivityResult decides the
            // final state once the settings screen returns.
            if (!Settings.canDrawOverlays(SettingActivity.this)) {
                SettingActivity.this.requestOverlayPermission();
                return;
            }
            SettingActivity.this.preferences.setDesktopLrcOn(true);
            SettingActivity.this.desktopLrcSwitch.setAlpha(1.0f);
            // With the permission, this state change runs the switch listener, which stores the
            // flag again and sets the label to "Desktop lyrics opened".
            SettingActivity.this.desktopLrcSwitch.setChecked(true);
        });
        // Row click for the lock-screen option. Turning it on runs in this order: flag stored,
        // switch checked (its listener stores the flag and starts the service), label set, then
        // the service is started again here.
        llMusicLockScreen.setOnClickListener(v -> {
            if (switchMusicLockScreen.isChecked()) {
                SettingActivity.this.preferences.setWakeScreenOn(false);
                switchMusicLockScreen.setAlpha(0.5f);
                switchMusicLockScreen.setChecked(false);
                txtLockScreen.setText("Music lock screen is off");
                SettingActivity.this.stopService(new Intent(SettingActivity.this, ScreenOnOffService.class));
            } else {
                SettingActivity.this.preferences.setWakeScreenOn(true);
                switchMusicLockScreen.setAlpha(1.0f);
                switchMusicLockScreen.setChecked(true);
                txtLockScreen.setText("Music lock screen is on");
                SettingActivity.this.startService(new Intent(SettingActivity.this, ScreenOnOffService.class));
            }
        });
        // Direct switch taps land here; this path updates the flag, alpha and service but leaves
        // the txtLockScreen label unchanged.
        switchMusicLockScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setWakeScreenOn(true);
                switchMusicLockScreen.setAlpha(1.0f);
                // Same state as the one just reported, so the listener is not run again.
                switchMusicLockScreen.setChecked(true);
                SettingActivity.this.startService(new Intent(SettingActivity.this, ScreenOnOffService.class));
                return;
            }
            SettingActivity.this.preferences.setWakeScreenOn(false);
            switchMusicLockScreen.setAlpha(0.5f);
            switchMusicLockScreen.setChecked(false);
            SettingActivity.this.stopService(new Intent(SettingActivity.this, ScreenOnOffService.class));
        });
        // Row click for volume fade: it stores the opposite of the switch state and flips the
        // switch, which also runs the switch listener below.
        llVolumeFadinout.setOnClickListener(v -> {
            if (switchVolumFadein.isChecked()) {
                SettingActivity.this.preferences.setVolumeFadeInOn(false);
                switchVolumFadein.setAlpha(0.5f);
                switchVolumFadein.setChecked(false);
            } else {
                SettingActivity.this.preferences.setVolumeFadeInOn(true);
                switchVolumFadein.setAlpha(1.0f);
                switchVolumFadein.setChecked(true);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(" ----> ");
            sb.append(SettingActivity.this.preferences.isVolumeFadeInOn());
            // Logs the stored value after the change, for debugging only.
            Log.e("sadasdsadsad", sb.toString());
        });
        // Called for a direct tap and for the row click above; the final setChecked passes the
        // current state, so it triggers nothing.
        switchVolumFadein.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setVolumeFadeInOn(true);
                switchVolumFadein.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setVolumeFadeInOn(false);
                switchVolumFadein.setAlpha(0.5f);
            }
            switchVolumFadein.setChecked(isChecked);
        });
        // Row click for change-by-shake, the same toggle pattern as volume fade.
        llChangeSongbyShaking.setOnClickListener(v -> {
            if (switchShakeSongChange.isChecked()) {
                SettingActivity.this.preferences.setChangeSongByShake(false);
                switchShakeSongChange.setAlpha(0.5f);
                switchShakeSongChange.setChecked(false);
            } else {
                SettingActivity.this.preferences.setChangeSongByShake(true);
                switchShakeSongChange.setAlpha(1.0f);
                switchShakeSongChange.setChecked(true);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(" ----> ");
            sb.append(SettingActivity.this.preferences.isChangeSongByShake());
            Log.e("sadasdsadsad", sb.toString());
        });
        // Switch listener for change-by-shake; the flag, alpha and checked state all follow
        // isChecked.
        switchShakeSongChange.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setChangeSongByShake(true);
                switchShakeSongChange.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setChangeSongByShake(false);
                switchShakeSongChange.setAlpha(0.5f);
            }
            switchShakeSongChange.setChecked(isChecked);
        });
        // Dialog with one checkbox per library page; OK replaces the stored list of visible pages.
        llShowShuffleBtn.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(SettingActivity.this);
            dialog.setContentView(R.layout.dialog_show_shuffle_btn);
            dialog.getWindow().setLayout(-1, -2);
            // Read once when the dialog opens; it sets the initial ticks and is also what the OK
            // button first checks before saving.
            List<String> visiblePages = SettingActivity.this.preferences.getVisiblePages();
            StringBuilder sb = new StringBuilder();
            sb.append(" --- ");
            sb.append(visiblePages);
            Log.e("Sdsdsadas", sb.toString());
            LinearLayout llPlaylist = (LinearLayout) dialog.findViewById(R.id.llPlaylist);
            LinearLayout llTrack = (LinearLayout) dialog.findViewById(R.id.llTrack);
            LinearLayout llAlbums = (LinearLayout) dialog.findViewById(R.id.llAlbums);
            LinearLayout llArtists = (LinearLayout) dialog.findViewById(R.id.llArtists);
            LinearLayout llGenres = (LinearLayout) dialog.findViewById(R.id.llGenres);
            LinearLayout llFolders = (LinearLayout) dialog.findViewById(R.id.llFolders);
            final CheckBox checkPlaylist = (CheckBox) dialog.findViewById(R.id.checkPlaylist);
            final CheckBox checkTrack = (CheckBox) dialog.findViewById(R.id.checkTracks);
            final CheckBox checkAlbums = (CheckBox) dialog.findViewById(R.id.checkAlbums);
            final CheckBox checkArtist = (CheckBox) dialog.findViewById(R.id.checkArtists);
            final CheckBox checkGenre = (CheckBox) dialog.findViewById(R.id.checkGenres);
            final CheckBox checkFolder = (CheckBox) dialog.findViewById(R.id.checkFolders);
            // Matching is by the exact text of these string resources, so a stored entry ticks a
            // box only if it equals that text.
            if (visiblePages.contains(SettingActivity.this.getResources().getString(R.string.playlist))) {
                checkPlaylist.setChecked(true);
            }
            if (visiblePages.contains(SettingActivity.this.getResources().getString(R.string.tracks))) {
                checkTrack.setChecked(true);
            }
            if (visiblePages.contains(SettingActivity.this.getResources().getString(R.string.albums))) {
                checkAlbums.setChecked(true);
            }
            if (visiblePages.contains(SettingActivity.this.getResources().getString(R.string.artists))) {
                checkArtist.setChecked(true);
            }
            if (visiblePages.contains(SettingActivity.this.getResources().getString(R.string.genres))) {
                checkGenre.setChecked(true);
            }
            if (visiblePages.contains(SettingActivity.this.getResources().getString(R.string.folders))) {
                checkFolder.setChecked(true);
            }
            TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
            // true ^ x is the same as !x, so tapping a row inverts its checkbox.
            llPlaylist.setOnClickListener(v12 -> checkPlaylist.setChecked(true ^ checkPlaylist.isChecked()));
            llTrack.setOnClickListener(v13 -> checkTrack.setChecked(true ^ checkTrack.isChecked()));
            llAlbums.setOnClickListener(v14 -> checkAlbums.setChecked(true ^ checkAlbums.isChecked()));
            llArtists.setOnClickListener(v15 -> checkArtist.setChecked(true ^ checkArtist.isChecked()));
            llGenres.setOnClickListener(v16 -> checkGenre.setChecked(true ^ checkGenre.isChecked()));
            llFolders.setOnClickListener(v17 -> checkFolder.setChecked(true ^ checkFolder.isChecked()));
            // Saves the ticked pages. The button selection set first comes from the list read when
            // the dialog opened; the dismiss listener then resets it from the saved list.
            txtOk.setOnClickListener(v18 -> {
                if (visiblePages.size() > 0) {
                    btnShuffleOnOff.setSelected(true);
                } else {
                    btnShuffleOnOff.setSelected(false);
                }
                // The list is rebuilt in a fixed order whatever order the boxes were ticked in:
                // ticking Folders then Tracks saves [tracks, folders]. With nothing ticked an
                // empty list is saved.
                List<String> arrayList = new ArrayList<>();
                if (checkPlaylist.isChecked()) {
                    arrayList.add(SettingActivity.this.getResources().getString(R.string.playlist));
                }
                if (checkTrack.isChecked()) {
                    arrayList.add(SettingActivity.this.getResources().getString(R.string.tracks));
                }
                if (checkAlbums.isChecked()) {
                    arrayList.add(SettingActivity.this.getResources().getString(R.string.albums));
                }
                if (checkArtist.isChecked()) {
                    arrayList.add(SettingActivity.this.getResources().getString(R.string.artists));
                }
                if (checkGenre.isChecked()) {
                    arrayList.add(SettingActivity.this.getResources().getString(R.string.genres));
                }
                if (checkFolder.isChecked()) {
                    arrayList.add(SettingActivity.this.getResources().getString(R.string.folders));
                }
                SettingActivity.this.preferences.setVisibleLibraryItems(arrayList);
                dialog.dismiss();
            });
            // Runs after OK and after any other dismissal, and reads the saved list again, so the
            // button selection always matches what was stored last.
            dialog.setOnDismissListener(dialog1 -> {
                if (SettingActivity.this.preferences.getVisiblePages().size() > 0) {
                    btnShuffleOnOff.setSelected(true);
                } else {
                    btnShuffleOnOff.setSelected(false);
                }
            });
            dialog.show();
        });
        // Reuses the album-view dialog layout with its two labels renamed, to pick 12-hour or
        // 24-hour time.
        llTimeFormate.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(SettingActivity.this);
            dialog.setContentView(R.layout.dialog_view_album_as);
            dialog.getWindow().setLayout(-1, -2);
            final TextView textList = (TextView) dialog.findViewById(R.id.txtList);
            final TextView textGrid = (TextView) dialog.findViewById(R.id.txtGrid);
            textList.setText("12 Hours");
            textGrid.setText("24 Hours");
            // With no stored value the default of true makes 12 hours the highlighted choice.
            if (SettingActivity.this.preferences.prefs.getBoolean(SettingActivity.this.preferences.is12HourFormatKey, true)) {
                textList.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
            } else {
                textGrid.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
            }
            textList.setOnClickListener(v1 -> {
                textGrid.setTextColor(SettingActivity.this.getResources().getColor(R.color.txtDarkGray));
                textList.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
                PrefsManager prefsManager = SettingActivity.this.preferences;
                // Stored as a boolean under is12HourFormatKey: true for 12 hours, false for 24.
                prefsManager.editor.putBoolean(prefsManager.is12HourFormatKey, true).commit();
                dialog.dismiss();
            });
            textGrid.setOnClickListener(v1 -> {
                textList.setTextColor(SettingActivity.this.getResources().getColor(R.color.txtDarkGray));
                textGrid.setTextColor(SettingActivity.this.getResources().getColor(R.color.blue));
                PrefsManager prefsManager = SettingActivity.this.preferences;
                prefsManager.editor.putBoolean(prefsManager.is12HourFormatKey, false).commit();
                dialog.dismiss();
            });
            dialog.show();
        });
        // Row click for opening the playing page on a track tap, using the same toggle pattern as
        // the rows above.
        llTrackClickOperation.setOnClickListener(v -> {
            if (switchClickTrack.isChecked()) {
                SettingActivity.this.preferences.setSongClickOpenPlayingPage(false);
                switchClickTrack.setAlpha(0.5f);
                switchClickTrack.setChecked(false);
            } else {
                SettingActivity.this.preferences.setSongClickOpenPlayingPage(true);
                switchClickTrack.setAlpha(1.0f);
                switchClickTrack.setChecked(true);
            }
        });
        // Switch listener for the same option; its closing setChecked keeps the current state.
        switchClickTrack.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setSongClickOpenPlayingPage(true);
                switchClickTrack.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setSongClickOpenPlayingPage(false);
                switchClickTrack.setAlpha(0.5f);
            }
            switchClickTrack.setChecked(isChecked);
        });
        // Row click for adding a tapped track to the queue.
        llClickToAddQueue.setOnClickListener(v -> {
            if (switchAddTrackToQueue.isChecked()) {
                SettingActivity.this.preferences.setSongClickAddToQueue(false);
                switchAddTrackToQueue.setAlpha(0.5f);
                switchAddTrackToQueue.setChecked(false);
            } else {
                SettingActivity.this.preferences.setSongClickAddToQueue(true);
                switchAddTrackToQueue.setAlpha(1.0f);
                switchAddTrackToQueue.setChecked(true);
            }
        });
        // Switch listener for add-to-queue; the flag and alpha follow isChecked.
        switchAddTrackToQueue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setSongClickAddToQueue(true);
                switchAddTrackToQueue.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setSongClickAddToQueue(false);
                switchAddTrackToQueue.setAlpha(0.5f);
            }
            switchAddTrackToQueue.setChecked(isChecked);
        });
        // Row click for starting playback when a headset is plugged in.
        llPlayWhenHeadphoneInserted.setOnClickListener(v -> {
            if (switchPlayWhenInserted.isChecked()) {
                SettingActivity.this.preferences.setPlayWhenHeadsetInserted(false);
                switchPlayWhenInserted.setAlpha(0.5f);
                switchPlayWhenInserted.setChecked(false);
            } else {
                SettingActivity.this.preferences.setPlayWhenHeadsetInserted(true);
                switchPlayWhenInserted.setAlpha(1.0f);
                switchPlayWhenInserted.setChecked(true);
            }
        });
        // Switch listener for play-on-insert; it also runs after the row click above.
        switchPlayWhenInserted.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setPlayWhenHeadsetInserted(true);
                switchPlayWhenInserted.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setPlayWhenHeadsetInserted(false);
                switchPlayWhenInserted.setAlpha(0.5f);
            }
            switchPlayWhenInserted.setChecked(isChecked);
        });
        // Row click for pausing when a headset is unplugged.
        llPauseWhenHeadphoneUnplugged.setOnClickListener(v -> {
            if (switchPauseWhenUnplugged.isChecked()) {
                SettingActivity.this.preferences.setPauseWhenHeadsetUnplugged(false);
                switchPauseWhenUnplugged.setAlpha(0.5f);
                switchPauseWhenUnplugged.setChecked(false);
            } else {
                SettingActivity.this.preferences.setPauseWhenHeadsetUnplugged(true);
                switchPauseWhenUnplugged.setAlpha(1.0f);
                switchPauseWhenUnplugged.setChecked(true);
            }
        });
        // Switch listener for pause-on-unplug; the flag and alpha follow isChecked.
        switchPauseWhenUnplugged.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setPauseWhenHeadsetUnplugged(true);
                switchPauseWhenUnplugged.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setPauseWhenHeadsetUnplugged(false);
                switchPauseWhenUnplugged.setAlpha(0.5f);
            }
            switchPauseWhenUnplugged.setChecked(isChecked);
        });
        // Row click for starting playback when a Bluetooth device connects.
        llBluetoothAutostart.setOnClickListener(v -> {
            if (switchBluetoothStart.isChecked()) {
                SettingActivity.this.preferences.setBluetoothAutostart(false);
                switchBluetoothStart.setAlpha(0.5f);
                switchBluetoothStart.setChecked(false);
            } else {
                SettingActivity.this.preferences.setBluetoothAutostart(true);
                switchBluetoothStart.setAlpha(1.0f);
                switchBluetoothStart.setChecked(true);
            }
        });
        // Switch listener for Bluetooth autostart.
        switchBluetoothStart.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setBluetoothAutostart(true);
                switchBluetoothStart.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setBluetoothAutostart(false);
                switchBluetoothStart.setAlpha(0.5f);
            }
            switchBluetoothStart.setChecked(isChecked);
        });
        // Row click for stopping playback when a Bluetooth device disconnects.
        llBluetoothAutostop.setOnClickListener(v -> {
            if (switchBluetoothStop.isChecked()) {
                SettingActivity.this.preferences.setBluetoothAutostop(false);
                switchBluetoothStop.setAlpha(0.5f);
                switchBluetoothStop.setChecked(false);
            } else {
                SettingActivity.this.preferences.setBluetoothAutostop(true);
                switchBluetoothStop.setAlpha(1.0f);
                switchBluetoothStop.setChecked(true);
            }
        });
        // Switch listener for Bluetooth autostop.
        switchBluetoothStop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setBluetoothAutostop(true);
                switchBluetoothStop.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setBluetoothAutostop(false);
                switchBluetoothStop.setAlpha(0.5f);
            }
            switchBluetoothStop.setChecked(isChecked);
        });
        // Row click for the headset-control option, the last of the plain toggle rows.
        llHeadsetControll.setOnClickListener(v -> {
            if (switchHeadsetControl.isChecked()) {
                SettingActivity.this.preferences.setHeadsetControlOn(false);
                switchHeadsetControl.setAlpha(0.5f);
                switchHeadsetControl.setChecked(false);
            } else {
                SettingActivity.this.preferences.setHeadsetControlOn(true);
                switchHeadsetControl.setAlpha(1.0f);
                switchHeadsetControl.setChecked(true);
            }
        });
        // Switch listener for headset control; the flag and alpha follow isChecked.
        switchHeadsetControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingActivity.this.preferences.setHeadsetControlOn(true);
                switchHeadsetControl.setAlpha(1.0f);
            } else {
                SettingActivity.this.preferences.setHeadsetControlOn(false);
                switchHeadsetControl.setAlpha(0.5f);
            }
            switchHeadsetControl.setChecked(isChecked);
        });
    }

    /**
     * Opens the system overlay permission screen; the result comes back to onActivityResult.
     */
    public void requestOverlayPermission() {
        // The package URI makes the settings screen open on this app's entry. Request code 7 is
        // the value onActivityResult checks for.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(new StringBuilder("package:").append(getPackageName()).toString()));
        startActivityForResult(intent, 7);
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // This acts only while the placeholder is visible, so a banner already placed here is not
        // added again. The shared PlaybackState.pendingAdView is attached, not the argument.
        // noSpaceView and adBannerLayout are assigned in onResume, so this needs onResume to have
        // run first.
        if (this.noSpaceView.getVisibility() == View.VISIBLE) {
            // A view can have only one parent, so the banner is removed from the container it was
            // last placed in before it is added here.
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            adView = PlaybackState.pendingAdView;
            this.adBannerLayout.removeAllViews();
            this.adBannerLayout.addView(adView);
            // Records this slot as the banner's current container so the next screen that takes
            // the banner can remove it from here.
            PlaybackState.adContainer = this.adBannerLayout;
            // Hiding the placeholder makes any later onAdLoaded call skip, until a new resume
            // finds the placeholder visible again.
            this.noSpaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder sb = new StringBuilder();
        sb.append(" 111--- ");
        sb.append(requestCode);
        Log.e("asdashkjdshadkjs", sb.toString());
        // On return from the overlay settings screen, desktop lyrics are on exactly when the
        // permission was granted. A changed switch state runs the switch listener, which shows
        // the opened or closed message.
        if (requestCode == 7) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("3333 --- ");
            sb2.append(Settings.canDrawOverlays(this));
            Log.e("asdashkjdshadkjs", sb2.toString());
            // All three settings read the permission again, so the flag, alpha and checked state
            // all match whether it was granted.
            this.preferences.setDesktopLrcOn(Settings.canDrawOverlays(this));
            this.desktopLrcSwitch.setAlpha(Settings.canDrawOverlays(this) ? 1.0f : 0.5f);
            this.desktopLrcSwitch.setChecked(Settings.canDrawOverlays(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity to receive onAdLoaded; it is set again on every resume, so
        // callbacks go to the screen most recently resumed.
        PlaybackState.adListener = this;
        // These are the fields onAdLoaded reads, and they are assigned here on every resume.
        this.noSpaceView = (TextView) findViewById(R.id.txtNoSpace);
        this.adBannerLayout = (LinearLayout) findViewById(R.id.llAdBanner);
        // The banner moves here only when an ad has loaded and a cached view exists. Otherwise the
        // placeholder stays visible, and onAdLoaded can attach the banner later.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            // The banner is removed from its previous container first, since adding a view that
            // still has a parent would fail.
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            // The banner in use is replaced by the loaded pendingAdView before it is added, so the
            // view attached here is always the loaded one.
            PlaybackState.adView = PlaybackState.pendingAdView;
            PlaybackState.adContainer = this.adBannerLayout;
            // The slot is cleared as well, so it never holds more than the one banner.
            PlaybackState.adContainer.removeAllViews();
            PlaybackState.adContainer.addView(PlaybackState.adView);
            this.noSpaceView.setVisibility(View.GONE);
        }
        // A new ad load is requested on every resume, whether or not a banner was moved in above;
        // when it finishes, onAdLoaded runs here.
        PlaybackState.loadAd();
    }
}
