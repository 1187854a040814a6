/*
 * Runs the music player's main library screen. It sets up the BASS audio engine and the shared
 * cursors in MyApplication, restores the last played song into the bottom now-playing strip, and
 * wires up the drawer menu, the sort popups, and the shuffle and play/pause controls. Many views
 * and helpers sit in static fields, so other classes and the static updateNowPlaying can reach
 * them once onCreate has run. Receivers for volume, headset and Bluetooth broadcasts, plus a shake
 * detector, pass actions to the PlayerController singleton, each gated by flags read through
 * PrefsManager. A sort choice is written to preferences, the matching cursor or list is rebuilt,
 * and the fragment's static adapter is swapped and redrawn.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.state.PlaybackState;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.core.MusicDbHelper;
import app.core.Updatable;
import app.music.player.activity.GiftAdListener;
import app.listeners.MainDrawerToggle;
import app.album.AlbumFragment2;
import app.album.AllSongsFragment;
import app.album.ArtistFragment;
import app.album.FolderListFragment;
import app.album.LibraryFragment;
import app.album.PlaylistFragment;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.MusicUtils;
import app.music.player.util.ShakeDetector;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.WakeScreen.ScreenOnOffService;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * Implements Updatable with an empty update. The activity itself is the single click listener for
 * all nine drawer entries, through onClick.
 */
public class MainActivity extends AppCompatActivity implements Updatable, View.OnClickListener {

    /**
     * These static view references are filled in onCreate. Any static caller that touches them
     * before onCreate has run gets null.
     */
    public static FrameLayout frameMainContent;
    public static TextView titleText;
    public static ImageView menuIcon, sortIcon, searchIcon, moreIcon;
    public static LinearLayout slideMenuLayout;
    /**
     * Created in onCreate. Every receiver, popup handler and drawer method reads flags, theme
     * numbers and sort strings through it, so none of them may run before onCreate.
     */
    public static PrefsManager settings;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Checked in onResume. When true, onResume clears it, finishes this activity and starts it
     * again with its own intent.
     */
    public static boolean restartPending;
    /**
     * switchFragment replaces fragmentTransaction with a fresh transaction on every call, because
     * a FragmentTransaction can be committed only once.
     */
    public static FragmentManager fragmentManager = null;
    public static FragmentTransaction fragmentTransaction = null;
    /**
     * Both buttons start hidden in onCreate, and onClick hides the shuffle button again on every
     * drawer choice.
     */
    public static FloatingActionButton shuffleButton, addButton;
    /**
     * The selected state means playback is paused. The click handler in onCreate, onResume and
     * updateNowPlaying all keep it selected while not playing and unselected while playing.
     */
    public static ImageView playPauseButton;
    public static TextView nameText, artistText;
    public static ImageView albumArt;
    /**
     * Static target of the add button. While it is null, tapping the button does nothing.
     */
    public static Updatable listener;
    /**
     * Holds this activity itself, assigned in onCreate. Static code such as updateNowPlaying uses
     * it as the Context for loading bitmaps and resources.
     */
    public static Context appContext;
    /**
     * Colour resolved from the theme's shuffleBgColor attribute, after the chosen theme has been
     * applied in onCreate.
     */
    public static int shuffleBgColor;
    public static MusicDbHelper dataHelper;
    /**
     * Every use in this class null-checks it before playing or pausing the animation.
     */
    public static LottieAnimationView playAnimation;
    public static AudioManager audioManager;
    public static LinearLayout lastPlayedLayout;
    /**
     * The shake callback is attached in onCreate, but it fires only while the accelerometer
     * listener is registered, which happens in onResume at SENSOR_DELAY_UI.
     */
    public SensorManager mSensorManager;
    public Sensor mAccelerometer;
    public ShakeDetector mSensorListener;

    /**
     * Drawer entries. Each layout sends its click to onClick. Each layout, icon and text triple is
     * recoloured together by resetNavColors, highlightTab and highlightLibraryTab.
     */
    public LinearLayout libraryLayout, playlistLayout, equalizerLayout,
            themeLayout, sleepTimerLayout, driveModeLayout,
            settingLayout, rateUsLayout, shareLayout;

    public ImageView libraryIcon, playlistIcon, equalizerIcon,
            themeIcon, sleepTimerIcon, driveModeIcon,
            settingIcon, rateUsIcon, shareIcon;

    public TextView libraryText, playlistText, equalizerText,
            themeText, sleepTimerText, driveModeText,
            settingText, rateUsText, shareText;

    /**
     * Closes the activity. When the interstitial is loaded, a full-screen leaving dialog is shown from the
     * callback for 2000 ms before finishing. Otherwise the activity finishes at once.
     */
    public final void exitApp() {
        if (PlaybackState.interstitialAd.isLoaded()) {
            PlaybackState.interstitialAd.show();

            PlaybackState.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A fresh interstitial is requested before the leaving dialog appears, so a
                    // later call to exitApp or the gift button can find one loaded.
                    PlaybackState.loadInterstitial(MainActivity.this, false);
                    // The translucent full-screen theme, together with the MATCH_PARENT size
                    // below, makes the leaving dialog cover the whole screen.
                    final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_leaving);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //Controlling width and height.
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            finish();
                        }
                    }, 2000);

                }
            });
        } else
            finish();

    }

    /**
     * Registered at the end of onCreate for volume change broadcasts. It updates
     * PlayerController.fadeVolumeMax only while PlayerController.fadeFinished is true; during a
     * fade the value is left alone.
     */
    public final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the default Audio Service
            if (PlayerController.fadeFinished) {
                Log.e("sdsdsdsdssd", " ---- caleld");

                AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);

                // Current Volume value: int
                int maxvol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                Log.e("sdajsadksjadksa", " ---- " + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                // Keeps the smaller of the current and maximum volume. With a current volume of 9
                // and a maximum of 15, fadeVolumeMax becomes 9.
                if (maxvol > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                    PlayerController.fadeVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                else
                    PlayerController.fadeVolumeMax = maxvol;
            }
        }
    };

    /**
     * Reads the headset plug broadcast's state extra. A value of 0 pauses and 1 plays the shared
     * current song, each only when its preference is on. The value -1, used when the extra is
     * missing, and any other value are ignored.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.e("sdjhaskjdhsjd", " --- headphone not connected");

                        // The preference defaults to false, so unplugging does nothing until the
                        // user has enabled it.
                        if (settings.prefs.getBoolean(settings.pauseWhenHeadsetUnpluggedKey, false)) {
                            PlayerController.getInstance().pausePlayback(PlaybackState.currentSong, MainActivity.this);
                        }
                        break;
                    case 1:
                        Log.e("sdjhaskjdhsjd", " --- headphone connected");

                        // Playback resumes with PlaybackState.currentSong, the same shared song
                        // that the unplug branch pauses.
                        if (settings.prefs.getBoolean(settings.playWhenHeadsetInsertedKey, false)) {
                            PlayerController.getInstance().playSong(MainActivity.this,
                                    PlaybackState.currentSong);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Attached only to menuIcon in onCreate. The identity check makes a click from any other view
     * do nothing.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == menuIcon) {
                drawerLayout.openDrawer(slideMenuLayout);
            }
        }
    };

    /**
     * Points MyApplication.songsCursor at the saved queue from the database. It also restores
     * PlayerController.songIndex from the DMPlayer preference file, defaulting to 0 when no index
     * was saved. onCreate ignores the return value but later checks this cursor's count to decide
     * whether the now-playing strip shows.
     */
    public Cursor loadLastPlayed() {
        MyApplication.songsCursor = dataHelper.getQueueCursor();
        PlayerController.getInstance().songIndex = getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getInt("lastSongnum", 0);

        Log.e("sadhasjdgsad", " ---- > " + PlayerController.getInstance().songIndex);

        return MyApplication.songsCursor;
    }

    /**
     * Back never closes the activity directly. It shows a rate dialog until a rating has been
     * recorded, and a plain exit dialog after that. Only OK (through exitApp) or a tap on the
     * rating bar ends the activity; Cancel only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog;
        TextView txtCancel;

        // isRateUsDoneKey defaults to false, so the rate dialog keeps appearing until a rating tap
        // stores true.
        if (!settings.prefs.getBoolean(settings.isRateUsDoneKey, false)) {
            dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.dialog_rateus);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

            TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
            final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

            // Touching the rating bar sets the rating and opens the store page
            ratingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Maps the touch position to a 1-based star count. On a 500 px wide bar, x
                        // = 230 gives 230 / 500 * 5 = 2.3, which truncates to 2, plus 1 makes 3
                        // stars.
                        int mPosX = (int) (event.getX() / ratingBar.getWidth() * 5.0f) + 1;
                        ratingBar.setRating(mPosX);
                        v.setPressed(false);
                        Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen out of the back stack, and
                        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                        }
                        // commit writes synchronously, so the flag is stored before the super call
                        // below closes the activity.
                        settings.editor.putBoolean(settings.isRateUsDoneKey, true).commit();
                        dialog.dismiss();
                        // Calls the base back handling directly, skipping this override, so no
                        // second dialog opens on the way out.
                        MainActivity.super.onBackPressed();
                    }

                    // The pressed state is set by hand because returning true below consumes every
                    // event, so RatingBar's own touch handling never runs.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setPressed(false);

                    }

                    // Since every event is consumed, the bar's rating changes only in the
                    // ACTION_UP branch above.
                    return true;
                }
            });

            // OK goes through exitApp, which may show an interstitial and the leaving dialog
            // before finishing.
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    exitApp();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else {
            // Once a rating has been recorded, a plain exit dialog with the same OK and Cancel
            // behaviour is used instead.
            dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    exitApp();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

        // Both branches assign dialog, so a dialog is always shown here.
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView, so the inflated layout and the shuffleBgColor
        // attribute lookup below both use the chosen theme.
        setTheme(MusicUtils.getThemeResource(this)); // set theme

        setContentView(R.layout.activity_main);
        // Starts loading an interstitial early, so exitApp and the gift button may find it loaded
        // later.
        PlaybackState.loadInterstitial(this, false);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.shuffleBgColor, typedValue, true);
        shuffleBgColor = typedValue.data;
        dataHelper = new MusicDbHelper(this);

        // Load the settings
        settings = new PrefsManager(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The engine setup and AAC plugin load run only while the static PlayerController.streamId
        // is still 0. Once a stream handle is stored there, a new instance of this activity skips
        // them.
        if (PlayerController.streamId == 0) {
            BASS.BASS_Init(-1, 44100, 0);
            BASS.BASS_SetConfig(9, 1);
            BASS.BASS_SetConfig(67329, 1);
            BASS.BASS_PluginLoad("libbass_aac.so", 0);
        }

        // Must be set before the static helpers, the AudioManager lookup and the genre query below
        // use it.
        appContext = MainActivity.this;

        // The first LibraryFragment is committed under the tag LibraryFragment. The sort icon
        // handler and onResume find it again by that tag.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.home_frame, LibraryFragment.newInstance(MainActivity.this, getSupportFragmentManager()), "LibraryFragment");
        fragmentTransaction.commit();


        AudioManager audioManager = (AudioManager) appContext.getSystemService(AUDIO_SERVICE);

        int current_vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.e("sdsdsdsdssd", " ---- " + current_vol);
        // The fade ceiling starts at the music volume at launch, and volumeReceiver keeps it
        // current afterwards.
        PlayerController.fadeVolumeMax = current_vol;

        // The shared track, album, artist and genre cursors are built from the stored selections
        // and sort orders. The sort popups below replace the first three later.
        MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(this, settings.getTrackSelection(), settings.getTrackSort());
        MyApplication.albumCursor = MusicUtils.queryAlbums(this, settings.getAlbumSelection(), settings.getAlbumSort());

        MyApplication.artistCursor = MusicUtils.queryArtists(this, settings.getArtistSelection(), settings.getArtistSort());
        String genreSelection = settings.getGenreSelection();
        settings.getGenreSort();
        MyApplication.genreCursor = MusicUtils.queryGenres(appContext, genreSelection);


        // Loads the queue cursor and song index before the now-playing strip checks the queue
        // further down.
        loadLastPlayed();

        // Code to listen shake music
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorListener = new ShakeDetector();
        // The count passed by ShakeDetector is not read. Each reported shake advances playback
        // only while the change-by-shake setting is on.
        mSensorListener.onShakeListener = count -> {
            if (settings.isChangeSongByShake()) {
                PlayerController.getInstance().autoAdvance(MainActivity.this);
            }
        };


        IntentFilter pluggedFltr = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(new HeadsetPlugReceiver(), pluggedFltr);

        // Starts the wake-screen service here when it is enabled. onResume starts or stops it
        // again, so it follows setting changes made later.
        if (settings.isWakeScreenOn()) {
            Intent screenIntent = new Intent(this, ScreenOnOffService.class);
            startService(screenIntent);
        }

        // Registers bluetoothReceiver for the ACL connect, disconnect-request and disconnect
        // broadcasts.
        registerBluetoothReceiver();


        lastPlayedLayout = (LinearLayout) findViewById(R.id.llLastPlayed);
        // Tapping the now-playing strip opens the full player screen.
        lastPlayedLayout.setOnClickListener(view -> {
            Intent playIntent = new Intent(MainActivity.this, MusicPlayerActivity.class);
            startActivity(playIntent);
        });

        nameText = (TextView) findViewById(R.id.txtName);
        artistText = (TextView) findViewById(R.id.txtArtist);

        moreIcon = (ImageView) findViewById(R.id.imgMore);
        moreIcon.setVisibility(View.GONE);
        LottieAnimationView giftanime = findViewById(R.id.giftanim);
        // The gift button prefers a loaded interstitial and hands its close handling to
        // GiftAdListener. Without an ad, it opens ExitActivity when MyApplication.songs is
        // non-empty, and otherwise sends the user to a store listing in a browser.
        giftanime.setOnClickListener(view -> {
            if (PlaybackState.interstitialAd.isLoaded()){
                PlaybackState.interstitialAd.show();
                PlaybackState.interstitialAd.setAdListener(new GiftAdListener(MainActivity.this));
            }
            else {
                if (MyApplication.songs.size() > 0) {
                    Intent Intent = new Intent(MainActivity.this, ExitActivity.class);
                    startActivity(Intent);
                }
                else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                    }
                }
            }

        });
        nameText.setSelected(true);
        playPauseButton = (ImageView) findViewById(R.id.imgPlayPause);

        albumArt = (ImageView) findViewById(R.id.imgAlbumArt);

        // lastSong and PlaybackState.currentSong hold the same object from here on.
        SongInfo lastSong = PlaybackState.getLastSong(this);

        PlaybackState.currentSong = lastSong;

        // Copies the saved repeat flag into the controller's static field before any playback
        // starts from this screen.
        PlayerController.repeatSong = PlaybackState.isRepeatOn(this);

        if (lastSong != null) {
            // MyApplication.genresById is keyed by lastSong.albumId here. An entry that is already
            // present is kept, not overwritten.
            if (!MyApplication.genresById.containsKey(lastSong.albumId)) {
                MyApplication.genresById.put(lastSong.albumId, lastSong);
            }

            Log.e("Sdsjhdsadasd", " --- " + PlayerController.streamId);

            // A stream is created for the saved song only when none exists yet. If creation
            // throws, the exception is printed and streamId keeps its value of 0.
            if (PlayerController.streamId == 0) {
                try {
                    PlayerController.streamId = BASS.BASS_StreamCreateFile(PlaybackState.getLastSong(this).genre, 0, 0, 2293760);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The saved playback position is stored in the song's replayGain field.
            PlaybackState.currentSong.replayGain = PlaybackState.getLastPosition(appContext);

            lastPlayedLayout.setVisibility(View.VISIBLE);

            nameText.setText(lastSong.artistName);
            artistText.setText(lastSong.albumName);

            // When no bitmap can be loaded from mimeType, the bundled default image is shown
            // instead.
            Bitmap bitmap = MusicUtils.loadBitmap(appContext, lastSong.mimeType);

            if (bitmap == null) {
                albumArt.setImageDrawable(getResources().getDrawable(R.drawable.default_img));
            } else {
                albumArt.setImageBitmap(bitmap);
            }

        } else {
            lastPlayedLayout.setVisibility(View.GONE);
        }

        // This check runs after the branch above and sets the strip's final visibility from the
        // queue alone. A saved song with an empty or missing queue still hides the strip, and a
        // non-empty queue shows it even when no song was saved.
        if (MyApplication.songsCursor == null || MyApplication.songsCursor.getCount() <= 0) {
            lastPlayedLayout.setVisibility(View.GONE);
        } else {
            lastPlayedLayout.setVisibility(View.VISIBLE);
        }

        // The selected state is read before it is flipped. Since selected means paused, a tap
        // while selected clears it and plays the controller's current song; otherwise the tap sets
        // it and pauses.
        playPauseButton.setOnClickListener(view -> {

            if (playPauseButton.isSelected()) {
                playPauseButton.setSelected(false);

                if(playAnimation != null) {
                    playAnimation.playAnimation();
                }

                PlayerController.getInstance().playSong(MainActivity.this, PlayerController.getInstance().getCurrentSong());
            } else {
                playPauseButton.setSelected(true);

                if(playAnimation != null) {
                    playAnimation.pauseAnimation();
                }

                PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), appContext);
            }

        });

        ImageView imgQue = findViewById(R.id.imgQue);
        imgQue.setOnClickListener(view -> {
            Intent playIntent = new Intent(MainActivity.this, QueueActivity.class);
            startActivity(playIntent);
        });

        addButton = (FloatingActionButton) findViewById(R.id.btnAdd);
        shuffleButton = (FloatingActionButton) findViewById(R.id.btnShuffle);

        // Initialize views
        titleText = (TextView) findViewById(R.id.txt_title);
        sortIcon = (ImageView) findViewById(R.id.imgSort);
        searchIcon = (ImageView) findViewById(R.id.imgSearch);

        searchIcon.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this,
                    SearchSongActivity.class);
            startActivity(intent);
        });

        slideMenuLayout = (LinearLayout) findViewById(R.id.Linear_slideMenu);
        frameMainContent = (FrameLayout) findViewById(R.id.Frame_mainContent);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts closed, and menuClickListener opens it from menuIcon.
        drawerLayout.closeDrawer(slideMenuLayout);

        LinearLayout mainMenuLayout = (LinearLayout) findViewById(R.id.main_linear);
        RelativeLayout mainContentLayout = (RelativeLayout) findViewById(R.id.frame_title);
        menuIcon = (ImageView) findViewById(R.id.imgmenu);
        menuIcon.setOnClickListener(menuClickListener);

        shuffleButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        // Forwards the tap to whatever Updatable is stored in the static listener, if there is
        // one.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.update();
                }
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The queue is replaced by the track cursor itself, not a copy. Playback then
                // starts from its first row with songIndex 0. With no tracks, nothing plays.
                MyApplication.songsCursor = MyApplication.allSongsCursor;
                PlaybackState.setShuffleOn(appContext, true);

                if (MyApplication.allSongsCursor.getCount() > 0) {
                    MyApplication.allSongsCursor.moveToFirst();
                    SongInfo song = MusicUtils.cursorToSong(MyApplication.allSongsCursor, MainActivity.this);
                    Log.e("sadahsdjkashd", " --- "+song);
                    PlayerController.getInstance().songIndex = 0;
                    PlayerController.getInstance().playSongWithCheck(appContext, song);
                }

                // After a shuffle, only the all-songs page, item 0 of the library pager, is
                // redrawn.
                if (LibraryFragment.viewPager != null && LibraryFragment.viewPager.getCurrentItem() == 0) {
                    AllSongsFragment.adapter.notifyDataSetChanged();
                }
            }
        });

        // Builds a popup with only the Select entry visible. Select opens SelectPlaylistActivity
        // and then dismisses the popup.
        moreIcon.setOnClickListener(view -> {

            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.item_allsongs, null);
            // measure(0, 0) passes UNSPECIFIED specs, so the popup content gets its natural size
            // before the window is created.
            popupView.measure(0, 0);
            final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setElevation(20.0f);
            Rect location = MusicUtils.getViewRect(moreIcon);
            window.showAtLocation(moreIcon, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
            window.showAsDropDown(moreIcon, 0, 5);

            TextView txtSelect = popupView.findViewById(R.id.txtSelect);
            popupView.findViewById(R.id.listAllSongs).setVisibility(View.GONE);


            txtSelect.setVisibility(View.VISIBLE);
            txtSelect.setText("Select");
            txtSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, SelectPlaylistActivity.class);
                    startActivity(intent);
                    window.dismiss();
                }

            });
        });


        // Sort popups appear only while the library fragment occupies home_frame. The branch
        // follows MyApplication.selectedPosition: 0 for songs, 1 for artists, 2 for albums and 4
        // for folders. Any other position opens no popup.
        sortIcon.setOnClickListener(view -> {
            if ((fragmentManager.findFragmentById(R.id.home_frame) == fragmentManager.findFragmentByTag("LibraryFragment"))) {

                // Every option in this branch stores a track sort string, re-queries the shared
                // track cursor, swaps it into AllSongsFragment's static adapter and closes the
                // popup.
                if (MyApplication.selectedPosition == 0) { //AllSongs

                    LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.item_sort, null);
                    popupView.measure(0, 0);
                    final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    window.setElevation(20.0f);
                    Rect location = MusicUtils.getViewRect(sortIcon);
                    window.showAtLocation(sortIcon, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
                    window.showAsDropDown(sortIcon, 0, 5);

                    TextView txtAsc = popupView.findViewById(R.id.txtAsc);
                    TextView txtDesc = popupView.findViewById(R.id.txtDesc);
                    TextView txtYear = popupView.findViewById(R.id.txtYear);
                    TextView txtArtist = popupView.findViewById(R.id.txtArtist);
                    TextView txtAlbum = popupView.findViewById(R.id.txtAlbum);
                    TextView txtFolder = popupView.findViewById(R.id.txtFolder);
                    TextView txtDateAdded = popupView.findViewById(R.id.txtDateAdded);
                    final TextView txtReverse = popupView.findViewById(R.id.txtReverse);

                    txtAsc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // commit is synchronous, so the new sort string is stored before the
                            // query below runs.
                            settings.editor.putString(settings.trackSortArgKey, "title ASC ").commit();

                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            // swapCursor hands the fresh cursor to the adapter, and
                            // notifyDataSetChanged then redraws the list.
                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();

                            window.dismiss();
                        }
                    });

                    txtDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            settings.editor.putString(settings.trackSortArgKey, "title DESC ").commit();

                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());


                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();

                            window.dismiss();

                        }
                    });

                    txtYear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.trackSortArgKey, "year DESC ").commit();


                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();


                            window.dismiss();
                        }
                    });

                    txtArtist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            settings.editor.putString(settings.trackSortArgKey, "artist ASC ").commit();

                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });

                    txtAlbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.trackSortArgKey, "album ASC ").commit();


                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });

                    txtFolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sorts on the _data column, the media file path, so tracks come out
                            // grouped by folder.
                            settings.editor.putString(settings.trackSortArgKey, "_data ASC ").commit();

                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });

                    txtDateAdded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.trackSortArgKey, "date_added ASC ").commit();

                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();

                            window.dismiss();
                        }
                    });

                    txtReverse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sort = settings.getTrackSort();

                            // Flips the stored direction: "title ASC " becomes "title DESC ". A
                            // string without ASC has DESC turned into ASC instead.
                            if (sort.contains("ASC"))
                                settings.setTrackSort(sort.replace("ASC", "DESC"));
                            else
                                settings.setTrackSort(sort.replace("DESC", "ASC"));

                            MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(MainActivity.this,
                                    settings.getTrackSelection(),
                                    settings.getTrackSort());

                            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
                            AllSongsFragment.adapter.notifyDataSetChanged();

                            window.dismiss();
                        }
                    });


                } else if (MyApplication.selectedPosition == 1) { // Artist

                    // The same sort layout is reused, with two entries relabelled and three
                    // hidden. The remaining entries write artist sort strings and refresh
                    // ArtistFragment's static adapter.
                    LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.item_sort, null);
                    popupView.measure(0, 0);
                    final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    window.setElevation(20.0f);
                    Rect location = MusicUtils.getViewRect(sortIcon);
                    window.showAtLocation(sortIcon, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
                    window.showAsDropDown(sortIcon, 0, 5);

                    TextView txtAsc = popupView.findViewById(R.id.txtAsc);
                    TextView txtDesc = popupView.findViewById(R.id.txtDesc);
                    TextView txtYear = popupView.findViewById(R.id.txtYear);
                    TextView txtArtist = popupView.findViewById(R.id.txtArtist);

                    // The relabelled entries keep their ids: txtYear now sorts by number_of_tracks
                    // and txtArtist by number_of_albums, both ascending.
                    txtYear.setText("Track Number");
                    txtArtist.setText("Albums Number");

                    TextView txtAlbum = popupView.findViewById(R.id.txtAlbum);
                    TextView txtFolder = popupView.findViewById(R.id.txtFolder);
                    TextView txtDateAdded = popupView.findViewById(R.id.txtDateAdded);
                    txtAlbum.setVisibility(View.GONE);
                    txtFolder.setVisibility(View.GONE);
                    txtDateAdded.setVisibility(View.GONE);

                    final TextView txtReverse = popupView.findViewById(R.id.txtReverse);

                    txtAsc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            settings.editor.putString(settings.artistSortArgKey, "artist ASC ").commit();

                            MyApplication.artistCursor = MusicUtils.queryArtists(MainActivity.this,
                                    settings.getArtistSelection(),
                                    settings.getArtistSort());


                            ArtistFragment.artistAdapter.swapCursor(MyApplication.artistCursor);
                            ArtistFragment.artistAdapter.notifyDataSetChanged();

                            window.dismiss();
                        }
                    });

                    txtDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.artistSortArgKey, "artist DESC ").commit();


                            MyApplication.artistCursor = MusicUtils.queryArtists(MainActivity.this,
                                    settings.getArtistSelection(),
                                    settings.getArtistSort());


                            ArtistFragment.artistAdapter.swapCursor(MyApplication.artistCursor);
                            ArtistFragment.artistAdapter.notifyDataSetChanged();


                            window.dismiss();

                        }
                    });

                    txtYear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.artistSortArgKey, "number_of_tracks ASC ").commit();

                            MyApplication.artistCursor = MusicUtils.queryArtists(MainActivity.this,
                                    settings.getArtistSelection(),
                                    settings.getArtistSort());

                            ArtistFragment.artistAdapter.swapCursor(MyApplication.artistCursor);
                            ArtistFragment.artistAdapter.notifyDataSetChanged();

                            window.dismiss();

                        }
                    });

                    txtArtist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.artistSortArgKey, "number_of_albums ASC ").commit();

                            MyApplication.artistCursor = MusicUtils.queryArtists(MainActivity.this,
                                    settings.getArtistSelection(),
                                    settings.getArtistSort());


                            ArtistFragment.artistAdapter.swapCursor(MyApplication.artistCursor);
                            ArtistFragment.artistAdapter.notifyDataSetChanged();

                            window.dismiss();

                        }
                    });


                    txtReverse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sort = settings.getArtistSort();

                            // Same ASC and DESC flip as in the track popup, applied to the stored
                            // artist sort string.
                            if (sort.contains("ASC"))
                                settings.setArtistSort(sort.replace("ASC", "DESC"));
                            else
                                settings.setArtistSort(sort.replace("DESC", "ASC"));


                            MyApplication.artistCursor = MusicUtils.queryArtists(MainActivity.this,
                                    settings.getArtistSelection(),
                                    settings.getArtistSort());


                            ArtistFragment.artistAdapter.swapCursor(MyApplication.artistCursor);
                            ArtistFragment.artistAdapter.notifyDataSetChanged();


                            window.dismiss();
                        }
                    });

                } else if (MyApplication.selectedPosition == 2) { // Album

                    Log.e("sadashdjhasda", " --- albvum sort");

                    // Album sorting reuses the layout with the folder entry hidden and txtAlbum
                    // relabelled. The entries write an album sort string, re-query albums and swap
                    // the cursor into AlbumFragment2's static adapter.
                    LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.item_sort, null);
                    popupView.measure(0, 0);
                    final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    window.setElevation(20.0f);
                    Rect location = MusicUtils.getViewRect(sortIcon);
                    window.showAtLocation(sortIcon, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
                    window.showAsDropDown(sortIcon, 0, 5);

                    TextView txtAsc = popupView.findViewById(R.id.txtAsc);
                    TextView txtDesc = popupView.findViewById(R.id.txtDesc);
                    TextView txtYear = popupView.findViewById(R.id.txtYear);
                    TextView txtArtist = popupView.findViewById(R.id.txtArtist);
                    TextView txtAlbum = popupView.findViewById(R.id.txtAlbum);
                    TextView txtFolder = popupView.findViewById(R.id.txtFolder);
                    txtFolder.setVisibility(View.GONE);
                    TextView txtDateAdded = popupView.findViewById(R.id.txtDateAdded);
                    final TextView txtReverse = popupView.findViewById(R.id.txtReverse);


                    txtAlbum.setText("Track Number");

                    txtAsc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.albumSortArgKey, "album ASC ").commit();


                            MyApplication.albumCursor = MusicUtils.queryAlbums(MainActivity.this, settings.getAlbumSelection(), settings.getAlbumSort());

                            AlbumFragment2.adapter.swapCursor(MyApplication.albumCursor);
                            AlbumFragment2.adapter.notifyDataSetChanged();

                            window.dismiss();

                        }
                    });

                    txtDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.albumSortArgKey, "album DESC ").commit();

                            MyApplication.albumCursor = MusicUtils.queryAlbums(MainActivity.this, settings.getAlbumSelection(), settings.getAlbumSort());

                            AlbumFragment2.adapter.swapCursor(MyApplication.albumCursor);
                            AlbumFragment2.adapter.notifyDataSetChanged();

                            window.dismiss();

                        }
                    });

                    txtYear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // minyear orders albums by their earliest year, ascending.
                            settings.editor.putString(settings.albumSortArgKey, "minyear ASC ").commit();

                            MyApplication.albumCursor = MusicUtils.queryAlbums(MainActivity.this, settings.getAlbumSelection(), settings.getAlbumSort());

                            AlbumFragment2.adapter.swapCursor(MyApplication.albumCursor);
                            AlbumFragment2.adapter.notifyDataSetChanged();


                            window.dismiss();
                        }
                    });

                    txtArtist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.editor.putString(settings.albumSortArgKey, "artist ASC ").commit();


                            MyApplication.albumCursor = MusicUtils.queryAlbums(MainActivity.this, settings.getAlbumSelection(), settings.getAlbumSort());

                            AlbumFragment2.adapter.swapCursor(MyApplication.albumCursor);
                            AlbumFragment2.adapter.notifyDataSetChanged();


                            window.dismiss();

                        }
                    });

                    txtAlbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry relabelled Track Number orders albums by numsongs,
                            // ascending.
                            settings.editor.putString(settings.albumSortArgKey, "numsongs ASC ").commit();

                            MyApplication.albumCursor = MusicUtils.queryAlbums(MainActivity.this, settings.getAlbumSelection(), settings.getAlbumSort());

                            AlbumFragment2.adapter.swapCursor(MyApplication.albumCursor);
                            AlbumFragment2.adapter.notifyDataSetChanged();

                            window.dismiss();

                        }
                    });

                    txtDateAdded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlbumFragment2.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });

                    txtReverse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sort = settings.getAlbumSort();

                            // Same ASC and DESC flip as in the track popup, applied to the stored
                            // album sort string.
                            if (sort.contains("ASC"))
                                settings.setAlbumSort(sort.replace("ASC", "DESC"));
                            else
                                settings.setAlbumSort(sort.replace("DESC", "ASC"));


                            MyApplication.albumCursor = MusicUtils.queryAlbums(MainActivity.this, settings.getAlbumSelection(), settings.getAlbumSort());

                            AlbumFragment2.adapter.swapCursor(MyApplication.albumCursor);
                            AlbumFragment2.adapter.notifyDataSetChanged();

                            window.dismiss();
                        }
                    });

                } else if (MyApplication.selectedPosition == 4) { // Folder

                    // Folder sorting works on the in-memory MyApplication.playlists list, not on a
                    // query. Each option sorts or reverses the list in place, stores an option
                    // number from 1 to 5 through setFolderSortOption, and redraws
                    // FolderListFragment's static adapter.
                    LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.item_sort, null);
                    popupView.measure(0, 0);
                    final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    window.setElevation(20.0f);
                    Rect location = MusicUtils.getViewRect(sortIcon);
                    window.showAtLocation(sortIcon, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
                    window.showAsDropDown(sortIcon, 0, 5);


                    TextView txtAsc = popupView.findViewById(R.id.txtAsc);
                    TextView txtDesc = popupView.findViewById(R.id.txtDesc);
                    TextView txtYear = popupView.findViewById(R.id.txtYear);
                    TextView txtArtist = popupView.findViewById(R.id.txtArtist);
                    TextView txtFolder = popupView.findViewById(R.id.txtFolder);
                    txtYear.setVisibility(View.GONE);
                    txtArtist.setVisibility(View.GONE);
                    txtFolder.setVisibility(View.GONE);
                    TextView txtAlbum = popupView.findViewById(R.id.txtAlbum);
                    TextView txtDateAdded = popupView.findViewById(R.id.txtDateAdded);
                    final TextView txtReverse = popupView.findViewById(R.id.txtReverse);

                    txtAlbum.setText("Track Number");

                    txtAsc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Titles are compared lower-cased, so letter case does not affect the
                            // order.
                            Collections.sort(MyApplication.playlists,
                                    (p1, p2) -> p1.title.toLowerCase().compareTo(p2.title.toLowerCase()));
                            settings.setFolderSortOption(1);
                            FolderListFragment.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });

                    txtDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Descending order comes from an ascending sort followed by a reverse.
                            Collections.sort(MyApplication.playlists,
                                    (p1, p2) -> p1.title.toLowerCase().compareTo(p2.title.toLowerCase()));
                            Collections.reverse(MyApplication.playlists);
                            settings.setFolderSortOption(2);
                            FolderListFragment.adapter.notifyDataSetChanged();
                            window.dismiss();

                        }
                    });

                    txtAlbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Counts are sorted ascending and then reversed, so the folder with
                            // the most entries comes first: counts 3, 10 and 7 end up as 10, 7, 3.
                            Collections.sort(MyApplication.playlists,
                                    (p1, p2) -> Long.valueOf(p1.count).compareTo(Long.valueOf(p2.count)));
                            Collections.reverse(MyApplication.playlists);
                            settings.setFolderSortOption(3);
                            FolderListFragment.adapter.notifyDataSetChanged();

                            window.dismiss();
                        }
                    });

                    txtDateAdded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each folder's album field is parsed with this pattern. When either
                            // value fails to parse, the pair compares as equal (0).
                            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                            Collections.sort(MyApplication.playlists, (p1, p2) -> {
                                try {
                                    return dateFormat.parse(p1.album).compareTo(dateFormat.parse(p2.album));
                                } catch (ParseException ex) {
                                    return 0;
                                }
                            });
                            settings.setFolderSortOption(4);
                            FolderListFragment.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });

                    txtReverse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reverses whatever order the list has at the moment, so two taps in a
                            // row bring the order back.
                            Collections.reverse(MyApplication.playlists);
                            settings.setFolderSortOption(5);
                            FolderListFragment.adapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    });
                }
            }
        });


        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.string.drawer_opened, R.string.drawer_closed);

        // The toggle is set as the drawer's listener, so drawer open and close events reach it.
        drawerLayout.setDrawerListener(drawerToggle);

        //Slide Menu Items
        libraryLayout = (LinearLayout) findViewById(R.id.llLibrary);

        playlistLayout = (LinearLayout) findViewById(R.id.llPlaylist);
        equalizerLayout = (LinearLayout) findViewById(R.id.llEqualizer);
        themeLayout = (LinearLayout) findViewById(R.id.llTheme);
        sleepTimerLayout = (LinearLayout) findViewById(R.id.llSlipTimer);
        driveModeLayout = (LinearLayout) findViewById(R.id.llDriveMode);
        settingLayout = (LinearLayout) findViewById(R.id.llSetting);
        rateUsLayout = (LinearLayout) findViewById(R.id.llRateus);
        shareLayout = (LinearLayout) findViewById(R.id.llShare);

        libraryLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        equalizerLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        sleepTimerLayout.setOnClickListener(this);
        driveModeLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        libraryIcon = (ImageView) findViewById(R.id.imgLibrary);
        playlistIcon = (ImageView) findViewById(R.id.imgPlaylist);
        equalizerIcon = (ImageView) findViewById(R.id.imgEqualizer);
        themeIcon = (ImageView) findViewById(R.id.imgTheme);
        sleepTimerIcon = (ImageView) findViewById(R.id.imgSlipTimer);
        driveModeIcon = (ImageView) findViewById(R.id.imgDriveMode);
        settingIcon = (ImageView) findViewById(R.id.imgSetting);
        rateUsIcon = (ImageView) findViewById(R.id.imgRateus);
        shareIcon = (ImageView) findViewById(R.id.imgShare);

        libraryText = (TextView) findViewById(R.id.txtLibrary);
        playlistText = (TextView) findViewById(R.id.txtPlaylist);
        equalizerText = (TextView) findViewById(R.id.txtEqualizer);
        themeText = (TextView) findViewById(R.id.txtTheme);
        sleepTimerText = (TextView) findViewById(R.id.txtSlipTimer);
        driveModeText = (TextView) findViewById(R.id.txtDriveMode);
        settingText = (TextView) findViewById(R.id.txtSetting);
        rateUsText = (TextView) findViewById(R.id.txtRateus);
        shareText = (TextView) findViewById(R.id.txtShare);

        // highlightLibraryTab below starts with resetNavColors, so the library entry's final
        // colours come from that call.
        libraryText.setTextColor(getColor(R.color.white));
        libraryIcon.setColorFilter(null);
        libraryIcon.setColorFilter(getColor(R.color.white));
        highlightLibraryTab();

        // Registered by action string for volume changes. The receiver always reads the music
        // stream when it runs.
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume. The shake callback from onCreate fires only while this
        // registration is active.
        mSensorManager.registerListener(mSensorListener, mAccelerometer,
                SensorManager.SENSOR_DELAY_UI);

        LinearLayout llUp = findViewById(R.id.llUp);
        if ((settings.getSelectedTheme() == 6)) {
            llUp.setBackground(null);
        }

        // The strip is refreshed from PlaybackState.currentSong on every resume, so changes made while another
        // activity was in front show up here.
        if (appContext != null) {

            if (nameText != null && artistText != null) {

                if (PlaybackState.currentSong != null) {
                    nameText.setText(PlaybackState.currentSong.artistName);
                    artistText.setText(PlaybackState.currentSong.albumName);

                    // load album art of the current song
                    Bitmap bitmap = MusicUtils.loadBitmap(appContext, PlaybackState.currentSong.mimeType);

                    if (bitmap == null) {
                        albumArt.setImageDrawable(getResources().getDrawable(R.drawable.default_img));
                    } else {
                        albumArt.setImageBitmap(bitmap);
                    }

                    // Keeps the play/pause rule: the button is unselected while playing and
                    // selected otherwise.
                    if (PlayerController.getInstance().isPlaying()) {
                        playPauseButton.setSelected(false);
                    }
                    else {
                        playPauseButton.setSelected(true);
                    }

                }

            }


        }

        if (settings != null) {
            LibraryFragment f = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("LibraryFragment");
            PlaylistFragment p = (PlaylistFragment) getSupportFragmentManager().findFragmentByTag("PlaylistFragment");

            // The library stays highlighted unless the playlist fragment is visible while the
            // library one is not. With f null and p visible, the condition is false and playlists
            // are highlighted; with both null, it is true.
            if ((f != null && f.isVisible()) || !(p != null && p.isVisible())) {
                highlightLibraryTab();
            } else {
                // Highlight playlists
                resetNavColors();
                highlightTab(playlistLayout, playlistIcon, playlistText);
            }

            // Starting or stopping the service on each resume lets it follow a change to the
            // wake-screen setting made in another screen.
            if (settings.isWakeScreenOn()) {
                Intent screenIntent = new Intent(this, ScreenOnOffService.class);
                startService(screenIntent);
            } else {
                final Intent stopIntent = new Intent(this, ScreenOnOffService.class);
                stopService(stopIntent);
            }
        }

        // Restart the activity if a restart is pending
        if (restartPending) {
            // The static flag is cleared before restarting; otherwise the new instance's onResume
            // would restart it again. NO_ANIMATION hides the switch.
            restartPending = false;
            Intent i = getIntent();
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(i);
        }

    }

    /**
     * pos 1 commits a new LibraryFragment and pos 2 a new PlaylistFragment into home_frame, then
     * highlights the matching drawer entry. Any other pos returns before committing or
     * highlighting. The method does not reset other entries, so callers run resetNavColors first,
     * as onClick does.
     */
    public final void switchFragment(int pos) {
        fragmentTransaction = fragmentManager.beginTransaction();
        LinearLayout selectedLayout = null;
        ImageView selectedIcon = null;
        TextView selectedText = null;

        switch (pos) {
            case 1:
                selectedLayout = libraryLayout;
                fragmentTransaction.replace(R.id.home_frame, LibraryFragment.newInstance(MainActivity.this,
                        getSupportFragmentManager()), "LibraryFragment");
                fragmentTransaction.commit();
                selectedIcon = libraryIcon;
                selectedText = libraryText;
                break;
            case 2:
                selectedLayout = playlistLayout;
                PlaylistFragment fragment = new PlaylistFragment();
                PlaylistFragment.appContext = MainActivity.this;
                fragmentTransaction.replace(R.id.home_frame, fragment, "PlaylistFragment");
                fragmentTransaction.commit();
                selectedIcon = playlistIcon;
                selectedText = playlistText;
                break;
            default:
                return;
        }

        highlightTab(selectedLayout, selectedIcon, selectedText);

    }

    /**
     * Static entry point for code outside this activity. It needs onCreate to have run so the
     * static views are set, and it needs PlaybackState.currentSong to be non-null.
     */
    public static void updateNowPlaying(SongInfo currentSong) {
        // Shows the strip whatever the queue holds, unlike onCreate, which hides it when the queue
        // is empty.
        lastPlayedLayout.setVisibility(View.VISIBLE);

        nameText.setText(currentSong.artistName);
        artistText.setText(currentSong.albumName);

        // The text and art shown come from PlaybackState.currentSong; the parameter's texts are
        // replaced straight away.
        nameText.setText(PlaybackState.currentSong.artistName);
        artistText.setText(PlaybackState.currentSong.albumName);

        Bitmap bitmap = MusicUtils.loadBitmap(appContext, PlaybackState.currentSong.mimeType);

        if (bitmap == null) {
            albumArt.setImageDrawable(appContext.getResources().getDrawable(R.drawable.default_img));
        } else {
            albumArt.setImageBitmap(bitmap);
        }

        Log.e("DSasdsagdhad", " ---- "+PlayerController.getInstance().isPlaying());
        // The controller's play state sets both the animation and the button: playing clears the
        // selection, paused sets it.
        if (PlayerController.getInstance().isPlaying()) {

            if(playAnimation != null)
                playAnimation.playAnimation();

            playPauseButton.setSelected(false);
        } else {
            if(playAnimation != null)
                playAnimation.pauseAnimation();

            playPauseButton.setSelected(true);
        }
    }

    /**
     * Listens for the ACL connect, disconnect-request and disconnect broadcasts, all delivered to
     * the single bluetoothReceiver.
     */
    public void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * On connect, plays the shared current song when the autostart preference is on. On
     * disconnect, pauses it when the autostop preference is on. Both preferences default to false,
     * and every other action does nothing.
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.w("sadasdasda", " --- device is connecteddd ");

                if (settings.prefs.getBoolean(settings.bluetootheAutostartKey, false)) {
                    PlayerController.getInstance().playSong(MainActivity.this,
                            PlaybackState.currentSong);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (settings.prefs.getBoolean(settings.bluetootheAutostopKey, false)) {
                    PlayerController.getInstance().pausePlayback(PlaybackState.currentSong, MainActivity.this);
                }
                Log.w("sadasdasda", " --- device is disconnecteddd ");
            }
        }
    };

    /**
     * Updatable callback; this activity has nothing to do on it.
     */
    @Override
    public void update() {

    }

    /**
     * Returns all nine drawer entries to the unselected look: a transparent background, with icon
     * and text in the deselect colour. In theme 6, gray_dark replaces that colour. The highlight
     * methods rely on running after this.
     */
    public void resetNavColors() {
        int selectTextColor = getColor(R.color.drawerDeselectTextColor);

        if (settings.getSelectedTheme() == 6) {
            selectTextColor = getColor(R.color.gray_dark);
        }

        libraryLayout.setBackgroundColor(getColor(R.color.transparent));

        playlistLayout.setBackgroundColor(getColor(R.color.transparent));
        equalizerLayout.setBackgroundColor(getColor(R.color.transparent));
        themeLayout.setBackgroundColor(getColor(R.color.transparent));
        sleepTimerLayout.setBackgroundColor(getColor(R.color.transparent));
        driveModeLayout.setBackgroundColor(getColor(R.color.transparent));
        settingLayout.setBackgroundColor(getColor(R.color.transparent));
        rateUsLayout.setBackgroundColor(getColor(R.color.transparent));
        shareLayout.setBackgroundColor(getColor(R.color.transparent));

        libraryIcon.setColorFilter(null);
        playlistIcon.setColorFilter(null);
        equalizerIcon.setColorFilter(null);
        themeIcon.setColorFilter(null);
        sleepTimerIcon.setColorFilter(null);
        driveModeIcon.setColorFilter(null);
        settingIcon.setColorFilter(null);
        rateUsIcon.setColorFilter(null);
        shareIcon.setColorFilter(null);

        libraryIcon.setColorFilter(selectTextColor);
        playlistIcon.setColorFilter(selectTextColor);
        equalizerIcon.setColorFilter(selectTextColor);
        themeIcon.setColorFilter(selectTextColor);
        sleepTimerIcon.setColorFilter(selectTextColor);
        driveModeIcon.setColorFilter(selectTextColor);
        settingIcon.setColorFilter(selectTextColor);
        rateUsIcon.setColorFilter(selectTextColor);
        shareIcon.setColorFilter(selectTextColor);

        libraryText.setTextColor(selectTextColor);
        playlistText.setTextColor(selectTextColor);
        equalizerText.setTextColor(selectTextColor);
        themeText.setTextColor(selectTextColor);
        sleepTimerText.setTextColor(selectTextColor);
        driveModeText.setTextColor(selectTextColor);
        settingText.setTextColor(selectTextColor);
        rateUsText.setTextColor(selectTextColor);
        shareText.setTextColor(selectTextColor);
    }

    /**
     * Resets all entries, then marks the library. Theme 0 gets the black selection background,
     * other themes the normal one, and theme 6 also tints the text and icon orange. In any other
     * theme, the text and icon keep the colour set by resetNavColors.
     */
    public void highlightLibraryTab() {
        resetNavColors();
        // Highlight the main library tab
        if (settings.getSelectedTheme() == 0) {
            libraryLayout.setBackgroundColor(getColor(R.color.drawer_selected_bg_black));
        } else {
            libraryLayout.setBackgroundColor(getColor(R.color.drawer_selected_bg));

            if (settings.getSelectedTheme() == 6) {
                libraryText.setTextColor(getColor(R.color.orange));
                libraryIcon.setColorFilter(null);
                libraryIcon.setColorFilter(getColor(R.color.orange));
            }

        }

    }

    /**
     * Does not reset the other entries, so callers run resetNavColors first. Theme 0 changes only
     * the background. Other themes also make the text and icon white, and theme 6 then overrides
     * them with orange.
     */
    public final void highlightTab(LinearLayout layout, ImageView icon, TextView text) {
        if (settings.getSelectedTheme() == 0) {
            layout.setBackgroundColor(getColor(R.color.drawer_selected_bg_black));
        } else {

            layout.setBackgroundColor(getColor(R.color.drawer_selected_bg));

            text.setTextColor(getColor(R.color.white));
            icon.setColorFilter(getColor(R.color.white));

            if(settings.getSelectedTheme() == 6) {
                text.setTextColor(getColor(R.color.orange));
                icon.setColorFilter(getColor(R.color.orange));
            }

        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {

        // Each drawer tap resets all entries and hides the shuffle button first. Library and
        // playlists highlight their entry through switchFragment, and entries that open an
        // activity are highlighted here. Rate and share leave every entry unhighlighted.
        resetNavColors();

        shuffleButton.setVisibility(View.GONE);

        if (view == libraryLayout) {

            switchFragment(1);

        } else if (view == playlistLayout) {
            switchFragment(2);

        } else if (view == equalizerLayout) {

            Intent i = new Intent(MainActivity.this, EqualizerActivity.class);
            startActivity(i);

            highlightTab(equalizerLayout, equalizerIcon, equalizerText);

        } else if (view == themeLayout) {
            Intent i = new Intent(MainActivity.this, ThemeActivity.class);
            startActivity(i);

            highlightTab(themeLayout, themeIcon, themeText);

        } else if (view == sleepTimerLayout) {

            Intent i = new Intent(MainActivity.this, SleeptimerActivity.class);
            startActivity(i);

            highlightTab(sleepTimerLayout, sleepTimerIcon, sleepTimerText);

        } else if (view == driveModeLayout) {
            Intent i = new Intent(MainActivity.this, DriveModeActivity.class);
            startActivity(i);

            highlightTab(driveModeLayout, driveModeIcon, driveModeText);

        } else if (view == settingLayout) {
            Intent i = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(i);

            highlightTab(settingLayout, settingIcon, settingText);
        } else if (view == rateUsLayout) {
            // Opens the app's store details page as a web link.
            final Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent2);
        } else if (view == shareLayout) {
            // The share text includes this package's store link, and createChooser lets the user
            // pick the target app.
            String shareBody = "*Free Music Player App* \n" +
                    "If you want the same, Download now \n http://play.google.com/store/apps/details?id=" + getPackageName();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);

            Intent shareIntent = Intent.createChooser(intent, "Share Using");

            startActivity(shareIntent);
        }

        // Close the slide menu shortly after a selection
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                drawerLayout.closeDrawer(slideMenuLayout);
            }
        }, 100);
    }
}
